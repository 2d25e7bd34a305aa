/*
 * Shows one web page in an in-app WebView, starting from the intent's "url" extra. It adds back,
 * forward, reload and share buttons and an action bar titled from the "title" extra or, failing
 * that, from the loaded page's base domain. onCreate configures the WebView, then installs a
 * chrome client that drives the progress bar and button states, and a view client that loads every
 * link inside the WebView. mCurrentUrl is shared between that view client and the back handlers: a
 * navigation to the URL the client itself just loaded becomes a back step, and each user back step
 * clears it.
 */
package com.garverex.kewe.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;

public class MinimalBrowserActivity extends AppCompatActivity {

    /**
     * Screen name sent to the analytics tracker on every onResume.
     */
    private static final String TRACKING_NAME = "Browser";

    protected WebView mBrowser;
    protected WebSettings mBrowserSettings;
    protected ProgressBar mProgressBar;
    /**
     * Set in onCreate, which always runs before onResume reads it.
     */
    private Tracker mTracker;

    private ImageButton mBackButton;
    private ImageButton mForwardButton;
    private ImageButton mReloadButton;
    private ImageButton mShareButton;

    /**
     * The last URL that shouldOverrideUrlLoading itself sent to the WebView. It is null until the
     * first in-page navigation and again after each user back step.
     */
    private String mCurrentUrl;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minimal_browser);

        // The url extra must be present, since startsWith is called on it directly; the title
        // extra may be null, and then the page's domain becomes the title once loading completes.
        String url = getIntent().getStringExtra("url");
        final String title = getIntent().getStringExtra("title");
        // make sure that the URL has http as prefix
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        // getSupportActionBar is used without a null check, so the activity's theme must provide
        // an action bar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

        mBrowser = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mBackButton = (ImageButton) findViewById(R.id.button_back);
        mForwardButton = (ImageButton) findViewById(R.id.button_forward);
        mReloadButton = (ImageButton) findViewById(R.id.button_reload);
        mShareButton = (ImageButton) findViewById(R.id.button_share);


        mBrowserSettings = mBrowser.getSettings();
        mBrowserSettings.setPluginState(WebSettings.PluginState.ON);
        mBrowserSettings.setJavaScriptEnabled(true);
        mBrowserSettings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, that is 8 MB of application cache, kept in the app's
        // cache directory set on the next line.
        mBrowserSettings.setAppCacheMaxSize(8 * 1024 * 1024); // Set MAx App Cache
        mBrowserSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath()); // Set Cache directory
        // All three file-access switches are off, so loaded pages get no access to local files
        // through file URLs.
        mBrowserSettings.setAllowFileAccess(false);
        mBrowserSettings.setAllowFileAccessFromFileURLs(false);
        mBrowserSettings.setAllowUniversalAccessFromFileURLs(false);
        mBrowserSettings.setAppCacheEnabled(true);
        mBrowserSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // Load according to cache headers
        mBrowserSettings.setSupportZoom(true);
        mBrowserSettings.setBuiltInZoomControls(true);
        mBrowserSettings.setDisplayZoomControls(false);

        // This must come after the LOAD_DEFAULT line above: when offline it replaces that mode, so
        // pages come only from the cache and a page never cached is not fetched.
        if (!isConnected()) {
            mBrowserSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY); //Load from App Cache
        }

        mBrowser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A new load after an earlier one finished finds the bar GONE, so the bar is shown
                // again as soon as progress is below 100.
                if (newProgress < 100 && mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                mProgressBar.setProgress(newProgress);
                // At 100 the bar hides, the WebView is shown, and back and forward are
                // re-evaluated, since each finished load can change the history.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mBrowser.setVisibility(View.VISIBLE);

                    if (title == null) {
                        final String currentUrl = view.getUrl();
                        final String baseDomain = getBaseDomain(currentUrl);
                        actionBar.setTitle(baseDomain);
                    }

                    mBackButton.setEnabled(mBrowser.canGoBack());
                    mForwardButton.setEnabled(mBrowser.canGoForward());
                }
            }
        });

        mBrowser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A request for the URL this client loaded last is answered with a back step
                // instead of a second load of the same page; while mCurrentUrl is null the check
                // is skipped.
                if (mCurrentUrl != null && mCurrentUrl.equals(url)) {
                    view.goBack();
                    return true;
                } else {
                    Log.d("MinimalBrowser", "URL -> " + url);
                    // Loading here and returning true keeps every link inside this WebView rather
                    // than passing it to another app, and recording the URL arms the repeat check
                    // above.
                    view.loadUrl(url);
                    mCurrentUrl = url;
                    return true;
                }
            }
        });
        mBrowser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mBrowser.loadUrl(url);

        mTracker = ((KeweApplication) getApplication()).getDefaultTracker();

        // These starting states are refreshed by the chrome client whenever a load reaches 100
        // percent.
        mBackButton.setEnabled(mBrowser.canGoBack());
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing mCurrentUrl means the next link followed after going back is never
                // matched against the URL recorded before the step.
                mCurrentUrl = null;
                mBrowser.goBack();
            }
        });
        mForwardButton.setEnabled(mBrowser.canGoForward());
        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBrowser.goForward();
            }
        });
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBrowser.reload();
            }
        });
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });
    }

    /**
     * Item index 0 opens the current page in another app, 1 copies its link, and any other index
     * does nothing.
     */
    private void showSharePopup() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"Open in Browser", "Copy Link"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openInBrowser();
                                break;
                            case 1:
                                copyToClipboard();
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume, not only the first, records a screen view under TRACKING_NAME.
        mTracker.setScreenName(TRACKING_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first, clearing mCurrentUrl as the back button
        // does, and closes the screen only when no history is left.
        if (mBrowser.canGoBack()) {
            mCurrentUrl = null;
            mBrowser.goBack();
        } else {
            closeBrowser();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeBrowser();
                return true;
            // Ids 10 and 20 trigger the same copy and open actions as the share popup; unmatched
            // ids fall through to the superclass.
            case 10:
                copyToClipboard();
                return true;
            case 20:
                openInBrowser();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void closeBrowser() {
        // Switching to about:blank before finish replaces the current page's content as the
        // activity closes.
        mBrowser.loadUrl("about:blank");
        finish();
    }

    private void copyToClipboard() {
        // Uses the URL the WebView shows now, which after navigation can differ from the url
        // extra.
        final String url = mBrowser.getUrl();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("URL", url);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    private void openInBrowser() {
        // Passes the current URL to whichever app handles ACTION_VIEW for it, such as an outside
        // browser.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(mBrowser.getUrl()));
        startActivity(intent);
    }

    private boolean isConnected() {
        final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
                CONNECTIVITY_SERVICE);
        // No active network means offline; otherwise the network must report both connected and
        // available.
        if (conMgr.getActiveNetworkInfo() != null) {
            final NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            return netInfo.isConnected() && netInfo.isAvailable();
        }
        return false;
    }

    /**
     * Gets the host name from a URL. The host name is the third section of a URL. e.g. http://www.google.com/index.html
     */
    public static String getHost(String url) {
        // Null or empty input gives an empty string, which getBaseDomain then returns unchanged.
        if (url == null || url.length() == 0) {
            return "";
        }

        // The host starts just after the first "//", or at index 0 when there is none, so
        // "example.com/x" also yields "example.com".
        int doubleslash = url.indexOf("//");
        if (doubleslash == -1) {
            doubleslash = 0;
        } else {
            doubleslash += 2;
        }

        // It ends at the first '/' after the start, or at the end of the string.
        int end = url.indexOf('/', doubleslash);
        end = end >= 0 ? end : url.length();

        int port = url.indexOf(':', doubleslash);
        end = (port > 0 && port < end) ? port : end;

        return url.substring(doubleslash, end);
    }

    /**
     * Gets the second level domain name from a URL. e.g. www.google.com would return google.com
     */
    private String getBaseDomain(String url) {
        final String host = getHost(url);

        int startIndex = 0;
        int nextIndex = host.indexOf('.');
        int lastIndex = host.lastIndexOf('.');
        while (nextIndex < lastIndex) {
            startIndex = nextIndex + 1;
            nextIndex = host.indexOf('.', startIndex);
        }
        if (startIndex > 0) {
            return host.substring(startIndex);
        } else {
            return host;
        }
    }

    private void shareUrl(final String url) {
        // Offers the URL as plain text to any app accepting ACTION_SEND, through a system chooser
        // titled "Share via".
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(share, "Share via"));
    }

}
