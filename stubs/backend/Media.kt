// Stand-in for the IPTV backend the app talks to (not part of the app): what players, Glide and the
// ad modules load. Stream access (StreamingService: StreamObject with a JWT access token and a
// stream URL on this server, checked against rights and the timeshift / replay windows), minimal
// HLS master and media playlists and segments, the streaming status reports, images (a solid-colour PNG per
// name), and ads (AdsService's ad URLs, the VAST documents behind them, their tracking calls).
package backend

import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.Deflater
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

// --- access tokens ---

private fun b64(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

/** A JWT (HS256) for the contract, valid five minutes, with the stream's claims. */
fun Backend.accessToken(contract: String, claims: Map<String, Any?>): String {
    val issued = now() / 1000
    val header = b64(JSON.writeValueAsBytes(mapOf("alg" to "HS256", "typ" to "JWT")))
    val payload = b64(JSON.writeValueAsBytes(obj("iss" to baseUrl, "sub" to contract, "iat" to issued, "exp" to issued + 300) + claims))
    val mac = Mac.getInstance("HmacSHA256")
    mac.init(SecretKeySpec(jwtSecret, "HmacSHA256"))
    return "$header.$payload.${b64(mac.doFinal("$header.$payload".toByteArray()))}"
}

// --- StreamingService ---

private fun adBlocksJson(p: Program): List<Map<String, Any?>>? =
    p.template.adBlocks.map { obj("start" to p.start + it.offset * 60_000L, "end" to p.start + (it.offset + it.duration) * 60_000L) }.ifEmpty { null }

/** StreamObject; a Chromecast receiver asking under "/dri" is sent on to [url]. */
private fun Backend.streamObject(c: Call, url: String, program: Program?, recording: RecordingJob?, claims: Map<String, Any?>): Reply {
    val account = c.account
    val channel = (recording?.program ?: program)?.channel
    val reply = Reply.json(obj(
        "accessToken" to accessToken(account.contract, claims),
        "url" to url,
        "program" to program?.let { catalog.epgJson(it, account) },
        "recording" to recording?.let { recordingJson(it, account) },
        "adBlocks" to (recording?.program ?: program)?.let { adBlocksJson(it) },
        "fallback" to (channel?.seed?.sdFallback ?: false)
    ))
    reply.streamUrl = url
    return reply
}

private fun Backend.streamingChannel(c: Call, radio: Boolean): Channel {
    val channel = catalog.channel(c.pathInt("channelId"))
    if (channel.radio != radio) throw ApiError.notFound("channel ${channel.id} is ${if (channel.radio) "a radio" else "a TV"} channel")
    if (!channel.seed.streaming) throw ApiError.forbidden(2004, "Dieser Sender ist zurzeit nicht verfügbar.", "channel ${channel.id} does not stream")
    return channel
}

private fun quality(channel: Channel) = if (channel.seed.sdFallback) "?q=sd" else ""

fun Backend.liveStream(c: Call): Reply {
    val channel = streamingChannel(c, radio = false)
    val session = c.session!!
    if (!session.may(session.account.rights.live)) throw noRight("live")
    val program = channel.programAt(now())
    return streamObject(c, "$baseUrl/streams/live/${channel.id}.m3u8${quality(channel)}", program, null, obj("ch" to channel.id, "typ" to "live"))
}

/**
 * A begun program from its start: inside the channel's timeshift window with the timeshift
 * right, else inside its replay window with the replay right and replay not switched off.
 */
private fun Backend.checkPlayable(session: Session, p: Program) {
    val now = now()
    if (p.start > now) throw ApiError.forbidden(2005, "Diese Sendung hat noch nicht begonnen.", "event ${p.eventId} starts later")
    val seed = p.channel.seed
    val account = session.account
    val age = now - p.start
    val timeshift = session.may(account.rights.timeshift)
    val replay = session.may(account.rights.replay)
    if (timeshift && age <= seed.timeshiftDuration * 1000L) return
    if (replay && age <= seed.replayHours * 3_600_000L) {
        if (account.replayActivation == "DEACTIVATED") {
            throw ApiError.forbidden(2006, "Replay ist ausgeschaltet. Du kannst es in den Einstellungen einschalten.", "replay deactivated")
        }
        return
    }
    if (!timeshift && !replay) throw noRight("timeshift or replay")
    throw ApiError.forbidden(2002, "Diese Sendung ist zurzeit nicht verfügbar.", "event ${p.eventId} lies outside the timeshift and replay windows of channel ${seed.id}")
}

fun Backend.programStream(c: Call): Reply {
    val channel = streamingChannel(c, radio = false)
    val program = catalog.program(channel, c.pathLong("programId"))
    checkPlayable(c.session!!, program)
    val infinite = c.queryBool("infinitePlaylist") ?: false
    val query = listOfNotNull(if (channel.seed.sdFallback) "q=sd" else null, if (infinite) "infinite=true" else null).joinToString("&")
    val url = "$baseUrl/streams/program/${channel.id}/${program.eventId}.m3u8" + (if (query.isEmpty()) "" else "?$query")
    return streamObject(c, url, program, null, obj("ch" to channel.id, "eid" to program.eventId, "typ" to "program"))
}

/** The running program from its start (instant restart right). */
fun Backend.restartStream(c: Call): Reply {
    val channel = streamingChannel(c, radio = false)
    val program = catalog.program(channel, c.pathLong("programId"))
    val session = c.session!!
    val now = now()
    if (program.start > now || program.end <= now) {
        throw ApiError.forbidden(2002, "Diese Sendung ist zurzeit nicht verfügbar.", "event ${program.eventId} is not running")
    }
    if (!session.may(session.account.rights.instantRestart)) throw noRight("instant restart")
    val url = "$baseUrl/streams/program/${channel.id}/${program.eventId}.m3u8?restart=true" + (if (channel.seed.sdFallback) "&q=sd" else "")
    return streamObject(c, url, program, null, obj("ch" to channel.id, "eid" to program.eventId, "typ" to "restart"))
}

fun Backend.radioStream(c: Call): Reply {
    val channel = streamingChannel(c, radio = true)
    if (!c.account.rights.radio) throw noRight("radio")
    return streamObject(c, "$baseUrl/streams/live/${channel.id}.m3u8", channel.programAt(now()), null, obj("ch" to channel.id, "typ" to "radio"))
}

fun Backend.recordingStream(c: Call): Reply {
    val recording = c.account.recording(c.pathInt("jobId"))
    val session = c.session!!
    if (!session.may(session.account.rights.pvr)) throw noRight("pvr")
    if (recording.actualStart > now()) throw ApiError.forbidden(2005, "Die Aufnahme hat noch nicht begonnen.", "recording ${recording.jobId} starts later")
    return streamObject(c, "$baseUrl/streams/recording/${recording.jobId}.m3u8", null, recording, obj("jid" to recording.jobId, "typ" to "pvr"))
}

/** StreamingStatusJson: what the device plays and where; kept on the session. */
data class StreamingStatusBody(val channelId: Int? = null, val eventId: Long? = null, val jobId: Int? = null, val position: Long = 0, val paused: Boolean = false)

fun Backend.streamingStatus(c: Call): Reply {
    val body = c.body<StreamingStatusBody>()
    body.channelId?.let { catalog.channel(it) }
    body.jobId?.let { c.account.recording(it) }
    if (body.position < 0) throw ApiError.badRequest("position must not be negative")
    val session = c.session!!
    session.lastStreamingStatus = obj("channelId" to body.channelId, "eventId" to body.eventId, "jobId" to body.jobId, "position" to body.position, "paused" to body.paused)
    session.streamingStatusCount++
    return Reply.empty()
}

// --- HLS playlists and segments (no session: players send the access token, or nothing) ---

private const val SEGMENT_SECONDS = 10

/**
 * A media playlist of segments adding up to to - from, the first dated from (unless undated);
 * ended: a VOD playlist with an end tag, else an EVENT playlist without one (a live stream goes on).
 */
private fun playlist(key: String, from: Long, to: Long, ended: Boolean, dated: Boolean = true): Reply {
    val text = StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:$SEGMENT_SECONDS\n#EXT-X-MEDIA-SEQUENCE:0\n")
    text.append(if (ended) "#EXT-X-PLAYLIST-TYPE:VOD\n" else "#EXT-X-PLAYLIST-TYPE:EVENT\n")
    if (dated) text.append("#EXT-X-PROGRAM-DATE-TIME:${java.time.Instant.ofEpochMilli(from)}\n")
    var left = maxOf(0L, to - from)
    var index = 0
    while (left > 0) {
        val ms = minOf(left, SEGMENT_SECONDS * 1000L)
        text.append("#EXTINF:%.3f,\n".format(java.util.Locale.ROOT, ms / 1000.0)).append("/streams/seg/$key/$index.ts\n")
        left -= ms
        index++
    }
    if (ended) text.append("#EXT-X-ENDLIST\n")
    return Reply.text(text.toString(), "application/vnd.apple.mpegurl")
}

/**
 * A channel's stream: asked without a track, the master playlist of the channel's tracks (video
 * variants, audio and subtitle renditions from the seed), each at this address with ?variant=N or
 * ?rendition=audio-N / subtitles-N; asked with one, that track's media playlist.
 */
private fun Backend.stream(c: Call, channel: Channel, key: String, from: Long, to: Long, ended: Boolean): Reply {
    val tracks = channel.seed.tracks ?: seed.streamTracks
    val variant = c.queryIntOrNull("variant")
    val rendition = c.query("rendition")
    if (variant != null || rendition != null) {
        val kind = if (variant != null) "video" else rendition!!.substringBefore('-')
        val index = variant ?: rendition!!.substringAfter('-').toIntOrNull()
        val count = when (kind) { "video" -> tracks.videos.size; "audio" -> tracks.audio.size; "subtitles" -> tracks.subtitles.size; else -> 0 }
        if (index == null || index !in 0 until count) throw ApiError.notFound("$kind track $index")
        return playlist("$key-$kind-$index", from, to, ended)
    }
    fun uri(name: String, value: String) = c.url.newBuilder().addQueryParameter(name, value).build().let { "${it.encodedPath}?${it.encodedQuery}" }
    val text = StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n")
    tracks.audio.forEachIndexed { i, a ->
        text.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",LANGUAGE=\"${a.language}\",NAME=\"${a.name}\",DEFAULT=${if (i == 0) "YES" else "NO"},AUTOSELECT=YES,URI=\"${uri("rendition", "audio-$i")}\"\n")
    }
    tracks.subtitles.forEachIndexed { i, s ->
        text.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",LANGUAGE=\"${s.language}\",NAME=\"${s.name}\",DEFAULT=NO,AUTOSELECT=NO,URI=\"${uri("rendition", "subtitles-$i")}\"\n")
    }
    tracks.videos.forEachIndexed { i, v ->
        text.append("#EXT-X-STREAM-INF:BANDWIDTH=${v.bandwidth}").append(if (v.height == 0) "" else ",RESOLUTION=${v.width}x${v.height}")
            .append(if (tracks.audio.isEmpty()) "" else ",AUDIO=\"audio\"").append(if (tracks.subtitles.isEmpty()) "" else ",SUBTITLES=\"subs\"")
            .append("\n").append(uri("variant", "$i")).append("\n")
    }
    return Reply.text(text.toString(), "application/vnd.apple.mpegurl")
}

