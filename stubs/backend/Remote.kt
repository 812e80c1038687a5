// Stand-in for the IPTV backend the app talks to (not part of the app): the contract's devices and
// the set-top boxes' playback state, which the app controls remotely (play, pause, channel,
// recording, keys) and follows with a long poll; the handlers of RemoteService and of
// ActionsService.sendkey.
package backend

import java.util.concurrent.TimeUnit

/**
 * What a box plays: type "tv", "radio" or "pvr" (null: nothing) and the position, an absolute
 * time for TV and radio, the offset from the epoch for a recording. The position moves on with
 * the clock while playing.
 */
class BoxState {
    var type: String? = null
    var channelId: Int? = null
    var jobId: Int? = null
    var streamType = "None"
    var playing = false
    private var position = 0L
    private var positionAt = 0L

    fun position(now: Long): Long = if (playing) position + (now - positionAt) else position

    fun seek(to: Long, now: Long) {
        position = to
        positionAt = now
    }
}

/** A device of the contract; set-top boxes (type 1) carry a state and a change counter. */
class Device(seed: SeedDevice, backend: Backend) {
    val name = seed.name
    val serial = seed.serial
    val type = seed.type
    val isBox: Boolean get() = type == 1
    val state = BoxState()

    /** Goes up with every change, so a long poll can tell one happened. */
    var version = 0L
        private set

    init {
        seed.state?.let { s ->
            val channel = backend.catalog.channel(s.channelId)
            state.type = if (channel.radio) "radio" else s.type
            state.channelId = channel.id
            state.streamType = "Live"
            state.playing = s.playing
            state.seek(backend.startedAt, backend.startedAt)
        }
    }

    /** Counts the change and wakes the long polls; call under the backend's lock. */
    fun changed(backend: Backend) {
        version++
        backend.changed.signalAll()
    }
}

private fun Call.box(): Device {
    val device = account.device(path("serial"))
    if (!device.isBox) throw ApiError.badRequest("${device.serial} is not a set-top box")
    return device
}

/** RemoteDevice.DeviceType code of the signed-in device itself. */
private fun ownDeviceType(session: Session): Int = when (session.deviceType) {
    "stb" -> 5
    "web" -> 4
    else -> 2
}

/** The contract's devices, and the calling device itself marked currentDevice. */
fun Backend.devices(c: Call): Reply {
    val session = c.session!!
    val own = obj("name" to session.deviceName, "serial" to "APP-" + session.token.takeLast(8), "type" to ownDeviceType(session), "currentDevice" to true)
    return Reply.json(c.account.devices.map { obj("name" to it.name, "serial" to it.serial, "type" to it.type, "currentDevice" to false) } + own)
}

/** RemoteStreamData of the box now; eventId is the program at the box's position. */
private fun Backend.streamData(device: Device): Map<String, Any?> {
    val s = device.state
    val now = now()
    val position = s.position(now)
    val eventId = when (s.type) {
        "tv", "radio" -> s.channelId?.let { catalog.channels[it]?.programAt(position)?.eventId }
        "pvr" -> s.jobId?.let { job -> accounts.flatMap { it.recordings }.firstOrNull { it.jobId == job }?.program?.eventId }
        else -> null
    }
    return obj(
        "timeStamp" to position, "isPlaying" to s.playing, "type" to s.type, "channelId" to s.channelId,
        "eventId" to (eventId ?: 0L), "remoteStreamType" to s.streamType, "jobId" to s.jobId
    )
}

/** Long poll: timeout 0 answers at once, else at the next change of the box or after timeout seconds. */
fun Backend.remoteStream(c: Call): Reply {
    val device = c.box()
    val timeout = c.queryInt("timeout")
    if (timeout < 0) throw ApiError.badRequest("timeout must not be negative")
    if (timeout > 0) {
        val seen = device.version
        var left = TimeUnit.SECONDS.toNanos(minOf(timeout, 300).toLong())
        while (device.version == seen && !closed && left > 0) left = changed.awaitNanos(left)
    }
    return Reply.json(streamData(device))
}

fun Backend.remotePlay(c: Call): Reply {
    val device = c.box()
    val s = device.state
    if (s.type == null) throw ApiError.conflict(5004, "Auf dem Gerät läuft nichts.", "nothing to play on ${device.serial}")
    if (!s.playing) {
        s.seek(s.position(now()), now())
        s.playing = true
        device.changed(this)
    }
    return Reply.empty()
}

