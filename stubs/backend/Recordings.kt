// Stand-in for the IPTV backend the app talks to (not part of the app): the users' recordings.
// Single recordings and series recordings (a series job records every showing of the series on
// its channel from a first episode on; its episodes are recordings of their own), the recording
// mapping that follows them, watched seconds, and the handlers of RecordingsService.
package backend

/** One recorded (or scheduled) program; the recorder padding of its time is kept with it. */
class RecordingJob(val jobId: Int, val program: Program, val schedule: Int?, val prefix: Int, val postfix: Int, var watchedSeconds: Int) {
    val actualStart: Long get() = program.start - prefix * 60_000L
    val actualEnd: Long get() = program.end + postfix * 60_000L
    val actualSeconds: Int get() = ((actualEnd - actualStart) / 1000).toInt()
}

/** A series recording; inactive once its schedule was deleted (recorded episodes stay). */
class SeriesJob(val jobId: Int, val channel: Channel, val seriesId: Int, val name: String, val from: Long) {
    var active = true
}

/** Records [first] and every later showing of its series on its channel. */
fun Account.scheduleSeries(jobId: Int, first: Program, backend: Backend): SeriesJob {
    val seriesId = first.seriesId ?: throw ApiError.badRequest("event ${first.eventId} is not part of a series")
    val job = SeriesJob(jobId, first.channel, seriesId, first.template.name, first.start)
    seriesJobs.add(job)
    first.channel.programs.filter { it.seriesId == seriesId && it.start >= first.start }.forEach { p ->
        recordings.add(RecordingJob(backend.nextJobId(), p, jobId, prefix, postfix, 0))
    }
    return job
}

/** Recording: the EPG entry with the padded times, the job, the channel and where watching stopped. */
fun Backend.recordingJson(r: RecordingJob, account: Account): Map<String, Any?> {
    val channel = r.program.channel
    val json = catalog.epgJson(r.program, account, channel = true).toMutableMap()
    json["actualStartDate"] = r.actualStart
    json["actualEndDate"] = r.actualEnd
    json["actualDuration"] = r.actualSeconds
    json["jobId"] = r.jobId
    json["programId"] = r.program.eventId
    json["chId"] = channel.id
    json["chName"] = channel.seed.systemName
    r.schedule?.let { json["schedule"] = it }
    json["watchedSeconds"] = r.watchedSeconds
    // The app reads the pause point as its offset into the recording (a date counted from the epoch).
    if (r.watchedSeconds > 0) json["paused"] = r.watchedSeconds * 1000L
    return json
}

internal fun Account.recording(jobId: Int): RecordingJob = recordings.firstOrNull { it.jobId == jobId } ?: throw ApiError.notFound("recording $jobId")

/** All recordings, newest first; with seriesJobId the episodes of that series recording. */
fun Backend.recordings(c: Call): Reply {
    c.query("type")?.let { if (it != "CONTENT") throw ApiError.badRequest("type must be CONTENT") }
    val account = c.account
    val seriesJobId = c.queryIntOrNull("seriesJobId")
    val list = if (seriesJobId == null) {
        account.recordings
    } else {
        if (account.seriesJobs.none { it.jobId == seriesJobId }) throw ApiError.notFound("series recording $seriesJobId")
        account.recordings.filter { it.schedule == seriesJobId }
    }
    return Reply.json(list.sortedByDescending { it.program.start }.map { recordingJson(it, account) })
}

/** Series recordings with their episodes recorded so far (begun) and how many are unwatched. */
fun Backend.recordingSeries(c: Call): Reply {
    val account = c.account
    val now = now()
    val list = account.seriesJobs.mapNotNull { job ->
        val episodes = account.recordings.filter { it.schedule == job.jobId }
        if (!job.active && episodes.isEmpty()) return@mapNotNull null
        val recorded = episodes.filter { it.actualStart <= now }
        obj(
            "jobId" to job.jobId, "name" to job.name,
            "lastRecordingDate" to recorded.maxOfOrNull { it.program.start },
            "count" to recorded.size, "unwatchedCount" to recorded.count { it.watchedSeconds == 0 }
        )
    }
    return Reply.json(list)
}

/** One entry per recording job: channel system name, event id, job id, whether a series recorded it. */
fun Backend.recordingMapping(c: Call): Reply = Reply.json(obj("entries" to c.account.recordings.map {
    obj("channel" to it.program.channel.seed.systemName, "eventId" to it.program.eventId, "jobId" to it.jobId, "series" to (it.schedule != null))
}))

fun Backend.recordingDetails(c: Call): Reply = Reply.json(catalog.detailsJson(c.account.recording(c.pathInt("jobId")).program))