/** Live: the running program from its start up to now, without an end tag. */
fun Backend.livePlaylist(c: Call): Reply {
    val channel = catalog.channels[c.pathFileId("file", "m3u8").toInt()] ?: throw ApiError.notFound("channel")
    if (!channel.seed.streaming) throw ApiError.notFound("channel ${channel.id} does not stream")
    val now = now()
    val program = channel.programAt(now) ?: throw ApiError.notFound("nothing on air")
    return stream(c, channel, "live-${channel.id}", program.start, now, ended = false)
}

/** A program: the whole of it once ended, else up to now; infinite / restart playlists stay open. */
fun Backend.programPlaylist(c: Call): Reply {
    val channel = catalog.channels[c.pathInt("channelId")] ?: throw ApiError.notFound("channel")
    val program = catalog.program(channel, c.pathFileId("file", "m3u8"))
    val now = now()
    if (program.start > now) throw ApiError.notFound("event ${program.eventId} has not begun")
    val open = c.query("infinite") == "true" || c.query("restart") == "true"
    val ended = program.end <= now && !open
    val to = if (ended) program.end else minOf(now, program.start + 4 * 3_600_000L)
    return stream(c, channel, "ev-${program.eventId}", program.start, to, ended)
}

fun Backend.recordingPlaylist(c: Call): Reply {
    val jobId = c.pathFileId("file", "m3u8").toInt()
    val recording = accounts.flatMap { it.recordings }.firstOrNull { it.jobId == jobId } ?: throw ApiError.notFound("recording $jobId")
    val now = now()
    if (recording.actualStart > now) throw ApiError.notFound("recording $jobId has not begun")
    val ended = recording.actualEnd <= now
    return stream(c, recording.program.channel, "rec-$jobId", recording.actualStart, if (ended) recording.actualEnd else now, ended)
}

