package com.obteria.com.vanek_core.viewmodel.all

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeOff
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRadio
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * What runs now on the TV and radio channels (the player's side list, the radio overview). Every
 * channel is listed; one without a program now gets an entry without EPG.
 */
class ProgramViewModel(
    application: Application,
    private val programRepository: ProgramRepository,
    private val channelDataRepository: ChannelDataRepository,
    recordingRepository: RecordingRepository,
    private val streamingManager: StreamingManager
) : AndroidViewModel(application) {

    private val compositeDisposable = CompositeDisposable()

    /** The TV channels with their program now, and the content that plays. */
    val currentProgramEntries = MutableLiveData<Resource<Pair<StreamingContentType, List<Pair<ChannelData, ProgramEntry>>>>>()

    /** The same for the radio channels. */
    val currentRadioProgramEntries = MutableLiveData<Resource<Pair<StreamingContentType, List<Pair<ChannelData, ProgramEntry>>>>>()

    /** Radio channels with their program now and next, and whether the channel plays. */
    val radioEntries = MutableLiveData<Resource<List<Triple<ChannelData, Pair<ProgramEntry, ProgramEntry>, Boolean?>>>>()

    /** The text the radio overview is filtered by. */
    val filterConstraint = MutableLiveData<String?>()

    /** The first visible row of the radio overview when it was left. */
    private var firstItemPosition = 0

    fun setFirstItemPosition(position: Int) {
        firstItemPosition = position
    }

    /** A swipe to refresh shows its own progress and loads the channels again from the backend. */
    fun loadCurrentPlayerProgram(isSwipeToRefresh: Boolean) = loadCurrent(false, isSwipeToRefresh, currentProgramEntries)

    fun loadCurrentRadioPlayerProgram(isSwipeToRefresh: Boolean) = loadCurrent(true, isSwipeToRefresh, currentRadioProgramEntries)

    private fun loadCurrent(radio: Boolean, isSwipeToRefresh: Boolean,
                            target: MutableLiveData<Resource<Pair<StreamingContentType, List<Pair<ChannelData, ProgramEntry>>>>>) {
        if (!isSwipeToRefresh) target.postValue(Resource.loading())
        channels(radio, isSwipeToRefresh)
            .flatMap { programsNow(it) }
            .subscribeOn(Schedulers.io())
            .subscribe({
                target.postValue(Resource.success((streamingManager.streamContentSubject.value ?: StreamingContentTypeOff(false, 0)) to it))
            }, { target.postValue(Resource.error(it)) })
            .addTo(compositeDisposable)
    }

    /** showLoading false (the periodic reload) keeps the list on screen until the new one is there. */
    fun getRadioProgram(showLoading: Boolean = true) {
        if (showLoading) radioEntries.postValue(Resource.loading())
        channels(true, false)
            .flatMap { programsNow(it) }
            .flatMap { nowList ->
                if (nowList.isEmpty()) Single.just(emptyList())
                else Single.zip(nowList.map { (channel, now) -> withNext(channel, now) }) { rows ->
                    rows.map { @Suppress("UNCHECKED_CAST") (it as Triple<ChannelData, Pair<ProgramEntry, ProgramEntry>, Boolean?>) }
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ radioEntries.postValue(Resource.success(it)) }, { radioEntries.postValue(Resource.error(it)) })
            .addTo(compositeDisposable)
    }

    private fun withNext(channel: ChannelData, now: ProgramEntry): Single<Triple<ChannelData, Pair<ProgramEntry, ProgramEntry>, Boolean?>> {
        val noEpg = ProgramEntry(channel.systemName ?: "")
        val next = now.epg?.let { epg ->
            programRepository.getNextProgram(channel.id, epg.id).map { ProgramEntry(now.channel, it) }.onErrorReturnItem(noEpg)
        } ?: Single.just(noEpg)
        val playing = (streamingManager.streamContentSubject.value as? StreamingContentTypeRadio)?.channel?.id == channel.id
        return next.map { Triple(channel, now to it, playing) }
    }

    private fun channels(radio: Boolean, reload: Boolean): Single<List<ChannelData>> {
        val channels = if (radio) channelDataRepository.radioChannels else channelDataRepository.tvChannels
        return if (reload) channelDataRepository.fetchTvChannels(true).andThen(channels.firstOrError()) else channels.firstOrError()
    }

    /** Each channel with the entry running on it now (matched by system name). */
    private fun programsNow(channels: List<ChannelData>): Single<List<Pair<ChannelData, ProgramEntry>>> =
        programRepository.programsAt(channels, streamingManager.serverDateTime).map { entries ->
            channels.map { channel ->
                channel to (entries.firstOrNull { it.channel == (channel.systemName ?: "") } ?: ProgramEntry(channel.systemName ?: ""))
            }
        }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