data class RecordingBody(val channelId: Int, val eventId: Long, val fromEventId: Long? = null)

/** Past programs can be recorded on channels that record from the timeshift / replay buffer (recordTs). */
private fun Backend.checkRecordable(p: Program) {
    val seed = p.channel.seed
    if (p.end > now()) return
    val buffer = maxOf(seed.timeshiftDuration * 1000L, seed.replayHours * 3_600_000L)
    if (!seed.recordTs || now() - p.start > buffer) {
        throw ApiError.forbidden(2002, "Diese Sendung kann nicht mehr aufgenommen werden.", "event ${p.eventId} has ended")
    }
}

fun Backend.addRecording(c: Call): Reply {
    val body = c.body<RecordingBody>()
    val channel = catalog.channel(body.channelId)
    val program = catalog.program(channel, body.eventId)
    val session = c.session!!
    if (!session.may(session.account.rights.pvr)) throw noRight("pvr")
    checkRecordable(program)
    val account = c.account
    if (account.recordings.any { it.program == program && it.schedule == null }) {
        throw ApiError.conflict(5001, "Diese Sendung wird bereits aufgenommen.", "event ${program.eventId} is already recorded")
    }
    val job = RecordingJob(nextJobId(), program, null, account.prefix, account.postfix, 0)
    account.recordings.add(job)
    return Reply.json(obj("jobId" to job.jobId))
}

/** fromEventId: the episode to start with (an earlier one on recordTs channels); null: this one. */
fun Backend.addSeriesRecording(c: Call): Reply {
    val body = c.body<RecordingBody>()
    val channel = catalog.channel(body.channelId)
    val program = catalog.program(channel, body.eventId)
    val session = c.session!!
    val account = c.account
    if (!session.may(account.rights.seriesPvr)) throw noRight("series pvr")
    if (!channel.seed.seriesPvr) throw ApiError.forbidden(2003, "Dieser Sender bietet keine Serienaufnahmen an.", "channel ${channel.id} has no series recordings")
    val seriesId = program.seriesId ?: throw ApiError.badRequest("event ${program.eventId} is not part of a series")
    val first = body.fromEventId?.let { catalog.program(channel, it) } ?: program
    if (first.seriesId != seriesId) throw ApiError.badRequest("event ${first.eventId} is not part of series $seriesId")
    checkRecordable(first)
    if (account.seriesJobs.any { it.active && it.channel == channel && it.seriesId == seriesId }) {
        throw ApiError.conflict(5003, "Diese Serie wird bereits aufgenommen.", "series $seriesId is already recorded on channel ${channel.id}")
    }
    val job = account.scheduleSeries(nextJobId(), first, this)
    return Reply.json(obj("jobId" to job.jobId))
}

/** A recording, or a whole series recording with its episodes. */
fun Backend.deleteRecording(c: Call): Reply {
    val jobId = c.pathInt("jobId")
    val account = c.account
    val single = account.recordings.firstOrNull { it.jobId == jobId }
    val series = account.seriesJobs.firstOrNull { it.jobId == jobId }
    when {
        single != null -> account.recordings.remove(single)
        series != null -> {
            account.seriesJobs.remove(series)
            account.recordings.removeAll { it.schedule == jobId }
        }
        else -> throw ApiError.notFound("recording $jobId")
    }
    return Reply.empty()
}

data class SeriesScheduleBody(val channelName: String, val seriesId: Int)

/** Ends a series recording: episodes not begun yet are dropped, recorded ones stay. */
fun Backend.deleteSeriesSchedule(c: Call): Reply {
    val body = c.body<SeriesScheduleBody>()
    val channel = catalog.channelNamed(body.channelName) ?: throw ApiError.notFound("channel '${body.channelName}'")
    val account = c.account
    val job = account.seriesJobs.firstOrNull { it.active && it.channel == channel && it.seriesId == body.seriesId }
        ?: throw ApiError.notFound("no series recording of ${body.seriesId} on ${channel.seed.systemName}")
    job.active = false
    val now = now()
    account.recordings.removeAll { it.schedule == job.jobId && it.actualStart > now }
    return Reply.empty()
}

fun Backend.setWatchedSeconds(c: Call): Reply {
    val recording = c.account.recording(c.pathInt("jobId"))
    val seconds = c.queryInt("seconds")
    if (seconds < 0 || seconds > recording.actualSeconds) throw ApiError.badRequest("seconds must be 0 to ${recording.actualSeconds}")
    recording.watchedSeconds = seconds
    return Reply.empty()
}