fun Backend.adPlaylist(c: Call): Reply {
    val id = c.path("adId").removeSuffix(".m3u8")
    val ad = linearAds().firstOrNull { it.id == id } ?: throw ApiError.notFound("ad $id")
    return playlist("ad-$id", 0, ad.duration * 1000L, ended = true, dated = false)
}

/**
 * A segment: MPEG-TS null packets (valid transport stream, no picture). An ad's segment is silent
 * audio instead, AAC in ADTS frames, as long as the segment, so that an ad player prepares it and
 * plays it to its end.
 */
fun Backend.segment(c: Call): Reply {
    val index = c.pathFileId("file", "ts")
    linearAds().firstOrNull { "ad-${it.id}" == c.path("key") }?.let { ad ->
        val ms = (ad.duration - index * SEGMENT_SECONDS).coerceIn(0, SEGMENT_SECONDS.toLong()) * 1000
        // An 11-byte frame: the ADTS header (AAC LC, 48 kHz, mono) and a raw data block without sound.
        val frame = byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x4C, 0x40, 0x01, 0x7F, 0xFC.toByte(), 0x01, 0x40, 0x20, 0x07)
        val audio = ByteArrayOutputStream()
        repeat((ms * 48 / 1024).toInt()) { audio.write(frame) } // 1024 samples a frame
        return Reply.bytes(audio.toByteArray(), "audio/aac")
    }
    // Every segment other than an ad's is the same 16 null packets (3008 bytes), whatever its key
    // or index. Segments of a real channel carry that channel's picture and sound.
    val packet = ByteArray(188).also { it[0] = 0x47; it[1] = 0x1F; it[2] = 0xFF.toByte(); it[3] = 0x10 }
    val out = ByteArrayOutputStream()
    repeat(16) { out.write(packet) }
    return Reply.bytes(out.toByteArray(), "video/mp2t")
}

