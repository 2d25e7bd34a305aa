// Stand-in for ExoPlayer 2's TrackSelection (not served by any registry reachable here): the tracks
// chosen from a group, made by a factory.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
