// Stand-in for ExoPlayer 2's CacheUtil: would download a range of a URI into a cache. The stand-in
// player reads no media, so nothing is fetched.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {

    public static class CachingCounters {
    }

    public static void cache(DataSpec dataSpec, Cache cache, DataSource upstream,
                             CachingCounters counters, AtomicBoolean isCanceled)
            throws IOException, InterruptedException {
    }
}
