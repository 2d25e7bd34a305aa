/*
 * Lets the user enter a link, checks it against the API to get a preview, then publishes it with a
 * caption to either the public or the pro feed. onCreate reads the pro flag and requests the
 * supported share services. Each edit of the link field cancels the previous validation and starts
 * a new one; a successful result stores the PostLink, swaps the field for its preview and enables
 * the action-bar post button. publish sends the caption, link URL and target feed, and on success
 * returns to MainActivity with a Post built locally. A video-capable chrome client on the preview
 * handles full-screen video and the back key.
 */
package com.garverex.kewe.fragment.compose;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ComposePrivacyActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.PostLink;
import com.garverex.kewe.data.entity.ShareService;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.request.LinkValidationBody;
import com.garverex.kewe.data.response.CreatePostResponse;
import com.garverex.kewe.data.response.ShareServicesResponse;
import com.garverex.kewe.fragment.BackPressable;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.webview.VideoEnabledWebChromeClient;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.ComposeHeaderView;
import com.garverex.kewe.view.PostLinkView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ComposeLinkFragment extends BaseFragment implements BackPressable
{
    /**
     * The same key is read from the fragment arguments, sent to the privacy activity and read back
     * from its result.
     */
    public static final String ARG_POSTING_TO_PRO = "pro";
    /**
     * Matched in onActivityResult to recognise the privacy chooser's reply.
     */
    private static final int REQUEST_COMPOSE_PRIVACY = 10;

    /**
     * This "new"-qualified ApiService serves the share-service list, link validation and post
     * creation.
     */
    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    AuthHelper mAuthHelper;

    @BindView(R.id.compose_header)
    ComposeHeaderView mComposeHeaderView;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.indicator_error)
    View mErrorIndicator;
    @BindView(R.id.link)
    EditText mLink;
    @BindView(R.id.preview)
    PostLinkView mPreview;
    @BindView(R.id.caption)
    EditText mCaption;
    @BindView(R.id.message_invalid)
    View mInvalidMessage;
    @BindView(R.id.subtitle_invalid)
    TextView mInvalidSubtitle;
    @BindView(R.id.services)
    View mServicesContainer;
    @BindView(R.id.services_images)
    ViewGroup mServiceImages;
    /**
     * Found in the action bar's custom view by initActionBar rather than bound by ButterKnife. It
     * stays disabled until a link validates, and again while a post request is in flight.
     */
    private View mNextButton;
    private List<ShareService> mServices = new ArrayList<>();
    /**
     * Holds the in-flight validation so that the next text change can cancel it.
     */
    private Subscription mValidateSubscription;
    /**
     * Unsubscribed in onDestroy so a late service-list response no longer reaches this fragment.
     */
    private Subscription mServicesSubscription;
    private VideoEnabledWebChromeClient mWebChromeClient;
    /**
     * Set only by a successful validation; publish returns early while it is null.
     */
    private PostLink mPostLink;
    /**
     * Starts from the arguments and is replaced by the privacy chooser's result; publish maps it
     * to the "kewe_pro" or "public" target.
     */
    private boolean mPostingToPro;

    @Override
    protected void inject()
    {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The fragment needs an arguments bundle; a missing pro key reads as false, which means
        // public. The service-list request then starts before any view exists, so its success
        // handler only renders the list when getView() is non-null and otherwise just keeps it.
        super.onCreate(savedInstanceState);

        // get arguments
        mPostingToPro = getArguments().getBoolean(ARG_POSTING_TO_PRO);

        // load services
        mServicesSubscription = mApi.getShareServices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareServicesResponse>() {
                    @Override
                    public void call(ShareServicesResponse shareServicesResponse)
                    {
                        mServices = shareServicesResponse.records;
                        if (getView() != null) {
                            showServices(mServices);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable)
                    {
                        // Failures are only logged, so mServices keeps its previous value, empty
                        // at first.
                        ThrowableExtension.printStackTrace(throwable);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_compose_link, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // init actionbar
        initActionBar();

        // user
        User user = mAuthHelper.getUserData();
        // mAuthHelper must return a user here, since the pro check below dereferences it.
        mComposeHeaderView.setUser(user);
        mComposeHeaderView.setPostingToPro(mPostingToPro);

        // click to switch public and pro
        if(user.isProMember) {
            // Only pro members get the click that opens the privacy chooser; for other users the
            // argument's choice is never changed.
            mComposeHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startComposePrivacyActivity();
                }
            });
        }

        // progress
        mProgress.setVisibility(View.GONE);

        // type link
        mLink.addTextChangedListener(new TextWatcher() {
            // The spinner is hidden just above and shown again by the first edit.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit shows the spinner and clears the error before a new validation
                // starts; fetchLinkMetadata hides the spinner again when the field has become
                // empty.
                mProgress.setVisibility(View.VISIBLE);
                mErrorIndicator.setVisibility(View.GONE);
                fetchLinkMetadata();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // click error indicator
        mErrorIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires the text watcher, so fetchLinkMetadata runs on the now empty text,
                // cancels any pending validation and restores the services hint.
                mLink.setText("");
                mErrorIndicator.setVisibility(View.GONE);
                mInvalidMessage.setVisibility(View.GONE);
            }
        });

        // web chrome client
        final View contentView = view.findViewById(R.id.content);
        final ViewGroup videoView = (ViewGroup) view.findViewById(R.id.video_container);
        // The video container keeps the navigation-bar height as bottom padding; toggledFullscreen
        // moves that same amount to the right edge while in full screen and back again afterwards.
        final int navbarHeight = Utils.getNavigationBarHeight(getContext());
        videoView.setPadding(0, 0, 0, navbarHeight);
        mWebChromeClient = new VideoEnabledWebChromeClient(contentView, videoView);
        mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
        {
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {
                // go fullscreen or back
                if (fullscreen) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    // On API 23 and later the light-status-bar flag is kept next to FULLSCREEN;
                    // older versions get FULLSCREEN alone.
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_FULLSCREEN);
                    videoView.setPadding(0, 0, navbarHeight, 0);
                }
                else {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    // Leaving full screen restores only the light-status-bar flag on API 23 and
                    // later, or clears all flags on older versions, since SYSTEM_UI_FLAG_VISIBLE
                    // is 0.
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_VISIBLE);
                    videoView.setPadding(0, 0, 0, navbarHeight);
                }
            }
        });

        // set web chrome client to handle full screen video
        mPreview.setWebChromeClient(mWebChromeClient);

        // set authorization header
        mPreview.setAccessToken(mAuthHelper.getEncryptedAccessToken());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode) {
            case REQUEST_COMPOSE_PRIVACY:
                if (resultCode == Activity.RESULT_OK) {
                    // Only an OK result changes the choice, and then the reply's intent must be
                    // non-null; a missing extra reads as false.
                    mPostingToPro = data.getBooleanExtra(ARG_POSTING_TO_PRO, false);

                    // update ui
                    mComposeHeaderView.setPostingToPro(mPostingToPro);
                }
                break;

            default:
                // Other request codes go to the base fragment.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before super.onDestroyView, while mPreview still refers to the bound view.
        mPreview.clear();

        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Nulled after unsubscribing so that the field no longer refers to a finished request.
        if (mServicesSubscription != null) {
            mServicesSubscription.unsubscribe();
            mServicesSubscription = null;
        }

        super.onDestroy();
    }

    private void initActionBar()
    {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The action bar's custom view is replaced with the post item, whose button starts
        // disabled until a link validates.
        actionBar.setCustomView(R.layout.actionbar_item_post);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        mNextButton = actionBar.getCustomView().findViewById(R.id.item_post);
        mNextButton.setEnabled(false);

        // handle click next button
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publish();
            }
        });
    }

    private void fetchLinkMetadata()
    {
        // cancel previous task
        if(mValidateSubscription != null) {
            // Cancelling first stops a slow reply for older text from overwriting the result for
            // newer text: typing "ab" then "abc" leaves only the "abc" request subscribed.
            mValidateSubscription.unsubscribe();
            mValidateSubscription = null;
        }

        // Empty text means no request; the screen returns to its starting state with the
        // supported-services hint shown.
        if(TextUtils.isEmpty(mLink.getText())) {
            mProgress.setVisibility(View.GONE);
            mErrorIndicator.setVisibility(View.GONE);
            mInvalidMessage.setVisibility(View.GONE);
            mServicesContainer.setVisibility(View.VISIBLE);
            return;
        }

        LinkValidationBody body = new LinkValidationBody();
        // The whole field text is sent as typed, without trimming.
        body.link = mLink.getText().toString();
        mValidateSubscription = mApi.validateLink(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PostLink>() {
                    @Override
                    public void call(PostLink postLink)
                    {
                        // enable button next
                        mNextButton.setEnabled(true);
                        // showLinkPreview hides the link field, so after this the preview stays in
                        // place and only publishing remains.
                        mPostLink = postLink;
                        showLinkPreview(postLink);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable)
                    {
                        // show error indicator
                        mProgress.setVisibility(View.GONE);
                        // The error indicator also acts as a reset: tapping it clears the field
                        // and hides this message.
                        mErrorIndicator.setVisibility(View.VISIBLE);
                        mInvalidMessage.setVisibility(View.VISIBLE);
                        mServicesContainer.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showLinkPreview(PostLink postLink)
    {
        // show preview post link
        mProgress.setVisibility(View.GONE);
        mErrorIndicator.setVisibility(View.GONE);
        mInvalidMessage.setVisibility(View.GONE);
        mServicesContainer.setVisibility(View.GONE);
        mPreview.setLink(postLink, false);
        mPreview.setVisibility(View.VISIBLE);
        mCaption.setVisibility(View.VISIBLE);
        // Nothing in this class makes the link field visible again, so a validated link cannot be
        // edited from here.
        mLink.setVisibility(View.GONE);
    }

    private void showServices(List<ShareService> services)
    {
        // Clearing first keeps repeated calls from stacking duplicate icons.
        mServiceImages.removeAllViews();

        // show supported services
        StringBuilder builder = new StringBuilder();
        // The subtitle is the supported-services label, a space, then the names joined with ", ",
        // for example the label followed by "A, B" for two services.
        builder.append(getString(R.string.supported_services));
        builder.append(" ");
        for(int i = 0; i < services.size(); i++) {
            ShareService service = services.get(i);

            ImageView image = new ImageView(getContext());
            // Each icon is 24 by 16 dp with 4 dp side margins, converted to pixels for the current
            // display density.
            int width = Utils.convertDipToPx(24, getResources().getDisplayMetrics());
            int height = Utils.convertDipToPx(16, getResources().getDisplayMetrics());
            int margin = Utils.convertDipToPx(4, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.leftMargin = margin;
            params.rightMargin = margin;
            image.setLayoutParams(params);
            Glide.with(getContext())
                    .load(service.imageUrl)
                    .fitCenter()
                    .into(image);
            mServiceImages.addView(image);
            // A separator goes before every name except the first.
            if(i > 0) {
                builder.append(", ");
            }
            builder.append(service.name);
        }
        mInvalidSubtitle.setText(builder);
        mServicesContainer.setVisibility(View.VISIBLE);
    }

    private void startComposePrivacyActivity()
    {
        Intent intent = new Intent(getContext(), ComposePrivacyActivity.class);
        // The current choice is passed under the same key the chooser uses in its reply.
        intent.putExtra(ARG_POSTING_TO_PRO, mPostingToPro);
        startActivityForResult(intent, REQUEST_COMPOSE_PRIVACY);
    }

    private void publish()
    {
        // Nothing can be published until a validation has succeeded.
        if(mPostLink == null)
            return;

        final FeedDetails details = new FeedDetails();
        details.text = Utils.escapeText(mCaption.getText().toString());
        details.embedShareLink = mPostLink.url;
        // The API expects the literal target values "kewe_pro" or "public".
        details.postTo = mPostingToPro ? "kewe_pro" : "public";
        // Disabled while the request runs to stop duplicate posts; the failure handler enables it
        // again.
        mNextButton.setEnabled(false);
        mApi.createPost(details, new Callback<CreatePostResponse>() {
            @Override
            public void success(CreatePostResponse createPostResponse, Response response)
            {
                // The Post is built locally from the returned activity id, the escaped caption
                // that was sent, the validated link and the current user.
                Post post = new Post();
                post.activityId = createPostResponse.activityId;
                post.text = details.text;
                post.embedShare = mPostLink;
                post.user = mAuthHelper.getUserData();
                post.dateTime = new Date();

                // return to MainActivity and pass Post object there
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and finishes any
                // activities above it; an instance already on top receives the intent instead of
                // being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("post", post);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void failure(RetrofitError error)
            {
                // show error toast
                mNextButton.setEnabled(true);
                Utils.showErrorToast(getContext(), error);
            }
        });
    }

    @Override
    public boolean onBackPressed()
    {
        // handle full screen video
        if (mWebChromeClient.onBackPressed()) {
            // The chrome client consumed the back press, which happens while a video is full
            // screen.
            return true;
        }

        // Returning false leaves the back press to the host's normal handling.
        return false;
    }

}
