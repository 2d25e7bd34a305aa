/*
 * Lists the display operations the compose presenter drives: camera control, switching between
 * camera and preview, hiding and showing toolbars and pickers, and reporting publish and save
 * results. Publish and save results reach these methods on the main thread, because the
 * presenter's Rx chains observe on AndroidSchedulers.mainThread() before calling the view.
 */
package com.garverex.kewe.mvp.story;

import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.mvp.MvpView;
import com.garverex.kewe.view.story.ColorPresets;

public interface StoryComposeView extends MvpView {
    void setPagingEnabled(boolean enabled);
    void flipCamera();
    void initCamera();
    void resetCamera();
    void pauseCamera();

    void showCamera();
    void showPreview();
    void startPreview();
    void resumePreview();
    void pausePreview();
    void setPreviewImage(String path);
    void startCameraPreview();
    /**
     * postingToPro is the flag last set through setPostingToPro, and it is false until then.
     */
    void startPhotoEditor(String photoPath, boolean postingToPro);
    void stopPreviewPlayer();
    void clearOverlays();

    void hideSaveButton();
    void showSaveButton();

    void disableDrawingCanvas();

    void hideDrawingTop();
    void showDrawingTop();

    void hidePreviewTop();
    void hidePreviewBottom();
    void showPreviewTop();
    void showPreviewBottom();

    void openCameraRoll();
    void closeCameraRoll();

    void showColorToolbar();
    void hideColorToolbar();

    void openKeyboard();
    /**
     * selectedColorType receives what the presenter calls selectedId, passed through unchanged.
     */
    void startColorPicker(ColorPresets colorPresets, int selectedColorType, int selectedColor);
    void closeColorPicker();

    void startStickerPicker();
    void closeStickerPicker();

    void setSoundEnabled(boolean enabled);

    void setFontWeight(StoryComposePresenter.FontWeight fontWeight);

    void showDrawingToolbar();
    void hideDrawingToolbar();

    void setFlashMode(StoryComposePresenter.FlashMode flashMode);

    void onCameraModeChanged(StoryComposePresenter.CameraMode cameraMode);
    void showCameraModeTooltip(StoryComposePresenter.CameraMode cameraMode);

    /**
     * Called for each published story after it is stored locally, with the filter and grayscale
     * values given to publishStory.
     */
    void startStoryService(Story story, int filter, boolean grayscale);
    void onStoryPublished();
    void showDiscardDialog();

    void showStorySaveProgress();
    void hideStorySaveProgress();
    void showStorySaveSuccess();
    void showStorySaveError();
}
