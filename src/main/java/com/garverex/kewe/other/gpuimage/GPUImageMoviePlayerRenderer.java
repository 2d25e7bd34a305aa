/*
 * Plays a video file with MediaPlayer into a SurfaceTexture backed by an external OES texture, so
 * that each decoded frame becomes the input texture for the inherited filter and movie writer.
 * setVideo tears down any old player and queues initMediaPlayer through runOnDraw, so the texture
 * is created on the GL thread. onFrameAvailable asks the stored GLSurfaceView to render, which
 * drives onDrawFrame. saveVideo rewinds, records one non-looping pass and, through the stop hook,
 * notifies its listener once.
 */
package com.garverex.kewe.other.gpuimage;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMovieWriterRenderer;

public class GPUImageMoviePlayerRenderer extends GPUImageMovieWriterRenderer
        implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "GPUPlayerRenderer";
    private MediaPlayer mMediaPlayer;
    private File mVideoFile;
    private GLSurfaceView mSurfaceView;
    /**
     * Applied to both channels. It is kept here so that a volume set before the player exists is
     * applied when initMediaPlayer creates the player.
     */
    private float mSoundVolume = 1f;
    private VideoSaveListener mVideoSaveListener;

    public GPUImageMoviePlayerRenderer(GPUImageFilter filter, File video) {
        super(filter, video);
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        mSurfaceView = view;
    }

    public void setVideo(File video) {
        mVideoFile = video;

        // The old player is stopped and then released before a new one is built. Release also sets
        // the field to null.
        if (mMediaPlayer != null) {
            stopPlayer();
            releasePlayer();
        }

        // The task runs later in a draw pass, so mMediaPlayer stays null until the queued task
        // runs.
        initMediaPlayer();
    }

    public void saveVideo(VideoSaveListener videoSaveListener) {
        mVideoSaveListener = videoSaveListener;
        // Requires the player created by initMediaPlayer to exist. Turning looping off lets the
        // completion callback fire after exactly one pass.
        mMediaPlayer.seekTo(0);
        mMediaPlayer.setLooping(false);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ends the recording at the end of the pass, then resumes looped preview playback.
                changeRecordingState(false);
                Log.d("GPUImage", "mMediaPlayer onCompletion");
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }
        });
        changeRecordingState(true);
    }

    @Override
    protected void handleStopRecording() {
        // The listener is cleared after it is called, so it fires at most once per saveVideo. A
        // stop with no pending save notifies nobody.
        if (mVideoSaveListener != null) {
            mVideoSaveListener.onComplete();
            mVideoSaveListener = null;
        }
    }

    public void stopPlayer() {
        Log.d(TAG, "stopPlayer");
        if (mMediaPlayer != null) {
            Log.d(TAG, "stopPlayer stopping mediaplayer");
            // Stops playback but keeps the instance. releasePlayer must follow to free it, as
            // setVideo does.
            mMediaPlayer.stop();
        }
    }
    public void releasePlayer() {
        Log.d(TAG, "releasePlayer");
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void initMediaPlayer() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "initMediaPlayer onDraw");
                // Generates one texture name and binds it as an external OES texture, the target a
                // SurfaceTexture needs for decoder output.
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
                checkGLError("bindTexture");
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                        GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                        GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                        GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                        GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                // Frames the player writes into this SurfaceTexture fill the texture stored in
                // mGLTextureId, which the inherited renderer uses as its input.
                mSurfaceTexture = new SurfaceTexture(textures[0]);
                mSurfaceTexture.setOnFrameAvailableListener(GPUImageMoviePlayerRenderer.this);
                mGLTextureId = textures[0];
                try {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(mVideoFile.getPath());
                    mMediaPlayer.setVolume(mSoundVolume, mSoundVolume);
                    Surface surface = new Surface(mSurfaceTexture);
                    mMediaPlayer.setSurface(surface);

                    mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            // Each size report updates the image size and rescales the output. For
                            // example, a 1280x720 video sets width 1280 and height 720 before
                            // adjustImageScaling runs.
                            setImageWidth(width);
                            setImageHeight(height);
                            adjustImageScaling();
                        }
                    });
                    // prepare is synchronous and runs on the GL thread. On IOException the partly
                    // built player is released, leaving mMediaPlayer null.
                    mMediaPlayer.prepare();
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();

                } catch (IOException e) {
                    e.printStackTrace();
                    releasePlayer();
                }
            }
        });
    }

    public void setSoundEnabled(boolean soundEnabled) {
        // Muting maps to volume 0 and enabling maps to full volume 1, replacing any custom level.
        setSoundVolume(soundEnabled ? 1f : 0f);
    }

    public void setSoundVolume(float volume) {
        mSoundVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mSoundVolume, mSoundVolume);
        }
    }

    public void checkGLError(String op) {
        int error;
        // Drains every queued GL error and logs each one with the operation name.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("GPUImageMoviePlayerRend", op + ": glError " + error);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Runs for each new decoded frame, and the requested render lets onDrawFrame use that
        // frame. mSurfaceView must be set before playback begins.
        mSurfaceView.requestRender();
    }

    public interface VideoSaveListener {
        void onComplete();
    }
}
