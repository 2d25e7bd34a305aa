/*
 * Shows a compact now-playing bar with cover art, a title, an artist–album subtitle, a play/pause
 * button and a thin progress bar. The constructors inflate the layout into this FrameLayout and
 * bind the child views, then wire the button and build the progress bar's drawable. Callers pass
 * in MediaMetadataCompat, which sets the text, cover and progress maximum and reveals the view.
 * They also pass PlaybackStateCompat, which sets the progress position and the button icon. Button
 * taps go to the registered OnActionListener.
 */
package com.garverex.kewe.view.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

public class MiniPlayerView extends FrameLayout {


    /**
     * Receives play/pause taps; the view only forwards the click and leaves any playback change to
     * the listener.
     */
    public interface OnActionListener {
        void onPlayPauseClick();
    }

    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.cover)
    ImageView mCover;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.subtitle)
    TextView mSubtitle;
    @BindView(R.id.btn_play_pause)
    ImageButton mPlayPauseButton;

    private OnActionListener mOnActionListener;
    public MiniPlayerView(@NonNull Context context) {
        super(context);
        init();
    }

    public MiniPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnActionListener(OnActionListener onActionListener){
        mOnActionListener = onActionListener;
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_mini_player, this, true);
        // Binding must follow inflation, because the views are found among the children just
        // attached. It must also come before the two init steps, which use the bound fields.
        ButterKnife.bind(this);
        initPlayPause();
        initProgressBar();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubtitle(String artist, String album) {
        // The two parts are joined with an en dash, so artist "A" and album "B" show as "A – B".
        mSubtitle.setText(artist + " – " + album);
    }

    public void setCover(Bitmap bitmap) {
        mCover.setImageBitmap(bitmap);
    }

    public void setDuration(int duration) {
        mProgressBar.setMax(duration);
    }

    public void setPosition(int position) {
        mProgressBar.setProgress(position);
    }

    /**
     * The pause icon shows while playing and the play icon otherwise, so the button offers the
     * opposite action.
     */
    public void setPlaying(boolean playing) {
        if (playing) {
            mPlayPauseButton.setImageResource(R.drawable.ic_music_small_pause);
        } else {
            mPlayPauseButton.setImageResource(R.drawable.ic_music_small_play);
        }
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        // A null metadata is ignored, which leaves the previous content and visibility unchanged.
        if (metadata == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        String artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
        String album = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        Bitmap albumArt = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
        // The duration becomes the progress maximum, in the same milliseconds that
        // setPlaybackState passes as the position.
        int duration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);

        setTitle(title);
        setSubtitle(artist, album);
        setCover(albumArt);
        setDuration(duration);
    }

    public void setPlaybackState(PlaybackStateCompat playbackState) {
        if (playbackState == null) {
            return;
        }
        setPosition((int) playbackState.getPosition());
        // Only STATE_PLAYING counts as playing; paused, buffering and every other state show the
        // play icon.
        boolean playing = playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
        setPlaying(playing);
    }

    private void initPlayPause() {
        mPlayPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are dropped when no listener has been set.
                if (mOnActionListener != null) {
                    mOnActionListener.onPlayPauseClick();
                }
            }
        });
    }

    private void initProgressBar() {
        SeekBarBackgroundDrawable bgDrawable = new SeekBarBackgroundDrawable(getContext());
        int[] colors = new int[2];
        colors[0] = getResources().getColor(R.color.player_progress_gradient_start);
        colors[1] = getResources().getColor(R.color.player_progress_gradient_end);
        GradientDrawable shader = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                colors);
        shader.setCornerRadius(10 * getResources().getDimension(R.dimen.dip));
        // With level use on, the gradient is drawn according to the drawable's level, which lets
        // it serve as the filled part of the bar.
        shader.setUseLevel(true);
        SeekBarProgressDrawable progressDrawable = new SeekBarProgressDrawable(shader, 3, 1,
                getContext());
        Drawable[] layers = {bgDrawable, progressDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // ProgressBar picks the track layer and the fill layer out of a LayerDrawable by these
        // ids.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        mProgressBar.setProgressDrawable(layerDrawable);
    }


}
