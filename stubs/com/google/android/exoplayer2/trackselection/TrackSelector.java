// Stand-in for ExoPlayer 2's TrackSelector: chooses a player's tracks.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
