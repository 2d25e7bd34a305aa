/*
 * Posts messages, with or without an image, to Facebook through Graph API requests and to Twitter
 * through twitter4j, using the user session each SDK currently holds. The public share methods
 * check login first and then wrap the blocking network call between onStart and onFinish of the
 * optional progress listener field. A failure surfaces as SharingFailedException and skips
 * onFinish. The InBackground variants install a listener that shows toasts, run the share on a new
 * thread synchronized on the helper, and post all toast updates through mUiHandler to the thread
 * that built the helper.
 */
package com.garverex.kewe.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.R;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

public class SharingHelper {

    private static final String TAG = "SharingHelper";

    /**
     * Callbacks run on whatever thread performs the share; the background variants repost them
     * through mUiHandler before touching toasts.
     */
    public interface OnShareProgressListener {
        public void onStart();
        public void onFinish();
    }

    private Context mContext;
    /**
     * Assigned only by the background variants and never cleared, so a later direct share call
     * also reports to the last listener set.
     */
    private OnShareProgressListener mOnShareProgressListener;
    private Handler mUiHandler;

    @Inject
    public SharingHelper(Context context) {
        mContext = context;
        // new Handler() binds to the constructing thread's Looper, so the helper has to be created
        // on a Looper thread, normally the main one, for posted toasts to show.
        mUiHandler = new Handler();
    }

    private AccessToken getFacebookShareToken() {
        return AccessToken.getCurrentAccessToken();
    }

    /**
     * Login is checked before onStart, so a missing token throws without any progress callback. A
     * null or empty imagePath posts text to /feed; otherwise imagePath goes to /photos as a URL.
     * Blocks until the Graph request returns.
     */
    public void shareToFacebook(String fbid, String imagePath, String message) throws NotLoggedInException, SharingFailedException {
        AccessToken facebookShareToken = getFacebookShareToken();
        if (facebookShareToken == null) {
            throw new NotLoggedInException();
        }

        if (mOnShareProgressListener != null) {
            mOnShareProgressListener.onStart();
        }

        if (TextUtils.isEmpty(imagePath)) {
            shareTextToFacebook(facebookShareToken, fbid, message);
        } else {
            sharePhotoToFacebook(facebookShareToken, fbid, imagePath, message);
        }

        if (mOnShareProgressListener != null) {
            mOnShareProgressListener.onFinish();
        }
    }

    /**
     * Opens the Facebook share dialog for a link; it needs no stored token and leaves the progress
     * listener alone.
     */
    public void shareToFacebookPopup(Fragment context, String url) {
        ShareDialog.show(context,
                new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build()
        );
    }

    /**
     * Same flow as the path overload, but always uploads the file's bytes to /photos.
     */
    public void shareToFacebook(final String fbid, final File file, final String message) throws NotLoggedInException, SharingFailedException {
        AccessToken facebookShareToken = getFacebookShareToken();

        if (facebookShareToken == null) {
            throw new NotLoggedInException();
        }

        if (mOnShareProgressListener != null) {
            mOnShareProgressListener.onStart();
        }

        sharePhotoToFacebook(facebookShareToken, fbid, file, message);

        if (mOnShareProgressListener != null) {
            mOnShareProgressListener.onFinish();
        }
    }

