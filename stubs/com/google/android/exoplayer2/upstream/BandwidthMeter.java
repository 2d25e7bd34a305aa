// Stand-in for ExoPlayer 2's BandwidthMeter (not served by any registry reachable here): measures
// download bandwidth.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
