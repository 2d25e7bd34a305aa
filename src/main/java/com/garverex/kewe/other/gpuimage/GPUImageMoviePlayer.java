/*
 * Wraps GPUImage so that its renderer plays a video file and can record the filtered frames. Each
 * method casts mRenderer and forwards the call to that renderer, so the renderer set in the
 * constructor must stay in place for those casts to hold. Recording state is tracked locally in
 * mRecordingState and flipped only by toggleRecording. saveVideo starts recording inside the
 * renderer without changing that field. setGLSurfaceView must be called before playback so that
 * new frames can trigger a render.
 */
package com.garverex.kewe.other.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMovieWriterRenderer;

/**
 * 需要拿MediaPlayer播放视频,然后拿到视频的每一帧,一帧一帧进行着色处理.然后录制下来.
 */
public class GPUImageMoviePlayer extends GPUImage {
    public static final int RECORDING_OFF = 0;
    public static final int RECORDING_ON = 1;
    /**
     * Holds only RECORDING_OFF or RECORDING_ON, matching the last value toggleRecording passed to
     * changeRecordingState.
     */
    private int mRecordingState = RECORDING_OFF;

    public GPUImageMoviePlayer(Context context, File file) {
        super(context);
        // Replaces the superclass renderer, and every cast in this class relies on it. The
        // renderer's own video field is set only by setVideo, so playback starts there and not
        // here.
        mRenderer = new GPUImageMoviePlayerRenderer(new GPUImageFilter(), file);
        mRecordingState = RECORDING_OFF;
    }

    public void setOutputFile(File file) {
        ((GPUImageMoviePlayerRenderer) mRenderer).setOutputFile(file);
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView view) {
        // The renderer keeps the view so that onFrameAvailable can request a render for each
        // decoded video frame.
        super.setGLSurfaceView(view);
        ((GPUImageMoviePlayerRenderer) mRenderer).setGLSurfaceView(view);
    }

    public void setVideo(File file) {
        ((GPUImageMoviePlayerRenderer) mRenderer).setVideo(file);
    }

    public void setSoundEnabled(boolean audio) {
        ((GPUImageMoviePlayerRenderer) mRenderer).setSoundEnabled(audio);
    }

    public void setSoundVolume(float volume) {
        ((GPUImageMoviePlayerRenderer) mRenderer).setSoundVolume(volume);
    }

    @Override
    public void setImage(Bitmap bitmap) {
        super.setImage(bitmap);
        Log.d("GPUImageMoviePlayer", "setImage");
    }

    /**
     * Flips between the two states. For example, from RECORDING_OFF it starts recording and
     * returns 1, and a second call stops it and returns 0.
     */
    public int toggleRecording() {
        if (mRecordingState == RECORDING_OFF) {
            ((GPUImageMovieWriterRenderer) mRenderer).changeRecordingState(true);
            mRecordingState = RECORDING_ON;
        } else {
            ((GPUImageMovieWriterRenderer) mRenderer).changeRecordingState(false);
            mRecordingState = RECORDING_OFF;
        }
        return mRecordingState;
    }

    /**
     * Rewinds the video and records a single pass. The listener is called once that recording
     * stops.
     */
    public void saveVideo(GPUImageMoviePlayerRenderer.VideoSaveListener videoSaveListener) {
        ((GPUImageMoviePlayerRenderer) mRenderer).saveVideo(videoSaveListener);
    }

    public void stopPlayer() {
        ((GPUImageMoviePlayerRenderer) mRenderer).stopPlayer();
    }

    public void releasePlayer() {
        ((GPUImageMoviePlayerRenderer) mRenderer).releasePlayer();
    }

    public void setOutputResolution(int width, int height) {
        ((GPUImageMovieWriterRenderer) mRenderer).setOutputResolution(width, height);
    }

    public void setOutputBitrate(int bitrate) {
        ((GPUImageMovieWriterRenderer) mRenderer).setOutputBitrate(bitrate);
    }

    public int getRecordingState() {
        return mRecordingState;
    }
}
