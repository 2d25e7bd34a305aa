// Stand-in for ExoPlayer 2's SimpleCache: a cache in a folder of its own, which it makes. The
// stand-in player reads no media, so nothing is ever written into it.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {
    private final File mCacheDir;
    private final CacheEvictor mEvictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        mCacheDir = cacheDir;
        mEvictor = evictor;
        cacheDir.mkdirs();
    }
}
