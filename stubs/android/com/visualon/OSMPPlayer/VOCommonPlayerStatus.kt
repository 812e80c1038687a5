// Stand-in for the VisualOn OSMP player SDK (proprietary, not served by any registry): a snapshot
// of the player's position, in milliseconds; utcPosition is the same point as an absolute time.
package com.visualon.OSMPPlayer

class VOCommonPlayerStatus(val utcPosition: Long, val position: Long, val maxPosition: Long)
