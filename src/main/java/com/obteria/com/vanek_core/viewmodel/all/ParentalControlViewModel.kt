package com.obteria.com.vanek_core.viewmodel.all

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.settings.ParentalControlObject
import com.obteria.com.vanek_core.model.settings.SettingsRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import retrofit2.Response

/**
 * Changing the PINs: the current parental control settings, the count of wrong PINs typed (which
 * ParentalControlManager turns into a lock), and the change itself.
 */
class ParentalControlViewModel(
    application: Application,
    private val parentalControlManager: ParentalControlManager,
    private val settingsRepository: SettingsRepository,
    private val uiManager: UIManager
) : AndroidViewModel(application) {

    enum class PIN_TYPE : Serializable { PIN, PARENTAL_PIN, ADULT_PIN }

    private val compositeDisposable = CompositeDisposable()

    val parentalControlObject = MutableLiveData<Resource<ParentalControlObject>>()

    val pinFailedAttempts = MutableLiveData<Int>()

    /** Wrong PINs so far, wrong PINs allowed, and the minutes input is then locked. */
    val pinFailedDataObject = MutableLiveData<Triple<Int, Int, Int>>()

    init {
        settingsRepository.getParentalControl(true)
            .subscribe { parentalControlObject.postValue(it) }
            .addTo(compositeDisposable)
        parentalControlManager.pinFailedAttempts
            .subscribe { pinFailedAttempts.postValue(it) }
            .addTo(compositeDisposable)
        Observable.combineLatest(parentalControlManager.pinFailedAttempts, parentalControlManager.maxPinUnlockTries,
            BiFunction<Int, Int, Triple<Int, Int, Int>> { attempts, maxTries -> Triple(attempts, maxTries, parentalControlManager.pinLockedDurInMin) })
            .subscribe { pinFailedDataObject.postValue(it) }
            .addTo(compositeDisposable)
    }

    /**
     * Sets the PIN of the given type; the answer is posted when the backend has it, and the
     * settings are then loaded again so the new PIN is the one checked.
     */
    fun changePin(newPin: String, type: PIN_TYPE): LiveData<Resource<Response<Void>>> {
        val result = MutableLiveData<Resource<Response<Void>>>()
        settingsRepository.setNewPINs(
            pin = newPin.takeIf { type == PIN_TYPE.PIN },
            parentalPin = newPin.takeIf { type == PIN_TYPE.PARENTAL_PIN },
            adultPin = newPin.takeIf { type == PIN_TYPE.ADULT_PIN }
        )
            .subscribeOn(Schedulers.io())
            .subscribe({
                parentalControlManager.loadParentalControlSettings()
                result.postValue(Resource.success(it))
            }, { result.postValue(Resource.error(it)) })
            .addTo(compositeDisposable)
        return result
    }

    /** The right PIN was typed: the count of wrong ones starts again. */
    fun setBackPinAttempts() {
        parentalControlManager.pinFailedAttempts.onNext(0)
    }

    fun increaseParentalPinAttempts() {
        parentalControlManager.pinFailedAttempts.onNext((parentalControlManager.pinFailedAttempts.value ?: 0) + 1)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
