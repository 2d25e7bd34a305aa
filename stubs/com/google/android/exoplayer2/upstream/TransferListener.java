// Stand-in for ExoPlayer 2's TransferListener: told of a data source's transfers (never, here).
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
