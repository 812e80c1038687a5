/*
 * Holds the state of a detail screen that shows either a program guide entry or a recording,
 * together with its channel. Callers choose one of two setData overloads. Each one pushes values
 * into the channel, epg and recording BehaviorSubjects and several LiveData fields, then loads
 * details through a repository on an IO thread. The init block pairs the channel with the current
 * entry or recording for the UI, and keeps the channel, watched seconds and recording mapping
 * current from repository streams. All subscriptions go into one CompositeDisposable, which
 * onCleared clears.
 */
package com.obteria.com.vanek_core.viewmodel.mobile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.recording.containsEntry
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.utils.SingleLiveEvent
import eu.davidea.flexibleadapter.utils.Log
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ProgramDetailViewModel(
    val app: Application,
    private val programRepository: ProgramRepository,
    private val channelDataRepository: ChannelDataRepository,
    private val recordingRepository: RecordingRepository,
) : AndroidViewModel(app) {

    private val TAG = javaClass.name

    /**
     * A one-shot event for the view, so that a command is not replayed after a configuration
     * change. The only command posted is CloseFragment, sent when the shown recording drops out of
     * a new recording mapping.
     */
    val uiCommand = SingleLiveEvent<Command>()

    var image = MutableLiveData<String>()
    /**
     * BehaviorSubjects keep their latest value, so the init handlers can read .value and
     * combineLatest can pair against it.
     */
    val epg = BehaviorSubject.create<ProgramEntry.Epg>()
    val recording = BehaviorSubject.create<Recording>()

    val channel = BehaviorSubject.create<ChannelData>()
    val recordingLiveData = MutableLiveData<Recording>()

    val durationInMin = MutableLiveData<String>()
    val channelDisplayName = MutableLiveData<String>()
    val descriptionText = MutableLiveData<String>()
    val channelLogo = MutableLiveData<String>()
    var images = MutableLiveData<List<String>>()
    /**
     * Index of the next carousel image. getDetails resets it and the interval callback advances
     * it.
     */
    var currImagePos = 0
    internal var imageCarouselDisposable: Disposable? = null
    /**
     * Kept so that a later setData can cancel a channel lookup that is still listening.
     */
    private var channelLookupDisposable: Disposable? = null
    val compositeDisposable = CompositeDisposable()

    val channelProgramPair = MutableLiveData<Pair<ChannelData, ProgramEntry.Epg>>()
    val channelRecordingPair = MutableLiveData<Pair<ChannelData, Recording>>()

    init {
        recordingRepository.updateRecordingWatchedSeconds
            .subscribe({
                    pair: Pair<Int, Int> ->
                // Updates watched seconds if the currently selected recording matches the played recording
                recording.value?.let {
                    // The same Recording object is changed in place and emitted again, so the
                    // combineLatest below posts it to recordingLiveData once more.
                    if (it.jobId == pair.first) {
                            it.watchedSeconds = pair.second
                            recording.onNext(it)
                        }
                    }
            },{
                Timber.e(it.localizedMessage)
            })
        .addTo(compositeDisposable)

        // Replaces the selected channel with its latest data from the channel list
        channelDataRepository.tvChannels
            .subscribeOn(Schedulers.io())
            .subscribe { list: List<ChannelData> ->
                list.find { channel.value?.id == it.id }?.let {
                    channel.onNext(it)
                }
            }.addTo(compositeDisposable)

        recordingRepository.recordingMappingSubject
            .skip(1) // Removes initial emission
            .subscribe {
            // When an entry is shown, the new mapping is stored on it and setData runs again,
            // which fetches its details again. Otherwise, a shown recording is either updated with
            // the mapping or the screen is closed because the recording is no longer listed for
            // its channel.
            if (epg.value != null) {
                epg.value?.recordingMapping = it
                if (channel.value != null && epg.value != null) {
                    setData(channel.value!!, epg.value!!)
                }
            } else if (channel.value != null && recording.value != null) {
                if (containsEntry(it, channel.value!!.systemName, recording.value!!)) {
                    recording.value?.let { rec ->
                        rec.recordingMapping = it
                        setData(rec, channel.value)
                    }
                } else {
                    uiCommand.postValue(Command.CloseFragment())
                }
            }
        }.addTo(compositeDisposable)

        // Emits only after both channel and epg hold a value, then on every emission of either.
        // setData(c, entry) never emits epg itself, so a pair is first posted after the details
        // request succeeds or fails.
        Observable.combineLatest(channel, epg,
            BiFunction { cd: ChannelData, entry: ProgramEntry.Epg -> cd to entry })
            .subscribe { pair: Pair<ChannelData, ProgramEntry.Epg> ->
                channelProgramPair.postValue(pair)
        }.addTo(compositeDisposable)

        // The recording overload emits recording right away and again once details arrive, so the
        // UI gets the recording without details first and then with them.
        Observable.combineLatest(channel, recording,
            BiFunction { channelData: ChannelData, recording: Recording -> channelData to recording })
            .subscribe {
                pair: Pair<ChannelData, Recording> ->
                recordingLiveData.postValue(pair.second)
                channelRecordingPair.postValue(pair)
            }
            .addTo(compositeDisposable)
    }

    sealed class Command {
        class CloseFragment : Command()
    }

    /**
     * With a null channel, the channel is found by matching the recording's chName against each
     * channel's systemName in the channel list.
     */
    fun setData(r: Recording, c: ChannelData?) {
        recording.onNext(r)
        imageCarouselDisposable?.dispose()
        getDetails(r)

        // An earlier recording's lookup must not push its channel any more.
        channelLookupDisposable?.let { compositeDisposable.remove(it) }
        // The lookup stays subscribed to the channel stream, so a later list that holds the same
        // system name updates the name, logo and channel again.
        if (c == null) {
            // Looks up the recording's channel by its system name
            channelLookupDisposable = channelDataRepository.tvChannels.subscribe { channelDataList ->
                channelDataList.find { it.systemName == r.chName }?.let {
                    channelDisplayName.postValue(it.displayName)
                    channelLogo.postValue(it.logo)
                    channel.onNext(it)
                }
            }.addTo(compositeDisposable)
        } else {
            channel.onNext(c)
            channelDisplayName.postValue(c.displayName)
            channelLogo.postValue(c.logo)
        }
        durationInMin.postValue(r.getDurationFormatted())
    }

    /**
     * Starts a new details request, so calling this again for the same entry repeats the network
     * load.
     */
    fun setData(c: ChannelData, entry: ProgramEntry.Epg) {
        imageCarouselDisposable?.dispose()
        channel.onNext(c)
        // The image URL is the configured EPG image prefix followed by the entry's image path; an
        // entry without an image posts "", which shows the channel logo instead.
        image.postValue(entry.image?.takeIf { it.isNotEmpty() }?.let { PrefManager.getInstance(app.applicationContext).epgImageUrl + it } ?: "")
        getDetails(c, entry)
        // For example, a durationInMin of 45 gives " - 45 Min.".
        durationInMin.postValue(" - " + entry.durationInMin + " Min.")
        channelDisplayName.postValue(c.displayName)
        channelLogo.postValue(c.logo)
    }

    private fun getDetails(c: ChannelData, p: ProgramEntry.Epg) {
        // Stops an older carousel, so two intervals never post images for different entries.
        imageCarouselDisposable?.dispose()
        programRepository.getProgramEntryDetails(c.id, p.id)
            .subscribeOn(Schedulers.io())
            .subscribe({ details ->
                // Details can either load properly or fail - but we already have a regular program so just overwrite it
                p.details = details
                // The entry is emitted only after its details are attached, so its pair with the
                // channel reaches the UI with the details already in place.
                epg.onNext(p)
                images.postValue(details?.imageList)
                val imgSize = details?.imageList?.size ?: 0
                // The carousel runs only with two or more images. Starting at index 1 means the
                // first tick shows the second image in the list.
                if (imgSize > 1) {
                    currImagePos = 1
                    val imageList = details?.imageList
                    // The first tick comes 10 seconds after subscribing and then every 10 seconds.
                    // It runs on the computation scheduler, which is why postValue is used.
                    imageCarouselDisposable = Observable.interval(10000, TimeUnit.MILLISECONDS)
                        .subscribeOn (Schedulers.computation())
                        .subscribe {
                            // Shows the next image (its name after the EPG image prefix, as the
                            // carousel loads it) and wraps around at the end of the list
                            imageList?.let { list ->
                                image.postValue(PrefManager.getInstance(app.applicationContext).epgImageUrl + list[currImagePos % list.size])
                                // With three images, the index goes 1, 2, 0, 1 and so on, so the
                                // display wraps back to the first image.
                                currImagePos = (currImagePos + 1) % list.size
                            }
                        }.addTo(compositeDisposable)
                }
            }, {
                // On failure the entry is still emitted without details, so combineLatest can pair
                // it and the screen is shown.
                epg.onNext(p)
                Log.e(TAG, it.localizedMessage)
            }).addTo(compositeDisposable)
    }

    /**
     * On success or on failure the recording is emitted again, with details only if they loaded.
     */
    private fun getDetails(rec: Recording) {
        imageCarouselDisposable?.dispose()
        recordingRepository.getDetailsForRecording(rec.jobId)
            .subscribeOn(Schedulers.io())
            .subscribe({
                rec.details = it
                recording.onNext(rec)
            }, {
                recording.onNext(rec)
                Log.e(TAG, it.localizedMessage)
            }).addTo(compositeDisposable)
    }

    /**
     * Passes the channel and entry to the repository's add-recording message box call and does
     * nothing else here.
     */
    fun addRecording(channel: ChannelData, entry: ProgramEntry.Epg) {
        recordingRepository.pushMessageBoxAddRecording(channel, entry)
    }

    /**
     * Passes the channel and entry to the repository's series-episode message box call.
     */
    fun addSeriesRecording(channel: ChannelData, entry: ProgramEntry.Epg) {
        recordingRepository.pushMessageBoxSeriesEpisode(channel, entry)
    }

    /**
     * Both a recording and an entry can hold a value at the same time, and a delete request is
     * pushed for each one that is present.
     */
    fun deleteRecording() {
        recording.value?.let {
            recordingRepository.pushMessageBoxDeleteRecording(it)
        }
        epg.value?.let {
            recordingRepository.pushMessageBoxDeleteRecording(it)
        }
    }

    /**
     * Clearing disposes every subscription added here, including the image carousel and the
     * channel lookup.
     */
    override fun onCleared() {
        super.onCleared()
        // Disposing on exit
        compositeDisposable.clear()
    }
}
