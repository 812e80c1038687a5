package com.obteria.com.vanek_core.viewmodel.mobile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.recording.RecordingSeries
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * The user's recordings and series recordings (or the episodes of one series recording), each
 * recording with its channel. The lists are loaded again whenever a recording is added or deleted.
 */
class RecordingViewModel(
    private val repository: RecordingRepository,
    private val channelDataRepository: ChannelDataRepository
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /** A recording of no known channel is paired with null. */
    val recordings = MutableLiveData<Resource<List<Pair<Recording, ChannelData?>>>>()

    /** The series recordings; loaded with all recordings only. */
    val series = MutableLiveData<List<RecordingSeries>>()

    private var jobId: Int? = null

    init {
        // The mapping changes after every add or delete; its first value is the one already held.
        repository.recordingMappingSubject.skip(1)
            .subscribe { jobId?.let { loadRecordings(it) } }
            .addTo(compositeDisposable)
    }

    /** All recordings with jobId -1, else the episodes of that series recording. */
    fun loadRecordings(jobId: Int = -1) {
        this.jobId = jobId
        recordings.postValue(Resource.loading())
        repository.loadRecordingList(jobId)
            .zipWith(channelDataRepository.tvChannels.firstOrError().zipWith(channelDataRepository.radioChannels.firstOrError()) { tv, radio -> tv + radio }) { list, channels ->
                // a recording belongs to a TV or radio channel directly or to its sub channel
                list.map { rec -> rec to channels.firstOrNull { it.id == rec.chId || (it.subChannel != null && it.subChannel.id == rec.chId) } }
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ recordings.postValue(Resource.success(it)) }, { recordings.postValue(Resource.error(it)) })
            .addTo(compositeDisposable)
        if (jobId < 0) {
            repository.loadRecordingSeries()
                .subscribeOn(Schedulers.io())
                .subscribe({ series.postValue(it) }, { Timber.e(it) })
                .addTo(compositeDisposable)
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
