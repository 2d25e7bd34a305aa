// Stand-in for ExoPlayer 2's PlaybackParameters: the playback speed and pitch (never reported here).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
