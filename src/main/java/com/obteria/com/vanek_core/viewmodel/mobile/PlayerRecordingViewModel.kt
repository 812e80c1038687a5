/*
 * Keeps a cached list of TV channels and loads recordings, pairing each recording with the channel
 * it belongs to for the player screen. The init block subscribes to the repository's channel
 * stream and stores each emitted list in channels, which loadRecordings needs before it can load.
 * Once channels is set, loadRecordings combines the recording list, the channel stream and the
 * streaming manager's content subject, and posts every result to singleRecordings as a Resource.
 * All subscriptions are collected in one CompositeDisposable that is disposed in onCleared.
 */
package com.obteria.com.vanek_core.viewmodel.mobile

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obteria.com.vanek_core.infrastructure.RecordingsService
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class PlayerRecordingViewModel(
    private val repository: RecordingRepository,
    private val channelDataRepository: ChannelDataRepository,
    private val streamingManager: StreamingManager
) : ViewModel() {

    private val TAG = this::class.java.simpleName

    /**
     * Written from the io thread by the init subscription and null until the channel stream first
     * emits.
     */
    var channels: List<ChannelData>? = null

    /**
     * A BehaviorSubject hands its latest value to each new subscriber, starting with CONTENT.
     */
    val recordingTypeSubject = BehaviorSubject.createDefault(RecordingsService.ContentType.CONTENT)
    val singleRecordings =
        MutableLiveData<Resource<Pair<List<Pair<Recording, ChannelData?>>, StreamingContentType>>>()

    val seriesSingleRecordings = MutableLiveData<Resource<List<Pair<Recording, ChannelData?>>>>()

    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the current combined recordings subscription so that the next load can drop it.
     */
    private var recordingsDisposable: Disposable? = null

    init {
        channelDataRepository.tvChannels
            .subscribeOn(Schedulers.io())
            .subscribe {
                channels = it
            }
            .addTo(compositeDisposable)
    }

    /**
     * While channels is null this first fetches the channels and then loads again; the fetch
     * hands them to the init subscription before it completes.
     */
    fun loadRecordings(jobId: Int = -1) {
        // Loading is posted even when the call first has to fetch channels.
        singleRecordings.postValue(Resource.loading())
        if (channels == null) {
            channelDataRepository.fetchTvChannels()
                .subscribe(
                    { loadRecordings(jobId) },
                    {

                        // A failed fetch is only logged, so singleRecordings stays in the loading
                        // state.
                        Log.e(TAG, it.localizedMessage ?: "fetchTvChannels failed!")
                    }
                )
                .addTo(compositeDisposable)
        } else {
            // combineLatest posts nothing until all three sources have emitted. After that it
            // posts again whenever channels or stream content change, until the next load
            // replaces it.
            recordingsDisposable?.let { compositeDisposable.remove(it) }
            // Removing the old subscription from the composite also disposes it, so only the
            // newest load posts results.
            recordingsDisposable = Observable.combineLatest(
                repository.loadRecordingList(jobId).toObservable(),
                channelDataRepository.tvChannels,
                streamingManager.streamContentSubject,
                { recordings, channelList, streamContent -> Triple(recordings, channelList, streamContent) }
            )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { (recordingList, channelList, streamContent) ->
                Log.e(TAG, "loadRecordings, jobId = $jobId, recordinglist size = ${recordingList.size}")
                        // Each recording gets the first channel that matches its chId, or null
                        // when channelList is null or nothing matches, and the list is paired with
                        // the latest stream content.
                        singleRecordings.postValue(
                            Resource.success(
                                recordingList.map { rec ->
                                    // a recording belongs to a channel directly or to its sub channel
                                    Pair(rec, channelList?.firstOrNull { it.id == rec.chId || (it.subChannel != null && it.subChannel?.id == rec.chId) })
                                } to streamContent
                            )
                        )
                    },
                    { error ->
                        error?.let {
                            // An error ends the combined stream, so nothing more is posted until
                            // loadRecordings is called again.
                            singleRecordings.postValue(Resource.error(it))
                        }
                    }
                )
                .addTo(compositeDisposable)
        }

    }

    override fun onCleared() {
        super.onCleared()

        // After this, any subscription added to the disposed composite is disposed at once, so no
        // further loads take effect.
        compositeDisposable.dispose()
    }
}
