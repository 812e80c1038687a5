/*
 * Caches parental-control and FSK settings fetched through SettingsService in BehaviorSubjects and
 * passes the other settings calls straight through. getParentalControl and getFskLevels start a
 * background fetch only when needed and return the subject at once, so callers see the result when
 * it is pushed later. setFskLevel schedules both refetches after a successful change. Fetch
 * subscriptions are kept in one CompositeDisposable, while the init subscription copies each
 * parental-control grace period into preferences.
 */
package com.obteria.com.vanek_core.model.settings

import android.util.Log
import com.obteria.com.vanek_core.infrastructure.SettingsService
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.streaming.StreamingSettingQuality
import com.obteria.com.vanek_core.utils.VanekCore
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import retrofit2.Response
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SettingsRepository @Inject constructor(private val apiService: SettingsService) {
    private val TAG = javaClass.simpleName

    /**
     * Each fetch result or error is pushed here as a Resource, and the init subscription reacts to
     * every value.
     */
    val cachedParentalControlObject: BehaviorSubject<Resource<ParentalControlObject>> = BehaviorSubject.create()
    /**
     * Receives only successful lists, because fetch errors are logged and never pushed.
     */
    private var cachedFSKLevels: BehaviorSubject<List<FskLevel>> = BehaviorSubject.create()
    val mobileNetworkSettingEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val mobileNetworkBitrate: BehaviorSubject<StreamingSettingQuality> = BehaviorSubject.create()
    /**
     * No fetch fills this subject; it only gets values through updatePowersafemodeTime.
     */
    val powersafemodeTime: BehaviorSubject<Int> = BehaviorSubject.create()
    private val compositeDisposable = CompositeDisposable()

    init {
        // This subscription lasts as long as the singleton. Every value pushed to the subject
        // that carries data copies its grace period into preferences; an error value is skipped.
        cachedParentalControlObject
            .subscribe(
                {
                    it.data?.let { data -> VanekCore.getPreferencesApi().endedPlaybackGracePeriod = data.inactivityContentGracePeriod }
                },
                {
                    Log.e(TAG, "cachedParentalControlObject error = ${it.localizedMessage}")
                }
            )
    }

    fun getSDFallback() : Single<SettingsService.SDFallbackProxy> {
        return apiService.getSDFallback()
    }

    fun setSDFallback(sdFallbackProxy: SettingsService.SDFallbackProxy) : Single<Response<Void>> {
        return apiService.setSDFallback(sdFallbackProxy)
    }

    fun getPrePostFix(): Single<PrePostFix> {
        return apiService.getPrePostFix()
    }

    fun setPrePostFix(newVal: SettingsService.PrePostProxyObject) : Single<Response<Void>> {
        return apiService.setPrePostFix(newVal)
    }

    fun getParentalControl(fetch: Boolean = false): BehaviorSubject<Resource<ParentalControlObject>> {
        // Fetches when nothing is cached, when the cached value carries no data, or when fetch is
        // true. After an error value, the next call retries even with fetch=false.
        if (!cachedParentalControlObject.hasValue() || (cachedParentalControlObject.value?.data == null
                    || fetch)) {

            // This call does not wait for the fetch, so a second call made before it finishes
            // starts another fetch.
            apiService
                .getParentalControl()
                .subscribeOn(Schedulers.io())
                .subscribe { response, error ->
                    if (response != null)
                        cachedParentalControlObject.onNext(Resource.success(response))

                    if (error != null)
                        // The error is sent as a value rather than through onError, which keeps
                        // the subject open for later fetches.
                        cachedParentalControlObject.onNext(Resource.error(error))
                }
                .addTo(compositeDisposable)
        }

        return cachedParentalControlObject
    }

    fun getFskLevels(fetch: Boolean = false): BehaviorSubject<List<FskLevel>> {

        // Fetches only when no list has arrived yet or fetch is true. A failed first fetch leaves
        // the subject empty, so the next call tries again.
        if (!cachedFSKLevels.hasValue() || (cachedFSKLevels.value == null || fetch)) {

            apiService
                .getFSKLevels()
                .subscribeOn(Schedulers.io())
                .subscribe { result, error ->
                    if (result != null)
                        cachedFSKLevels.onNext(result)

                    if (error != null)
                        // Subscribers are not told about the failure and keep the last list, if
                        // there is one.
                        Log.e(TAG, "fskLevels error = ${error.localizedMessage}")

                }
                .addTo(compositeDisposable)
        }

        return cachedFSKLevels
    }

    fun setFskLevel(fskLevel: FskLevel): Single<Response<Void>> {
        // With Single<Response<Void>>, Retrofit also emits success for non-2xx replies, so the
        // refetch runs for those as well.
        return apiService.setFskLevel(SettingsService.FskLevelIdProxy(fskLevel.id))
            .doOnSuccess {
                // Reload FSK levels and parental control a second after the change was accepted
                Single.timer(1, TimeUnit.SECONDS)
                    .subscribe({ getFskLevels(true); getParentalControl(true)},
                        {Timber.e(it.localizedMessage)})
                    .addTo(compositeDisposable)
            }
    }

    fun setNewPINs(pin: String? = null, parentalPin: String? = null, adultPin: String? = null) : Single<Response<Void>> {
        // Any PIN the caller leaves out is passed to PinObject as null.
        return apiService.setParentControlPINs( PinObject(pin, parentalPin, adultPin) )
    }

    fun updatePowersafemodeTime(time: Int) {
        powersafemodeTime.onNext(time)
    }
}
