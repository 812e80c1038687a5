/*
 * Tracks which TV channel is selected and caches its program guide per day. On creation it stores
 * the channel list, picks the starting channel from the content being streamed, and keeps the
 * recording mappings of cached entries up to date from the recording repository. Stepping through
 * channels wraps around the list. Each day is loaded into programsByDay, where an empty list marks
 * a load that is still running. Loading, success and error states reach observers through
 * programOfChannel, and recording actions are passed on to the recording repository.
 */
package com.obteria.com.vanek_core.viewmodel.tv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TreeMap

import kotlin.Pair

import timber.log.Timber

class ProgramPerChannelViewModel(
    private val programRepository: ProgramRepository,
    private val channelDataRepository: ChannelDataRepository,
    private val streamingManager: StreamingManager,
    private val recordingRepository: RecordingRepository
) : ViewModel() {
    private val TAG: String = javaClass.name
    private val compositeDisposable = CompositeDisposable()
    /**
     * The pattern is zero-padded year, month and day, so sorting the strings puts the days in
     * calendar order.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd")

    /**
     * Keyed by the formatted day, so flattening the values lists entries day by day in order. An
     * empty list is a placeholder for a load that is still running.
     */
    private val programsByDay = TreeMap<String, List<ProgramEntry.Epg>>()
    /**
     * Set asynchronously by the first subscription below and null until then, so the
     * channel-stepping methods fall back to a size of 0.
     */
    private var channelList: List<ChannelData>? = null
    var programOfChannel = MutableLiveData<Resource<List<ProgramEntry.Epg>>>()
    val channelPosition = MutableLiveData<Int>()
    val channelSorterText = MutableLiveData<String>()
    val channel = MutableLiveData<ChannelData>()
    val focusedItem = MutableLiveData<Pair<ChannelData, ProgramEntry.Epg>>()

    init {
        Timber.e("init")
        channelDataRepository.getTvChannels()
            .subscribeOn(Schedulers.io())
            .subscribe { channelList = it }
            .addTo(compositeDisposable)
        // Emits only after both the channel list and the stream content have a value. take(1)
        // means only the first pair sets the starting channel, and later stream changes do not
        // move it.
        Observable.combineLatest(
            channelDataRepository.getTvChannels(),
            streamingManager.streamContentSubject,
            BiFunction { chList, content ->
                val index = if (content is StreamingContentTypeTv) {
                    // This is the position of the channel being streamed. Any other content type,
                    // or a channel not in the list, selects the first channel.
                    chList.indexOf(content.channel).coerceAtLeast(0)
                } else {
                    0
                }
                // A channel without a number shows its 1-based position padded to three digits, so
                // index 4 gives "005".
                chList[index].number?.let { channelSorterText.postValue(it) }
                    ?: channelSorterText.postValue((index + 1).toString().padStart(3, '0'))
                channelPosition.postValue(index)
                channel.postValue(chList[index])
                Timber.e("channel postValue(${chList[index].displayName}")
            }
        ).take(1)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, {
                Timber.e(it, "combineLatest of tvChannels and streamContentSubject failed!")
            })
            .apply {
                addTo(compositeDisposable)
            }
        //update the recording mappings of all cached entries
        recordingRepository.recordingMappingSubject.subscribe {
            programsByDay.forEach { map ->
                map.value.forEach { entry ->
                    entry.recordingMapping = it
                }
            }
            Timber.e("recordingRepository.recordingMappingSubject, programOfChannel.postValue")
            val list = programsByDay.values.flatten()
            programOfChannel.postValue(Resource.success(list))
        }.addTo(compositeDisposable)

    }

    fun setNextChannel() {
        // With no position yet this starts at 0. With 10 channels, position 9 becomes 10 and wraps
        // to 0. A null list counts as size 0, so the index resets to 0 and a null channel is
        // posted.
        var index = channelPosition.value?.plus(1) ?: 0
        if (index >= channelList?.size ?: 0) {
            index = 0
        }
        val ch = channelList?.get(index)
        channelPosition.postValue(index)
        Timber.e("setNextChannel, channel postValue(${ch?.displayName}")
        channel.postValue(ch)
    }

    fun setPrevChannel() {
        // At position 0 the index becomes -1 and wraps to the last channel, which is 9 when there
        // are 10 channels.
        var index = channelPosition.value?.minus(1) ?: 0
        if (index < 0) {
            index = channelList?.size?.minus(1) ?: 0
        }
        val ch = channelList?.get(index)
        channelPosition.postValue(index)
        Timber.e("setPrevChannel, channel postValue(${ch?.displayName}")
        channel.postValue(ch)
    }

    fun clearData() {
        Timber.e("clearData")
        // Removing the placeholders as well lets any running load's date be requested again.
        programsByDay.clear()
        programOfChannel.postValue(Resource.loading())
    }

    fun loadDateForChannel(channelId: Int, date: Date) {
        // The repository gets a copy, so changing the caller's Date afterwards does not affect the
        // load.
        val clDate = date.clone() as Date
        val dateString = dateFormat.format(clDate)
        //an empty entry means a load for this date is already running; cached entries are posted before reloading
        if (programsByDay.containsKey(dateString)) {
            if (programsByDay[dateString]?.isEmpty() == true) {
                return
            } else {
                programsByDay[dateString]?.let {
                    programOfChannel.postValue(Resource.success(it))
                }
            }
        }
        Timber.e("loadDateForChannel channelId = $channelId, date = $dateString")
        val recordings = recordingRepository.recordingMappingSubject
        val dayPrograms = programRepository.getProgramForWholeDay(channelId, clDate)
        // zip holds back each day result until the recording subject has emitted, so success comes
        // only once a mapping exists. The mapping value itself is dropped.
        val zipObs = Observable.zip(dayPrograms, recordings, BiFunction { programs, _ -> programs })
        programOfChannel.postValue(Resource.loading())
        // The early return above depends on this placeholder to block duplicate loads of the same
        // day.
        programsByDay[dateString] = emptyList()

        zipObs.subscribe({
            if (it != null) {
                programsByDay[dateString] = it
                Timber.e("loadDateForChannel channelId = $channelId, date = $dateString, programOfChannel.postValue")
                programOfChannel.postValue(Resource.success(it))
            }
        }, {
            // Removing the placeholder on failure lets a later call retry that day.
            programsByDay.remove(dateString)
            programOfChannel.postValue(Resource.error(it))
        }).apply {
            addTo(compositeDisposable)
        }
    }

    fun getAllEntriesWithFallback(date: Date) {
        val clDate = date.clone() as Date
        val dateString = dateFormat.format(clDate)
        //if we have entries return them and do nothing more
        if (programsByDay.containsKey(dateString)) {
            // Posts every cached day, not only the one asked for. A day whose placeholder is still
            // loading also counts as present here.
            programOfChannel.postValue(Resource.success(programsByDay.values.flatten()))
        } else {
            //fallback!
            loadDateForChannel(date)
        }
    }

    /**
     * Does nothing until a channel has been selected.
     */
    fun loadDateForChannel(date: Date) {
        channel.value?.let {
            loadDateForChannel(it.id, date)
        }
    }

    fun addRecording(channel: ChannelData, entry: ProgramEntry.Epg) {
        recordingRepository.pushMessageBoxAddRecording(channel, entry)
    }

    fun addSeriesRecording(channel: ChannelData, entry: ProgramEntry.Epg) {
        recordingRepository.pushMessageBoxSeriesEpisode(channel, entry)
    }

    fun deleteRecording(entry: ProgramEntry.Epg) {
        recordingRepository.pushMessageBoxDeleteRecording(entry)
    }

    fun addSingleOrSeriesRecording(channel: ChannelData, epgEntry: ProgramEntry.Epg) {
        // The single-or-series question is pushed only when the entry belongs to a series and the
        // channel supports series recording.
        if (epgEntry.series != null && channel.seriesPvr) {
            recordingRepository.pushRecordSingleOrSeriesQuestion(channel, epgEntry)
        } else {
            //start record channel
            addRecording(channel, epgEntry)
        }
    }

    fun checkIfNumberInputIsValid(number: Int): Boolean {
        // Uses the current value of the channel stream. If it has none yet, maxValue is 0 and only
        // numbers up to 0 pass.
        val maxValue = channelDataRepository.getTvChannels().value?.lastIndex ?: 0
        // The number must not exceed the last index. With 10 channels, lastIndex is 9, so 0 to 9
        // pass.
        return (number <= maxValue)
    }

    override fun onCleared() {
        super.onCleared()
        // Ends every subscription added to compositeDisposable, including any day loads still
        // running.
        compositeDisposable.dispose()
    }


}
