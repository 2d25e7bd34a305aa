/*
 * Drives the post composer: it gathers text, an optional photo and a location, then publishes a
 * post to the server and caches it in the local database. Picking a photo schedules a preload one
 * second later that crops the photo, uploads it and keeps the returned image paths. Publishing
 * then reuses those paths instead of uploading the full file. Gallery photos are read from
 * MediaStore on an io thread. Most methods call getView() without a null check and so need an
 * attached view, while the compose state lives in fields that survive detach.
 */
package com.garverex.kewe.mvp.compose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.response.PreloadPostResponse;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.BitmapUtils;
import com.garverex.kewe.util.CameraUtils;
import com.garverex.kewe.util.FileUtils;
import com.garverex.kewe.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ComposePostPresenter extends MvpPresenter<ComposePostView> {

    /**
     * Caps the cursor rows read, not the photos returned; rows whose file is empty or missing are
     * skipped but still counted.
     */
    private static final int GALLERY_PHOTOS_LIMIT = 12;

    private Context mContext;
    private AuthHelper mAuthHelper;
    private ApiService mApi;
    private FusedLocationProviderClient mFusedLocationClient;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Starts false; when true, publishPost sends postTo "kewe_pro", otherwise "public".
     */
    private boolean mPostingToPro;
    private String mText;
    private Uri mPhotoUri;
    private String mLocationName;
    /**
     * Stay 0.0 until setLocation is called, and are copied into the cached post even when no
     * location was set.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Non-null only after a preload has finished; cancelPreload clears it, so a result from an
     * earlier photo is dropped.
     */
    private PreloadPostResponse mPreloadResponse;
    private Handler mHandler = new Handler();
    /**
     * The same Runnable instance is both posted and removed, which is what lets removeCallbacks
     * cancel a pending preload.
     */
    private Runnable mPreloadRunnable = this::preloadPost;

    private Subscription mGalleryPhotosSubscription;
    private Subscription mPreloadSubscription;
    private Subscription mCreatePostSubscription;

    @Inject
    ComposePostPresenter(Context context, AuthHelper authHelper,
                         @Named("new") ApiService api,
                         DatabaseHelper databaseHelper) {
        mContext = context;
        mAuthHelper = authHelper;
        mApi = api;
        mDatabaseHelper = databaseHelper;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
    }

    @Override
    public void attachView(ComposePostView mvpView) {
        super.attachView(mvpView);
        // The stored user supplies the avatar, and isProMember decides whether the posting-target
        // control is shown.
        User user = mAuthHelper.getUserData();
        getView().showUserAvatar(user);
        getView().setPostingToPro(mPostingToPro);
        getView().setPostingToVisible(user.isProMember);
        // Restores the button state from fields kept across an earlier detach.
        updatePostButtonVisibility();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Only the gallery load is cancelled; the preload and publish subscriptions keep running
        // after detach.
        if (mGalleryPhotosSubscription != null) {
            mGalleryPhotosSubscription.unsubscribe();
        }
    }

    public void loadGalleryPhotos() {
        // Cancels any earlier load so that only the newest result reaches the view.
        if (mGalleryPhotosSubscription != null) {
            mGalleryPhotosSubscription.unsubscribe();
        }
        mGalleryPhotosSubscription = getGalleryPhotosObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photos -> getView().showGalleryPhotos(photos),
                        ThrowableExtension::printStackTrace);
    }

    /**
     * Suppresses the lint permission check, so the caller must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    public void showVenues() {
        // The chosen photo's EXIF location wins; otherwise the device's last known location is
        // used, which may be null when none is cached.
        if (mPhotoUri != null) {
            Location location = BitmapUtils.getLocationFromExif(mContext, getPhotoPath());
            if (location != null) {
                getView().startVenuesActivity(location);
                return;
            }
        }
        mFusedLocationClient.getLastLocation().addOnSuccessListener(location ->
                getView().startVenuesActivity(location));
    }

    public void setPhoto(Uri photoUri) {
        mPhotoUri = photoUri;
        getView().showPreview(photoUri);
        updatePostButtonVisibility();
        // Drops any pending or running preload of the previous photo before scheduling a new one.
        // The 1 s delay merges quick changes, e.g. two photos picked 500 ms apart start only one
        // preload.
        cancelPreload();
        mHandler.postDelayed(mPreloadRunnable, 1000L);
    }

    public void removePhoto() {
        mPhotoUri = null;
        getView().hidePreview();
        updatePostButtonVisibility();
        // No new preload is scheduled, so publishing after this sends a text post.
        cancelPreload();
    }

    public void setLocation(double latitude, double longitude, String locationName) {
        mLatitude = latitude;
        mLongitude = longitude;
        mLocationName = locationName;
        getView().setLocation(locationName);
    }

    public void setText(String text) {
        mText = text;
        updatePostButtonVisibility();
    }

    public void startPhotoEditor() {
        getView().startPhotoEditor(mPhotoUri);
    }

    public void publishPost() {
        // A non-null subscription means a send was started; the field is cleared only in the error
        // handler.
        if (mCreatePostSubscription != null) {
            Toast.makeText(mContext, R.string.error_already_sending, Toast.LENGTH_SHORT).show();
            return;
        }

        FeedDetails details = new FeedDetails();
        // The escaped text is both sent and stored in the cached post.
        details.text = Utils.escapeText(mText);
        details.visible = "public";

        TypedFile imageFile = null;
        // Picks one of three cases: preloaded server paths with no file upload, a raw upload of
        // the full photo file as JPEG, or a text-only post.
        if (mPreloadResponse != null) {
            details.type = "image";
            details.imagePath = mPreloadResponse.imagePath;
            details.thumbPath = mPreloadResponse.thumbPath;
            details.strokesPath = mPreloadResponse.strokesPath;
        } else if (mPhotoUri != null) {
            details.type = "image";
            File file = new File(getPhotoPath());
            imageFile = new TypedFile("image/jpeg", file);
        } else {
            details.type = "text";
        }

        // Coordinates are sent only when a location name is set.
        if (!TextUtils.isEmpty(mLocationName)) {
            details.locationtext = mLocationName;
            details.lat = mLatitude;
            details.lon = mLongitude;
        }

        details.postTo = mPostingToPro ? "kewe_pro" : "public";

        getView().showSendingProgress(true);
        // The null third argument is cast to TypedFile to select that createPost overload.
        mCreatePostSubscription = mApi.createPost(details, imageFile, (TypedFile) null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Post post = new Post();
                    post.activityId = response.activityId;
                    post.imageUrl = response.imagePath;
                    post.thumbnailUrl = response.thumbPath;
                    // Taken from the preload's strokesPath, which is null for non-preloaded posts,
                    // so isDrawing is then false.
                    post.drawingUrl = details.strokesPath;
                    post.isDrawing = !TextUtils.isEmpty(details.strokesPath);
                    post.shareId = response.shareId;
                    post.text = details.text;
                    post.locationText = details.locationtext;
                    post.latitude = String.valueOf(mLatitude);
                    post.longitude = String.valueOf(mLongitude);
                    post.dateTime = new Date();
                    post.user = mAuthHelper.getUserData();
                    post.userId = post.user.userId;

                    // Copying the original to the gallery is opt-in through a stored preference
                    // that defaults to false.
                    if (mPhotoUri != null && mAuthHelper.getBooleanPreference("save_original_photos", false)) {
                        CameraUtils.savePhotoToGallery(mContext, getPhotoPath());
                    }

                    // The post is cached before the view is told, so it is already in the local
                    // database when onPostPublished runs.
                    cachePost(post);

                    if (getView() != null) {
                        getView().onPostPublished(post);
                    }

                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                    // Clearing the subscription lets the user try to publish again.
                    mCreatePostSubscription = null;
                    if (getView() != null) {
                        getView().showSendingProgress(false);
                        Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    public void setPostingToPro(boolean postingToPro) {
        mPostingToPro = postingToPro;
        getView().setPostingToPro(postingToPro);
    }

    public boolean isPostingToPro() {
        return mPostingToPro;
    }

    private Observable<List<GalleryPhoto>> getGalleryPhotosObservable() {
        // Runs the MediaStore query synchronously inside subscribe, so it runs on the scheduler
        // chosen by subscribeOn.
        return Observable.create(subscriber -> {
            subscriber.onNext(getGalleryPhotos());
            subscriber.onCompleted();
        });
    }

    private List<GalleryPhoto> getGalleryPhotos() {
        List<GalleryPhoto> photos = new ArrayList<>();

        final String[] projection = { MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DATA };

        // Newest first, so the row cap keeps the most recent images.
        final String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, order);

        if (cursor != null && cursor.moveToFirst()) {
            int fileIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int fileDataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            int count = 0;
            // Example: with 20 rows where row 3 has an empty file, 12 rows are read and 11 photos
            // are returned.
            while (count < GALLERY_PHOTOS_LIMIT && !cursor.isAfterLast()) {
                long id = cursor.getLong(fileIdIndex);
                String path = cursor.getString(fileDataIndex);
                if (new File(path).length() > 0L) {
                    GalleryPhoto photo = new GalleryPhoto();
                    photo.id = id;
                    photo.path = path;
                    photos.add(photo);
                }
                count++;
                cursor.moveToNext();
            }
        }
        // Closed outside the moveToFirst check, so an empty cursor is closed too.
        if (cursor != null) {
            cursor.close();
        }

        return photos;
    }

    private void updatePostButtonVisibility() {
        // A post needs text or a photo; a location alone does not show the button.
        boolean hasContent = !TextUtils.isEmpty(mText) || mPhotoUri != null;
        getView().setPostButtonVisible(hasContent);
    }

    private String getPhotoPath() {
        // Resolves the content URI to a file path, which EXIF reading, the raw upload and the
        // gallery copy all use.
        return FileUtils.getRealPathFromURI(mContext, mPhotoUri);
    }

    // Post preloading

    private Observable<File> centerCropImage(Uri uri) {
        return Observable.create(subscriber -> {
            try {
                Bitmap temp = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                // extractThumbnail scales and center-crops the source to a 1024 by 1024 square.
                final int size = 1024;
                final Bitmap bitmap = ThumbnailUtils.extractThumbnail(temp, size, size);
                // The source bitmap is recycled only when a thumbnail was produced.
                if (bitmap != null) {
                    temp.recycle();
                }
                // The timestamp is only the temp-file prefix; createTempFile adds a unique part,
                // so equal timestamps do not collide.
                String imageFileName = new SimpleDateFormat("yyyyMMddHms").format(new Date());
                File tempFile = File.createTempFile(imageFileName, ".jpg");
                FileOutputStream fos = new FileOutputStream(tempFile);
                try {
                    // JPEG quality 60 keeps the preload upload small.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                subscriber.onNext(tempFile);
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }
        });
    }

    private void preloadPost() {
        // Reads mPhotoUri when the runnable fires, not when it was scheduled.
        mPreloadSubscription = centerCropImage(mPhotoUri).flatMap(imageFile -> {
            TypedFile file = new TypedFile("image/jpeg", imageFile);
            // The temp file is deleted when the upload ends in success or error, or when the
            // subscription is cancelled.
            return mApi.preloadPost(file, null)
                    .doOnTerminate(imageFile::delete)
                    .doOnUnsubscribe(imageFile::delete);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    mPreloadResponse = response;
                    int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    // Example: a 1080 px wide screen gives 1024, and a 720 px screen gives 720.
                    // Preloading warms Glide's cache so the published post can show the image at
                    // once.
                    int finalSize = Math.min(screenWidth, 1024);
                    Glide.with(mContext).load(response.imagePath)
                            .override(finalSize, finalSize)
                            .preload();
                    Glide.with(mContext).load(response.thumbPath).preload();
                }, ThrowableExtension::printStackTrace);
    }

    private void cancelPreload() {
        // Removing the runnable and unsubscribing together cover both a scheduled preload and one
        // already in flight.
        mHandler.removeCallbacks(mPreloadRunnable);
        if (mPreloadSubscription != null) {
            mPreloadSubscription.unsubscribe();
            mPreloadSubscription = null;
        }
        mPreloadResponse = null;
    }

    // Caching

    private void cachePost(Post post) {
        try {
            // Database errors are only logged; the publish still counts as successful.
            mDatabaseHelper.getPostDao().create(post);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
