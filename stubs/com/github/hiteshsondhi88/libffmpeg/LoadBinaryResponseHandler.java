// Stand-in for FFmpegAndroid's LoadBinaryResponseHandler: the callbacks of FFmpeg.loadBinary, each
// doing nothing unless overridden.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onFinish() {
    }
}
