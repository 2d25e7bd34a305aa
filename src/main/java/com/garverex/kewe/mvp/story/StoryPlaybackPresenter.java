/*
 * Drives the story player for one user's stories. loadStories reads into mUser that user's row,
 * stories, overlays with their stickers and, for the signed-in user's own stories, the viewer
 * lists. Later calls move the index mCurrentStory through mUser.stories and tell the attached
 * StoryPlaybackView what to show, play, pause or close. Most methods read mUser.stories without
 * checking mUser, so loadStories must have returned true first. attachView registers on the event
 * bus and binds ChatService for replies, and detachView undoes both. A story shown with playback
 * is marked viewed in the database and, for other users' stories, on the server.
 */
package com.garverex.kewe.mvp.story;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.ChatService;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.StoryView;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.ReportStoryBody;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.LogUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StoryPlaybackPresenter extends MvpPresenter<StoryPlaybackView> {

  private Context mContext;
  private DatabaseHelper mDatabaseHelper;
  private User mUser;
  /**
   * Index into mUser.stories of the story on screen; next, previous, playStory(String),
   * setCurrentStory and deleteStory move it.
   */
  private int mCurrentStory;
  /**
   * The video stories of mUser.stories in the same order; a story's index here is the index given
   * to the view's playVideo and compared in onPositionDiscontinuity.
   */
  private List<Story> mVideoStories = new ArrayList<>();
  private AuthHelper mAuthHelper;
  private Bus mEventBus;
  private ApiService mApi;
  /**
   * Kept so detachView unbinds the same connection attachView bound; null while not bound.
   */
  private ServiceConnection mServiceConnection;
  /**
   * Set when ChatService connects and cleared on disconnect; sendMessage shows an error instead of
   * sending while it is null.
   */
  private KeweChatManager mChatManager;
  private StoryCacheHelper mStoryCacheHelper;
  /**
   * Main-looper handler that setViewed posts its bus event through.
   */
  private Handler mUiHandler;
  private JobManager mJobManager;

  @Inject public StoryPlaybackPresenter(Context context, DatabaseHelper databaseHelper,
      AuthHelper authHelper, Bus eventBus, @Named("new") ApiService api,
      StoryCacheHelper storyCacheHelper, JobManager jobManager) {
    mContext = context;
    mDatabaseHelper = databaseHelper;
    mAuthHelper = authHelper;
    mEventBus = eventBus;
    mApi = api;
    mStoryCacheHelper = storyCacheHelper;
    mJobManager = jobManager;
    mUiHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * BIND_AUTO_CREATE starts ChatService if needed; the chat manager arrives later, asynchronously,
   * in onServiceConnected, so mChatManager can still be null right after this returns.
   */
  @Override public void attachView(StoryPlaybackView view) {
    super.attachView(view);
    mEventBus.register(this);
    mServiceConnection = new ServiceConnection() {
      @Override public void onServiceConnected(ComponentName name, IBinder service) {
        mChatManager = ((ChatService.LocalBinder) service).getChatManager();
      }

      @Override public void onServiceDisconnected(ComponentName name) {
        mChatManager = null;
      }
    };
    Intent intent = new Intent(mContext, ChatService.class);
    mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
  }

  @Override public void detachView(boolean retainInstance) {
    super.detachView(retainInstance);
    mEventBus.unregister(this);
    // The null check and reset make a repeated detach skip unbindService.
    if (mServiceConnection != null) {
      mContext.unbindService(mServiceConnection);
      mServiceConnection = null;
    }
  }

  /**
   * Publishing can change a story's id. The story stored under originalId takes the published id
   * and its pending and failed state. If the story on screen is the published one, viewed is
   * reset so setViewed runs again with the new id.
   */
  @Subscribe public void onStoryPublish(StoryPublishEvent event) {
    if (event.story == null) {
      return;
    }
    for (Story story : mUser.stories) {
      if (story.id.equals(event.originalId)) {
        story.pending = event.story.pending;
        story.failed = event.story.failed;
        story.id = event.story.id;
      }
    }
    // The posting and failed indicators are refreshed from the story now on screen, whichever
    // story the event was about.
    Story story = mUser.stories.get(mCurrentStory);
    getView().showPosting(story.pending);
    getView().showFailed(story.failed);
    if (story.id != null && event.story.id != null && story.id.equals(event.story.id)) {
      story.viewed = false;
      setViewed(story);
    }
  }

  /**
   * True once loadStories has found the user row, even if it then returned false because there
   * were no stories.
   */
  public boolean isLoaded() {
    return mUser != null;
  }

  /**
   * Returns false when the user row is missing or has no stories. A SQLException is logged, and
   * the method returns false.
   */
  public boolean loadStories(String userId) {
    try {
      Dao<StoryUser, String> userDao = mDatabaseHelper.getStoryUserDao();
      Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
      Dao<StoryOverlay, String> overlayDao = mDatabaseHelper.getStoryOverlayDao();
      Dao<Sticker, String> stickerDao = mDatabaseHelper.getStickerDao();
      Dao<StoryView, String> viewDao = mDatabaseHelper.getStoryViewDao();
      mUser = userDao.queryForId(userId);
      if (mUser == null) return false;
      mUser.stories = storyDao.queryForEq("user_id", userId);
      if (mUser.stories.size() == 0) return false;
      // me marks the signed-in user's own stories; only then are viewer lists loaded, and it later
      // chooses between opening viewers and the reply field.
      mUser.me = mAuthHelper.getUserData("user_id").equals(mUser.userId);
      for (Story story : mUser.stories) {
        List<StoryOverlay> overlays = overlayDao.queryForEq("storyId", story.id);
        story.overlays = new ArrayList<>();
        for (StoryOverlay overlay : overlays) {
          // Sticker overlays whose sticker row is not found are dropped, so the view receives only
          // sticker overlays with their sticker set.
          if (overlay.storyType == StoryOverlay.Type.sticker) {
            overlay.sticker = stickerDao.queryForId(overlay.stickerId);
            if (overlay.sticker != null) story.overlays.add(overlay);
          } else {
            story.overlays.add(overlay);
          }
        }
        if (mUser.me) {
          // Viewers are read in ascending position order and each is looked up as a StoryUser; a
          // viewer without a user row is skipped.
          List<StoryView> views = viewDao.queryBuilder().orderBy("position", true).where().eq("storyId", story.id).query();
          story.views = new ArrayList<>();
          for (StoryView view : views) {
            StoryUser user = userDao.queryForId(view.userId);
            if (user != null) story.views.add(user);
          }
        }
      }
      mVideoStories = getVideoStories(mUser.stories);
      mCurrentStory = getFirstStory(mUser.stories);
    } catch (SQLException e) {
      LogUtils.logException(e);
      return false;
    }
    return true;
  }

  public void loadVideos() {
    getView().loadVideos(mVideoStories);
  }

  public void playStory() {
    showStory(mCurrentStory, true);
  }

  /**
   * If no story has the given id, the index is left as it was and the current story plays.
   */
  public void playStory(String storyId) {
    for (int i = 0; i < mUser.stories.size(); i++) {
      Story story = mUser.stories.get(i);
      if (story.id.equals(storyId)) {
        mCurrentStory = i;
        break;
      }
    }
    playStory();
  }

  public void preloadStory(Story story) {
    getView().preloadImage(story.getThumbnail());
  }

  /**
   * A position past the end closes the view; e.g. with 3 stories, position 3 closes and position 2
   * shows the last story.
   */
  public void setCurrentStory(int position) {
    if (mUser.stories.size() > position) {
      mCurrentStory = position;
      showStory(mCurrentStory, true);
    } else {
      getView().close();
    }
  }

  /**
   * Shows the current story's content without starting playback, so it is not marked viewed.
   */
  public void preloadStory() {
    showStory(mCurrentStory, false);
  }

  /**
   * Returns the index of the first story with viewed false, or 0 when every story is viewed or the
   * list is empty; e.g. viewed flags [true, true, false] give 2.
   */
  private int getFirstStory(List<Story> stories) {
    int firstStory = 0;
    for (int i = 0; i < stories.size(); i++) {
      Story story = stories.get(i);
      if (!story.viewed) {
        firstStory = i;
        break;
      }
    }
    return firstStory;
  }

  /**
   * Keeps input order, so indexes into the result match the list the view gets from loadVideos.
   */
  public List<Story> getVideoStories(List<Story> stories) {
    List<Story> videos = new ArrayList<>();
    for (Story story : stories) {
      if (story.type == Story.Type.video) videos.add(story);
    }
    return videos;
  }

  /**
   * The current story is paused before the index moves; at the last story the view is asked for
   * the next user instead.
   */
  public void next() {
    if (mCurrentStory + 1 < mUser.stories.size()) {
      pausePlayback();
      mCurrentStory++;
      showStory(mCurrentStory, true);
    } else {
      getView().showNextUser();
    }
  }

  /**
   * At the first story the view moves to the previous user, so the index never drops below 0.
   */
  public void previous() {
    if (mCurrentStory > 0) {
      pausePlayback();
      mCurrentStory--;
      showStory(mCurrentStory, true);
    } else {
      getView().showPreviousUser();
    }
  }

  /**
   * Pauses the player matching the story type, then the drawing; does nothing before a user row is
   * loaded.
   */
  public void pausePlayback() {
    if (mUser == null) return;
    Story story = mUser.stories.get(mCurrentStory);
    switch (story.type) {
      case video:
        getView().pauseVideo();
        break;
      case image:
        getView().pauseImage();
    }
    getView().pauseDrawing();
  }

  public void resumePlayback() {
    if (mUser == null) return;
    // An index past the end, e.g. after the list shrank, closes the view instead of resuming.
    if (mUser.stories.size() <= mCurrentStory) {
      getView().close();
      return;
    }
    Story story = mUser.stories.get(mCurrentStory);
    switch (story.type) {
      case video:
        getView().resumeVideo();
        break;
      case image:
        getView().resumeImage();
    }
    getView().resumeDrawing();
  }

  /**
   * Only video stories react here: overlays appear, the progress animation starts and the loader
   * hides once the player is ready.
   */
  public void onPlayerStateReady() {
    Story story = mUser.stories.get(mCurrentStory);
    Log.d("StoryPlaybackPresenter", "playerStateReady user:" + mUser.userId + " story:" + mCurrentStory);
    if (story.type == Story.Type.video) {
      onResourceReady();
      getView().startVideoProgressAnimator();
      getView().hideLoader();
    }
  }

  /**
   * A finished video advances like a forward tap, moving to the next user after the last story.
   */
  public void onPlayerStateEnded() {
    Log.d("StoryPlaybackPresenter", "playerStateEnded user:" + mUser.userId + " story:" + mCurrentStory);
    next();
  }

  public void onResourceReady() {
    Story story = mUser.stories.get(mCurrentStory);
    getView().showOverlays(story.overlays);
  }

  /**
   * Overlays are removed first so a previous story's overlays don't stay while the new media
   * loads; header, progress, viewers and the reply label are then set for index i.
   */
  private void showStory(int i, boolean startPlayback) {
    Log.d("StoryPlaybackPresenter", "showStory "+i+" "+startPlayback);
    Story story = mUser.stories.get(i);
    getView().removeOverlays();
    getView().showUser(mUser);
    getView().showDate(story.createdAt);
    getView().showPosting(story.pending);
    getView().showFailed(story.failed);
    getView().showStoryProgress(mUser.stories.size());
    getView().updateStoryProgress(i);
    getView().showViews(story.views);
    getView().showOverflow();
    // The reply label shows only when the owner allows message replies and the signed-in user is
    // someone else.
    if (mUser.allowMessageReplies && !mAuthHelper.getUserData("user_id").equals(mUser.userId)) {
      getView().showMessageLabel();
    } else {
      getView().hideMessageLabel();
    }
    switch (story.type) {
      case video:
        // A local file that still exists is preferred, and then its thumbnail comes from
        // videoThumbPath; otherwise the remote thumbnail URL is used if present.
        if (!TextUtils.isEmpty(story.path) && new File(story.path).exists()) {
          getView().showVideoThumb(story.videoThumbPath);
        } else if (!TextUtils.isEmpty(story.videoThumbUrl)){
          getView().showVideoThumb(story.videoThumbUrl);
        }
        if(startPlayback) {
          // playVideo takes the index within mVideoStories, not within all stories; e.g. stories
          // [image, video, video] with i = 2 play video 1.
          getView().playVideo(mVideoStories.indexOf(story));
        }
        break;
      case image:
        if (!TextUtils.isEmpty(story.path) && new File(story.path).exists()) {
          getView().showImage(story.path, startPlayback);
        } else {
          // Falls back to the remote URL when the path is empty or its file is gone.
          getView().showImage(story.url, startPlayback);
        }
        break;
    }
    // Only a played story counts as viewed; showing it with startPlayback false leaves it
    // unviewed.
    if (startPlayback) {
      setViewed(story);
    }
    // Uses mCurrentStory rather than i; every caller here passes mCurrentStory, so both name the
    // same story.
    if(mCurrentStory + 1 < mUser.stories.size()) {
      preloadStory(mUser.stories.get(mCurrentStory + 1));
    }
  }

  /**
   * Acts only on a story not yet viewed. The flag is set and saved on an io thread, then a
   * StoryViewEvent is posted on the main thread; a failed save is only logged, and the event is
   * still posted.
   */
  private void setViewed(final Story story) {
    final String me = mAuthHelper.getUserData("user_id");
    if (!story.viewed) {
      Observable.create(new Observable.OnSubscribe<Object>() {
        @Override public void call(Subscriber<? super Object> subscriber) {
          story.viewed = true;
          try {
            mDatabaseHelper.getStoryDao().update(story);
          } catch (SQLException e) {
            LogUtils.logException(e);
          }
          subscriber.onNext(null);
          subscriber.onCompleted();
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
        @Override public void call(Object story) {
          mUiHandler.post(new Runnable() {
            @Override public void run() {
              mEventBus.post(new StoryViewEvent());
            }
          });
        }
      });
      // The server is told of views only for other users' stories; its response is ignored and
      // errors are logged.
      if (!story.user.userId.equals(me)) {
        mApi.viewStory(story.id, new JSONObject())
            .subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
              @Override public void call(Object response) {
              }
            }, new Action1<Throwable>() {
              @Override public void call(Throwable e) {
                LogUtils.logException(e);
              }
            });
      }
    }
  }

  /**
   * Removes the current story locally first: jobs tagged with its id are cancelled, its overlay
   * rows and story row deleted and it is dropped from the list. The server delete then runs in the
   * background with errors only logged.
   */
  public void deleteStory() {
    try {
      Dao<Story, String> storyDao = mDatabaseHelper.getStoryDao();
      Dao<StoryOverlay, String> overlayDao = mDatabaseHelper.getStoryOverlayDao();
      Story story = mUser.stories.get(mCurrentStory);
      String storyId = story.id;
      mJobManager.cancelJobsInBackground(null, TagConstraint.ANY, story.id);
      DeleteBuilder<StoryOverlay, String> deleteBuilder = overlayDao.deleteBuilder();
      deleteBuilder.where().eq("storyId", story.id);
      deleteBuilder.delete();
      storyDao.delete(story);
      mUser.stories.remove(mCurrentStory);
      mApi.deleteStory(storyId)
          .subscribeOn(Schedulers.io())
          .subscribe(new Action1<Object>() {
            @Override public void call(Object response) {
            }
          }, new Action1<Throwable>() {
            @Override public void call(Throwable e) {
              LogUtils.logException(e);
            }
          });
      getView().showDeletedMessage();
      // After removal the same index names the following story; e.g. deleting index 1 of 3 shows
      // the former index 2, while deleting the last story closes the view.
      if (mUser.stories.size() > mCurrentStory) {
        showStory(mCurrentStory, true);
      } else {
        getView().close();
      }
      mEventBus.post(new StoryDeleteEvent(story));
    } catch (SQLException e) {
      // Reached when a database step fails; the steps after it, including the list removal and
      // server delete, do not run.
      LogUtils.logException(e);
    }
  }

  /**
   * The current story is saved through the cache helper on an io thread. onNext shows success and
   * onCompleted hides the progress, while an error is logged and shows the save error.
   */
  public void saveStory() {
    getView().showStorySaveProgress();
    mStoryCacheHelper.saveStory(mUser.stories.get(mCurrentStory))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Story>() {
      @Override public void onCompleted() {
        getView().hideStorySaveProgress();
      }

      @Override public void onError(Throwable e) {
        LogUtils.logException(e);
        getView().showStorySaveError();
      }

      @Override public void onNext(Story story) {
        getView().showStorySaveSuccess();
      }
    });

  }

  public void openStoryViews() {
    // Only the owner of these stories can open the viewer list; for anyone else nothing happens.
    if (mAuthHelper.getUserData("user_id").equals(mUser.userId)) {
      getView().openStoryViews(mCurrentStory, mUser.stories.get(mCurrentStory));
    }
  }

  public void openUserProfile() {
    getView().startUserProfileActivity(mUser);
  }

  /**
   * If the player has moved to a video other than the current story's, e.g. video 2 while the
   * current story is video 1, playback pauses and the presenter advances; if they match, nothing
   * changes.
   */
  public void onPositionDiscontinuity(int currentVideo) {
    Story story = mUser.stories.get(mCurrentStory);
    int targetVideo = mVideoStories.indexOf(story);
    Log.d("StoryPlaybackPresenter", "onPositionDiscontinuity: user:" + mUser.userId + "|currentVideo:" + currentVideo + "|currentStory:" + mCurrentStory + "|targetVideo:" + targetVideo);
    if (currentVideo != targetVideo) {
      getView().pauseVideo();
      next();
    }
  }

  public void handleFlingUpGesture() {
    if (mUser.me) {
      openStoryViews();
    }else {
      showMessageField();
    }
  }

  /**
   * Playback pauses while the reply field is open and resumes in hideMessageField.
   */
  public void showMessageField() {
    getView().showMessageField();
    pausePlayback();
  }

  public void hideMessageField() {
    getView().hideMessageField();
    resumePlayback();
  }

  /**
   * The field is hidden and playback resumed before sending; the message is tied to the current
   * story and addressed to the owner's jid. Without a connected chat manager an error is shown and
   * nothing is sent.
   */
  public void sendMessage(String text) {
    hideMessageField();
    ChatMessage chatMessage = new ChatMessage();
    chatMessage.story = mUser.stories.get(mCurrentStory);
    chatMessage.storyReply = true;
    chatMessage.body = text;
    chatMessage.outgoing = true;
    chatMessage.participant = mUser.getJid();
    Log.d("StoryPlaybackPresenter", "send message to: "+chatMessage.participant);
    if (mChatManager == null) {
      getView().showMessageError();
      return;
    }
    mChatManager.sendMessage(chatMessage, new KeweChatManager.SendMessageListener() {
      @Override public void onSend(ChatMessage chatMessage) {
        getView().showMessageSuccess();
      }

      @Override public void onError(Exception error) {
        LogUtils.logException(error);
        getView().showMessageError();
      }
    });
  }

  public void showOverflowPopup() {
    getView().showOverflowPopup(mUser.me);
  }

  /**
   * Reports the current story's id; the Retrofit callback shows success or error in the view.
   */
  public void reportStory() {
    ReportStoryBody body = new ReportStoryBody();
    body.storyId = mUser.stories.get(mCurrentStory).id;
    mApi.reportStory(body, new Callback<MessageResponse>() {
      @Override public void success(MessageResponse messageResponse, Response response) {
        getView().showReportSuccess();
      }

      @Override public void failure(RetrofitError error) {
        error.printStackTrace();
        getView().showReportError();
      }
    });
  }

  /**
   * The story is pending again, so the new job's failed runs leave "Not posted" hidden. A job for
   * the story may still be queued or running: it is cancelled first, and a new one is added only
   * if none of them uploaded the story meanwhile.
   */
  public void retryPublishStory() {
    final Story story = mUser.stories.get(mCurrentStory);
    final StoryPlaybackView view = getView();
    story.pending = true;
    story.failed = false;
    view.showPosting(true);
    view.showFailed(false);
    mJobManager.cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
      @Override public void onCancelled(CancelResult result) {
        if (result.getFailedToCancel().isEmpty()) view.startStoryService(story);
      }
    }, TagConstraint.ANY, story.id);
  }
}
