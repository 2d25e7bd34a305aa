// Stand-in for CameraRecordGLSurfaceView of the wysaid camera library: a camera preview that records
// video. With no camera frames, recording never starts and no file is written.
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRecording(String filename, StartRecordingCallback recordingCallback) {
        recordingCallback.startRecordingOver(false);
    }

    /** Nothing is being recorded, so ending is done at once. */
    public void endRecording(EndRecordingCallback callback) {
        callback.endRecordingOK();
    }
}
