// Stand-in for the VisualOn OSMP player SDK (proprietary, not served by any registry): the
// player's states, zoom modes, events and track types.
package com.visualon.OSMPPlayer

@Suppress("ClassName", "EnumEntryName")
class VOOSMPType {
    /** Ordered: a state at or above OPENED has content open. */
    enum class VO_OSMP_STATE(val value: Int) {
        VO_OSMP_STATE_UNINITIALIZED(0),
        VO_OSMP_STATE_STOPPED(1),
        VO_OSMP_STATE_OPENED(2),
        VO_OSMP_STATE_PLAYING(3),
        VO_OSMP_STATE_PAUSED(4)
    }

    enum class VO_OSMP_ZOOM_MODE { VO_OSMP_ZOOM_LETTERBOX, VO_OSMP_ZOOM_ZOOMIN }

    enum class VO_OSMP_TRACK_TYPE { VIDEO, AUDIO, SUBTITLE }

    enum class VO_OSMP_CB_EVENT_ID {
        VO_OSMP_SRC_CB_OPEN_FINISHED,
        VO_OSMP_CB_PLAY_COMPLETE,
        VO_OSMP_CB_ERROR
    }
}
