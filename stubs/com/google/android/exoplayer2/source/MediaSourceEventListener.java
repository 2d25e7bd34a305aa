// Stand-in for ExoPlayer 2's MediaSourceEventListener: told of a source's loads (never, here).
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
