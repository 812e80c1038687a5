// Stand-in for the Google IMA SDK (not served by a public Maven registry): the player contract
// through which IMA has an app play video ads; no ad-loading engine.
package com.google.ads.interactivemedia.v3.api.player;

/** The media file of one ad: the URL the player is to play. */
public class AdMediaInfo {
    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
