/*
 * Runs the new-post compose screen as the view half of a presenter pair. The injected
 * ComposePostPresenter holds the draft, and the fragment passes it the text, the chosen photo, the
 * location and the audience. The presenter answers through the ComposePostView callbacks, which
 * update the preview, labels and buttons. onViewCreated attaches the presenter, reads the audience
 * from the arguments and wires the listeners. onResume checks storage permissions and then asks
 * for gallery photos, which arrive in showGalleryPhotos as up to twelve thumbnail loads. Child
 * activities return through onActivityResult, where each request code leads to one presenter
 * setter. onDestroyView cancels pending thumbnail loads and detaches the presenter.
 */
package com.garverex.kewe.fragment.compose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ComposePrivacyActivity;
import com.garverex.kewe.activity.GalleryPhotosActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.NewPhotoEditorActivity;
import com.garverex.kewe.activity.VenuesActivity;
import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.di.DaggerComposePostFragmentComponent;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.helper.LoadGalleryImageThumbnailTask;
import com.garverex.kewe.mvp.compose.ComposePostPresenter;
import com.garverex.kewe.mvp.compose.ComposePostView;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.RoundedCornersTransformation;
import com.garverex.kewe.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ComposePostFragment extends BaseFragment implements ComposePostView {
    /**
     * This result code is set on the host activity just before it finishes when the camera tile is
     * tapped. It shares the value 10 with REQUEST_STORAGE_PERMISSION, but the two are compared in
     * different places, so they never meet.
     */
    public static final int RESULT_CAMERA = 10;
    public static final String EXTRA_OPEN_CAMERA = "open_camera";

    /**
     * Permission codes are matched in onRequestPermissionsResult and activity codes in
     * onActivityResult, so each only has to be distinct within its own switch.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 10;
    private static final int REQUEST_LOCATION_PERMISSION = 11;
    private static final int REQUEST_PICK_LOCATION = 20;
    private static final int REQUEST_GALLERY = 30;
    private static final int REQUEST_EDIT = 40;
    private static final int REQUEST_COMPOSE_PRIVACY = 50;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;

    @BindView(R.id.tile_camera)
    View mCameraTile;

    @BindView(R.id.tile_camera_bg)
    ImageView mCameraTileBackground;

    @BindView(R.id.tile_gallery)
    View mGalleryTile;

    @BindView(R.id.avatar)
    ImageView mAvatarView;

    @BindView(R.id.add_location)
    TextView mLocationView;

    @BindView(R.id.preview_image)
    ImageView mPreviewImage;

    @BindView(R.id.preview_container)
    View mPreviewContainer;

    @BindView(R.id.btn_remove)
    View mRemoveButton;

    @BindView(R.id.btn_edit)
    View mEditButton;

    @BindView(R.id.gallery_container)
    View mGalleryContainer;

    @BindView(R.id.btn_post)
    View mPostButton;

    @BindView(R.id.posting_to)
    TextView mPostingToView;

    @BindView(R.id.title_container)
    View mTitleContainer;

    @BindView(R.id.text)
    EditText mEditText;

    @BindView(R.id.progress)
    View mProgress;

    @Inject
    ComposePostPresenter mPresenter;

    /**
     * Holds every thumbnail task started by showGalleryPhotos. Entries leave the list only in
     * onDestroyView, where each is cancelled.
     */
    private LinkedList<AsyncTask> mTasks = new LinkedList<>();

    @Override
    protected void inject() {
        // Builds a component on top of the app-wide component, and the component fills mPresenter.
        // onViewCreated uses mPresenter right away, so this must have run by then.
        DaggerComposePostFragmentComponent.builder()
                .appComponent(getAppComponent())
                .build()
                .inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_compose_post, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is read without a null check, so the fragment must be created with an
        // arguments bundle; a missing "pro" key reads as false.
        mPresenter.attachView(this);
        // The audience picked in the new-content picker comes in the "pro" extra.
        mPresenter.setPostingToPro(getArguments().getBoolean("pro"));

        initToolbar();

        // The same corner radius is used for the camera background, the gallery thumbnails and the
        // photo preview, so all tiles match.
        int radius = getResources().getDimensionPixelSize(R.dimen.compose_tile_corner_radius);

        Glide.with(this)
                .load(R.drawable.compose_camera_bg)
                .transform(new RoundedCornersTransformation(getContext(), radius, 0))
                .into(mCameraTileBackground);

        // The camera tile does not open a camera here; startCameraActivity ends the host activity
        // with RESULT_CAMERA instead.
        mCameraTile.setOnClickListener(v -> startCameraActivity());

        mGalleryTile.setOnClickListener(v -> startGalleryActivity());

        mLocationView.setOnClickListener(v -> handleLocationClick());

        mRemoveButton.setOnClickListener(v -> mPresenter.removePhoto());

        mEditButton.setOnClickListener(v -> mPresenter.startPhotoEditor());

        mPostButton.setOnClickListener(v -> mPresenter.publishPost());

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit sends the whole current text to the presenter, so its draft text
                // always matches the field. The other two TextWatcher methods are required by the
                // interface and do nothing.
                mPresenter.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,  int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tile heights are set once, from the screen width, after the listeners are in place.
        initGalleryGrid();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, including the return from a child activity, so the gallery
        // photos reload each time. If either storage permission is missing, both are requested and
        // the answer arrives in onRequestPermissionsResult.
        if (Utils.checkPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Utils.checkPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            mPresenter.loadGalleryPhotos();
        } else {
            requestPermissions(new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE },
                    REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Denying storage finishes the host activity, while granting it loads the photos
                // just as onResume would.
                if (!Utils.checkPermissionsGranted(grantResults)) {
                    getActivity().finish();
                } else {
                    mPresenter.loadGalleryPhotos();
                }
                break;

            case REQUEST_LOCATION_PERMISSION:
                // Only a grant opens the venues; a denial leaves the location label unchanged.
                if (Utils.checkPermissionsGranted(grantResults)) {
                    mPresenter.showVenues();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_LOCATION:
                if (resultCode == Activity.RESULT_OK) {
                    // Missing extras read as 0.0 for the coordinates and null for the name, and
                    // are passed to the presenter as given.
                    double latitude = data.getDoubleExtra("latitude", 0d);
                    double longitude = data.getDoubleExtra("longitude", 0d);
                    String locationName = data.getStringExtra("location_name");
                    mPresenter.setLocation(latitude, longitude, locationName);
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;

            // The gallery picker and the photo editor both return the image as the intent's data
            // Uri, so they share one branch. A cancelled result leaves the current photo
            // unchanged, and this branch does not call super.
            case REQUEST_GALLERY:
            case REQUEST_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    mPresenter.setPhoto(uri);
                }
                break;

            case REQUEST_COMPOSE_PRIVACY:
                if (resultCode == Activity.RESULT_OK) {
                    // The privacy picker returns the chosen audience in the "pro" extra, which
                    // reads as false when absent.
                    boolean posting_to_pro = data.getBooleanExtra("pro", false);
                    mPresenter.setPostingToPro(posting_to_pro);
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void showGalleryPhotos(List<GalleryPhoto> photos) {
        // Photos can arrive after the view is destroyed, and getTileViews needs a live view, so a
        // late delivery is dropped here.
        if (getView() == null) {
            return;
        }

        List<ImageView> tileViews = getTileViews();

        int cornerRadius = getResources().getDimensionPixelSize(
                R.dimen.compose_tile_corner_radius);

        // Thumbnails are decoded for a third of the screen width, one grid column.
        int viewMinSize = getResources().getDisplayMetrics().widthPixels / 3;

        // The loop always covers the twelve tiles, and tiles beyond the photo count are skipped
        // and left as they are. For example, 5 photos fill tiles 1 to 5, and tiles 6 to 12 keep
        // their earlier state.
        for (int i = 0; i < tileViews.size(); i++) {
            if (photos.size() <= i) {
                continue;
            }

            final GalleryPhoto photo = photos.get(i);
            ImageView imageView = tileViews.get(i);

            LoadGalleryImageThumbnailTask task = new LoadGalleryImageThumbnailTask(getContext(),
                    imageView, photo, viewMinSize, cornerRadius);

            // On the thread pool the thumbnails load in parallel, not one after another on
            // AsyncTask's serial default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            mTasks.add(task);

            // Each listener captures its own final photo, so tapping a tile selects that tile's
            // image.
            imageView.setOnClickListener(v -> {
                mPresenter.setPhoto(photo.getUri());
            });
        }
    }

    @Override
    public void showUserAvatar(User user) {
        // A null or empty avatar URL falls back to the user's default drawable.
        if (!TextUtils.isEmpty(user.avatar)) {

            int avatarSize = getResources().getDimensionPixelSize(R.dimen.profile_avatar_size);

            // The avatar is resized to the profile avatar size and cropped to a circle.
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
            Glide.with(getContext())
                    .load(user.avatar)
                    .override(avatarSize, avatarSize)
                    .transform(new GlideCircleTransform(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatarView);

        } else {

            mAvatarView.setImageResource(user.getDefaultAvatar(getContext().getResources()));

        }
    }

    @Override
    public void startVenuesActivity(Location location) {
        // A null location means the position is unknown, so the user sees a toast and the venues
        // screen is not opened.
        if (location == null) {
            Toast.makeText(getContext(), "Can not determine your location", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(getActivity(), VenuesActivity.class);

        i.putExtra("latitude", location.getLatitude());
        i.putExtra("longitude", location.getLongitude());

        // The chosen venue comes back under REQUEST_PICK_LOCATION, with latitude, longitude and
        // location_name extras.
        startActivityForResult(i, REQUEST_PICK_LOCATION);
    }

    @Override
    public void showPreview(Uri uri) {
        // The preview takes the place of the gallery grid; hidePreview swaps them back.
        mGalleryContainer.setVisibility(View.GONE);
        mPreviewContainer.setVisibility(View.VISIBLE);

        int radius = getResources().getDimensionPixelSize(R.dimen.compose_tile_corner_radius);

        Glide.with(this)
                .load(uri)
                .transform(new RoundedCornersTransformation(getContext(), radius, 0))
                .into(mPreviewImage);
    }

    @Override
    public void hidePreview() {
        mPreviewContainer.setVisibility(View.GONE);
        mGalleryContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void startPhotoEditor(Uri uri) {
        Intent i = new Intent(getActivity(), NewPhotoEditorActivity.class);

        i.putExtra("uri", uri);
        i.putExtra("choose", true);

        // The edited image comes back under REQUEST_EDIT and goes through the same setPhoto path
        // as a gallery pick.
        startActivityForResult(i, REQUEST_EDIT);
    }

    @Override
    public void setPostingToPro(boolean postingToPro) {
        final String posting_to_string;
        if (postingToPro) {
            posting_to_string = getResources().getString(R.string.posting_to_kewe_pro);
        } else {
            posting_to_string = getResources().getString(R.string.posting_to_public);
        }

        // The posting_to format string is filled with the label of the chosen audience.
        final String sufix = getResources().getString(R.string.posting_to, posting_to_string);

        Spannable spannable = new SpannableString(sufix);
        // This assumes the format puts the label at the very end. For example, if the formatted
        // text is 17 characters and the label is 6, the accent colour covers offsets 11 to 17,
        // which is exactly the label.
        int index = sufix.length() - posting_to_string.length();
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)), index, sufix.length(), 0);

        mPostingToView.setText(spannable);
    }

    @Override
    public void setPostingToVisible(boolean visible) {
        mPostingToView.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Only a visible label makes the title area open the privacy picker.
        if (visible) {
            mTitleContainer.setOnClickListener(v -> startComposePrivacyActivity());
        }
    }

    @Override
    public void setLocation(String locationName) {
        // A null or empty name shows the add-location prompt again, which allows the location to
        // be cleared.
        if (TextUtils.isEmpty(locationName)) {
            mLocationView.setText(R.string.compose_add_location);
        } else {
            mLocationView.setText(locationName);
        }
    }

    @Override
    public void setPostButtonVisible(boolean visible) {
        mPostButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSendingProgress(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPostPublished(Post post) {
        Intent intent = new Intent(getActivity(), MainActivity.class);

        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity in the
        // task. That instance then gets the intent with the new post through onNewIntent instead
        // of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("post", post);

        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // pop empties the list as it goes, and cancel(true) also interrupts a running task.
        // Cancelling a task that has already finished has no effect.
        while (!mTasks.isEmpty()) {
            mTasks.pop().cancel(true);
        }

        // The presenter is detached before super tears down the view, so later presenter callbacks
        // no longer reach this fragment.
        mPresenter.detachView(false);

        super.onDestroyView();
    }

    /**
     * The host must be an AppCompatActivity, or the cast throws. The toolbar shows the up arrow
     * but no title.
     */
    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        mToolbar.setTitleTextAppearance(getContext(), R.style.ActionBarTitle);
    }

    /**
     * The fixed order tile_1 to tile_12 decides which photo index goes to which tile. The lookup
     * repeats on every call, and getView() must be non-null when it runs.
     */
    private List<ImageView> getTileViews() {
        List<ImageView> views = new ArrayList<>();
        views.add((ImageView) getView().findViewById(R.id.tile_1));
        views.add((ImageView) getView().findViewById(R.id.tile_2));
        views.add((ImageView) getView().findViewById(R.id.tile_3));
        views.add((ImageView) getView().findViewById(R.id.tile_4));
        views.add((ImageView) getView().findViewById(R.id.tile_5));
        views.add((ImageView) getView().findViewById(R.id.tile_6));
        views.add((ImageView) getView().findViewById(R.id.tile_7));
        views.add((ImageView) getView().findViewById(R.id.tile_8));
        views.add((ImageView) getView().findViewById(R.id.tile_9));
        views.add((ImageView) getView().findViewById(R.id.tile_10));
        views.add((ImageView) getView().findViewById(R.id.tile_11));
        views.add((ImageView) getView().findViewById(R.id.tile_12));

        return views;
    }

    private void initGalleryGrid() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int paddingDp = 16;
        int marginDp = 2;
        int padding = Utils.convertDipToPx(paddingDp, metrics);
        int margin = Utils.convertDipToPx(marginDp, metrics);

        // The width is split into three columns after the side padding and two gaps are taken out.
        // For example, 1080 px at density 3 gives padding 48 and margin 6, so (1080 - 96 - 12) / 3
        // = 324.
        int tileSize = (screenWidth - padding * 2 - margin * 2) / 3;

        ViewGroup.LayoutParams params = mCameraTile.getLayoutParams();
        // The camera tile spans two rows plus the gap between them: 2 × 324 + 6 = 654 in the
        // example above.
        params.height = tileSize * 2 + margin;
        mCameraTile.setLayoutParams(params);

        for (ImageView imageView : getTileViews()) {
            params = imageView.getLayoutParams();
            params.height = tileSize;
            imageView.setLayoutParams(params);
        }

        params = mGalleryTile.getLayoutParams();
        params.height = tileSize;
        mGalleryTile.setLayoutParams(params);
    }

    private void handleLocationClick() {
        // Either location permission is enough, but only fine location is requested when neither
        // is held.
        if (Utils.checkPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                || Utils.checkPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mPresenter.showVenues();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        }
    }

    private void startCameraActivity() {
        // Opening the camera is left to whatever receives RESULT_CAMERA from the host activity.
        getActivity().setResult(RESULT_CAMERA);
        getActivity().finish();
    }

    private void startGalleryActivity() {
        Intent i = new Intent(getContext(), GalleryPhotosActivity.class);
        startActivityForResult(i, REQUEST_GALLERY);
    }

    private void startComposePrivacyActivity() {
        Intent i = new Intent(getContext(), ComposePrivacyActivity.class);

        // The current audience is passed to the picker, and the choice returns under
        // REQUEST_COMPOSE_PRIVACY.
        i.putExtra("pro", mPresenter.isPostingToPro());

        startActivityForResult(i, REQUEST_COMPOSE_PRIVACY);
    }
}