fun Backend.remotePause(c: Call): Reply {
    val device = c.box()
    val s = device.state
    if (s.type == null) throw ApiError.conflict(5004, "Auf dem Gerät läuft nichts.", "nothing to pause on ${device.serial}")
    if (s.playing) {
        s.seek(s.position(now()), now())
        s.playing = false
        device.changed(this)
    }
    return Reply.empty()
}

/** RemoteService.RemoteChannelData: start as ISO 8601 (epoch ms accepted too). */
data class RemoteChannelBody(val channelId: Int, val start: String)

data class RemoteRecordingBody(val jobId: Int, val offsetSeconds: Int)

/**
 * Plays the channel from start: Live near now, InstantRestart from the running program's start,
 * Replay for an ended program, else Live behind (timeshift).
 */
fun Backend.remoteChannel(c: Call): Reply {
    val device = c.box()
    val body = c.body<RemoteChannelBody>()
    val start = parseTime(body.start) ?: throw ApiError.badRequest("start is not an ISO 8601 date")
    val channel = catalog.channel(body.channelId)
    if (!channel.seed.streaming) throw ApiError.forbidden(2004, "Dieser Sender ist zurzeit nicht verfügbar.", "channel ${channel.id} does not stream")
    val now = now()
    if (start > now + 60_000L) throw ApiError.badRequest("start lies in the future")
    val program = channel.programAt(start) ?: throw ApiError.notFound("no program on channel ${channel.id} at ${body.start}")
    val s = device.state
    s.type = if (channel.radio) "radio" else "tv"
    s.channelId = channel.id
    s.jobId = null
    s.streamType = when {
        program.end <= now -> "Replay"
        now - start < 60_000L -> "Live"
        Math.abs(start - program.start) < 5_000L -> "InstantRestart"
        else -> "Live"
    }
    s.seek(minOf(start, now), now)
    s.playing = true
    device.changed(this)
    return Reply.empty()
}

fun Backend.remoteRecording(c: Call): Reply {
    val device = c.box()
    val body = c.body<RemoteRecordingBody>()
    val recording = c.account.recording(body.jobId)
    if (body.offsetSeconds < 0 || body.offsetSeconds > recording.actualSeconds) throw ApiError.badRequest("offsetSeconds must be 0 to ${recording.actualSeconds}")
    val s = device.state
    s.type = "pvr"
    s.channelId = recording.program.channel.id
    s.jobId = recording.jobId
    s.streamType = "None"
    s.seek(body.offsetSeconds * 1000L, now())
    s.playing = true
    device.changed(this)
    return Reply.empty()
}

/**
 * A key pressed on the box's remote (Android key codes): play/pause (85), play (126), pause
 * (127), stop (86), channel up/down (166/167) change the state; other keys are taken as they are.
 */
fun Backend.sendKey(c: Call): Reply {
    val keyCode = c.queryInt("keyCode")
    val device = c.account.device(c.requireQuery("snr"))
    if (!device.isBox) throw ApiError.badRequest("${device.serial} is not a set-top box")
    val s = device.state
    val now = now()
    when (keyCode) {
        85, 126, 127 -> if (s.type != null) {
            val play = if (keyCode == 85) !s.playing else keyCode == 126
            s.seek(s.position(now), now)
            s.playing = play
        }
        86 -> {
            s.type = null; s.channelId = null; s.jobId = null; s.streamType = "None"; s.playing = false; s.seek(0, now)
        }
        166, 167 -> {
            val radio = s.type == "radio"
            val list = c.account.ordered(if (radio) catalog.radioChannels else catalog.tvChannels, radio).filter { it.seed.streaming }
            val at = list.indexOfFirst { it.id == s.channelId }
            val next = list[Math.floorMod(at + if (keyCode == 166) 1 else -1, list.size)]
            s.type = if (radio) "radio" else "tv"
            s.channelId = next.id
            s.jobId = null
            s.streamType = "Live"
            s.seek(now, now)
            s.playing = true
        }
        else -> if (keyCode !in 0..300) throw ApiError.badRequest("unknown key code $keyCode")
    }
    device.changed(this)
    return Reply.empty()
}