    public void shareToFacebookInBackground(final String fbid, final String imagePath, final String message) {
        // Created on the calling thread; the worker thread only shows or cancels it through
        // mUiHandler.
        final Toast progressToast = Toast.makeText(mContext, R.string.sharing_in_progress, Toast.LENGTH_LONG);

        final OnShareProgressListener listener = new OnShareProgressListener() {

            @Override
            public void onStart() {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressToast.show();
                    }
                });
            }

            @Override
            public void onFinish() {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressToast.cancel();
                        Toast.makeText(mContext, R.string.shared_on_facebook, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        };
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Holding the helper's monitor makes background shares run one at a time, so one
                // share cannot replace the listener while another is still using it.
                synchronized (SharingHelper.this) {
                    mOnShareProgressListener = listener;
                    try {
                        shareToFacebook(fbid, imagePath, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressToast.cancel();
                                Toast.makeText(mContext, R.string.sharing_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

        });
        thread.start();
    }

    /**
     * Uses the caller's token instead of the current session token, so no login check happens on
     * this path.
     */
    public void shareToFacebookInBackground(final AccessToken token, final String fbid, final String imagePath, final String message) {
        final Toast progressToast = Toast.makeText(mContext, R.string.sharing_in_progress, Toast.LENGTH_LONG);

        final OnShareProgressListener listener = new OnShareProgressListener() {

            @Override
            public void onStart() {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressToast.show();
                    }
                });
            }

            @Override
            public void onFinish() {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressToast.cancel();
                        Toast.makeText(mContext, R.string.shared_on_facebook, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        };
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (SharingHelper.this) {
                    mOnShareProgressListener = listener;
                    try {
                        shareToFacebook(token, fbid, imagePath, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressToast.cancel();
                                Toast.makeText(mContext, R.string.sharing_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

        });
        thread.start();
    }

    /**
     * Chooses /photos or /feed like the other overloads, but does not call the progress listener.
     */
    public void shareToFacebook(final AccessToken token, final String fbid, final String imagePath, final String message) throws SharingFailedException {
        if (!TextUtils.isEmpty(imagePath)) {
            sharePhotoToFacebook(token, fbid, imagePath, message);
        } else {
            shareTextToFacebook(token, fbid, message);
        }
    }

    private void sharePhotoToFacebook(AccessToken token, String fbid, String imagePath, String message) throws SharingFailedException {
        Bundle params = new Bundle();
        params.putString("message", message);
        // imagePath is sent as the url parameter, so it has to be a URL the Graph API can fetch
        // rather than a local path.
        params.putString("url", imagePath);
        Log.d(TAG, "sharing:" + message + "|" + imagePath);
        GraphRequest request = new GraphRequest(
                token,
                fbid + "/photos",
                params,
                HttpMethod.POST,
                null
        );
        // executeAndWait blocks the calling thread until the network response arrives.
        GraphResponse response = request.executeAndWait();
        Log.d(TAG, "response:" + response.getRawResponse());
        if (response.getError() != null) {
            Log.d(TAG, response.getError().toString());
            throw new SharingFailedException();
        }
    }

    private void sharePhotoToFacebook(final AccessToken token, final String fbid, final File file, final String message) throws SharingFailedException {
        Bundle params = new Bundle();
        params.putString("message", message);
        // Declared outside the try so it can still be closed after the request finishes.
        ParcelFileDescriptor picture = null;
        try {
            picture = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            params.putParcelable("picture", picture);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        GraphRequest request = new GraphRequest(
                token,
                fbid + "/photos",
                params,
                HttpMethod.POST,
                null
        );
        GraphResponse response = request.executeAndWait();
        // Closed only after executeAndWait, because the request reads from the descriptor while
        // sending.
        if (picture != null) {
            try {
                picture.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (response.getError() != null) {
            Log.d(TAG, response.getError().toString());
            throw new SharingFailedException();
        }
    }

    private void shareTextToFacebook(AccessToken token, String fbid, String message) throws SharingFailedException {
        Bundle params = new Bundle();
        params.putString("message", message);
        GraphRequest request = new GraphRequest(
                token,
                fbid + "/feed",
                params,
                HttpMethod.POST,
                null
        );
        GraphResponse response = request.executeAndWait();
        if (response.getError() != null) {
            Log.d(TAG, response.getError().toString());
            throw new SharingFailedException();
        }
    }

    /* Twitter methods */
    private Configuration createTwitterConfiguration() throws NotLoggedInException {
        // Null when no user is logged in to Twitter; that becomes NotLoggedInException before any
        // listener callback.
        TwitterSession activeSession = TwitterCore.getInstance().getSessionManager().getActiveSession();

        if (activeSession == null) {
            throw new NotLoggedInException();
        }

        TwitterAuthToken authToken = activeSession.getAuthToken();
        String token = authToken.token;
        String secret = authToken.secret;

        ConfigurationBuilder builder = new ConfigurationBuilder();
        // The app's consumer key and secret come from string resources; the access token and
        // secret come from the user's session.
        builder.setOAuthConsumerKey(mContext.getString(R.string.twitter_consumer_key))
                .setOAuthConsumerSecret(mContext.getString(R.string.twitter_consumer_secret))
                .setOAuthAccessToken(token)
                .setOAuthAccessTokenSecret(secret);

        return builder.build();
    }

    public void shareToTwitter(String imagePath, String message) throws NotLoggedInException, SharingFailedException {
        Configuration config = createTwitterConfiguration();

        if (mOnShareProgressListener != null) {
            mOnShareProgressListener.onStart();
        }

        // A null or empty imagePath posts a plain status; otherwise the image at that URL is first
        // downloaded into a cache file.
        if (TextUtils.isEmpty(imagePath)) {
            shareTextToTwitter(config, message);
        } else {
            try {
                File file = saveImageUrlToFile(imagePath);
                sharePhotoToTwitter(config, file, message);
            } catch (IOException e) {
                e.printStackTrace();
                throw new SharingFailedException();
            }
        }

        if (mOnShareProgressListener != null) {
            mOnShareProgressListener.onFinish();
        }
    }

    public void shareToTwitter(final File file, final String message) throws NotLoggedInException, SharingFailedException {
        Configuration config = createTwitterConfiguration();

        if (mOnShareProgressListener != null) {
            mOnShareProgressListener.onStart();
        }

        // A null file falls back to a text-only status.
        if (file == null) {
            shareTextToTwitter(config, message);
        } else {
            sharePhotoToTwitter(config, file, message);
        }

        if (mOnShareProgressListener != null) {
            mOnShareProgressListener.onFinish();
        }
    }

    public void shareToTwitterInBackground(final String imagePath, final String message) {
        final Toast progressToast = Toast.makeText(mContext, R.string.sharing_in_progress, Toast.LENGTH_LONG);

        final OnShareProgressListener listener = new OnShareProgressListener() {

            @Override
            public void onStart() {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressToast.show();
                    }
                });
            }

            @Override
            public void onFinish() {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressToast.cancel();
                        Toast.makeText(mContext, R.string.shared_on_twitter, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        };

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (SharingHelper.this) {
                    mOnShareProgressListener = listener;
                    try {
                        // Runs the URL-based Twitter share; errors reach the catch below, the same
                        // way as in the Facebook variants.
                        shareToTwitter(imagePath, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressToast.cancel();
                                Toast.makeText(mContext, R.string.sharing_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

        });
        thread.start();
    }

    private File saveImageUrlToFile(String url) throws IOException {
        // Picasso's get() loads the bitmap synchronously, so this blocks the calling thread for
        // the whole download.
        Bitmap bitmap = Picasso.with(mContext).load(url).get();

        // The file goes in the app cache directory and gets a unique name on each call, so
        // repeated shares do not overwrite each other.
        File file = File.createTempFile("kwtw", "jpg", mContext.getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        try {
            // 100 is the highest JPEG quality; the finally closes the stream even if compression
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }

        return file;
    }

    private void sharePhotoToTwitter(Configuration config, File file, String message) throws SharingFailedException {
        // Builds an uploader from the same OAuth configuration that status updates use.
        ImageUploadFactory imageUploadFactory = new ImageUploadFactory(config);
        ImageUpload imageUpload = imageUploadFactory.getInstance();
        try {
            imageUpload.upload(file, message);
        } catch (TwitterException e) {
            e.printStackTrace();
            throw new SharingFailedException();
        }
    }

    private void shareTextToTwitter(Configuration config, String message) throws SharingFailedException {
        Twitter twitter = new TwitterFactory(config).getInstance();
        try {
            // Any TwitterException from posting the status becomes SharingFailedException, which
            // the background caller turns into the failure toast.
            twitter.updateStatus(message);
        } catch (TwitterException e) {
            e.printStackTrace();
            throw new SharingFailedException();
        }
    }

    /**
     * Inner non-static classes, so each instance belongs to a SharingHelper, as happens when these
     * methods throw them.
     */
    public class NotLoggedInException extends Exception {}
    public class SharingFailedException extends Exception {}

}
