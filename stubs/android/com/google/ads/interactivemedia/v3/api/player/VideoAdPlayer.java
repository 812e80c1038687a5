// Stand-in for the Google IMA SDK (not served by a public Maven registry): the player contract
// through which IMA has an app play video ads; no ad-loading engine.
package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

/** A player that plays ads on IMA's requests and tells IMA's callbacks how playback goes. */
public interface VideoAdPlayer {
    VideoProgressUpdate getAdProgress();

    /** The volume, as a percentage from 0 to 100. */
    int getVolume();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo);

    void playAd(AdMediaInfo adMediaInfo);

    void pauseAd(AdMediaInfo adMediaInfo);

    void stopAd(AdMediaInfo adMediaInfo);

    void release();

    /** What the player reports back to IMA. */
    interface VideoAdPlayerCallback {
        void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate progress);

        void onEnded(AdMediaInfo adMediaInfo);

        void onError(AdMediaInfo adMediaInfo);

        void onContentComplete();
    }
}
