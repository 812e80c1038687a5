package com.obteria.com.vanek_core.viewmodel.all

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber

/**
 * Sorting the TV or radio channels: the list as the backend has it, whether the user's order
 * differs from it, saving the order, and going back to the provider's order.
 */
class ChannelDataViewModel(
    private val channelDataRepository: ChannelDataRepository,
    providerRepository: ProviderRepository
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    private var loadedChannels: List<ChannelData> = emptyList()

    val channelsForSorting = MutableLiveData<Resource<List<ChannelData>>>()

    /** Whether changedChannels is in another order than the loaded list (set by isChannellistEqual). */
    val hasChannellistChanged = MutableLiveData(false)

    val channellistSaving = MutableLiveData<Resource<Response<Void>>>()

    /** The order the user arranged. */
    var changedChannels: List<ChannelData> = emptyList()

    fun getChannelsForSorting() = load(channelDataRepository.getChannelList().map { it.tvChannels })

    fun getRadioChannelsForSorting() = load(channelDataRepository.getChannelList().map { it.radioChannels })

    private fun load(channels: Single<List<ChannelData>>) {
        channels.subscribeOn(Schedulers.io())
            .subscribe({
                loadedChannels = it
                changedChannels = it
                channelsForSorting.postValue(Resource.success(it))
            }, { channelsForSorting.postValue(Resource.error(it)) })
            .addTo(compositeDisposable)
    }

    /** Called on the main thread; the answer is in hasChannellistChanged at once. */
    fun isChannellistEqual() {
        hasChannellistChanged.value = changedChannels.map { it.id } != loadedChannels.map { it.id }
    }

    fun saveChannellist() = save(false)

    fun saveChannellistRadio() = save(true)

    private fun save(radio: Boolean) {
        channelDataRepository.saveChannelOrder(radio, changedChannels)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // An answer other than 2xx is a failed save too.
                channellistSaving.postValue(if (it.isSuccessful) Resource.success(it) else Resource.error(HttpException(it)))
            }, { channellistSaving.postValue(Resource.error(it)) })
            .addTo(compositeDisposable)
    }

    fun resetChannelSorting() {
        channelDataRepository.resetChannelSorting()
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { Timber.e(it) })
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
