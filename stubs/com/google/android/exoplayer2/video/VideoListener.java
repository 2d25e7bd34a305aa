// Stand-in for ExoPlayer 2's VideoListener: told of the video's size and first frame (never, here:
// the stand-in player shows no picture).
package com.google.android.exoplayer2.video;

public interface VideoListener {

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                    float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame() {
    }
}
