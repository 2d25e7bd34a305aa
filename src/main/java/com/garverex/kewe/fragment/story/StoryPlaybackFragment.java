/*
 * Plays one user's stories inside a parent pager fragment. Image stories load with Glide and
 * advance on a timed progress animation, while video stories play through one ExoPlayer over a
 * concatenated media source, with sticker, text and drawing overlays rebuilt for each story. The
 * class is the passive view of StoryPlaybackPresenter: touch, gesture and button handlers forward
 * to the presenter, and the presenter calls back into the show, hide, play and pause methods here.
 * mProgressAnimator is the shared story timer, so every transition cancels it before starting
 * something new. Lifecycle and the pager's visibility hint drive loading, playing, pausing and
 * releasing the player, and audio focus is requested when a video plays and abandoned whenever
 * sound stops or an image is shown.
 */
package com.garverex.kewe.fragment.story;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.birbit.android.jobqueue.JobManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.StorySettingsActivity;
import com.garverex.kewe.activity.StoryViewsActivity;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.entity.sticker.AltitudeDynamicSticker;
import com.garverex.kewe.data.entity.sticker.DynamicSticker;
import com.garverex.kewe.data.entity.sticker.LocationDynamicSticker;
import com.garverex.kewe.data.entity.sticker.SpeedDynamicSticker;
import com.garverex.kewe.data.entity.sticker.TemperatureDynamicSticker;
import com.garverex.kewe.data.entity.sticker.TimeDynamicSticker;
import com.garverex.kewe.di.DaggerStoryPlaybackFragmentComponent;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.mvp.story.PublishStoryJob;
import com.garverex.kewe.mvp.story.StoryComposePresenter;
import com.garverex.kewe.mvp.story.StoryPlaybackPresenter;
import com.garverex.kewe.mvp.story.StoryPlaybackView;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.other.SimpleAnimatorListener;
import com.garverex.kewe.util.TimeUtils;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.util.keyboardheight.KeyboardHeightObserver;
import com.garverex.kewe.util.keyboardheight.KeyboardHeightProvider;
import com.garverex.kewe.view.ProgressView;
import com.garverex.kewe.view.draw.Drawing;
import com.garverex.kewe.view.draw.DrawingPlayer;
import com.garverex.kewe.view.story.BackEventEditText;
import com.garverex.kewe.view.story.StoryCanvasView;
import com.garverex.kewe.view.story.StoryDynamicStickerView;
import com.garverex.kewe.view.story.StoryOverlayView;
import com.garverex.kewe.view.story.StoryProgressView;
import com.garverex.kewe.view.story.StoryStickerView;
import com.garverex.kewe.view.story.StoryTextView;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements StoryPlaybackView so the presenter can drive the screen, and KeyboardHeightObserver
 * so the message field can follow the soft keyboard height reported by KeyboardHeightProvider.
 */
public class StoryPlaybackFragment extends BaseFragment implements StoryPlaybackView, KeyboardHeightObserver {

