// Stand-in for ExoPlayer 2's Cache (not served by any registry reachable here): a store of media
// bytes.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
