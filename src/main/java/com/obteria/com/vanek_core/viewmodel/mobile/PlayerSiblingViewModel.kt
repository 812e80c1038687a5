/*
 * Looks up a channel by id in either the TV or the radio channel list and posts the number to show
 * for it to channelSorter. The list is read on the io thread, and the subscription lives until
 * onCleared disposes the composite.
 */
package com.obteria.com.vanek_core.viewmodel.mobile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.program.ProgramEntry
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class PlayerSiblingViewModel(
    private val repository: ChannelDataRepository
) : ViewModel() {

    val channel = MutableLiveData<ChannelData>()
    val channelSorter = MutableLiveData<String>()
    val programEntry = MutableLiveData<ProgramEntry.Epg>()
    val compositeDisposable = CompositeDisposable()

    /**
     * If the matched channel has no number, its 1-based position is padded to three digits: a
     * match at index 4 gives "005", and no match leaves index at -1, which gives "000".
     */
    fun findChannelSorter(channelId: Int, forTVChannels: Boolean = true) {
        (if (forTVChannels) repository.getTvChannels() else repository.getRadioChannels())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { channels ->
                    // the last matching channel wins; a sub channel match uses the sub channel's number
                    var neededChannel: ChannelData? = null
                    var index = -1
                    for (channelData in channels) {
                        if (channelData.id == channelId) {
                            index = channels.indexOf(channelData)
                            neededChannel = channelData
                        } else if (channelData.subChannel != null && channelData.subChannel?.id == channelId) {
                            // The sub channel's own number is used, but the index is still the
                            // parent's position in the list.
                            neededChannel = channelData.subChannel
                            index = channels.indexOf(channelData)
                        }
                    }
                    val number = neededChannel?.number
                        ?: (index + 1).toString().padStart(3, '0')
                    // postValue is used because this runs off the main thread.
                    channelSorter.postValue(number)
                },
                { error -> error.printStackTrace() }
            )
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
