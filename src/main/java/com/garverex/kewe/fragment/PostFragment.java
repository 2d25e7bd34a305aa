/*
 * Shows one post in detail, loading it by id from the API when none is held, and responds to edit,
 * delete, share, user and subscription events from the detail view. The id comes from the fragment
 * arguments, or else from the last path segment of the host activity's intent data URI. Both
 * onStart and pull-to-refresh pass that id to fetchPost, whose callback stores the first returned
 * record in mPost and draws it through updatePostView. Because the instance is retained, mPost
 * survives configuration changes, so onStart only redraws it. Edits come back through
 * onActivityResult and replace mPost, while a delete ends the host activity with RESULT_DELETE and
 * the post's activity id.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.EditPostActivity;
import com.garverex.kewe.activity.SubscriptionActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.PostsResponse;
import com.garverex.kewe.gcm.GlobalNotificationsState;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.PostDetailView;
import com.garverex.kewe.view.PostHeaderView;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostFragment extends BaseFragment {
    /**
     * Argument key for the post id; it is also the extra key carrying the id back to the caller
     * after a delete.
     */
    public static final String ARG_ACTIVITY_ID = "activity_id";
    public static final String ARG_BLUR = "blur";
    public static final String ARG_NOTIFICATION_TYPE = "notification_type";

    /**
     * Request code for EditPostActivity; only this code is handled in onActivityResult.
     */
    public static final int REQUEST_EDIT = 1;
    /**
     * Result code set on the host activity when the post is deleted; the deleted id travels in the
     * ARG_ACTIVITY_ID extra.
     */
    public static final int RESULT_DELETE = 6;

    @BindView(R.id.post)
    PostDetailView mPostView;

    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * API client bound under the name "new"; fetchPost uses it to load the post.
     */
    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    SharingHelper mSharingHelper;

    private static final String TRACKING_NAME = "Post detail";

    /**
     * Post currently shown; null until the first successful fetch, which is how onStart decides
     * between fetching and redrawing.
     */
    Post mPost;
    /**
     * Read from the arguments; when true the Pro dialog opens as soon as the view is created,
     * before any post is loaded.
     */
    boolean mBlur;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps mPost across rotation, and onCreate does not run again, so
        // notifications are cleared once per instance.
        setRetainInstance(true);

        // getArguments() must be non-null here; a missing key reads as false.
        mBlur = getArguments().getBoolean(ARG_BLUR);

        // A missing key reads as 0, so only a positive type clears notifications.
        int notificationType = getArguments().getInt(ARG_NOTIFICATION_TYPE);
        if (notificationType > 0) {
            GlobalNotificationsState.getInstance().clearNotifications(notificationType);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_post, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener ignores its argument and sends mPost under the "post" extra; the edited
        // copy returns in onActivityResult.
        mPostView.setOnPostEditListener(new PostDetailView.OnPostEditListener() {
            @Override
            public void onPostEdit(Post post) {
                Intent intent = new Intent(getActivity(), EditPostActivity.class);
                intent.putExtra("post", mPost);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });

        mPostView.setOnPostDeleteListener(new PostDetailView.OnPostDeleteListener() {
            @Override
            public void onPostDelete() {
                // The fragment may be detached when the event fires, and there is then no activity
                // to set a result on.
                if (getActivity() == null) return;

                Intent intent = new Intent();
                intent.putExtra(PostFragment.ARG_ACTIVITY_ID, mPost.activityId);
                getActivity().setResult(RESULT_DELETE, intent);
                getActivity().finish();
            }
        });

        mPostView.setOnPostShareListener(new PostDetailView.OnPostShareListener() {
            @Override
            public void onFacebookShare(Post post) {
                // Shares the post's link, not its text, through the Facebook popup flow.
                mSharingHelper.shareToFacebookPopup(PostFragment.this, post.getLink());
            }
        });

        mPostView.setOnUserClickListener(new PostHeaderView.OnUserClickListener() {
            @Override
            public void onUserClick(User user) {
                startUserProfileActivity(user);
            }
        });

        mPostView.setOnSubscriptionRequiredListener(new PostDetailView.OnSubscriptionRequiredListener() {
            @Override
            public void onSubscriptionRequired(Post post) {
                showProDialog();
            }
        });

        // The dialog cannot be dismissed, so the user must either subscribe or leave through
        // Cancel, which finishes the activity.
        if (mBlur) {
            showProDialog();
        }

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.refresh_1, R.color.refresh_2,
                R.color.refresh_1, R.color.refresh_2);
        // Every refresh, whether it finds a post, finds none or fails, ends in fetchPost turning
        // the spinner off.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh refetches by the argument id, otherwise by the launching intent's URI.
                String activityId = getArguments().getString(ARG_ACTIVITY_ID);
                Intent intent = getActivity().getIntent();
                if (activityId == null && intent != null) {
                    activityId = intent.getData().getLastPathSegment();
                }
                fetchPost(activityId);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // After a rotation the retained mPost is redrawn from memory with no network call.
        if (mPost == null) {
            Bundle bundle = getArguments();
            Intent intent = getActivity().getIntent();

            String shareId = null;
            if (bundle != null) {
                shareId = bundle.getString(ARG_ACTIVITY_ID);
            }

            // Falls back to a deep link: a data URI whose path ends in /p/123 gives the id "123".
            if (shareId == null && intent != null) {
                intent.getAction();
                shareId = intent.getData().getLastPathSegment();
                Log.d("PostFragment", "shareId:" + shareId);
            }

            fetchPost(shareId);
        } else {
            updatePostView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_EDIT is handled here; any other request code goes to the base class.
        switch (requestCode) {
            case REQUEST_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    // Update view with post data returned from edit activity
                    mPost = (Post) data.getSerializableExtra("post");
                    // Only the view's content is refreshed here; visibility and the secure flag
                    // stay as updatePostView last set them.
                    mPostView.setPost(mPost);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads the post asynchronously; every outcome clears the refresh spinner, and only a
     * non-empty result replaces mPost and redraws.
     */
    private void fetchPost(String activityId) {
        mApi.getPost(activityId, new Callback<PostsResponse>() {
            @Override
            public void success(PostsResponse postsResponse, Response response) {
                // Views may already be unbound when the response arrives
                if (mPostView == null) return;

                // An empty result hides the progress bar but leaves mPost unchanged and skips
                // updatePostView.
                if (postsResponse.records.size() == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // Only the first record is used, even if the response holds more.
                mPost = postsResponse.records.get(0);
                updatePostView();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // Each view is checked on its own because the views may be unbound once the
                // fragment's view is gone.
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Requires a non-null mPost and bound views; it is called from a successful fetch and from
     * onStart.
     */
    private void updatePostView() {
        mPostView.setPost(mPost);
        mPostView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mPostView.playDrawing();

        // The secure flag is only ever set here, never cleared, so it stays on the window for as
        // long as the activity lives.
        if (mPost.isKeweProPost && !mPost.isHidden()) {
            // Block screenshots of visible Kewe Pro posts
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Subscribe opens SubscriptionActivity without closing this screen; Cancel finishes the host
     * activity.
     */
    private void showProDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Kewe Pro");
        builder.setMessage("If you want to access this user's posts, please subscribe to Kewe Pro.");
        builder.setPositiveButton(
                "Subscribe",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startSubscriptionActivity();
                    }
                });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
        // Back presses and taps outside cannot dismiss the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    private void startSubscriptionActivity() {
        Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
        startActivity(intent);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
