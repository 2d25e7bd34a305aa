// Stand-in for the fork's GPUImageMovieWriterRenderer: a renderer that would also encode what it
// draws into a movie file. It keeps the output settings and the recording state, and writes no
// file; when a draw finds recording switched off after it was on, it calls handleStopRecording.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.SurfaceTexture;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public class GPUImageMovieWriterRenderer extends GPUImageRenderer {
    protected SurfaceTexture mSurfaceTexture;
    protected int mGLTextureId = -1;
    private File mOutputFile;
    private int mOutputWidth;
    private int mOutputHeight;
    private int mOutputBitrate;
    private boolean mRecordingEnabled;
    private boolean mRecording;

    public GPUImageMovieWriterRenderer(GPUImageFilter filter, File outputFile) {
        super(filter);
        mOutputFile = outputFile;
    }

    public void setOutputFile(File outputFile) {
        mOutputFile = outputFile;
    }

    public void setOutputResolution(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setOutputBitrate(int bitrate) {
        mOutputBitrate = bitrate;
    }

    /** Takes effect at the next draw. */
    public void changeRecordingState(boolean isRecording) {
        mRecordingEnabled = isRecording;
    }

    protected void handleStopRecording() {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        if (mRecording && !mRecordingEnabled) {
            mRecording = false;
            handleStopRecording();
        } else {
            mRecording = mRecordingEnabled;
        }
    }
}
