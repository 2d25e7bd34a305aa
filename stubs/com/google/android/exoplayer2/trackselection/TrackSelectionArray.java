// Stand-in for ExoPlayer 2's TrackSelectionArray: the tracks selected (never reported here).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
