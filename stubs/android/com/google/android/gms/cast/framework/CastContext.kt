// Stand-in for the Google Cast SDK framework (not served by a public Maven registry): the shared
// Cast context, its session manager and the session with one device. Device discovery is not part
// of it: whoever finds a device (the app's discovery, or a test) starts the session with
// SessionManager.startSession.
package com.google.android.gms.cast.framework

import android.content.Context
import com.google.android.gms.cast.ApplicationMetadata
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/** The one Cast context of the process; its session manager holds the current session. */
class CastContext private constructor() {
    val sessionManager = SessionManager()

    companion object {
        private val shared by lazy { CastContext() }

        @JvmStatic
        fun getSharedInstance(@Suppress("UNUSED_PARAMETER") context: Context): CastContext = shared
    }
}

/** Starts and ends sessions; at most one session is current. */
class SessionManager internal constructor() {
    @Volatile
    var currentCastSession: CastSession? = null
        private set

    /**
     * Connects to [device] and runs the receiver application [applicationId] on it. The new
     * session becomes the current one; a session already current is ended and its media stopped.
     */
    fun startSession(device: CastDevice, applicationId: String): CastSession {
        val session = CastSession(device, ApplicationMetadata(applicationId))
        val previous = synchronized(this) { currentCastSession.also { currentCastSession = session } }
        previous?.end(stopCasting = true)
        return session
    }

    /** Ends the current session; with [stopCasting] the device also stops playing its media. */
    fun endCurrentSession(stopCasting: Boolean) {
        val session = synchronized(this) { currentCastSession.also { currentCastSession = null } }
        session?.end(stopCasting)
    }
}

/** A session with one device. Once ended it has no device, application or media client any more. */
class CastSession internal constructor(device: CastDevice, application: ApplicationMetadata) {
    private val client = RemoteMediaClient()

    @Volatile
    var isConnected = true
        private set

    val castDevice: CastDevice? = device
        get() = field.takeIf { isConnected }

    val applicationMetadata: ApplicationMetadata? = application
        get() = field.takeIf { isConnected }

    val remoteMediaClient: RemoteMediaClient?
        get() = client.takeIf { isConnected }

    internal fun end(stopCasting: Boolean) {
        if (stopCasting) client.stop()
        isConnected = false
    }
}