// --- images ---

private val IMAGE_SIZES = mapOf("logos" to (160 to 90), "epg" to (320 to 180), "vod" to (200 to 300), "local" to (320 to 180))

/** GET /v2/images/{logos|epg|vod|local}/<name>: a solid-colour PNG per name; ?width= scales it. */
fun Backend.image(c: Call): Reply {
    val kind = c.path("kind")
    val name = c.path("name")
    val (w, h) = IMAGE_SIZES[kind] ?: throw ApiError.notFound("image folder $kind")
    if (name !in catalog.imageNames.getValue(kind)) throw ApiError.notFound("image $kind/$name")
    val width = c.queryIntOrNull("width")?.coerceIn(1, 1280) ?: w
    val height = maxOf(1, width * h / w)
    val hash = (kind + "/" + name).hashCode()
    // a mid-bright colour: each channel 48..207
    val rgb = intArrayOf(48 + (hash and 0x9F), 48 + ((hash ushr 8) and 0x9F), 48 + ((hash ushr 16) and 0x9F))
    return Reply.bytes(solidPng(width, height, rgb), "image/png")
}

private fun solidPng(width: Int, height: Int, rgb: IntArray): ByteArray {
    val row = ByteArray(1 + width * 3)
    for (x in 0 until width) for (i in 0..2) row[1 + x * 3 + i] = rgb[i].toByte()
    val raw = ByteArrayOutputStream()
    repeat(height) { raw.write(row) }
    val deflater = Deflater()
    deflater.setInput(raw.toByteArray())
    deflater.finish()
    val compressed = ByteArrayOutputStream()
    val buffer = ByteArray(8192)
    while (!deflater.finished()) compressed.write(buffer, 0, deflater.deflate(buffer))
    deflater.end()
    val png = ByteArrayOutputStream()
    png.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    fun int(v: Int) = byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte())
    fun chunk(type: String, data: ByteArray) {
        png.write(int(data.size))
        val typeBytes = type.toByteArray(Charsets.US_ASCII)
        png.write(typeBytes)
        png.write(data)
        val crc = CRC32()
        crc.update(typeBytes)
        crc.update(data)
        png.write(int(crc.value.toInt()))
    }
    chunk("IHDR", int(width) + int(height) + byteArrayOf(8, 2, 0, 0, 0))
    chunk("IDAT", compressed.toByteArray())
    chunk("IEND", ByteArray(0))
    return png.toByteArray()
}

