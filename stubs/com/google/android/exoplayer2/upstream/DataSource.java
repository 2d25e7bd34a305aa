// Stand-in for ExoPlayer 2's DataSource: where media bytes come from (the stand-in player reads
// none), and its factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }
}
