/*
 * Mirrors the device type from RightsRepository into a LiveData that the main screen observes.
 * Values arrive through postValue, so an emission from any thread reaches observers on the main
 * thread. Errors are only logged, and the subscription lasts until onCleared disposes it.
 */
package com.obteria.com.vanek_core.viewmodel.all

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.images.ImagesRepository
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import com.obteria.com.vanek_core.model.remote.RemoteRepository
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.rights.RightsRepository
import com.obteria.com.vanek_core.model.settings.SettingsRepository
import com.obteria.com.vanek_core.model.user.UserRepository
import com.obteria.com.vanek_core.model.util.UtilRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

/**
 * State of the main screen shared by its sections: the device type that content is shown on,
 * which decides the rights the screens check (this phone: MobileOtt).
 */
class MainViewModel(
    application: Application,
    rightsRepository: RightsRepository,
    channelDataRepository: ChannelDataRepository,
    userRepository: UserRepository,
    providerRepository: ProviderRepository,
    remoteRepository: RemoteRepository,
    imagesRepository: ImagesRepository,
    settingsRepository: SettingsRepository,
    utilRepository: UtilRepository,
    uiManager: UIManager
) : AndroidViewModel(application) {

    /**
     * Holds the device type subscription so that onCleared can end it together with the view
     * model.
     */
    private val compositeDisposable = CompositeDisposable()

    /** Follows RightsRepository.deviceType. */
    val emissionDeviceType = MutableLiveData<DeviceType>()

    init {
        // The view model subscribes as soon as it is built, so emissionDeviceType follows every
        // later device type without a call from the UI.
        rightsRepository.deviceType
            .subscribe({ emissionDeviceType.postValue(it) }, { Timber.e(it) })
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes the subscription, which stops posting to the LiveData of a dead screen.
        compositeDisposable.clear()
    }
}