    /**
     * Argument keys. ARG_USER_ID selects whose stories are loaded in onStart and onActivityResult;
     * ARG_STORY_ID, when non-empty, selects the story to start at instead of the presenter's
     * default.
     */
    public static final String ARG_USER_ID = "user_id";
    public static final String ARG_STORY_ID = "story_id";
    private static final String TAG = "StoryPlaybackFragment";
    /**
     * Request code for StoryViewsActivity, matched in onActivityResult to reload stories or close.
     */
    private static final int REQUEST_STORY_VIEWS = 10;
    /**
     * Minimum downward vertical fling velocity that closes the screen or hides the message field;
     * see onFling for how values at or below it are routed.
     */
    private static final long FLING_THRESHOLD = 5;
    /**
     * Milliseconds an image story takes to fill its progress segment from 0 to 1; a resumed
     * animator scales this by the part still left.
     */
    private static final int IMAGE_STORY_DURATION = 3000;
    /**
     * Latest keyboard height, read by the message container's animation end listener so a height
     * that changes again during the 150 ms animation decides visibility, not the value captured
     * when it started.
     */
    private int mKeyboardHeight;
    private AudioManager mAudioManager;
    /**
     * Guards showOverlays so a story's overlay views are built once; removeOverlays resets it for
     * the next story.
     */
    private boolean mOverlaysVisible;
    private KeyboardHeightProvider mKeyboardHeightProvider;
    /**
     * Size of the player view computed in setPreviewSize and used as the pivot and scale input of
     * the video transform, so setPreviewSize has to run before setTransform.
     */
    int mWidth;
    int mHeight;
    /**
     * Focus changes are only logged; losing audio focus does not pause playback here.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange " + focusChange);
        }
    };

    @Override
    protected void inject() {
        // Fills the @Inject fields (presenter, cache, job manager); onCreate already uses
        // mPresenter, so injection has to have happened by then.
        DaggerStoryPlaybackFragmentComponent.builder()
                .appComponent(getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate " + savedInstanceState);
        // The presenter is attached here and detached in onDestroy, so its callbacks can arrive
        // before the view exists; view-dependent methods rely on the presenter calling them after
        // onViewCreated.
        mAudioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        mPresenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_playback, container, false);
    }
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        // The back area is one eighth of the screen width, e.g. 1080 px wide gives a 135 px strip
        // on which taps go to the previous story instead of through the gesture detector.
        ViewGroup.LayoutParams param = mBackArea.getLayoutParams();
        DisplayMetrics m = getResources().getDisplayMetrics();
        param.width = m.widthPixels / 8;
        mBackArea.setLayoutParams(param);

        mBackArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the message field closed the tap rewinds, cancelling the timer and pausing
                // video first so the current story stops advancing; with it open the tap only
                // dismisses the field. pauseVideo uses mPlayer directly, so this relies on
                // loadVideos having created the player.
                if (mMessageContainer.getVisibility() == View.GONE) {
                    cancelProgressAnimator();
                    pauseVideo();
                    mPresenter.previous();
                } else {
                    hideMessageField();
                }
            }
        });
        // Press pauses and hides the chrome, a tap advances or closes the field, and a vertical
        // fling closes, dismisses the field or hands off to the presenter.
        mGestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Holding a finger keeps playback paused; the matching resume happens in the touch
                // listener on ACTION_UP or ACTION_CANCEL.
                mPresenter.pausePlayback();
                hideUi();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The timer is cancelled before next() so the old image animator's end listener
                // cannot also advance the story.
                cancelProgressAnimator();
                if (mMessageContainer.getVisibility() == View.VISIBLE) {
                    mPresenter.hideMessageField();
                } else {
                    mPresenter.next();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d("StoryPlayback", "x:" + velocityX + "|y:" + velocityY);
                // Only mostly vertical flings count. Screen y grows downward, so velocityY = 1200
                // closes or hides the field, while velocityY = -1200 goes to handleFlingUpGesture,
                // as does any value below 5 such as 3.
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    if (velocityY > FLING_THRESHOLD) {
                        if (mMessageContainer.getVisibility() == View.VISIBLE) {
                            hideMessageField();
                        } else {
                            close();
                        }
                    } else if (velocityY < FLING_THRESHOLD) {
                        mPresenter.handleFlingUpGesture();
                    }

                }
                // The result is ignored, because the touch listener returns true on its own.
                return false;
            }
        });
        // Every event feeds the detector and the listener always returns true, so the view keeps
        // getting the whole gesture. The detector's onSingleTapUp runs inside onTouchEvent before
        // the UP check below, so after a tap the resume follows next().
        mPlayback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("StoryPlayback", "onTouch " + event.getAction());
                mGestureDetector.onTouchEvent(event);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (mPlayback != null) {
                        mPresenter.resumePlayback();
                        showUi();
                    }
                }
                return true;
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mLoader.setColor(getResources().getColor(R.color.white));
        // Playback pauses before the popup opens; its dismiss handler decides whether to resume.
        mOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.pausePlayback();
                mPresenter.showOverflowPopup();
            }
        });
        // One DrawingPlayer is created per view and reused by showDrawingOverlay and
        // removeOverlays.
        initDrawingOverlay();

        // The root view carries mOverlay as its tag, so anything holding only the root can reach
        // the overlay view.
        view.setTag(mOverlay);
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openUserProfile();
            }
        });
        mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openUserProfile();
            }
        });

        mMessageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showMessageField();
            }
        });

        // The IME send action sends the current text and consumes the event. Unlike the send
        // button, it is not gated on text length, so an empty string can reach sendMessage.
        mMessageField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    mPresenter.sendMessage(mMessageField.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mMessageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only while there is text.
                mMessageSend.setEnabled(s.length() > 0);
            }
        });
        // Starts disabled because the watcher only fires on later edits.
        mMessageSend.setEnabled(false);
        mMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sendMessage(mMessageField.getText().toString());
            }
        });
        // Closing the keyboard with back goes through the presenter so its message-field state
        // stays in step with the view.
        mMessageField.setOnEditTextImeBackListener(new BackEventEditText.EditTextImeBackListener() {
            @Override
            public void onImeBack(BackEventEditText ctrl, String text) {
                mPresenter.hideMessageField();
            }
        });

        mViewsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openStoryViews();
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.retryPublishStory();
            }
        });
        // Keyboard tracking starts 200 ms later and is skipped if the fragment has left its
        // activity by then. Until it runs mKeyboardHeightProvider is null, which onResume, onPause
        // and onDestroy check.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
                mKeyboardHeightProvider.start();
                mKeyboardHeightProvider.setKeyboardHeightObserver(StoryPlaybackFragment.this);
            }
        }, 200);
    }

    @Override
    public void onStart() {
        super.onStart();
        String userId = getArguments().getString(ARG_USER_ID);
        String storyId = getArguments().getString(ARG_STORY_ID);

        // Stories load once per presenter; if loadStories reports failure the hosting activity
        // finishes and nothing plays.
        if (!mPresenter.isLoaded()) {
            if (!mPresenter.loadStories(userId)) {
                getActivity().finish();
                return;
            } else {
                mPresenter.loadVideos();
            }
        }
        // Only the page the pager shows plays, starting at the story from the arguments when one
        // is given; other pages just preload.
        if (getUserVisibleHint()) {
            if (TextUtils.isEmpty(storyId)) {
                mPresenter.playStory();
            } else {
                mPresenter.playStory(storyId);
            }
        } else {
            mPresenter.preloadStory();
        }

        Log.d(TAG, "onStart " + getArguments().getString(ARG_USER_ID));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume " + getArguments().getString(ARG_USER_ID));
        // Resumes only what onPause paused (mPaused), and only on the visible page.
        if (getUserVisibleHint()) {
            if (mPaused) {
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(true);
                }
                mPaused = false;
            }
        }
        // Reattaches the observer that onPause removed.
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(this);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mPresenter is null until injection, so a hint that arrives earlier only reaches super
        // and the log.
        if (mPresenter != null) {
            // A page becoming visible gets a fresh player, because loadVideos calls initPlayer
            // when mPlayer is null, then plays from the presenter's default story.
            if (isVisibleToUser) {
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                mPresenter.loadVideos();
                mPresenter.playStory();
            } else {
                // A page being hidden empties its progress segment and pauses the video without
                // setting mPaused, so onResume will not restart it.
                cancelProgressAnimator();
                mStoryProgress.setProgress(0);
                if (mPlayer != null && mPlayer.getPlayWhenReady()) {
                    mPlayer.setPlayWhenReady(false);
                    mAudioManager.abandonAudioFocus(mAudioFocusListener);
                    Log.d(TAG, "abandonAudioFocus setUserVisibleHint false");
                }
            }
        }
        Log.d(TAG, "setVisibleHint " + isVisibleToUser + " " + getArguments().getString(ARG_USER_ID));
    }

    @Override
    public void onPause() {

        // Keyboard callbacks are detached so they cannot animate the field while paused; mPaused
        // is set only if the player was actually playing.
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        }
        cancelProgressAnimator();
        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(false);
            mPaused = true;
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            Log.d(TAG, "abandonAudioFocus onPause");
        }
        super.onPause();
    }

    @Override
    public void pauseImage() {
        // An image has no player to stop, so pausing only cancels the timer; resumeImage restarts
        // it from the current progress.
        cancelProgressAnimator();
    }

    @Override
    public void pauseVideo() {
        // Needs mPlayer to exist; the timer is cancelled because the video animator reads the
        // player on every frame.
        mPlayer.setPlayWhenReady(false);
        cancelProgressAnimator();
    }

    @Override
    public void resumeImage() {
        startImageProgressAnimator();
    }

    @Override
    public void resumeVideo() {
        // Restarts the per-frame progress ticker along with playback.
        mPlayer.setPlayWhenReady(true);
        startVideoProgressAnimator();
    }

    @Override
    public void pauseDrawing() {
        mDrawingPlayer.pause();
    }

    @Override
    public void resumeDrawing() {
        mDrawingPlayer.resume();
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop keyboard tracking, detach the presenter, cancel the timer, release
        // the player and stop any drawing playback.
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
        }
        mPresenter.detachView(false);
        cancelProgressAnimator();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mDrawingPlayer != null) {
            mDrawingPlayer.stop();
        }
    }

    @Override
    public void loadVideos(List<Story> videoStories) {
        // Builds one ConcatenatingMediaSource in which window i is videoStories.get(i), so
        // playVideo(mediaIndex) seeks by that list position. Each source reads through SimpleCache
        // with the default factory upstream, so a replayed video can come from the cache.
        if (mPlayer == null) {
            initPlayer();
        }
        // One upstream factory is shared by every source of this list.
        DefaultDataSourceFactory upstreamSource = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "Kewe"), null);
        MediaSource[] sources = new MediaSource[videoStories.size()];
        for(int i = 0; i < videoStories.size(); i++) {
            Uri uri = Uri.parse(videoStories.get(i).getContent());
            CacheDataSourceFactory dataSourceFactory = new CacheDataSourceFactory(mCache, upstreamSource);
            sources[i] = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri);
        }
        ConcatenatingMediaSource videoSource = new ConcatenatingMediaSource(sources);
        // Prepared and parked at the start with playWhenReady false, so the videos buffer but
        // nothing plays until playVideo.
        mPlayer.prepare(videoSource);
        mPlayer.seekTo(0);
        mPlayer.setPlayWhenReady(false);

    }
    private void initPlayer() {
        // Adaptive track selection driven by a bandwidth meter; the listeners map player events to
        // the presenter and size the texture view.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        mPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                Log.d(TAG, "onTracksChanged");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(TAG, "onPlayerStateChanged " + playWhenReady + " " + playbackState);
                Log.d(TAG, "currentPosition: " + mPlayer.getCurrentWindowIndex() + " " + mPlayer.getCurrentPosition());
                // READY while playing tells the presenter the story started. ENDED while playing
                // counts as a finished story only if the position is past 0. ENDED and IDLE always
                // give up audio focus.
                switch (playbackState) {
                    default:
                        break;

                    case Player.STATE_READY:// The player is able to immediately play from the current position.
                        if (playWhenReady){
                            mPresenter.onPlayerStateReady();
                        }
                        break;
                    case Player.STATE_ENDED:// The player has finished playing the media.
                        if (playWhenReady) {
                            if (mPlayer.getCurrentPosition() > 0) {
                                cancelProgressAnimator();

                                mPresenter.onPlayerStateEnded();
                            }
                        }
                        mAudioManager.abandonAudioFocus(mAudioFocusListener);
                        Log.d("StoryPlayback", "abandonAudioFocus STATE_ENDED");
                        break;
                    case Player.STATE_IDLE://Not prepared or video was stopped or failed.
                        mAudioManager.abandonAudioFocus(mAudioFocusListener);
                        Log.d("StoryPlayback", "abandonAudioFocus STATE_IDLE");
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            // A playback error is handled like the story ending, so the viewer moves on instead of
            // stalling.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d(TAG, "onPlayerError");
                error.printStackTrace();
                cancelProgressAnimator();
                mPresenter.onPlayerStateEnded();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d(TAG, "onPositionDiscontinuity:" + mPlayer.getCurrentWindowIndex() + "|" + mPlayer.getCurrentPeriodIndex() + "|" + mPlayer.getCurrentPosition());
                // When the concatenated source rolls into the next window the presenter gets the
                // new index, but only while playing, so seeks made while paused, such as the one
                // in loadVideos, are not reported.
                if (mPlayer.getPlayWhenReady()) {
                    mPresenter.onPositionDiscontinuity(mPlayer.getCurrentWindowIndex());
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d(TAG, "onPlaybackParametersChanged");
            }
            @Override
            public void onSeekProcessed() {

            }
        });
        mPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                if (getView() == null) {
                    return;
                }
                Log.d(TAG, "onVideoSizeChanged:" + width + "x" + height);
                // Forces a portrait preview by taking the shorter side as width and the longer as
                // height, e.g. a 1920x1080 frame gives a 1080x1920 preview.
                int previewWidth = width < height ? width : height;
                int previewHeight = height > width ? height : width;
                setPreviewSize(mPlayerView, previewWidth, previewHeight);
                Log.d(TAG, "preview size:" + previewWidth + "x" + previewHeight);
                Log.d(TAG, "unapplied rotation: " + unappliedRotationDegrees);
                // A landscape frame with no reported rotation is treated as rotated 90 degrees so
                // the transform turns it upright.
                if (width > height && unappliedRotationDegrees == 0) {
                    unappliedRotationDegrees = 90;
                }
                Log.d(TAG, "new unapplied rotation: " + unappliedRotationDegrees);
                mPlayerView.setTransform(getTranfromMatrix(mWidth, mHeight, unappliedRotationDegrees));
                // mPlayerInit is set on the next frame, after the transform is applied, and only
                // then may the video ticker hide the thumbnail.
                mPlayerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerInit = true;
                    }
                });
            }

            @Override
            public void onRenderedFirstFrame() {
            }
        });
        mPlayer.setVideoTextureView(mPlayerView);
    }
    @Override
    public void showImage(String imageUrl, boolean playAnimator) {
        // Any previous timer is cancelled at once, but the new one starts only when Glide delivers
        // the image and playAnimator is true, so load time does not count toward the 3000 ms.
        // Returning false lets Glide put the image into the view; on a load failure nothing starts
        // the timer.
        cancelProgressAnimator();

        mImageView.setVisibility(View.VISIBLE);
        mPlayerView.setVisibility(View.GONE);
        mLoader.setVisibility(View.GONE);
        Glide.with(getContext())
                .load(imageUrl)
                .dontAnimate()
                .dontTransform()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d(TAG, "onResourceReady " + playAnimator);
                        if (playAnimator) {
                            startImageProgressAnimator();
                            mPresenter.onResourceReady();
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(mImageView);
        // Image stories are silent, so any focus held for video is released.
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        Log.d(TAG, "abandonAudioFocus showImage");
    }

    @Override
    public void hideImage() {
        mImageView.setVisibility(View.GONE);
    }

    @Override
    public void showVideoThumb(String thumbUrl) {
        // The thumbnail sits in the image view while the player stays hidden; the video ticker
        // hides it once playback has passed position 0.
        mImageView.setVisibility(View.VISIBLE);
        mPlayerView.setVisibility(View.GONE);
        Glide.with(getContext())
                .load(thumbUrl)
                .dontAnimate()
                .dontTransform()
                .into(mImageView);
    }

    @Override
    public void playVideo(int mediaIndex) {
        cancelProgressAnimator();
        mPlayerView.setVisibility(View.VISIBLE);
        Log.d("StoryPlayback","play position " + mediaIndex);
        Log.d("StoryPlayback", "player state " + mPlayer.getPlaybackState());

        // Always starts the chosen window from 0 ms.
        mPlayer.seekTo(mediaIndex, 0);
        Log.d("StoryPlayback", "seekTo 0");
        mPlayer.setPlayWhenReady(true);
        Log.d("StoryPlayback", "playWhenReady");
        // Plays muted when the ringer is silent or on vibrate; onVolumeUp can unmute.
        int ringerMode = mAudioManager.getRingerMode();
        boolean silent = ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
        mPlayer.setVolume(silent ? 0.f : 1.f);
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        Log.d("StoryPlayback", "requestAudioFocus playVideo");
    }


    /**
     * Rotates about the view centre. For 90 or 270 degrees it rescales so the rotated content
     * fills the same box, then mirrors x about the origin and shifts it back by the width. For
     * 1080x1920, a = 1.78, so x scales by 0.56 and y by 1.78, and postScale(-1,1) maps x from
     * [0,1080] to [-1080,0] before the translate moves it back.
     */
    private Matrix getTranfromMatrix(float viewWidth, float viewHeight, int videoRotation) {
        Matrix matrix = new Matrix();
        float px = (float)viewWidth / 2;
        float py = (float)viewHeight / 2;
        matrix.postRotate(videoRotation, px, py);
        if (videoRotation == 90 || videoRotation == 270) {
            float a = (float)viewHeight / viewWidth;
            matrix.postScale(1.f / a, a, px, py);
            matrix.postScale(-1, 1);
            matrix.postTranslate(viewWidth, 0);
        }
        return matrix;
    }

