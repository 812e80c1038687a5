package com.obteria.com.vanek_core.model.recording

internal class NextRecordingForStreamingFilter(private val recording: Recording) : (List<Recording>) -> Recording? {
    override fun invoke(recordings: List<Recording>): Recording? {
        val recordingsForStreaming = ArrayList<Recording>(recordings)
        for (r in recordingsForStreaming) {
            val series = r.series
            val curSeries = recording.series
            // Matches the same relay with a number one higher, e.g. 2/4 finds 2/5. A recording
            // outside a series, or without an episode number, has no next one.
            if (curSeries?.number != null && series?.relay == curSeries.relay && series?.number == curSeries.number?.plus(1))
                return r
        }
        return null
    }
}
