/*
 * Screen callbacks that StoryPlaybackPresenter drives to render, play and pause stories, show
 * overlays, progress and viewers, handle replies, saving and reporting, and move to another user
 * or close.
 */
package com.garverex.kewe.mvp.story;

import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.mvp.MvpView;

import java.util.Date;
import java.util.List;

public interface StoryPlaybackView extends MvpView {
  void loadVideos(List<Story> mVideoStories);

  void close();

  void showNextUser();

  void showPreviousUser();

  void pauseVideo();

  void resumeVideo();

  void showVideoThumb(String videoThumbPath);

  /**
   * index is a position in the list given to loadVideos, not in all of the user's stories.
   */
  void playVideo(int index);

  void pauseImage();

  void resumeImage();

  void hideLoader();

  /**
   * path is a local file path or a remote URL; with startPlayback false the image is only shown,
   * not played.
   */
  void showImage(String path, boolean startPlayback);

  void hideImage();

  void showUi();

  void showUser(User user);

  void showDate(Date createdAt);

  void showPosting(boolean pending);

  void showFailed(boolean failed);

  void showStoryProgress(int count);

  void updateStoryProgress(int current);

  void startVideoProgressAnimator();

  void showOverlays(List<StoryOverlay> overlays);

  void removeOverlays();

  void pauseDrawing();

  void resumeDrawing();

  void showDeletedMessage();

  void hideUi();

  void showLoader();

  void preloadImage(String imagePath);

  void showStorySaveSuccess();

  void showStorySaveError();

  void showStorySaveProgress();

  void hideStorySaveProgress();

  void openStoryViews(int i, Story story);

  void showViews(List<StoryUser> views);

  void showMessageLabel();

  void showMessageField();

  void hideMessageField();

  void hideMessageLabel();

  void showMessageSuccess();

  void showMessageError();

  void startUserProfileActivity(User user);

  /**
   * me is true when the stories belong to the signed-in user.
   */
  void showOverflowPopup(boolean me);

  void showReportSuccess();

  void showReportError();

  void showOverflow();

  void hideOverflow();

  void setMessageFieldContent(String body);

  /**
   * Called to publish the story again once its earlier jobs were cancelled.
   */
  void startStoryService(Story story);
}
