package com.garverex.kewe.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.load.model.GlideUrl;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.ApiError;

import org.apache.commons.lang3.StringEscapeUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.RetrofitError;

public class Utils {

    private static final String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when a permission request came back with every permission granted.
     */
    public static boolean checkPermissionsGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static int convertDipToPx(int dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static int getNavigationBarHeight(Context context) {
        return getNavigationBarHeight(context.getResources());
    }

    /**
     * The platform's navigation bar height, or 0 when the platform defines none.
     */
    public static int getNavigationBarHeight(Resources resources) {
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * The part of the real screen the app cannot use: the navigation bar's width (landscape) or
     * height (portrait).
     */
    public static Point getNavigationBarSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point appSize = new Point();
        Point realSize = new Point();
        display.getSize(appSize);
        display.getRealSize(realSize);
        if (appSize.x < realSize.x) {
            return new Point(realSize.x - appSize.x, appSize.y);
        }
        if (appSize.y < realSize.y) {
            return new Point(appSize.x, realSize.y - appSize.y);
        }
        return new Point();
    }

    public static boolean isTranslucentNavigationBar(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    /**
     * Keeps the window out of screenshots and the recent-apps preview.
     */
    public static void setSecureFlag(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void clearSecureFlag(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Text goes to the server Java-escaped (emoji and other non-ASCII as \\uXXXX); the entities'
     * getUnescaped* methods read it back with unescapeJava.
     */
    public static String escapeText(CharSequence text) {
        return text == null ? null : StringEscapeUtils.escapeJava(text.toString());
    }

    public static String unescapeText(String text) {
        return StringEscapeUtils.unescapeJava(text);
    }

    /**
     * Parses a UTC time written as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     *
     * @throws IllegalArgumentException when the text is not such a time
     */
    public static Date deserializeIsoDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("Not an ISO date: " + text, e);
        }
    }

    /**
     * The full count with grouping separators, e.g. 12,345.
     */
    public static String formatFollowingCount(int count) {
        return NumberFormat.getIntegerInstance(Locale.US).format(count);
    }

    /**
     * Below 1,000 the count itself; then thousands and millions with at most one decimal, e.g.
     * 999, 1.2K, 15K, 3.4M.
     */
    public static String formatFollowingCountShort(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return shortNumber(count / 100) + "K";
        }
        return shortNumber(count / 100000) + "M";
    }

    private static String shortNumber(int tenths) {
        return tenths >= 100 || tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
    }

    /**
     * A Glide model for the URL, or null (Glide shows the placeholder) when there is none.
     */
    public static GlideUrl getGlideUrl(String url) {
        return TextUtils.isEmpty(url) ? null : new GlideUrl(url);
    }

    /**
     * The URL as people read it: without the scheme, a leading "www." and a trailing slash.
     */
    public static String removeUrlPrefix(String url) {
        return url.replaceFirst("^(?i)[a-z]+://", "").replaceFirst("^(?i)www\\.", "").replaceFirst("/$", "");
    }

    /**
     * Opens an e-mail to support with the app version and device filled in.
     */
    public static void reportProblem(Activity activity) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", activity.getString(R.string.report_problem_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_problem_subject));
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + activity.getString(R.string.report_problem_device,
                version, Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.report_problem_no_mail_app, Toast.LENGTH_LONG).show();
        }
    }

    public static void showErrorSnack(View view, Throwable error) {
        Snackbar.make(view, getErrorMessage(view.getContext(), error), Snackbar.LENGTH_LONG).show();
    }

    public static void showErrorToast(Context context, Throwable error) {
        Toast.makeText(context, getErrorMessage(context, error), Toast.LENGTH_LONG).show();
    }

    /**
     * The server's message for an API error, else the error's own message, else a plain "Error".
     */
    private static String getErrorMessage(Context context, Throwable error) {
        LogUtils.logException(error);
        if (error instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) error;
            if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
                return context.getString(R.string.error_network);
            }
            try {
                ApiError apiError = (ApiError) retrofitError.getBodyAs(ApiError.class);
                if (apiError != null && !TextUtils.isEmpty(apiError.message)) {
                    return apiError.message;
                }
            } catch (RuntimeException e) {
                // The body is not an ApiError; fall back to the error's message.
            }
        }
        return !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : context.getString(R.string.error);
    }
}
