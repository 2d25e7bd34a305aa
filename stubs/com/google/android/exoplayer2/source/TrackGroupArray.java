// Stand-in for ExoPlayer 2's TrackGroupArray: the tracks a source exposes (never reported here).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
