// Stand-in for ExoPlayer 2's CacheDataSourceFactory: data sources that read through a cache before
// the upstream source; here they are the upstream sources, since nothing is cached.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {
    private final Cache mCache;
    private final DataSource.Factory mUpstreamFactory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory) {
        mCache = cache;
        mUpstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return mUpstreamFactory.createDataSource();
    }
}