    /**
     * Centre-crops the preview to cover the screen. On a 1080x1920 screen (ratio 0.5625) a
     * 1080x1440 preview (0.75) gets width 1920 * 0.75 = 1440 and height 1920, with a left margin
     * of -(1440 - 1080) / 2 = -180; a 720x1280 preview gets exactly 1080x1920 with no margins.
     */
    private void setPreviewSize(View view, int previewWidth, int previewHeight) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int sw = metrics.widthPixels;
        int sh = metrics.heightPixels;

        float aspect = (float)previewWidth / previewHeight;

        int width;
        int height;


        if (aspect > (float)sw / (float)sh) {
            width = (int)(sh * aspect);
            height = sh;
        } else {
            height = (int)(sw / aspect);
            width = sw;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.setMargins(-(width - sw) / 2, -(height - sh) / 2, 0, 0);

        // Kept for getTranfromMatrix, which is called right after this.
        mWidth = width;
        mHeight = height;

        view.setLayoutParams(lp);
    }

    @Override
    public void showUser(User user) {
        mName.setText(user.name);
        // Avatars are circle-cropped; users without one get a default resource, and the badge
        // shows only for verified users.
        if (user.hasAvatar()) {
            Glide.with(getContext()).load(user.getAvatarUrl()).transform(new GlideCircleTransform(getContext(), false)).into(mAvatar);
        } else {
            mAvatar.setImageResource(user.getDefaultAvatar(getResources()));
        }
        mBadge.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDate(Date date) {
        mTime.setText(TimeUtils.getShortTimeAgo(date));
    }

    @Override
    public void showStoryProgress(int numberOfStories) {
        mStoryProgress.setCount(numberOfStories);
    }

    @Override
    public void updateStoryProgress(int progress) {
        // Moves to the given segment and empties it, so each story's progress starts from 0.
        mStoryProgress.setCurrentItem(progress);
        mStoryProgress.setProgress(0);
    }

    @Override
    public void showLoader() {
        mLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        mLoader.setVisibility(View.GONE);
    }

    @Override
    public void showOverlays(List<StoryOverlay> overlays) {
        // A second call before removeOverlays is ignored, so overlays are not duplicated.
        if (mOverlaysVisible) {
            return;
        }
        mOverlaysVisible = true;
        for (StoryOverlay overlay: overlays) {
            switch (overlay.storyType) {
                case sticker:
                    createStickerOverlay(overlay);
                    break;
                case text:
                    createTextOverlay(overlay);
                    break;
                // Drawings share the single DrawingPlayer, so with several drawing overlays the
                // last one replaces the earlier ones.
                case drawing:
                    showDrawingOverlay(overlay);
                    break;
                case dynamic_sticker:
                    createDynamicStickerOverlay(overlay);
                    break;
            }
        }
    }

    @Override
    public void removeOverlays() {
        Log.d(TAG, "removeOverlays");
        // Clearing the flag lets the next story's overlays be built.
        mOverlaysVisible = false;

        mOverlays.removeAllViews();
        mDrawingPlayer.stop();
    }

    @Override
    public void showOverflow() {
        mOverflow.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOverflow() {
        mOverflow.setVisibility(View.GONE);
    }

    @Override
    public void showMessageLabel() {
        mMessageLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMessageLabel() {
        mMessageLabel.setVisibility(View.GONE);
    }

    @Override
    public void showMessageField() {
        // The container becomes VISIBLE but at alpha 0; it only fades in and rises when
        // onKeyboardHeightChanged reports a height above 0.
        if (mMessageContainer.getVisibility() == View.GONE) {
            mMessageContainer.setVisibility(View.VISIBLE);
            mMessageContainer.setAlpha(0);
            mMessageField.requestFocus();
            openKeyboard();
        }
    }

    @Override
    public void hideMessageField() {
        // Clearing text and focus and closing the keyboard is all this does; the container turns
        // GONE when the keyboard height returns to 0 and the hide animation ends.
        mMessageField.setText(null);
        mMessageField.clearFocus();
        closeKeyboard();
    }

    private void openKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mMessageField, InputMethodManager.SHOW_IMPLICIT);
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mMessageField.getWindowToken(), 0);
    }


