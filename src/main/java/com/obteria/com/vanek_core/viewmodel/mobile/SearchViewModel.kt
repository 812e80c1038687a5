/*
 * Backs a search screen: runs text searches and posts the hits as channel/program pairs in
 * epgEntries, next to a LiveData of search history. Channel data arrives through the tvChannels
 * stream subscribed in init, and each emission stores the list and reruns the search for the text
 * in searchQuery. States are posted with postValue, wrapped in Resource. Recording actions go
 * straight to the recording repository, and onCleared disposes every subscription.
 */
package com.obteria.com.vanek_core.viewmodel.mobile

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.program.ProgramEntry
import com.obteria.com.vanek_core.model.recording.Recording
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.search.SearchRepository

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class SearchViewModel(application: Application,
                      private val searchRepository: SearchRepository,
                      private val channelDataRepository: ChannelDataRepository,
                      private val recordingRepository: RecordingRepository)
    : AndroidViewModel(application) {

    private val TAG = javaClass.simpleName

    /**
     * Kept apart from compositeDisposable so a new search can dispose only the previous one.
     */
    private var searchDisposable: Disposable? = null
    private val compositeDisposable = CompositeDisposable()

    /**
     * Only the String half is read, by the init subscriber, to rerun the search when channels
     * change.
     */
    var searchQuery : MutableLiveData<Pair<String, Boolean>> = MutableLiveData()

    var searchHistory : MutableLiveData<Resource<Array<String>>> = MutableLiveData()

    /**
     * Stays null until tvChannels first emits; search uses null to decide whether to fetch
     * channels instead of searching.
     */
    var channels : List<ChannelData>? = null

    var epgEntries : MutableLiveData<Resource<List<Pair<ChannelData, ProgramEntry>>>> = MutableLiveData()

    init {
        channelDataRepository.tvChannels
                .subscribeOn(Schedulers.io())
                .subscribe { data ->
                    channels = data
                    this.search(this.searchQuery.value?.first)
                }.addTo(compositeDisposable)
    }

    fun getSearchHistory() {
        searchRepository.searchHistory
                .doOnSubscribe {
                    searchHistory.postValue(Resource.loading())
                }
                .subscribe({ items ->
                    searchHistory.postValue(Resource.success(items))
                }, { e ->
                    searchHistory.postValue(Resource.error(e))
                })
                .addTo(compositeDisposable)
    }

    fun deleteItemFromSearchHistory(value: String) {
        searchRepository.deleteItemFromSearchHistory(value)
                .subscribe({
                    // Reloads the whole history after a single delete rather than removing the
                    // item locally.
                    getSearchHistory()
                }, {
                    it.printStackTrace()
                })
                .addTo(compositeDisposable)
    }

    fun deleteSearchHistory() {
        searchRepository.deleteSearchHistory()
                .subscribe({
                    // Posts an empty array directly instead of reloading the cleared history.
                    searchHistory.postValue(Resource.success(arrayOf()))
                }, {
                    it.printStackTrace()
                })
                .addTo(compositeDisposable)
    }

    fun search(value: String?, saveSearchQuery: Boolean = false) {
        // A null query returns before posting anything, so epgEntries keeps its previous state.
        value ?: return

        epgEntries.postValue(Resource.loading())

        // Without channels no hit can be matched, so fetchTvChannels is called instead; the search
        // reruns only when tvChannels emits, and then with the text in searchQuery rather than
        // value.
        if (channels == null) {
            channelDataRepository.fetchTvChannels()
        } else {
            // Disposing the previous search stops an earlier, slower query from posting its
            // results over the newer one's.
            searchDisposable?.dispose()
            searchDisposable = searchRepository.search(value)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ result ->
                        val newEpgEntries = ArrayList<Pair<ChannelData, ProgramEntry>>()
                        Log.e(TAG, "ProgramEntries = ${result.programEntries?.size}")
                        Log.e(TAG, "Recordings     = ${result.recordings?.size}")
                        // An entry is kept only if its channel string parses to an Int equal to a
                        // loaded channel id: "12" matches id 12, while a non-numeric channel gives
                        // null and is dropped.
                        result.programEntries?.forEach { programEntry ->
                            channels?.firstOrNull { it.id == programEntry.channel.toIntOrNull() }?.let { chData ->
                                newEpgEntries.add(Pair(chData, programEntry))
                            }
                        }
                        // Recordings are appended after all program entries and wrapped as
                        // ProgramEntry so both share one list; recordings on unknown channels are
                        // dropped.
                        result.recordings?.forEach { recording ->
                            channels?.firstOrNull { recording.chId == it.id }?.let { chData ->
                                val chName = chData.systemName ?: recording.chName ?: ""
                                val programEntry = ProgramEntry(chName, recording)
                                newEpgEntries.add(Pair(chData, programEntry))
                            }
                        }
                        Log.e(TAG, "postValue: epgEntries.size = ${newEpgEntries.size}")
                        epgEntries.postValue(Resource.success(newEpgEntries))
                    }, { error ->
                        epgEntries.postValue(Resource.error(error))
                    })
        }
    }

    fun addRecording(channel: ChannelData, entry: ProgramEntry.Epg) {
        recordingRepository.pushMessageBoxAddRecording(channel, entry)
    }

    fun addSeriesRecording(channel: ChannelData, entry: ProgramEntry.Epg) {
        recordingRepository.pushMessageBoxSeriesEpisode(channel, entry)
    }

    fun deleteRecording(recording: Recording) {
        recordingRepository.pushMessageBoxDeleteRecording(recording)
    }

    fun deleteRecording(entry: ProgramEntry.Epg) {
        recordingRepository.pushMessageBoxDeleteRecording(entry)
    }

    override fun onCleared() {
        super.onCleared()

        // Disposes the subscriptions added with addTo, including the init channel listener, and
        // the running search.
        compositeDisposable.clear()
        searchDisposable?.dispose()
    }

    fun setSelectedItem() {
    }
}