// --- ads ---

private fun Backend.linearAds(): List<SeedLinearAd> = listOf(seed.ads.preroll) + seed.ads.ffwd

/** The program an event ad is asked for; only programs with booked ads have any. */
private fun Backend.eventAdProgram(c: Call): Program {
    val channel = catalog.channelByOgcn(c.requireQuery("ogcn"))
    val eventId = c.requireQuery("eventId").toLongOrNull() ?: throw ApiError.notFound("event ${c.query("eventId")}")
    val program = catalog.program(channel, eventId)
    if (!program.template.ads) throw noAd("event $eventId")
    return program
}

private fun Backend.recordingAdProgram(c: Call): Program {
    val recording = c.account.recording(c.queryInt("jobId"))
    if (!recording.program.template.ads) throw noAd("recording ${recording.jobId}")
    return recording.program
}

private fun noAd(what: String) = ApiError(404, 3002, "Keine Werbung vorhanden.", "no ad booked for $what")

/** Fast-forward spots in the seed's order, as many as fit into maxDuration seconds. */
private fun Backend.fastForwardAds(maxDuration: Int): List<SeedLinearAd> {
    if (maxDuration <= 0) throw ApiError.badRequest("maxDuration must be positive")
    var total = 0
    val spots = seed.ads.ffwd.filter { ad -> (total + ad.duration <= maxDuration).also { if (it) total += ad.duration } }
    if (spots.isEmpty()) throw noAd("$maxDuration seconds")
    return spots
}

private fun Backend.adUrl(kind: String, vararg query: Pair<String, Any>): Reply =
    Reply.json(obj("url" to "$baseUrl/ads/vast/$kind?" + query.joinToString("&") { "${it.first}=${java.net.URLEncoder.encode(it.second.toString(), "UTF-8")}" }))

fun Backend.eventPreroll(c: Call): Reply {
    val p = eventAdProgram(c)
    c.queryTime("date")
    return adUrl("preroll", "ogcn" to p.channel.seed.ogcn!!, "eventId" to p.eventId)
}

fun Backend.recordingPreroll(c: Call): Reply {
    recordingAdProgram(c)
    return adUrl("preroll", "jobId" to c.queryInt("jobId"))
}

fun Backend.eventPause(c: Call): Reply {
    val p = eventAdProgram(c)
    c.queryTime("date")
    return adUrl("pause", "ogcn" to p.channel.seed.ogcn!!, "eventId" to p.eventId)
}

fun Backend.recordingPause(c: Call): Reply {
    recordingAdProgram(c)
    c.queryTime("date")
    return adUrl("pause", "jobId" to c.queryInt("jobId"))
}

fun Backend.eventFastForward(c: Call): Reply {
    val p = eventAdProgram(c)
    val max = c.queryInt("maxDuration")
    fastForwardAds(max)
    c.queryTime("date")
    return adUrl("ffwd", "ogcn" to p.channel.seed.ogcn!!, "eventId" to p.eventId, "maxDuration" to max)
}

fun Backend.recordingFastForward(c: Call): Reply {
    recordingAdProgram(c)
    val max = c.queryInt("maxDuration")
    fastForwardAds(max)
    c.queryTime("date")
    return adUrl("ffwd", "jobId" to c.queryInt("jobId"), "maxDuration" to max)
}

