// Stand-in for ExoPlayer 2's LeastRecentlyUsedCacheEvictor: keeps a cache under a size by dropping
// the least recently used bytes (the stand-in cache never fills).
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long mMaxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        mMaxBytes = maxBytes;
    }
}
