// Stand-in for ExoPlayer 2's Timeline: the windows of the media being played (never reported here).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
