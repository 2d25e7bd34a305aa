// Stand-in for ExoPlayer 2's ConcatenatingMediaSource: sources played one after another, one
// window each.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> mSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        mSources = new ArrayList<>(Arrays.asList(mediaSources));
    }

    public int getSize() {
        return mSources.size();
    }
}