    @Override
    public void showMessageSuccess() {
        // The toast shows 200 ms after the call and is cancelled at 1200 ms, so it is up for about
        // a second; with no view it never shows.
        final Toast toast = Toast.makeText(getContext(), "Message sent", Toast.LENGTH_SHORT);
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            }, 200);
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 1200);
        }
    }

    @Override
    public void showMessageError() {
        Toast.makeText(getContext(), "Message not sent", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setMessageFieldContent(String content) {
        mMessageField.setText(content);
    }

    @Override
    public void showNextUser() {
        Log.d(TAG, "showNextUser " + getArguments().getString(ARG_USER_ID));
        // Stops the player and releases audio focus before the parent pager changes pages.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.stop();
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            Log.d(TAG, "abandonAudioFocus showNextUser");
        }
        cancelProgressAnimator();

        // The parent must be a StoryPlaybackPagerFragment. The bar is reset only when the pager
        // actually moved to another user.
        if (((StoryPlaybackPagerFragment)getParentFragment()).showNextUser()) {
            mStoryProgress.setProgress(0);
        }
    }

    @Override
    public void showPreviousUser() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.stop();
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            Log.d(TAG, "abandonAudioFocus showPreviousUser");
        }
        cancelProgressAnimator();
        // Unlike showNextUser, the bar is reset without checking whether the pager moved.
        mStoryProgress.setProgress(0);
        ((StoryPlaybackPagerFragment)getParentFragment()).showPreviousUser();
    }

    @Override
    public void showViews(List<StoryUser> views) {
        if (views != null && views.size() != 0) {
            String viewsText = "";
            // Up to three viewers are listed by name; beyond that the first two are named and the
            // rest counted, e.g. 3 gives "a, b, c" and 5 gives "a, b and 3 others". A null or
            // empty list hides the label.
            int userNamesCount = views.size() <= 3 ? views.size() : 2;
            for (int i = 0; i < userNamesCount; i++) {
                if (i > 0) {
                    viewsText += ", ";
                }
                viewsText += views.get(i).username;
            }
            if (userNamesCount < views.size()) {
                viewsText += " and " + (views.size() - userNamesCount) + " others";
            }

            mViewsCount.setText(viewsText);
            mViewsCount.setVisibility(View.VISIBLE);
        } else {
            mViewsCount.setVisibility(View.GONE);
        }
    }

    private void startImageProgressAnimator() {
        Log.d(TAG, "startImageProgressAnimator");
        cancelProgressAnimator();
        // Continues from the current fill, e.g. progress 0.4 gives (1 - 0.4) * 3000 = 1800 ms of
        // linear animation. The end listener advances to the next story, which
        // cancelProgressAnimator prevents by removing listeners first.
        mProgressAnimator = ValueAnimator.ofFloat(mStoryProgress.getProgress(), 1.f);
        mProgressAnimator.setDuration((int)(IMAGE_STORY_DURATION*(1.f - mStoryProgress.getProgress())));
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStoryProgress.setProgress((Float)animation.getAnimatedValue());
            }
        });
        mProgressAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "image animator end " + getArguments().getString(ARG_USER_ID));
                mPresenter.next();
            }
        });
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.start();
    }

    @Override
    public void startVideoProgressAnimator() {
        cancelProgressAnimator();

        // The animated values are never used: the infinitely repeating animator is only a
        // per-frame ticker that reads the player's position and duration. It never ends by itself,
        // so it stops only through cancelProgressAnimator.
        mProgressAnimator = ValueAnimator.ofFloat(mStoryProgress.getProgress(), 1.f);
        mProgressAnimator.setRepeatCount(Animation.INFINITE);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration();
                float buffer = (float)mPlayer.getCurrentWindowIndex() / mPlayer.getBufferedPosition();
                mStoryProgress.setProgress(progress);
                // The thumbnail is hidden only after the transform is in place and real frames
                // have advanced past 0, so a blank or untransformed texture is never exposed.
                if (mPlayerInit) {
                    if (mPlayer.getCurrentPosition() > 0) {
                        if (mImageView.getVisibility() == View.VISIBLE) {
                            mImageView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.start();
    }

    @Override
    public void preloadImage(final String url) {
        // Posted so layout has given the image view a size; a zero size skips preloading. The
        // image is fetched at that size and stored in Glide's disk cache for the later showImage.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                if (mImageView == null) {
                    return;
                }
                int width = mImageView.getWidth();
                int height = mImageView.getHeight();
                if (width > 0 && height > 0) {
                    Glide.with(getContext())
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontTransform()
                            .preload(width, height);
                }
            }
        });
    }

    private void cancelProgressAnimator() {
        Log.d(TAG, "cancelProgressAnimator");
        if (mProgressAnimator != null) {
            // ValueAnimator.cancel() calls onAnimationEnd, so listeners are removed first;
            // otherwise cancelling an image timer would still call presenter.next(). Nulling the
            // field makes repeated calls a no-op.
            mProgressAnimator.removeAllListeners();
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
    }

    private StoryOverlayView createStickerOverlay(StoryOverlay overlay) {
        StoryStickerView stickerView = new StoryStickerView(getContext());
        stickerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        stickerView.setClipChildren(false);
        stickerView.setSticker(overlay.sticker);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Overlay geometry is stored as fractions of the screen. On a 1080 px wide screen,
        // stickerWidth 0.25 gives 270 px, scale is that width over the default sticker size, and
        // centerX 0.5 puts the left edge at 540 - 135 = 405.
        float width = dm.widthPixels * overlay.stickerWidth;
        float height = dm.heightPixels * overlay.stickerHeight;

        float defaultSize = getResources().getDimensionPixelSize(R.dimen.story_sticker_size);
        float cx = dm.widthPixels * overlay.centerX - width / 2;
        float cy = dm.heightPixels * overlay.centerY - height / 2;
        float scale = width / defaultSize;

        stickerView.initSize(scale, overlay.rotation);
        stickerView.setTranslationDelta(cx, cy);
        stickerView.updateViewSize();
        mOverlays.addView(stickerView);
        return stickerView;
    }

    private DynamicSticker createDynamicStickerFromOverlay(StoryOverlay overlay) {
        Log.d(TAG, "createDynamicStickerFromOverlay " + overlay.stickerId);
        String text = Utils.unescapeText(overlay.label);
        // stickerId must parse as an integer or this throws; ids are grouped per the case
        // comments, and any other id yields null.
        int id = Integer.valueOf(overlay.stickerId);
        switch (Integer.valueOf(overlay.stickerId)) {
            // location stickers
            case 538:
            case 568:
            case 571:
                return new LocationDynamicSticker(text, id);
            // speed stickers
            case 541:
            case 559:
                // Speed and altitude parse the raw label, while temperature parses the unescaped
                // text; all truncate through intValue, e.g. "12.7" gives 12 and "-3.9" gives -3.
                int speed = Float.valueOf(overlay.label).intValue();
                return new SpeedDynamicSticker(speed, id);
            // time sticker
            case 544:
                try {
                    // An unparsable date is logged and yields null instead of a sticker.
                    Date time = Utils.deserializeIsoDate(overlay.label);
                    return new TimeDynamicSticker(time);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return null;

            // temperature stickers
            case 547:
            case 550:
            case 562:
                int temperature = Float.valueOf(text).intValue();
                return new TemperatureDynamicSticker(temperature, id);
            // altitude stickers
            case 553:
            case 556:
                int value = Float.valueOf(overlay.label).intValue();
                return new AltitudeDynamicSticker(value, id);
        }

        return null;
    }

    private StoryOverlayView createDynamicStickerOverlay(StoryOverlay overlay) {
        DynamicSticker sticker = createDynamicStickerFromOverlay(overlay);

        // A sticker that could not be built is logged and nothing is added to the screen.
        if (sticker == null) {
            Log.d(TAG, "Failed to create dynamic sticker " + overlay.stickerId);
            return null;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sized straight from the screen fractions and kept at scale 1, unlike static stickers,
        // which scale from a default dimension.
        int width = (int)(dm.widthPixels * overlay.stickerWidth);
        int height = (int)(dm.heightPixels * overlay.stickerHeight);


        StoryDynamicStickerView stickerView = new StoryDynamicStickerView(getContext(), sticker, true);
        int hintHeight = getResources().getDimensionPixelSize(R.dimen.story_sticker_hint_height);
        stickerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        stickerView.setInnerSize(width, height);
        stickerView.setClipChildren(false);
        stickerView.setSticker(sticker);

        float cx = dm.widthPixels * overlay.centerX - width / 2;
        float cy = dm.heightPixels * overlay.centerY - height / 2;

        stickerView.initSize(1, overlay.rotation);

        stickerView.setTranslationDelta(cx, cy);
        stickerView.updateViewSize();
        mOverlays.addView(stickerView);
        return stickerView;
    }

    private void initDrawingOverlay() {
        // The drawing player renders onto the canvas view at full display size.
        mDrawingPlayer = new DrawingPlayer(mCanvas);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDrawingPlayer.setCanvasSize(dm.widthPixels, dm.heightPixels);
    }

    private void showDrawingOverlay(StoryOverlay overlay) {
        Log.d(TAG, "createDrawingOverlay");
        // The canvas stops taking touch input during playback.
        mCanvas.setHandleTouchEvents(false);
        Drawing drawing = Drawing.fromStrokes(overlay.strokes);
        // Drawings whose duration for the argument 16 is under 3000 play animated; longer ones are
        // shown without animation. Stopping first ends the previous drawing before the new one is
        // set.
        boolean animated = drawing.getDuration(16) < 3000;
        mDrawingPlayer.setAnimate(animated);
        mDrawingPlayer.stop();
        mDrawingPlayer.setDrawing(drawing);
        mDrawingPlayer.play();
    }

    private StoryOverlayView createTextOverlay(final StoryOverlay overlay) {
        final DisplayMetrics dm = getResources().getDisplayMetrics();

        final StoryTextView view = new StoryTextView(getContext());
        // The line width is a fraction of screen width, while the height wraps the text.
        int width = (int)(dm.widthPixels * overlay.lineWidth);

        view.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setClipChildren(false);
        // A label that fails to unescape is logged and leaves the view without text.
        try {
            view.setText(Utils.unescapeText(overlay.label));
        } catch (Exception e) {
            e.printStackTrace();
        }

        float defaultSize = (float)getResources().getDimensionPixelSize(R.dimen.story_text_size);

        // Text is laid out at the default size and scaled to a font size that is a fraction of
        // screen width, e.g. 1080 * 0.05 = 54 px over a 27 px default gives scale 2.
        final float fontSize = (dm.widthPixels * overlay.fontSize);
        float scale = 1.0f * fontSize / defaultSize;
        Log.d(TAG, "fontSize:" + fontSize + "|label:" + overlay.label + "|scale:" + scale);
        view.setTextSize(defaultSize);
        // valueOf gives null for a weight that no FontWeight has.
        StoryComposePresenter.FontWeight fontWeight = StoryComposePresenter.FontWeight.valueOf(overlay.fontWeight);
        if (fontWeight != null) {
            view.setFontWeight(fontWeight);
        }
        // Only an empty colour is skipped; any non-empty value goes to Color.parseColor, which
        // throws on formats it does not know.
        if (!TextUtils.isEmpty(overlay.textColor)) {
            view.setTextColor(Color.parseColor(overlay.textColor));
        }
        view.initSize(1, overlay.rotation);
        view.setScale(scale);

        mOverlays.addView(view);

        // Centring needs the measured size, so the translation is applied after layout; until then
        // the view sits at its initial position.
        view.post(new Runnable() {
            @Override
            public void run() {
                float viewWidth = view.getWidth();
                float viewHeight = view.getHeight();
                float cx = dm.widthPixels * overlay.centerX - viewWidth / 2;
                float cy = dm.heightPixels * overlay.centerY - viewHeight / 2;
                view.setTranslationDelta(cx, cy);
                view.updateViewSize();
            }
        });
        return view;
    }

    @Override
    public void showOverflowPopup(boolean currentUser) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The item order sets the which indexes below: own stories get save, delete and settings,
        // and other users' stories get report only.
        if (currentUser) {
            builder.setItems(new String[]{
                    getResources().getString(R.string.save),
                    getResources().getString(R.string.delete),
                    getResources().getString(R.string.settings),
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            mPresenter.saveStory();
                            break;
                        case 1:
                            showDeleteDialog();
                            break;
                        case 2:
                            openSettings();
                            break;
                    }
                }
            });
        } else {
            builder.setItems(new String[]{
                    getResources().getString(R.string.report),
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            mPresenter.reportStory();
                            break;
                    }
                }
            });

        }
        builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The item handler runs before the list dialog dismisses, so if it has already put
                // up the save progress or delete dialog, this leaves resuming to that dialog.
                if ((mProgressDialog == null || !mProgressDialog.isShowing()) &&
                        (mDeleteDialog == null || !mDeleteDialog.isShowing())) {
                    mPresenter.resumePlayback();
                }
            }
        });
    }

    @Override
    public void showReportSuccess() {
        Toast.makeText(getContext(), "Story has been reported", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showReportError() {
        Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUi() {
        // Cancelling the pending fade matters: hideUi fades only after 400 ms, so a touch shorter
        // than that never hides the chrome.
        mTop.animate().cancel();
        mBottom.animate().cancel();
        mTop.animate().alpha(1).setInterpolator(new DecelerateInterpolator()).setStartDelay(0).start();
        mBottom.animate().alpha(1).setInterpolator(new DecelerateInterpolator()).setStartDelay(0).start();
    }

    @Override
    public void hideUi() {
        mTop.animate().alpha(0).setInterpolator(new DecelerateInterpolator()).setStartDelay(400).start();
        mBottom.animate().alpha(0).setInterpolator(new DecelerateInterpolator()).setStartDelay(400).start();
    }

    @Override
    public void startStoryService(Story story) {
        // The publish runs as a background job through the injected JobManager, not on this
        // fragment's thread.
        PublishStoryJob job = new PublishStoryJob(story, 0, false);
        mJobManager.addJobInBackground(job);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        switch (requestCode) {
            case REQUEST_STORY_VIEWS:
                // An OK result with data reloads this user's stories and jumps to the returned
                // position (default 0); OK without data closes the player; other results are
                // ignored.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String userId = getArguments().getString(ARG_USER_ID);
                        mPresenter.loadStories(userId);
                        int position = data.getIntExtra("position", 0);
                        mPresenter.setCurrentStory(position);
                    } else {
                        close();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void close() {
        ((StoryPlaybackPagerFragment)getParentFragment()).close();
    }

    @Override
    public void showPosting(boolean posting) {
        mPosting.setVisibility(posting ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFailed(boolean failed) {
        mFailedView.setVisibility(failed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showStorySaveProgress() {
        // Playback stays paused while the save dialog is up; hideStorySaveProgress resumes it.
        mPresenter.pausePlayback();
        mProgressDialog = ProgressDialog.show(getContext(), null, getString(R.string.processing));
    }

    @Override
    public void hideStorySaveProgress() {
        mPresenter.resumePlayback();
        // The dialog reference is kept after cancelling; the overflow dismiss check relies on
        // isShowing, not on null.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    @Override
    public void showStorySaveSuccess() {
        Toast.makeText(getContext(), R.string.story_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showStorySaveError() {
        Toast.makeText(getContext(), R.string.story_not_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openStoryViews(int storyPosition, Story story) {
        Intent intent = new Intent(getActivity(), StoryViewsActivity.class);
        // The position and thumbnail go to StoryViewsActivity; the result comes back through
        // onActivityResult with REQUEST_STORY_VIEWS, and no transition animation is played.
        intent.putExtra("position", storyPosition);
        intent.putExtra("thumbnail_url", story.getThumbnail());
        startActivityForResult(intent, REQUEST_STORY_VIEWS);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void startUserProfileActivity(User user) {
        super.startUserProfileActivity(user);
    }

    private void openSettings() {
        startActivity(new Intent(getActivity(), StorySettingsActivity.class));
    }

    private void showDeleteDialog() {
        // Pauses while the dialog is up; any dismissal, whether confirm, cancel or tapping
        // outside, resumes playback.
        mPresenter.pausePlayback();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.delete_story);
        builder.setMessage(R.string.delete_story_confirm);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.deleteStory();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        // Kept so the overflow popup's dismiss handler can see that this dialog is showing.
        mDeleteDialog = builder.show();
        mDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mPresenter.resumePlayback();
            }
        });
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        Log.d(TAG, "onKeyboardHeightChanged:" + height + "|" + orientation);
        // The container rises by the keyboard height, fading in with deceleration when it opens
        // and out with acceleration when it closes. It turns GONE only if the height is still 0
        // when the 150 ms animation ends, so taps treat the field as open until then.
        mKeyboardHeight = height;
        BaseInterpolator interpolator = new DecelerateInterpolator();
        if (height == 0) {
            interpolator = new AccelerateInterpolator();
        }
        mMessageContainer.animate()
                .translationY(-height)
                .setDuration(150)
                .alpha(height > 0 ? 1 : 0)
                .setInterpolator(interpolator)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mKeyboardHeight == 0 && mMessageContainer != null) {
                            mMessageContainer.setVisibility(View.GONE);
                        }
                    }
                })
                .start();
        // The dimming layer behind the field fades in step with the keyboard.
        mKeyboardOverlay.animate()
                .alpha(height > 0 ? 1 : 0)
                .setDuration(150)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    public boolean onVolumeUp() {
        // If the video was muted, as playVideo does on a silent or vibrate ringer, this unmutes it
        // and returns true so the caller can consume the key; otherwise it returns false. Needs
        // mPlayer to exist.
        if (mPlayer.getVolume() == 0.f) {
            mPlayer.setVolume(1.f);
            return true;
        }
        return false;
    }

    @Override
    public void showDeletedMessage() {
        Toast.makeText(getContext(), "Deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Owns story order, state and navigation; every user action here goes through it.
     */
    @Inject
    StoryPlaybackPresenter mPresenter;

    /**
     * Shared cache read by every CacheDataSourceFactory built in loadVideos.
     */
    @Inject
    SimpleCache mCache;

    @Inject
    JobManager mJobManager;

    /**
     * A TextureView is needed because rotation and mirroring are applied with setTransform.
     */
    @BindView(R.id.player_view)
    TextureView mPlayerView;

    /**
     * Shows image stories and video thumbnails; the video ticker hides it once playback starts.
     */
    @BindView(R.id.image)
    ImageView mImageView;

    /**
     * mTop and mBottom are the chrome faded by showUi and hideUi.
     */
    @BindView(R.id.top)
    View mTop;

    @BindView(R.id.bottom)
    View mBottom;

    @BindView(R.id.btn_close)
    View mCloseButton;

    @BindView(R.id.story_progress)
    StoryProgressView mStoryProgress;
    @BindView(R.id.loader)
    ProgressView mLoader;

    @BindView(R.id.overflow)
    View mOverflow;

    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.badge)
    ImageView mBadge;
    @BindView(R.id.time)
    TextView mTime;

    @BindView(R.id.overlay)
    View mOverlay;

    /**
     * Holds sticker and text overlay views; removeOverlays clears it between stories.
     */
    @BindView(R.id.overlays)
    FrameLayout mOverlays;

    @BindView(R.id.message_label)
    TextView mMessageLabel;

    /**
     * Its visibility is the field-open state checked by the back area, tap and fling handlers.
     */
    @BindView(R.id.message_field_container)
    View mMessageContainer;

    @BindView(R.id.message_field)
    BackEventEditText mMessageField;

    @BindView(R.id.message_send)
    View mMessageSend;

    /**
     * Touch target for the gesture detector covering the story area.
     */
    @BindView(R.id.playback)
    View mPlayback;

    @BindView(R.id.canvas)
    StoryCanvasView mCanvas;

    @BindView(R.id.views_count)
    TextView mViewsCount;

    @BindView(R.id.retry)
    View mRetryButton;

    @BindView(R.id.posting)
    View mPosting;

    @BindView(R.id.failed)
    View mFailedView;

    @BindView(R.id.keyboard_overlay)
    View mKeyboardOverlay;

    /**
     * Created in onViewCreated and fed every event of the playback view.
     */
    private GestureDetectorCompat mGestureDetector;

    /**
     * Set only when onPause actually paused a playing video, and cleared when onResume restarts
     * it.
     */
    private boolean mPaused;
    /**
     * Set after the first video transform is applied; gates hiding the thumbnail.
     */
    private boolean mPlayerInit;
    /**
     * mDeleteDialog and mProgressDialog are kept only so the overflow dismiss handler can check
     * isShowing.
     */
    private AlertDialog mDeleteDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Null until loadVideos creates it; released and nulled when the page becomes visible again
     * and in onDestroy.
     */
    private SimpleExoPlayer mPlayer;
    private DrawingPlayer mDrawingPlayer;

    /**
     * Left-edge strip sized to an eighth of the screen in onViewCreated.
     */
    @BindView(R.id.back_area)
    View mBackArea;
    /**
     * At most one timer exists at a time; every start cancels the previous one first.
     */
    private ValueAnimator mProgressAnimator;
}
