// Stand-in for ExoPlayer 2's ExoPlaybackException: a playback failure (never reported here).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
