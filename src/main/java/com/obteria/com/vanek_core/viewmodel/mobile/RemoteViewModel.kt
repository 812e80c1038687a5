package com.obteria.com.vanek_core.viewmodel.mobile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.remote.RemoteDevice
import com.obteria.com.vanek_core.model.remote.RemoteRepository
import com.obteria.com.vanek_core.utils.SingleLiveEvent
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * The devices the user can play on and the one playback goes to (StreamingManager.playbackDevice,
 * which PlayerViewModel follows: a set-top box plays through StbPlayer, a Chromecast through
 * ChromeCastPlayer, this phone locally). One instance serves every screen (MobileViewModelFactory),
 * so a screen that closes leaves its loads running.
 */
class RemoteViewModel(
    private val remoteRepository: RemoteRepository,
    streamingManager: StreamingManager
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val devices = MutableLiveData<Resource<List<RemoteDevice>>>()

    /** The device playback goes to; this phone until another one is chosen. */
    val connectedDevice: BehaviorSubject<RemoteDevice> = streamingManager.playbackDevice

    /** Asks the main screen to show the device list (true each time); shared by every screen's instance. */
    val showDevices: SingleLiveEvent<Boolean> = streamingManager.showDevices

    fun loadDevices() {
        devices.postValue(Resource.loading())
        remoteRepository.getDevices()
            .subscribeOn(Schedulers.io())
            .subscribe({ devices.postValue(Resource.success(it)) }, { devices.postValue(Resource.error(it)) })
            .addTo(compositeDisposable)
    }

    /** Loads the devices and asks the screen to show them. */
    fun showDevicesFragment() {
        loadDevices()
        showDevices.postValue(true)
    }

    /** Playback goes to device from now on. */
    fun connect(device: RemoteDevice) {
        connectedDevice.onNext(device)
    }

    /** Playback comes back to this phone. */
    fun clearConnections() {
        connectedDevice.onNext(RemoteDevice(currentDevice = true))
    }
}
