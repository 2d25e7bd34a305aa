/*
 * Previews a text post and publishes it when the action-bar item is tapped. It creates a new post
 * through createPost, or, when the "reke" argument is set, re-posts an existing activity through
 * rekePost. All inputs are read from the arguments in onCreate, and mSending blocks a second send
 * until a failure resets it. After a successful call, sharePostInBackgroundAndFinish shares to
 * Facebook and Twitter on a worker thread if requested, then goes back to the main thread through
 * mUiHandler to open MainActivity with the new post. Sharing errors appear as toasts that are also
 * posted to the main thread.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.response.CreatePostResponse;
import com.garverex.kewe.data.response.RekePostResponse;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.AutoResizeTextView;
import com.garverex.kewe.view.ProgressView;

import java.io.File;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostPreviewFragment extends BaseFragment {
    /**
     * Read when sending rather than in onCreate; true sends postTo "kewe_pro", otherwise "public".
     */
    public static final String ARG_POSTING_TO_PRO = "pro";
    public static final String ARG_SHARE_FACEBOOK = "share_facebook";
    public static final String ARG_SHARE_TWITTER = "share_twitter";
    /**
     * The coordinates are sent only when the location name is non-empty.
     */
    public static final String ARG_LOCATION_NAME = "location_name";
    public static final String ARG_LOCATION_LAT = "location_lat";
    public static final String ARG_LOCATION_LON = "location_lon";

    @BindView(R.id.post_text)
    AutoResizeTextView mTextView;

    @BindView(R.id.progress)
    ProgressView mProgress;

    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    SharingHelper mSharingHelper;
    @Inject
    AuthHelper mAuthHelper;

    private static final String TRACKING_NAME = "Text Post Preview";

    /**
     * Raw post text; sendPost escapes it, but rekePost sends it as is.
     */
    private String mText;
    private boolean mReke;
    /**
     * Id of the activity being re-posted, read under the literal key "activity_id".
     */
    private String mActivityId;
    /**
     * Set when a request starts and cleared only on failure, because a success leaves this screen
     * for MainActivity.
     */
    private boolean mSending;
    private String mLocationName;
    private double mLatitude;
    private double mLongitude;
    private boolean mShareFacebook;
    private boolean mShareTwitter;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from the sharing thread
     * run on the UI thread.
     */
    private Handler mUiHandler;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The keys "text", "reke" and "activity_id" are literal strings with no matching
        // constants.
        mText = args.getString("text");
        mReke = args.getBoolean("reke");
        mActivityId = args.getString("activity_id");
        mLocationName = args.getString(ARG_LOCATION_NAME);
        // A missing latitude or longitude reads as 0.0.
        mLatitude = args.getDouble(ARG_LOCATION_LAT);
        mLongitude = args.getDouble(ARG_LOCATION_LON);
        mShareFacebook = args.getBoolean(ARG_SHARE_FACEBOOK);
        mShareTwitter = args.getBoolean(ARG_SHARE_TWITTER);
        // A retained instance keeps mSending and mUiHandler across rotation, so a request still in
        // flight finds the same state when it completes.
        setRetainInstance(true);

        mUiHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the host to be an AppCompatActivity; the custom layout supplies the
        // post button.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_item_post);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        final TextView postItem = (TextView) actionBar.getCustomView().findViewById(R.id.item_post);
        if (mReke) postItem.setText(R.string.reke);
        postItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mReke is read at tap time to choose between re-posting and creating a post.
                if (PostPreviewFragment.this.mReke) {
                    rekePost();
                } else {
                    sendPost();
                }
            }
        });

        // The single-argument setTextSize uses scaled pixels, so the text starts at 28sp.
        mTextView.setTextSize(28);
        mTextView.setText(mText);
        mTextView.requestLayout();

        // Square text area: height matches screen width
        mTextView.getLayoutParams().height = getActivity().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Builds a public text post, adding location and a target audience, and sends it; a second tap
     * while a send is running only shows a toast.
     */
    private void sendPost() {
        if (mSending) {
            Toast.makeText(getActivity(), R.string.error_already_sending, Toast.LENGTH_SHORT).show();
            return;
        }

        final FeedDetails details = new FeedDetails();
        details.type = "text";
        // The escaped text is also what the resulting Post carries to MainActivity.
        details.text = Utils.escapeText(mText);
        details.visible = "public";

        // With a null or empty name, the latitude and longitude are left out even if they are
        // non-zero.
        if (!TextUtils.isEmpty(mLocationName)) {
            details.locationtext = mLocationName;
            details.lat = mLatitude;
            details.lon = mLongitude;
        }

        details.postTo = getArguments().getBoolean(ARG_POSTING_TO_PRO) ? "kewe_pro" : "public";

        // The flag and spinner are set before the request, so a tap during the call is turned
        // away.
        mSending = true;
        mProgress.setVisibility(View.VISIBLE);
        mApi.createPost(details, new Callback<CreatePostResponse>() {
            @Override
            public void success(final CreatePostResponse postResponse, Response response) {
                // The local Post holds only the new id and text for now; the user and date are
                // added later on the main thread.
                final Post post = new Post();
                post.activityId = postResponse.activityId;
                post.text = details.text;

                sharePostInBackgroundAndFinish(post);
            }

            @Override
            public void failure(RetrofitError error) {
                // Clearing the flag lets the user tap again to retry.
                mSending = false;
                mProgress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Re-posts mActivityId with the preview text attached; the guard and error handling match
     * sendPost.
     */
    private void rekePost() {
        if (mSending) {
            Toast.makeText(getActivity(), R.string.error_already_sending, Toast.LENGTH_SHORT).show();
            return;
        }

        final FeedDetails details = new FeedDetails();
        // Unlike sendPost, the text is not escaped and no type, visibility or location is set.
        details.text = mText;

        mSending = true;
        mProgress.setVisibility(View.VISIBLE);
        mApi.rekePost(mActivityId, details, new Callback<RekePostResponse>() {
            @Override
            public void success(final RekePostResponse postResponse, Response response) {
                final Post post = new Post();
                post.activityId = postResponse.activityId;
                post.text = details.text;

                sharePostInBackgroundAndFinish(post);
            }

            @Override
            public void failure(RetrofitError error) {
                mSending = false;
                mProgress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs Facebook and then Twitter sharing one after the other on a new thread. Both helpers
     * catch their own sharing exceptions, so navigation to MainActivity happens whatever the
     * sharing outcome.
     */
    private void sharePostInBackgroundAndFinish(final Post post) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mShareFacebook) {
                    // A null image path makes this a text-only share.
                    shareToFacebook(null, post.getSharingText());
                }

                if (mShareTwitter) {
                    shareToTwitter(null, post.getSharingText());
                }

                // Navigation has to happen on the UI thread, so it is posted back through
                // mUiHandler.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen while sharing ran.
                        if (getActivity() == null) {
                            return;
                        }
                        // The current user and time are filled in locally, so MainActivity can
                        // show the post before it reloads.
                        post.user = mAuthHelper.getUserData();
                        post.dateTime = new Date();

                        // Start main activity
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // If MainActivity is already in the task, the activities above it are
                        // removed and the existing instance receives this intent instead of a new
                        // one being created.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("post", post);
                        startActivity(intent);
                    }
                });
            }
        }).start();
    }

    /**
     * Shares with the stored "fb_id" account value. A not-logged-in error and a failed share each
     * get their own toast, posted to the main thread because this runs on the sharing thread.
     */
    private void shareToFacebook(String imagePath, String text) {
        String username = this.mAuthHelper.getUserData("fb_id");
        try {
            this.mSharingHelper.shareToFacebook(username, imagePath, text);
        } catch (SharingHelper.NotLoggedInException e) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PostPreviewFragment.this.getActivity(), R.string.facebook_not_connected, 0).show();
                }
            });
        } catch (SharingHelper.SharingFailedException e2) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PostPreviewFragment.this.getActivity(), R.string.sharing_facebook_failed, 0).show();
                }
            });
        }
    }

    /**
     * Same pattern as shareToFacebook, but passes no account id and takes the image as a File.
     */
    private void shareToTwitter(File imageFile, String text) {
        try {
            this.mSharingHelper.shareToTwitter(imageFile, text);
        } catch (SharingHelper.NotLoggedInException e) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PostPreviewFragment.this.getActivity(), R.string.twitter_not_connected, 0).show();
                }
            });
        } catch (SharingHelper.SharingFailedException e2) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PostPreviewFragment.this.getActivity(), R.string.sharing_twitter_failed, 0).show();
                }
            });
        }
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
