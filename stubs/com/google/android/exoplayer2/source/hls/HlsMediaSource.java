// Stand-in for ExoPlayer 2's HlsMediaSource (exoplayer-hls): an HLS stream at a playlist URI, read
// through a data source (never read, here).
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource implements MediaSource {
    private final Uri mManifestUri;
    private final DataSource.Factory mDataSourceFactory;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          MediaSourceEventListener eventListener) {
        mManifestUri = manifestUri;
        mDataSourceFactory = dataSourceFactory;
    }
}
