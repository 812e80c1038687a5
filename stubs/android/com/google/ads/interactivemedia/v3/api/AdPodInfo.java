// Stand-in for the Google IMA SDK (not served by a public Maven registry): the player contract
// through which IMA has an app play video ads; no ad-loading engine.
package com.google.ads.interactivemedia.v3.api;

/** The ad pod (group of ads played together) an ad belongs to; the app reads none of its details yet. */
public interface AdPodInfo {
}
