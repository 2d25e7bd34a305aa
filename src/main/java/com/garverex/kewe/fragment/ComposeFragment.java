/*
 * Lets the user write a post from a local photo, a remote image that is being rekeyed, or text
 * alone, and send it to the API. When a local photo is given, onCreate uploads it early with
 * preloadPost; sendPost then refers to the paths the server returned instead of uploading the
 * files again. The location row fills mLocationName, mLatitude and mLongitude, either from the
 * photo's EXIF data or from the fused location API through a server lookup, or from a venue the
 * user picks. After a post or reke succeeds, sharePostInBackgroundAndFinish shares to Twitter on a
 * worker thread and to Facebook on the UI thread, and then returns to MainActivity with the new
 * post. mSending guards against double sends, and the retained instance keeps this state across
 * view re-creation.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ComposePrivacyActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.PostPreviewActivity;
import com.garverex.kewe.activity.ProfilePhotoActivity;
import com.garverex.kewe.activity.VenuesActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.OriginalActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.entity.Venue;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.response.CreatePostResponse;
import com.garverex.kewe.data.response.PreloadPostResponse;
import com.garverex.kewe.data.response.RekePostResponse;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.BitmapUtils;
import com.garverex.kewe.util.CameraUtils;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.ComposeHeaderView;
import com.garverex.kewe.view.ProgressView;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class ComposeFragment extends BaseFragment {

    /**
     * Argument keys read once in onCreate. ARG_POSTING_TO_PRO also names the boolean extra that
     * the privacy screen returns in onActivityResult.
     */
    public static final String ARG_IMAGE = "image";
    public static final String ARG_STROKES = "strokes";
    public static final String ARG_IMAGE_URL = "image_url";
    public static final String ARG_TEXT = "text";
    public static final String ARG_REKE = "reke";
    public static final String ARG_ACTIVITY_ID = "activity_id";
    public static final String ARG_ORIGINAL_POST = "original_post";
    public static final String ARG_EDITED = "edited";
    public static final String ARG_POSTING_TO_PRO = "pro";

    private static final String TRACKING_NAME = "Compose";

    /**
     * These views are bound to the fragment_compose layout inflated in onCreateView, and are used
     * only once onViewCreated has run.
     */
    @BindView(R.id.header)
    ComposeHeaderView mComposeHeaderView;
    @BindView(R.id.image)
    ImageView mImageView;
    @BindView(R.id.caption)
    EditText mCaptionView;
    @BindView(R.id.switch_twitter)
    SwitchCompat mTwitterSwitch;
    @BindView(R.id.switch_facebook)
    SwitchCompat mFacebookSwitch;
    @BindView(R.id.switch_location)
    SwitchCompat mLocationSwitch;
    @BindView(R.id.location_text)
    TextView mLocationText;
    @BindView(R.id.location_divider)
    View mLocationDivider;
    @BindView(R.id.progress)
    ProgressView mProgress;

    /**
     * Filled by the app component in inject(). mApi is the instance qualified as "new".
     */
    @Inject
    SharingHelper mSharingHelper;
    @Inject @Named("new")
    ApiService mApi;
    @Inject
    AuthHelper mAuthHelper;
    @Inject
    DatabaseHelper mDatabaseHelper;
    @Inject
    Picasso mPicasso;

    private CallbackManager mCallbackManager;
    private Handler mUiHandler;
    /**
     * Set only when the early upload succeeds; when non-null, sendPost sends the server paths from
     * it and attaches no files.
     */
    private PreloadPostResponse mPreloadResponse;
    private Location mLastLocation;
    /**
     * The chosen place. It is set by a successful server lookup or by a venue picked in
     * VenuesActivity, and sent only when the location switch is on and the name is non-empty.
     */
    private String mLocationName;
    private double mLatitude;
    private double mLongitude;
    /**
     * True from the moment a create or reke request starts. Only the failure callbacks set it back
     * to false, so a second tap while a request is pending shows a toast instead of sending twice.
     */
    private boolean mSending;

    // Activity start parameters
    private String mImagePath;
    private String mStrokesPath;
    private String mText;
    private String mImageUrl;
    private boolean mReke;
    private String mActivityId;
    private boolean mEdited;
    private boolean mPostingToPro;

    /**
     * Request codes must stay distinct, because onActivityResult and onRequestPermissionsResult
     * route results by these values alone.
     */
    private static final int REQUEST_RESOLVE_ERROR = 10;
    private static final int REQUEST_PICK_LOCATION = 20;
    private static final int REQUEST_PERMISSION_LOCATION = 30;
    private static final int REQUEST_COMPOSE_PRIVACY = 40;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set while a Play Services resolution or error dialog is showing, so that repeated connection
     * failures don't open more dialogs. Cleared when that request's result comes back.
     */
    private boolean mResolvingError = false;

    @Override
    protected String getTrackingName() { return TRACKING_NAME; }

    @Override
    protected void inject() { getAppComponent().inject(this); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps mSending, mPreloadResponse and the location fields when the
        // activity is re-created; onViewCreated then restores the location text and progress view
        // from them.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            mImagePath = args.getString(ARG_IMAGE);
            mStrokesPath = args.getString(ARG_STROKES);
            mImageUrl = args.getString(ARG_IMAGE_URL);
            mText = args.getString(ARG_TEXT);
            mReke = args.getBoolean(ARG_REKE);
            mActivityId = args.getString(ARG_ACTIVITY_ID);
            mEdited = args.getBoolean(ARG_EDITED);
            mPostingToPro = args.getBoolean(ARG_POSTING_TO_PRO);
        }

        // Created on the main thread, so the Runnables posted to it from the sharing worker thread
        // run on the UI thread, where toasts and dialogs can be shown.
        mUiHandler = new Handler();

        // Uploads a local photo as soon as the screen opens, so a later sendPost can skip the
        // upload. Text and reke posts have no local path and skip this step.
        if (mImagePath != null) preloadPost();

        // This manager receives activity results forwarded from the default branch of
        // onActivityResult, which is how the Facebook share dialog reports its outcome.
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Sends the photo as JPEG, and the strokes file when one is present (null otherwise), to the
     * preload endpoint. On success it stores the response and warms Glide's cache with both
     * returned images. Failures are only printed, so sendPost falls back to uploading the files.
     */
    private void preloadPost() {
        File image = new File(mImagePath);
        TypedFile imageFile = new TypedFile("image/jpeg", image);

        TypedFile stokesFile = null;
        if (mStrokesPath != null) {
            File strokes = new File(mStrokesPath);
            stokesFile = new TypedFile("application/octet-stream", strokes);
        }

        mApi.preloadPost(imageFile, stokesFile, new Callback<PreloadPostResponse>() {
            @Override
            public void success(PreloadPostResponse preloadResponse, Response response) {
                // The callback can arrive after the fragment has been detached; without this
                // check, getResources and getContext below would fail.
                if (getActivity() == null) return;

                mPreloadResponse = preloadResponse;
                int displayWidth = getResources().getDisplayMetrics().widthPixels;
                // Caps the warmed image size at 1024 px. For example, a 1080 px wide display gives
                // 1024, and a 720 px display gives 720.
                int size = Math.min(displayWidth, 1024);
                Glide.with(getContext())
                    .load(preloadResponse.imagePath)
                    .override(size, size)
                    .preload();

                Glide.with(getContext())
                    .load(preloadResponse.thumbPath)
                    .preload();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Builds a client for the fused location API and connects it. onConnected reads the last known
     * location and looks up its place name. Failures either start Play Services' own resolution or
     * show its error dialog, both reported back under REQUEST_RESOLVE_ERROR.
     */
    private void buildGoogleApiClient() {
        Log.d("ComposeFragment", "buildGoogleApiClient");

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        Log.d("ComposeFragment", "onConnected");
                        // The last known location can be null, for example when no fix has been
                        // taken yet; refreshCurrentPlace then shows "Unknown location".
                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                                mGoogleApiClient);

                        Log.d("ComposeFragment", "mLastLocation|" + mLastLocation);

                        // Skips the lookup when a name already exists, so reconnecting after
                        // onStop doesn't replace a venue the user picked.
                        if (mLocationName == null) {
                            refreshCurrentPlace();
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d("ComposeFragment", "onConnectionSuspended");
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d("ComposeFragment", "onConnectionFailed");
                        if (mResolvingError) {
                            // Already attempting to resolve an error.
                            return;
                        } else if (result.hasResolution()) {
                            try {
                                mResolvingError = true;
                                // The resolution activity's result arrives in onActivityResult
                                // under REQUEST_RESOLVE_ERROR, which clears the flag and
                                // reconnects on RESULT_OK.
                                result.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
                            } catch (IntentSender.SendIntentException e) {
                                // There was an error with the resolution intent. Try again.
                                mGoogleApiClient.connect();
                            }
                        } else {
                            // Show the Play Services error dialog
                            GooglePlayServicesUtil.showErrorDialogFragment(result.getErrorCode(),
                                    getActivity(), REQUEST_RESOLVE_ERROR);
                            mResolvingError = true;
                        }
                    }
                })
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    /**
     * Looks up a name for mLastLocation when one exists; otherwise it shows a fixed message and
     * leaves the stored place unchanged.
     */
    private void refreshCurrentPlace() {
        if (mLastLocation != null) {
            geocodeLocation(mLastLocation);
        } else {
            mLocationText.setText("Unknown location");
        }
    }

    /**
     * Asks the API for venues near the point and takes the first one. The coordinates are stored
     * only together with a name, so mLatitude and mLongitude always match mLocationName after a
     * successful lookup. An empty list or a failure shows the failure text and keeps the old
     * place.
     */
    private void geocodeLocation(final Location location) {
        mApi.getLocation(location.getLatitude(), location.getLongitude(), null, new Callback<List<Venue>>() {
            @Override
            public void success(List<Venue> venues, Response response) {
                if (venues.size() > 0) {
                    Venue v = venues.get(0);
                    String name = v.locationName;
                    // Venues with this flag get a city suffix, or the country when the city is
                    // empty. For example, name "Cafe", city "" and country "Spain" give "Cafe,
                    // Spain".
                    if (v.isFsq) {
                        name += ", " + (!TextUtils.isEmpty(v.city) ? v.city : v.country);
                    }

                    mLocationName = name;
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();

                    updateLocationView();
                } else {
                    mLocationText.setText(R.string.location_failed);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mLocationText.setText(R.string.location_failed);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compose, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Puts the post button in the action bar. Its label becomes "preview" for text posts and
        // "reke" for rekes; other posts keep the layout's own label.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setCustomView(R.layout.actionbar_item_post);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayShowCustomEnabled(true);
        TextView actionPost = (TextView) bar.getCustomView().findViewById(R.id.item_post);
        if (isTextPost()) {
            actionPost.setText(R.string.preview);
        } else if (mReke) {
            actionPost.setText(R.string.reke);
        }

        actionPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same order as the label above. A post with neither a local path nor a
                // URL counts as text even when mReke is set, and so goes to the preview screen,
                // which gets the reke flag.
                if (isTextPost()) {
                    showPreview();
                } else if (mReke) {
                    rekePost();
                } else {
                    sendPost();
                }
            }
        });

        // A local file takes precedence over a URL. With neither, the image view is hidden.
        if (mImagePath != null) {
            Uri uri = Uri.fromFile(new File(mImagePath));
            mImageView.setImageURI(uri);
        } else if (mImageUrl != null) {
            Glide.with(this)
                    .load(mImageUrl)
                    .into(mImageView);
        } else {
            mImageView.setVisibility(View.GONE);
        }

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreviewActivity();
            }
        });

        // Without a local photo, the caption acts as the note body and gets a different hint.
        if (mImagePath == null) {
            mCaptionView.setHint(R.string.note_hint);
        }

        if (mText != null) {
            mCaptionView.setText(mText);
        }

        // Rejected edits are undone by writing back the last accepted text. That write fires this
        // watcher again with valid text, so the loop stops after one round.
        mCaptionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (validateCaption(str)) {
                    mText = str;
                } else {
                    mCaptionView.setText(mText);
                    // The cursor goes to the end of the restored text. For example, typing a third
                    // line break after "hi\n\n" is refused, the field returns to "hi\n\n", and the
                    // cursor moves to index 4. If mText is null, the field is cleared and the
                    // cursor goes to 0.
                    mCaptionView.setSelection(mText != null ? mText.length() : 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        mTwitterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The switch can stay on only when a stored token exists. Turning it back off
                    // fires this listener with false, which does nothing.
                    String token = mAuthHelper.getUserData("tw_auth_token");
                    if (token == null) {
                        Toast.makeText(getActivity(), R.string.twitter_not_connected, Toast.LENGTH_SHORT).show();
                        buttonView.setChecked(false);
                    }
                }
            }
        });

        mLocationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A location in the photo's EXIF data is preferred and needs no permission.
                // Otherwise the device location is used once coarse location permission is
                // granted. If it isn't, the request is made and onRequestPermissionsResult
                // continues from there.
                if (isChecked) {
                    Location location = null;
                    if (mImagePath != null) {
                        location = BitmapUtils.getLocationFromExif(getContext(), mImagePath);
                    }
                    if (location != null) {
                        mLastLocation = location;
                        refreshCurrentPlace();
                        showLocation();
                    } else if (Utils.checkPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        showLocation();
                        handleLocationSwitchCheck();
                    } else {
                        String[] permissions = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION };
                        requestPermissions(permissions, REQUEST_PERMISSION_LOCATION);
                    }
                } else {
                    mLocationText.setVisibility(View.GONE);
                    mLocationDivider.setVisibility(View.GONE);
                }
            }
        });

        // Opens the venue picker near the last known point. The result comes back under
        // REQUEST_PICK_LOCATION. Before any location exists, taps do nothing.
        mLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastLocation != null) {
                    Intent intent = new Intent(getActivity(), VenuesActivity.class);
                    intent.putExtra("latitude", mLastLocation.getLatitude());
                    intent.putExtra("longitude", mLastLocation.getLongitude());
                    startActivityForResult(intent, REQUEST_PICK_LOCATION);
                }
            }
        });

        // After view re-creation on the retained instance, this restores the place name and the
        // progress state from fields that outlived the old views.
        if (mLocationName != null) {
            mLocationText.setText(mLocationName);
        }

        if (mSending) {
            mProgress.setVisibility(View.VISIBLE);
        }

        User user = mAuthHelper.getUserData();
        mComposeHeaderView.setUser(user);
        // The privacy header is shown only to pro members. Tapping it opens the privacy screen,
        // whose result updates mPostingToPro.
        mComposeHeaderView.setVisibility(user.isProMember ? View.VISIBLE : View.GONE);
        mComposeHeaderView.setPostingToPro(mPostingToPro);
        mComposeHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startComposePrivacyActivity();
            }
        });
    }

    /**
     * Accepts any text that has no run of three or more line breaks. For example, "a\n\nb" passes
     * and "a\n\n\nb" fails.
     */
    private boolean validateCaption(String caption) {
        // no more than two consecutive line breaks
        return  !caption.contains("\n\n\n");
    }

    /**
     * Moves the fused location client forward one step. With no client it builds and connects one.
     * When connected it reads the location at once. When disconnected and idle, as after onStop,
     * it reconnects. While connecting it does nothing, because onConnected will finish the job.
     */
    private void handleLocationSwitchCheck() {
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        } else if (mGoogleApiClient.isConnected()) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            refreshCurrentPlace();
        } else if (!mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    private void showLocation() {
        mLocationText.setVisibility(View.VISIBLE);
        mLocationDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // resuming from location permission check
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showLocation();
                handleLocationSwitchCheck();
            } else {
                mLocationSwitch.setChecked(false);
            }
        }
    }

    /**
     * Opens the full-screen photo view. It passes the image view's on-screen position and size,
     * the orientation, and both the local path and the URL, since either one may be null.
     */
    private void startPreviewActivity() {
        int[] screenLocation = new int[2];
        mImageView.getLocationOnScreen(screenLocation);
        int orientation = getResources().getConfiguration().orientation;

        Intent intent = new Intent(getActivity(), ProfilePhotoActivity.class)
                .putExtra("thumbnail_url", mImageUrl)
                .putExtra("large_url", mImageUrl)
                .putExtra("image_path", mImagePath)
                .putExtra("orientation", orientation)
                .putExtra("left", screenLocation[0])
                .putExtra("top", screenLocation[1])
                .putExtra("width", mImageView.getWidth())
                .putExtra("height", mImageView.getHeight())
                .putExtra("circle", false);

        getActivity().startActivity(intent);
        // Zero resources turn off the default window animation for this transition.
        getActivity().overridePendingTransition(0, 0);
    }

    private void updateLocationView() {
        // Lookups and venue results can arrive while no view is bound, in which case only the
        // fields change.
        if (mLocationText != null) {
            mLocationText.setText(mLocationName);
        }
    }

    /**
     * Creates a new post. Text and location go in FeedDetails, and images either as paths from the
     * early upload or as attached files. On success it caches a Post locally, may copy the
     * original photo to the gallery, and hands the Post to sharePostInBackgroundAndFinish. On
     * failure it clears mSending so the user can retry.
     */
    private void sendPost() {
        if (mSending) {
            Toast.makeText(getActivity(), R.string.error_already_sending, Toast.LENGTH_SHORT).show();
            return;
        }

        String text = mCaptionView.getText().toString();

        // A post needs a local photo or some caption text.
        if (mImagePath == null && TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), R.string.error_empty_post, Toast.LENGTH_SHORT).show();
            return;
        }

        final FeedDetails details = new FeedDetails();
        details.text = Utils.escapeText(text);
        details.visible = "public";

        TypedFile imageFile = null;
        TypedFile strokesFile = null;

        // The early upload already stored the image, thumbnail and strokes on the server, so no
        // files are attached. Without it, the type depends on whether a local photo exists, and
        // the files go with the request.
        if (mPreloadResponse != null) {
            details.type = "image";
            details.imagePath = mPreloadResponse.imagePath;
            details.thumbPath = mPreloadResponse.thumbPath;
            details.strokesPath = mPreloadResponse.strokesPath;
        } else {
            if (mImagePath != null) {
                details.type = "image";
                File image = new File(mImagePath);
                imageFile = new TypedFile("image/jpeg", image);
            } else {
                details.type = "text";
            }

            if (mStrokesPath != null) {
                File strokes = new File(mStrokesPath);
                strokesFile = new TypedFile("application/octet-stream", strokes);
            }
        }

        // Location is sent only when the switch is on and a name has been resolved, so a switch
        // turned on with no lookup result adds nothing.
        if (mLocationSwitch.isChecked() && !TextUtils.isEmpty(mLocationName)) {
            details.locationtext = mLocationName;
            details.lat = mLatitude;
            details.lon = mLongitude;
        }
        // The privacy choice picks the target feed: "kewe_pro" when posting to pro, "public"
        // otherwise.
        details.postTo = mPostingToPro ? "kewe_pro" : "public";

        mSending = true;
        mProgress.setVisibility(View.VISIBLE);
        hideKeyboard();

        mApi.createPost(details, imageFile, strokesFile, new Callback<CreatePostResponse>() {
            @Override
            public void success(CreatePostResponse response, Response retroResponse) {
                if (getActivity() == null) return;

                final Post post = new Post();
                post.activityId = response.activityId;
                post.imageUrl = response.imagePath;
                post.thumbnailUrl = response.thumbPath;
                // The drawing URL comes from the early-upload strokes path, so it stays empty when
                // the files were attached directly.
                post.drawingUrl = details.strokesPath;
                post.isDrawing = !TextUtils.isEmpty(details.strokesPath);
                post.shareId = response.shareId;
                post.text = details.text;
                post.locationText = details.locationtext;
                // These take mLatitude and mLongitude as they stand, whether or not the switch was
                // on. They are 0.0 until a place has been resolved.
                post.latitude = String.valueOf(mLatitude);
                post.longitude = String.valueOf(mLongitude);
                post.dateTime = new Date();
                post.user = new User();
                post.user.userId = mAuthHelper.getUserData("user_id");
                post.userId = post.user.userId;
                Log.d("ComposeFragment", "shareid:" + post.shareId);
                Log.d("ComposeFragment", "sharelink:" + post.getLink());

                // Copies the local photo to the gallery only for a new edited post, and only when
                // the user has turned on the preference, which defaults to false.
                if (mImagePath != null && !mReke && mEdited) {
                    boolean saveOriginalPhotos = mAuthHelper.getBooleanPreference(
                            "save_original_photos", false
                    );

                    if (saveOriginalPhotos) {
                        CameraUtils.savePhotoToGallery(getContext(), mImagePath);
                    }
                }

                cachePost(post);

                sharePostInBackgroundAndFinish(post);
            }

            @Override
            public void failure(RetrofitError error) {
                mSending = false;
                if (getActivity() != null) {
                    mProgress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Stores the post through the post DAO; a database error is printed and sharing continues.
     */
    private void cachePost(Post post) {
        try {
            mDatabaseHelper.getPostDao().create(post);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rekeys the post given by mActivityId with the current caption. An image reke may have an
     * empty caption; a text reke may not. Success builds a Post linked to the original passed in
     * ARG_ORIGINAL_POST and shares it. Unlike sendPost, it doesn't write to the local cache.
     */
    private void rekePost() {
        if (mSending) {
            Toast.makeText(getActivity(), R.string.error_already_sending, Toast.LENGTH_SHORT).show();
            return;
        }

        String text = mCaptionView.getText().toString();
        final FeedDetails details = new FeedDetails();
        details.text = Utils.escapeText(text);

        if (mImageUrl == null && TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), R.string.error_empty_post, Toast.LENGTH_SHORT).show();
            return;
        }

        mSending = true;
        mProgress.setVisibility(View.VISIBLE);
        hideKeyboard();

        mApi.rekePost(mActivityId, details, new Callback<RekePostResponse>() {
            @Override
            public void success(RekePostResponse response, Response retroResponse) {
                if (getActivity() == null) return;

                KeweApplication application = (KeweApplication) getActivity().getApplication();

                Post post = new Post();
                post.activityId = response.activityId;
                post.imageUrl = mImageUrl;
                post.text = details.text;
                post.shareId = response.shareId;

                Bundle args = getArguments();
                if (args != null) {
                    Post originalPost = (Post) args.getSerializable(ARG_ORIGINAL_POST);
                    if (originalPost != null) {
                        post.originalActivity = new OriginalActivity(originalPost);
                    }
                }

                sharePostInBackgroundAndFinish(post);
            }

            @Override
            public void failure(RetrofitError error) {
                mSending = false;
                // This callback can run after the view is gone, so the bound view is checked
                // before use.
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Text posts aren't sent from here. The preview screen receives the text, the reke target, the
     * location (only when the switch is on), both share switch states and the pro flag.
     */
    private void showPreview() {
        String text = mCaptionView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), R.string.error_empty_post, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getActivity(), PostPreviewActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("reke", mReke);
        intent.putExtra("activity_id", mActivityId);

        if (mLocationSwitch.isChecked()) {
            intent.putExtra("location_name", mLocationName);
            intent.putExtra("location_lat", mLatitude);
            intent.putExtra("location_lon", mLongitude);
        }

        intent.putExtra("share_facebook", mFacebookSwitch.isChecked());
        intent.putExtra("share_twitter", mTwitterSwitch.isChecked());
        intent.putExtra("pro", mPostingToPro);

        startActivity(intent);
    }

    /**
     * Twitter sharing runs on a new thread, so its network work stays off the UI thread.
     * Everything after it, including Facebook sharing and leaving the screen, is posted back to
     * the UI thread through mUiHandler.
     */
    private void sharePostInBackgroundAndFinish(final Post post) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mTwitterSwitch.isChecked()) {
                    // A remote image is shared by URL. Otherwise the local file is used, or null
                    // for a text post.
                    if (mImageUrl != null) {
                        shareToTwitter(mImageUrl, post.getSharingText());
                    } else {
                        File image = null;
                        if (mImagePath != null)
                            image = new File(mImagePath);
                        shareToTwitter(image, post.getSharingText());
                    }
                }

                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen while sharing ran.
                        if (getActivity() == null) {
                            return;
                        }
                        // Fills in the full user and a fresh time before the post is passed to
                        // MainActivity.
                        post.user = mAuthHelper.getUserData();
                        post.dateTime = new Date();

                        Log.d("ComposeFragment", "sharelink:" + post.getLink());

                        if (mFacebookSwitch.isChecked()) {
                            // Boolean.valueOf gives true only for the string "true", ignoring
                            // case; a missing value gives false.
                            boolean dialogEnabled = Boolean.valueOf(mAuthHelper.getUserData("fb_page"));

                            if (dialogEnabled) {
                                shareToFacebook(post.imageUrl, post.getSharingText());
                            } else {
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(post.getLink()))
                                        .build();

                                ShareDialog dialog = new ShareDialog(ComposeFragment.this);
                                // Each outcome of the dialog, including cancel and error, leads to
                                // finishCompose, so a failed share doesn't hold the user on this
                                // screen.
                                dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                                    @Override
                                    public void onSuccess(Sharer.Result result) {
                                        finishCompose(post);
                                    }

                                    @Override
                                    public void onCancel() {
                                        finishCompose(post);
                                    }

                                    @Override
                                    public void onError(FacebookException error) {
                                        finishCompose(post);
                                    }
                                });

                                dialog.show(content);
                            }
                        } else {
                            finishCompose(post);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Returns to an existing MainActivity and clears any activities above it. With SINGLE_TOP, an
     * instance already on top receives the post through onNewIntent instead of being re-created.
     */
    private void finishCompose(Post post) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("post", post);
        startActivity(intent);
    }

    /**
     * Builds an access token from the stored Facebook token, the app id in resources and the
     * stored Facebook user id, with the other fields null, and passes it to the sharing helper. A
     * failure is reported by a toast posted to the UI thread.
     */
    private void shareToFacebook(String imageUrl, String text) {
        String fbId = mAuthHelper.getUserData("fb_id");
        try {
            String appId = getResources().getString(R.string.fb_app_id);
            AccessToken at = new AccessToken(
                    mAuthHelper.getUserData("fb_access_token"),
                    appId, fbId, null, null, null, null, null, null);
            mSharingHelper.shareToFacebook(at, fbId, imageUrl, text);
        } catch (SharingHelper.SharingFailedException e) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.sharing_facebook_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs on the sharing worker thread, so both error toasts are posted through mUiHandler. Not
     * being logged in and other failures each get their own message.
     */
    private void shareToTwitter(File image, String text) {
        try {
            mSharingHelper.shareToTwitter(image, text);
        } catch (SharingHelper.NotLoggedInException e) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.twitter_not_connected, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (SharingHelper.SharingFailedException e) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.sharing_twitter_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same as the file version, but shares an image by URL; used when rekeying a remote image.
     */
    private void shareToTwitter(String imageUrl, String text) {
        try {
            mSharingHelper.shareToTwitter(imageUrl, text);
        } catch (SharingHelper.NotLoggedInException e) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.twitter_not_connected, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (SharingHelper.SharingFailedException e) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.sharing_twitter_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up when the user had opened it explicitly.
        imm.hideSoftInputFromWindow(mCaptionView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onStop() {
        // Disconnecting here means a later location check finds an idle client, and
        // handleLocationSwitchCheck reconnects it.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_RESOLVE_ERROR:
                mResolvingError = false;
                if (resultCode == Activity.RESULT_OK) {
                    // Make sure the app is not already connected or attempting to connect
                    if (!mGoogleApiClient.isConnecting() &&
                            !mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.connect();
                    }
                }
                break;

            case REQUEST_PICK_LOCATION:
                if (Activity.RESULT_OK == resultCode) {
                    // Coordinates default to 0.0 if the picker leaves them out. The picked name
                    // replaces any looked-up one, and onConnected won't overwrite it later.
                    mLatitude = data.getDoubleExtra("latitude", 0d);
                    mLongitude = data.getDoubleExtra("longitude", 0d);
                    mLocationName = data.getStringExtra("location_name");
                    updateLocationView();
                }
                break;

            case REQUEST_COMPOSE_PRIVACY:
                if (Activity.RESULT_OK == resultCode) {
                    boolean postingToPro = data.getBooleanExtra(ARG_POSTING_TO_PRO, false);
                    mComposeHeaderView.setPostingToPro(postingToPro);
                    mPostingToPro = postingToPro;
                }
                break;

            default:
                // Any other request code, including the Facebook share dialog's own, goes to the
                // callback manager so that the dialog's callbacks in
                // sharePostInBackgroundAndFinish fire.
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A post is text-only when there is neither a local photo nor a remote image URL.
     */
    private boolean isTextPost() {
        return mImagePath == null && mImageUrl == null;
    }

    /**
     * Sends the current pro choice so the privacy screen opens in that state. Its answer arrives
     * under REQUEST_COMPOSE_PRIVACY.
     */
    private void startComposePrivacyActivity() {
        Intent intent = new Intent(getContext(), ComposePrivacyActivity.class)
                .putExtra("pro", mPostingToPro);
        startActivityForResult(intent, REQUEST_COMPOSE_PRIVACY);
    }
}
