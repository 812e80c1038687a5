/*
 * Holds recording selections shared between screens as LiveData. It also keeps the shared
 * recording's paused position in step with watched-seconds updates from the repository. The
 * subscription opens in init and is disposed in onCleared, so it lasts as long as the view model
 * does.
 */
package com.obteria.com.vanek_core.viewmodel.all

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.recording.RecordingRepository

import io.reactivex.disposables.Disposable

import org.joda.time.DateTime

import timber.log.Timber

class SharedRecordingViewModel constructor(
    recordingRepository: RecordingRepository
) : ViewModel() {

    private val TAG: String = javaClass.name

    val sharedRecording: MutableLiveData<Pair<Recording, ChannelData>> = MutableLiveData()
    val sharedSeriesRecordingJobId: MutableLiveData<Int> = MutableLiveData()
    val sharedRecordingDetail: MutableLiveData<Pair<ChannelData, Recording>> = MutableLiveData()
    private val disposable: Disposable

    init {
        // pair = (jobId, watched seconds); the paused position is stored as an offset from the epoch
        disposable = recordingRepository.updateRecordingWatchedSeconds
            .subscribe({ pair ->
                sharedRecording.value?.first?.let { recording ->
                    if (recording.jobId == pair.first) {
                        // For example, 90 watched seconds become a Date 90 seconds after the
                        // epoch. Recordings with a different jobId, or no shared recording at all,
                        // stay unchanged. The object is changed in place, so sharedRecording does
                        // not notify its observers.
                        recording.paused = DateTime(0L).plusSeconds(pair.second).toDate()
                    }
                }
            }) { error -> Timber.e(error.localizedMessage) }
    }

    override fun onCleared() {
        super.onCleared()
        disposable.dispose()
    }
}
