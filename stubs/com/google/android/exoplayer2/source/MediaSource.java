// Stand-in for ExoPlayer 2's MediaSource (not served by any registry reachable here): media a
// player can be prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