private fun xml(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

private fun clock(seconds: Int) = "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)

/**
 * GET /ads/vast/{preroll|pause|ffwd}?ogcn=&eventId= (or jobId=, and maxDuration= for ffwd): the
 * VAST 3 document; its tracking and error URLs and media point at this server.
 */
fun Backend.vast(c: Call): Reply {
    val kind = c.path("kind")
    val jobId = c.queryIntOrNull("jobId")
    val program = if (jobId != null) {
        accounts.flatMap { it.recordings }.firstOrNull { it.jobId == jobId }?.program ?: throw ApiError.notFound("recording $jobId")
    } else {
        val channel = catalog.channelByOgcn(c.requireQuery("ogcn"))
        catalog.program(channel, c.requireQuery("eventId").toLongOrNull() ?: throw ApiError.notFound("event"))
    }
    if (!program.template.ads) throw noAd("event ${program.eventId}")
    val ads = when (kind) {
        "preroll" -> listOf(linearAdXml(seed.ads.preroll, 1))
        "ffwd" -> fastForwardAds(c.queryInt("maxDuration")).mapIndexed { i, ad -> linearAdXml(ad, i + 1) }
        "pause" -> listOf(pauseAdXml(seed.ads.pause))
        else -> throw ApiError.notFound("ad kind $kind")
    }
    return Reply.text("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\">\n${ads.joinToString("")}</VAST>\n", "application/xml; charset=utf-8")
}

private fun Backend.adHead(id: String, title: String) =
    "    <InLine>\n      <AdSystem version=\"1.0\">Backend stand-in</AdSystem>\n      <AdTitle>${xml(title)}</AdTitle>\n" +
        "      <Error>${xml("$baseUrl/ads/error/$id?code=[ERRORCODE]")}</Error>\n" +
        "      <Impression id=\"$id-impression\">${xml("$baseUrl/ads/track/$id/impression")}</Impression>\n"

private fun Backend.tracking(id: String, event: String, offset: Int? = null) =
    "            <Tracking event=\"$event\"${offset?.let { " offset=\"${clock(it)}\"" } ?: ""}>${xml("$baseUrl/ads/track/$id/$event")}</Tracking>\n"

private fun Backend.linearAdXml(ad: SeedLinearAd, sequence: Int): String =
    "  <Ad id=\"${ad.id}\" sequence=\"$sequence\">\n" + adHead(ad.id, ad.title) +
        "      <Creatives>\n        <Creative id=\"${ad.id}-video\" sequence=\"1\">\n" +
        "          <Linear${if (ad.skipOffset > 0) " skipoffset=\"${clock(ad.skipOffset)}\"" else ""}>\n" +
        "            <Duration>${clock(ad.duration)}</Duration>\n          <TrackingEvents>\n" +
        listOf("creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip", "close").joinToString("") { tracking(ad.id, it) } +
        "          </TrackingEvents>\n          <MediaFiles>\n" +
        "            <MediaFile delivery=\"streaming\" type=\"application/x-mpegURL\" width=\"1280\" height=\"720\">${xml("$baseUrl/streams/ad/${ad.id}.m3u8")}</MediaFile>\n" +
        "          </MediaFiles>\n          </Linear>\n        </Creative>\n      </Creatives>\n    </InLine>\n  </Ad>\n"

private fun Backend.pauseAdXml(ad: SeedPauseAd): String =
    "  <Ad id=\"${ad.id}\">\n" + adHead(ad.id, ad.title) +
        "      <Creatives>\n        <Creative id=\"${ad.id}-overlay\">\n          <NonLinearAds>\n" +
        "            <NonLinear id=\"${ad.id}\" width=\"${ad.width}\" height=\"${ad.height}\" minSuggestedDuration=\"${clock(ad.minSuggestedDuration)}\"" +
        " maintainAspectRatio=\"${ad.maintainAspectRatio}\" scalable=\"true\">\n" +
        "              <StaticResource creativeType=\"image/png\">${xml("$baseUrl/v2/images/local/${ad.image}")}</StaticResource>\n" +
        "            </NonLinear>\n          <TrackingEvents>\n" +
        tracking(ad.id, "creativeView") + tracking(ad.id, "overlayViewDuration", ad.overlayViewDuration) +
        tracking(ad.id, "otherAdInteraction") + tracking(ad.id, "close") +
        "          </TrackingEvents>\n          </NonLinearAds>\n        </Creative>\n      </Creatives>\n    </InLine>\n  </Ad>\n"

private fun Backend.knownAd(id: String): Boolean = id == seed.ads.pause.id || linearAds().any { it.id == id }

/** A tracking call of a VAST document: logged in [Backend.adLog]. */
fun Backend.adTracking(c: Call): Reply {
    val id = c.path("adId")
    if (!knownAd(id)) throw ApiError.notFound("ad $id")
    adLog.add("$id ${c.path("event")}")
    return Reply(200, "text/plain; charset=utf-8", ByteArray(0))
}

fun Backend.adError(c: Call): Reply {
    val id = c.path("adId")
    if (!knownAd(id)) throw ApiError.notFound("ad $id")
    adLog.add("$id error ${c.query("code") ?: ""}".trim())
    return Reply(200, "text/plain; charset=utf-8", ByteArray(0))
}
