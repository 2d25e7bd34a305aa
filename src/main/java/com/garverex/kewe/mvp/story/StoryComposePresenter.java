/*
 * Drives the story compose screen and tells StoryComposeView what to show after each change. It
 * tracks whether the camera or the captured preview is showing, which layers are open (drawing
 * toolbar, color picker, sticker picker, camera roll), and the flash, sound, font weight and
 * camera mode settings. Lifecycle and back-button calls read these fields to choose the view
 * commands. Publishing writes a pending story, its user and its overlays to the local database on
 * an I/O thread. Then, on the main thread, it asks the view to start the story service and returns
 * to the camera, while saving goes through StoryCacheHelper instead.
 */
package com.garverex.kewe.mvp.story;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.BitmapUtils;
import com.garverex.kewe.view.story.ColorPresets;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoryComposePresenter extends MvpPresenter<StoryComposeView> {
    private static final String TAG = "StoryComposePresenter";

    /**
     * CAMERA is the starting state, and only startPreview moves to PREVIEW and only exitPreview
     * moves back.
     */
    public enum State {
        CAMERA,
        PREVIEW
    }

    public enum FlashMode {
        OFF,
        AUTO,
        ON
    }

    public enum CameraMode {
        CAMERA,
        STORY
    }

    /**
     * Each constant pairs a numeric weight with a string resource for its label, an Android font
     * family name and a Typeface style. SEMIBOLD uses the medium family with a normal style, while
     * BOLD uses the plain family with Typeface.BOLD.
     */
    public enum FontWeight {
        LIGHT(300, R.string.font_weight_light, "sans-serif-light", Typeface.NORMAL),
        REGULAR(400, R.string.font_weight_regular, "sans-serif", Typeface.NORMAL),
        SEMIBOLD(500, R.string.font_weight_semibold, "sans-serif-medium", Typeface.NORMAL),
        BOLD(700, R.string.font_weight_bold, "sans-serif", Typeface.BOLD);

        public int weight;
        public int title;
        public String typeface;
        public int style;

        FontWeight(int weight, int title, String typeface, int style) {
            this.weight = weight;
            this.title = title;
            this.typeface = typeface;
            this.style = style;
        }

        /**
         * Overloads the built-in valueOf(String) to look up a constant by numeric weight. A weight
         * with no constant, such as 600, returns null, so callers must check the result.
         */
        public static FontWeight valueOf(int weight) {
            for (FontWeight fontWeight : FontWeight.values()) {
                if (fontWeight.weight == weight) {
                    return fontWeight;
                }
            }
            return null;
        }
    }

    private State mState = State.CAMERA;
    private FlashMode mFlashMode = FlashMode.OFF;
    /**
     * Starts in STORY mode, so video is enabled and each capture opens the in-place preview until
     * the mode is switched.
     */
    private CameraMode mCameraMode = CameraMode.STORY;
    /**
     * Starts at BOLD, so the first changeFontWeight call wraps around to LIGHT.
     */
    private FontWeight mFontWeight = FontWeight.BOLD;

    /**
     * These visibility flags mirror what the presenter last asked the view to show, and
     * onBackPressed uses them to decide what to close first.
     */
    private boolean mDrawingToolbarVisible;
    private boolean mColorPickerVisible;
    private boolean mStickerPickerVisible;
    private boolean mCameraRollVisible;
    private boolean mSound = true;
    /**
     * Set while a publish is in flight; publishStory ignores further calls until the Rx chain
     * completes or fails.
     */
    private boolean mPending;
    private boolean mPostingToPro;

    AuthHelper mAuthHelper;
    DatabaseHelper mDatabaseHelper;
    StoryCacheHelper mStoryCacheHelper;

    Subscription mSubscription;

    @Inject
    public StoryComposePresenter(AuthHelper authHelper, DatabaseHelper databaseHelper, StoryCacheHelper storyCacheHelper) {
        mAuthHelper = authHelper;
        mDatabaseHelper = databaseHelper;
        mStoryCacheHelper = storyCacheHelper;
    }

    /**
     * Re-applies the stored state, so a view created while in PREVIEW shows the preview instead of
     * the camera.
     */
    public void onViewCreated() {
        if (mState == State.PREVIEW) {
            getView().showPreview();
        } else {
            getView().showCamera();
        }
    }

    /**
     * Paging is turned off while previewing, and sound is forced back on for each new preview
     * regardless of the last toggle.
     */
    public void startPreview() {
        mState = State.PREVIEW;
        getView().showPreview();
        getView().setPagingEnabled(false);
        enableSound();
    }

    /**
     * Besides restoring the camera UI, this clears overlays and stops the preview player so the
     * next capture starts blank. It is also the success path of publishStory.
     */
    public void exitPreview() {
        mState = State.CAMERA;
        getView().showCamera();
        getView().startCameraPreview();
        getView().setPagingEnabled(true);
        getView().clearOverlays();
        getView().stopPreviewPlayer();
    }

    public void onDrawingStart() {
        getView().hideDrawingTop();
        getView().hideDrawingToolbar();
    }

    public void onDrawingStop() {
        getView().showDrawingTop();
        getView().showDrawingToolbar();
    }

    public void onOverlayMoveStart() {
        getView().hidePreviewTop();
        getView().hideSaveButton();
    }

    public void onOverlayMoveStop() {
        getView().showPreviewTop();
        getView().showSaveButton();
    }

    public void openCameraRoll() {
        mCameraRollVisible = true;
        getView().openCameraRoll();
    }

    public void closeCameraRoll() {
        mCameraRollVisible = false;
        getView().closeCameraRoll();
    }

    /**
     * Returns true when the press was handled, closing at most one layer per press in a fixed
     * priority: color picker, sticker picker, drawing toolbar, camera roll, then a discard prompt
     * in preview. Only in camera state with nothing open does it return false, leaving the press
     * to the caller.
     */
    public boolean onBackPressed() {
        if (mColorPickerVisible) {
            closeColorPicker();
            // When the color picker closes while the drawing toolbar is hidden, the keyboard is
            // reopened.
            if (!mDrawingToolbarVisible) {
                getView().openKeyboard();
            }
        } else if (mStickerPickerVisible) {
            closeStickerPicker();
        } else if (mDrawingToolbarVisible) {
            hideDrawingToolbar();
        } else if (mCameraRollVisible) {
            closeCameraRoll();
        } else if (mState == State.PREVIEW) {
            getView().showDiscardDialog();
        } else {
            return false;
        }
        return true;
    }

    /**
     * In preview the camera is also reinitialized, matching onPause, which pauses the camera in
     * both states.
     */
    public void onResume() {
        Log.d(TAG, "onResume");
        if (mState == State.CAMERA) {
            getView().resetCamera();
        } else if (mState == State.PREVIEW) {
            getView().resumePreview();
            getView().initCamera();
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        if (mState == State.CAMERA) {
            getView().pauseCamera();
        } else if (mState == State.PREVIEW) {
            getView().pausePreview();
            getView().pauseCamera();
        }
    }

    /**
     * Double tap flips the camera only in camera state and does nothing in preview.
     */
    public void onDoubleTap() {
        if (mState == State.CAMERA) {
            getView().flipCamera();
        }
    }

    public void showDrawingToolbar() {
        getView().hidePreviewTop();
        getView().hidePreviewBottom();
        getView().showDrawingTop();
        getView().showDrawingToolbar();
        mDrawingToolbarVisible = true;
    }

    /**
     * The drawing canvas is also disabled here, so drawing stops as soon as the toolbar hides.
     */
    public void hideDrawingToolbar() {
        getView().hideDrawingTop();
        getView().hideDrawingToolbar();
        getView().disableDrawingCanvas();
        getView().showPreviewTop();
        getView().showPreviewBottom();
        mDrawingToolbarVisible = false;
    }

    public State getState() {
        return mState;
    }

    public boolean isDrawingToolbarVisible() {
        return mDrawingToolbarVisible;
    }

    public void startColorPicker(ColorPresets presets, int selectedId, int selectedColor) {
        getView().startColorPicker(presets, selectedId, selectedColor);
        mColorPickerVisible = true;
    }

    public void closeColorPicker() {
        getView().closeColorPicker();
        mColorPickerVisible = false;
    }

    public boolean isColorPickerVisible() {
        return mColorPickerVisible;
    }

    public void startStickerPicker() {
        getView().startStickerPicker();
        mStickerPickerVisible = true;
    }

    public void closeStickerPicker() {
        getView().closeStickerPicker();
        mStickerPickerVisible = false;
    }

    public void setCameraMode(CameraMode cameraMode) {
        mCameraMode = cameraMode;
        getView().onCameraModeChanged(mCameraMode);
    }

    public void setPostingToPro(boolean postingToPro) {
        mPostingToPro = postingToPro;
    }

    /**
     * Toggles between the two modes and, unlike setCameraMode, also shows the mode tooltip.
     */
    public void changeCameraMode() {
        switch (mCameraMode) {
            case CAMERA:
                mCameraMode = CameraMode.STORY;
                break;
            case STORY:
                mCameraMode = CameraMode.CAMERA;
                break;
        }
        getView().onCameraModeChanged(mCameraMode);
        getView().showCameraModeTooltip(mCameraMode);
    }

    public boolean isVideoEnabled() {
        return mCameraMode == CameraMode.STORY;
    }

    /**
     * Cycles by ordinal in the order LIGHT, REGULAR, SEMIBOLD, BOLD. For example, from BOLD
     * (ordinal 3) the next index is (3 + 1) % 4 = 0, giving LIGHT.
     */
    public void changeFontWeight() {
        int pos = (mFontWeight.ordinal() + 1) % FontWeight.values().length;
        mFontWeight = FontWeight.values()[pos];
        getView().setFontWeight(mFontWeight);
    }

    /**
     * Same cycling as font weight: OFF (0) goes to AUTO (1), then to ON (2), and (2 + 1) % 3 = 0
     * brings it back to OFF.
     */
    public void changeFlashMode() {
        int pos = (mFlashMode.ordinal() + 1) % FlashMode.values().length;
        mFlashMode = FlashMode.values()[pos];
        getView().setFlashMode(mFlashMode);
    }

    public void toggleSound() {
        mSound = !mSound;
        getView().setSoundEnabled(mSound);
    }

    public void enableSound() {
        mSound = true;
        getView().setSoundEnabled(mSound);
    }

    /**
     * drawing may be null, in which case no drawing image is stored.
     */
    public void publishStory(final Story.Type type, final String path, final List<StoryOverlay> overlays, final Bitmap drawing, final int filter, final boolean grayscale) {
        Log.d(TAG, "publishStory pending? " + mPending);
        // A second call while the first publish is still saving is dropped.
        if (mPending) return;
        mPending = true;

        // The database work runs on Schedulers.io(), and results are delivered on the main thread,
        // where the view calls are made.
        mSubscription = Observable.create(new Observable.OnSubscribe<Story>() {
            @Override
            public void call(Subscriber<? super Story> subscriber) {
                try {
                    Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
                    Dao<StoryUser, String> storyUserDao = mDatabaseHelper.getStoryUserDao();

                    // The story gets a temporary id and is marked pending, with the current user
                    // and the sound setting.
                    Story story = createStory(type, path, overlays);
                    if (drawing != null) {
                        // The drawing is written to a PNG in the default temp directory, and only
                        // its path is kept on the story.
                        File temp = File.createTempFile("drawing_", ".png");
                        BitmapUtils.saveBitmapToPngFile(drawing, temp);
                        story.drawingImagePath = temp.getPath();
                    }

                    // The user row is created only when no matching row exists, so repeat
                    // publishes do not add it again. The story is stored next so that the overlays
                    // can point at its id.
                    storyUserDao.createIfNotExists(story.user);
                    storyDao.create(story);

                    Dao<StoryOverlay, String> storyOverlayDao = mDatabaseHelper.getStoryOverlayDao();
                    // Each overlay gets the story id and an id built from that id and its index.
                    // For example, story temp_1700000000000 gives overlay ids
                    // temp_temp_1700000000000_0, temp_temp_1700000000000_1 and so on. The caller's
                    // overlay objects are changed in place.
                    for (int i = 0; i < story.overlays.size(); i++) {
                        StoryOverlay overlay = story.overlays.get(i);
                        overlay.storyId = story.id;
                        overlay.id = "temp_" + story.id + "_" + i;
                        storyOverlayDao.create(overlay);
                    }

                    subscriber.onNext(story);
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Story>() {
                @Override
                public void onCompleted() {
                    // By this point onNext has already started the story service; leaving the
                    // preview and notifying the view come next, and the pending flag is cleared
                    // last.
                    exitPreview();
                    getView().onStoryPublished();
                    mPending = false;
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    mPending = false;
                }

                @Override
                public void onNext(Story story) {
                    getView().startStoryService(story, filter, grayscale);
                }
            });
    }

    /**
     * Hands a bare story with only type, path and overlays to StoryCacheHelper. Unlike
     * publishStory, it sets no id, user or pending flag, has no duplicate guard and does not touch
     * the database helper.
     */
    public void saveStory(final Story.Type type, final String path, final List<StoryOverlay> overlays) {
        Story story = new Story();
        story.type = type;
        story.path = path;
        story.overlays = overlays;

        mStoryCacheHelper.saveStory(story)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Story>() {
                // Progress is hidden on both completion and error, and success is shown from
                // onNext, before completion.
                @Override
                public void onCompleted() {
                    getView().hideStorySaveProgress();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    getView().hideStorySaveProgress();
                    getView().showStorySaveError();
                }

                @Override
                public void onNext(Story story) {
                    getView().showStorySaveSuccess();
                }
            });
    }

    /**
     * In STORY mode the preview opens before capture, and onPhotoCapture then fills it with the
     * image. CAMERA mode skips the preview and hands the photo to the editor along with the
     * posting-to-pro flag.
     */
    public void beforePhotoCapture() {
        if (mCameraMode == CameraMode.STORY) {
            getView().startPreview();
        }
    }

    public void onPhotoCapture(String path) {
        if (mCameraMode == CameraMode.STORY) {
            getView().setPreviewImage(path);
        } else if (mCameraMode == CameraMode.CAMERA) {
            getView().startPhotoEditor(path, mPostingToPro);
        }
    }

    private Story createStory(Story.Type type, String path, List<StoryOverlay> overlays) {
        Story story = new Story();
        // The id is "temp_" plus the current time in milliseconds, for example temp_1700000000000.
        story.id = "temp_" + System.currentTimeMillis();
        // The result of getUserData() must be non-null, because createStoryUser copies its fields
        // directly.
        story.user = createStoryUser(mAuthHelper.getUserData());
        story.createdAt = new Date();
        story.type = type;
        story.path = path;
        // pending and following are always true for a new local story, and sound records the
        // setting at publish time.
        story.pending = true;
        story.following = true;
        story.sound = mSound;
        story.overlays = overlays;
        return story;
    }

    private StoryUser createStoryUser(User user) {
        StoryUser storyUser = new StoryUser();
        storyUser.userId = user.userId;
        storyUser.name = user.name;
        storyUser.username = user.username;
        storyUser.avatar = user.avatar;
        storyUser.usertype = user.usertype;
        storyUser.me = user.me;
        return storyUser;
    }
}
