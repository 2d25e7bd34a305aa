/*
 * Shows a grid of device photos for one media-store bucket, with a dropdown to switch buckets, and
 * hands a chosen photo either to the photo editor or back to the activity that asked for it.
 * onCreate reads the arguments and sets up the adapter and the external chooser, and onViewCreated
 * wires the grid, dropdown and buttons. onStart then either requests storage permissions or loads
 * folders and photos on a background task. mBucketId is the shared state: it picks which photos
 * load, which dropdown row is highlighted and whether a tap reloads. In multiple mode the send
 * button returns the selected photo ids instead of acting on a single tap.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.PhotoEditorActivity;
import com.garverex.kewe.adapter.GalleryPhotosAdapter;
import com.garverex.kewe.data.entity.GalleryFolder;
import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.other.SpacingItemDecoration;
import com.garverex.kewe.util.MediaStoreUtils;
import com.garverex.kewe.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GalleryPhotosFragment extends BaseFragment {

    public static final String ARG_BUCKET_ID = "bucket_id";
    public static final String ARG_BUCKET_NAME = "bucket_name";
    public static final String ARG_MULTIPLE = "multiple";
    public static final String ARG_POSTING_TO_PRO = "posting_to_pro";
    /**
     * Pseudo-bucket id for the first dropdown entry and the default when no arguments are given;
     * it is passed to MediaStoreUtils.getPhotos like any other bucket id.
     */
    private static final String FOLDER_RECENT = "recent";
    /**
     * Dropdown entry that opens the system gallery through ImageChooserHelper instead of loading a
     * bucket.
     */
    private static final String FOLDER_OTHER = "other";

    /**
     * Carries a long[] of the selected photo ids when the send button finishes the activity.
     */
    public static final String EXTRA_RESULT = "result";
    private static final int REQUEST_PERMISSIONS = 10;
    private static final String TRACKING_NAME = "Gallery";

    @BindView(R.id.toolbar_arrow)
    View mToolbarArrow;
    @BindView(R.id.dropdown_title)
    View mDropdownTitle;
    @BindView(R.id.grid)
    RecyclerView mGrid;
    @BindView(R.id.dropdown_items)
    LinearLayout mDropdownItems;
    @BindView(R.id.selected_folder_title)
    TextView mSelectedFolderTitle;
    @BindView(R.id.dropdown_items_container)
    ScrollView mDropdownItemsContainer;
    @BindView(R.id.dropdown_overlay)
    View mOverlay;
    @BindView(R.id.button_close)
    View mCloseButton;
    @BindView(R.id.button_send)
    View mSendButton;

    private ImageChooserHelper mImageChooserHelper;

    /**
     * Both lists start empty; onStart treats two empty lists as not loaded yet.
     */
    private List<GalleryFolder> mFolders = new ArrayList<>();
    private List<GalleryPhoto> mPhotos = new ArrayList<>();
    private GalleryPhotosAdapter mAdapter;

    private String mBucketId;
    private String mBucketName;
    private boolean mDropdownExpanded;
    private boolean mMultiple;

    public GalleryPhotosFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments only the bucket falls back to Recent; the name stays null and multiple
        // mode stays off.
        if (getArguments() != null) {
            mBucketId = getArguments().getString(ARG_BUCKET_ID);
            mBucketName = getArguments().getString(ARG_BUCKET_NAME);
            mMultiple = getArguments().getBoolean(ARG_MULTIPLE);
        } else {
            mBucketId = FOLDER_RECENT;
        }
        mAdapter = new GalleryPhotosAdapter(getActivity().getApplicationContext(), mPhotos);
        mAdapter.setSelectable(mMultiple);
        // Uses the same column count and spacing resources as the grid's layout manager and
        // decoration in onViewCreated.
        mAdapter.setColumnsCount(getResources().getInteger(R.integer.gallery_cols));
        mAdapter.setSpacing(getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing));
        mAdapter.setOnItemClickListener(new GalleryPhotosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GalleryPhoto item) {
                // In multiple mode a tap acts only through the adapter's selection, and the send
                // button is enabled while that selection is non-empty.
                if (mMultiple) {
                    mSendButton.setEnabled(mAdapter.getSelected().size() > 0);
                } else {
                    GalleryPhotosFragment.this.onPhotoSelected(item.getUri());
                }
            }
        });
        // Used by the Other entry; its result reaches onChoose only because onActivityResult
        // forwards to the helper.
        mImageChooserHelper = new ImageChooserHelper(getActivity());
        mImageChooserHelper.setOnChooseListener(new ImageChooserHelper.OnChooseListener() {
            @Override
            public void onChoose(Uri photoUri) {
                GalleryPhotosFragment.this.onPhotoSelected(photoUri);
            }
        });
    }

    /**
     * Rebuilds the folder list with Recent first, the media store buckets next and Other last, so
     * the list always has at least two entries. loadData fills its own list off the main thread.
     */
    private void initFolders(List<GalleryFolder> folders) {
        folders.clear();

        GalleryFolder recentFolder = new GalleryFolder();
        recentFolder.name = "Recent";
        recentFolder.id = FOLDER_RECENT;
        folders.add(recentFolder);

        folders.addAll(MediaStoreUtils.getFoldersList(getActivity()));

        GalleryFolder otherFolder = new GalleryFolder();
        otherFolder.name = "Other" + "\u2026";
        otherFolder.id = FOLDER_OTHER;
        folders.add(otherFolder);
    }

    /**
     * Reloads mPhotos for the current mBucketId on the calling thread.
     */
    private void initPhotos() {
        mPhotos.clear();
        mPhotos.addAll(MediaStoreUtils.getPhotos(getActivity(), mBucketId));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int gridCols = getResources().getInteger(R.integer.gallery_cols);
        int gridSpacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);
        mGrid.addItemDecoration(new SpacingItemDecoration(gridCols, gridSpacing, 1));
        mGrid.setLayoutManager(new GridLayoutManager(getActivity(), gridCols));
        mGrid.setAdapter(mAdapter);

        // On a first creation mFolders is still empty, so this builds no rows; loadData or the
        // permission result rebuilds the dropdown later.
        initDropDown(mFolders);
        mDropdownTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDropdownExpanded) {
                    closeDropDown();
                } else {
                    expandDropDown();
                }
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                List<GalleryPhoto> selectedPhotos = mAdapter.getSelected();
                long[] selectedIds = new long[selectedPhotos.size()];
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    selectedIds[i] = selectedPhotos.get(i).id;
                }
                data.putExtra(EXTRA_RESULT, selectedIds);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });

        // Close appears only in single mode and send only in multiple mode; send starts enabled
        // only if the adapter, created in onCreate, still holds a selection.
        mCloseButton.setVisibility(mMultiple ? View.GONE : View.VISIBLE);
        mSendButton.setVisibility(mMultiple ? View.VISIBLE : View.GONE);
        mSendButton.setEnabled(mAdapter.getSelected().size() > 0);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both storage permissions must already be granted to load; otherwise they are requested
        // and the answer arrives in onRequestPermissionsResult.
        if (Utils.checkPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                Utils.checkPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Loads only when nothing has been loaded, so returning to a started fragment keeps
            // the current bucket and photos; a finished load leaves mFolders with at least Recent
            // and Other.
            if (mFolders.size() == 0 && mPhotos.size() == 0) {
                loadData();
            }
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_PERMISSIONS);
        }
    }

    private void loadData() {
        // Queries fill task-local lists off the main thread, and mFolders and mPhotos are replaced
        // only in onPostExecute on the main thread, so the lists being shown are not changed from
        // the background thread.
        new AsyncTask<Void, Void, Void>() {
            private final List<GalleryFolder> folders = new ArrayList<>();
            private final List<GalleryPhoto> photos = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... nothing) {
                initFolders(folders);
                // Uses whatever mBucketId holds when the background work runs.
                photos.addAll(MediaStoreUtils.getPhotos(getActivity(), mBucketId));
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                mFolders.clear();
                mFolders.addAll(folders);
                mPhotos.clear();
                mPhotos.addAll(photos);
                // The lists are kept even when the view is gone; the dropdown and adapter refresh
                // is skipped because the next onViewCreated rebuilds both from these lists.
                if (getView() == null) {
                    return;
                }
                initDropDown(mFolders);
                mAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResult) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // Only the first result, which is WRITE_EXTERNAL_STORAGE by the request order,
            // decides; an empty array or a denial finishes the activity. On a grant the data loads
            // synchronously here rather than through loadData.
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                initFolders(mFolders);
                initDropDown(mFolders);
                initPhotos();
                mAdapter.notifyDataSetChanged();
            } else {
                getActivity().finish();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the chooser deliver a photo picked via Other to the onChoose listener
        // set in onCreate.
        mImageChooserHelper.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Rebuilds the dropdown rows from scratch with a separator only between neighbours; for
     * example, three folders give three rows and two separators, five children in all.
     */
    private void initDropDown(List<GalleryFolder> folders) {
        mDropdownItems.removeAllViews();

        mOverlay.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < folders.size(); i++) {
            final GalleryFolder folder = folders.get(i);

            View separator;
            View item;

            item = inflater.inflate(R.layout.item_dropdown_gallery, mDropdownItems, false);
            ((TextView) item.findViewById(R.id.toolbar_item_title)).setText(folder.name);
            if (folder.id != null) {
                // Highlights the row whose id matches the current bucket; rows with a null id stay
                // unhighlighted.
                item.setSelected(folder.id.equals(mBucketId));
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recent reloads even when it is already selected, then the rows are rebuilt
                    // to move the highlight.
                    if (FOLDER_RECENT.equals(folder.id)) {
                        selectFolder(folder);
                        GalleryPhotosFragment.this.initDropDown(mFolders);
                    } else if (FOLDER_OTHER.equals(folder.id)) {
                        // Other leaves mBucketId unchanged; the picked image comes back through
                        // onActivityResult.
                        mImageChooserHelper.startNativeGallery(GalleryPhotosFragment.this);
                    } else {
                        // A real bucket reloads only when it differs from the current one.
                        if (!folder.id.equals(mBucketId)) {
                            selectFolder(folder);
                        }
                        GalleryPhotosFragment.this.initDropDown(mFolders);
                    }
                    // Every branch closes the dropdown afterwards.
                    closeDropDown();
                }
            });
            mDropdownItems.addView(item);

            if (i != folders.size() - 1) {
                separator = inflater.inflate(R.layout.item_dropdown_gallery_separator, mDropdownItems, false);
                mDropdownItems.addView(separator);
            }
        }
    }

    /**
     * Switches the shared bucket state and title, reloads photos synchronously and clears the
     * selection, so the send button is disabled to match.
     */
    private void selectFolder(GalleryFolder folder) {
        mBucketName = folder.name;
        mBucketId = folder.id;
        mSelectedFolderTitle.setText(mBucketName);

        mPhotos.clear();
        mPhotos.addAll(MediaStoreUtils.getPhotos(getActivity(), mBucketId));
        mAdapter.clearSelection();
        mAdapter.notifyDataSetChanged();
        mSendButton.setEnabled(false);


    }

    private void expandDropDown() {
        mDropdownExpanded = true;
        // The container is hidden and the animation posted so that it has been laid out and
        // mDropdownItems reports its real height; with a height of 600 the container starts at
        // -600 and slides to 0.
        mDropdownItemsContainer.setVisibility(View.INVISIBLE);
        mDropdownItemsContainer.post(new Runnable() {
            @Override
            public void run() {
                mDropdownItemsContainer.setVisibility(View.VISIBLE);
                mDropdownItemsContainer.setTranslationY(-mDropdownItems.getHeight());
                mDropdownItemsContainer.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(null);

                mOverlay.setAlpha(0f);
                mOverlay.setVisibility(View.VISIBLE);
                mOverlay.animate()
                        .alpha(1)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(null);

                mToolbarArrow.animate()
                        .rotation(180)
                        .setInterpolator(new DecelerateInterpolator());
            }
        });
    }

    private void closeDropDown() {
        mDropdownExpanded = false;
        // Slides the container up by its own height and sets it to GONE only once the slide ends.
        mDropdownItemsContainer.animate()
                .translationY(-mDropdownItemsContainer.getHeight())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDropdownItemsContainer.setVisibility(View.GONE);
                    }
                });

        mOverlay.animate()
                .alpha(0)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mOverlay.setVisibility(View.GONE);
                    }
                });

        // -180 looks the same as 180, so jumping there first makes the arrow turn back to 0 in the
        // same direction it turned while expanding.
        mToolbarArrow.setRotation(-180);
        mToolbarArrow.animate()
                .rotation(0)
                .setInterpolator(new DecelerateInterpolator());
    }

    private void onPhotoSelected(Uri uri) {
        // No calling activity means this screen was not started for a result, so the photo goes to
        // the editor; otherwise the uri is returned as the result data and the activity finishes.
        if (getActivity().getCallingActivity() == null) {
            Intent intent = new Intent(getActivity(), PhotoEditorActivity.class);
            intent.putExtra("uri", uri);
            // False when the fragment has no arguments.
            intent.putExtra(ARG_POSTING_TO_PRO, getArguments() != null && getArguments().getBoolean(ARG_POSTING_TO_PRO));
            startActivity(intent);
        } else {
            Intent result = new Intent();
            result.setData(uri);
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }


    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }


}
