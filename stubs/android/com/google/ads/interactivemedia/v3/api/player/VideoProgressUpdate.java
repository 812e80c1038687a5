// Stand-in for the Google IMA SDK (not served by a public Maven registry): the player contract
// through which IMA has an app play video ads; no ad-loading engine.
package com.google.ads.interactivemedia.v3.api.player;

/** Where an ad's playback is: current time and duration, in milliseconds. */
public class VideoProgressUpdate {
    private final long currentTimeMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }

    public long getCurrentTimeMs() {
        return currentTimeMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
