/*
 * Decides whether a streaming item needs a parental or adult PIN before it plays, and counts
 * failed PIN entries with a lockout that is persisted. Each settings emission from the
 * repository's cached parental control object fills in the ratings, PINs and durations. It also
 * resets the granted level and seeds the failed-attempt count. The failed-attempt subject saves
 * every new count and starts timers that later clear the count or lift a lock. checkContent
 * compares a content rating with temporaryGrantedFskLevel and, when a PIN is needed, pushes a
 * request on uiManager.pinDialog and returns one item from it.
 */
package com.obteria.com.vanek_core.viewmodel.all

import android.content.Context

import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.settings.SettingsRepository
import com.obteria.com.vanek_core.model.streaming.StreamingContentType
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeOff
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRadio
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.PrefManager

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.io.Serializable
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.max

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import timber.log.Timber

/**
 * ParentalControlManager checks incoming content for needed parentalRating level.
 */
@Singleton
class ParentalControlManager @Inject constructor(
    private val app: Context,
    private val settingsRepository: SettingsRepository,
    private val uiManager: UIManager
) {

    /**
     * Stays null until settings provide a value, so the lock check falls back to 3 attempts.
     */
    private var maxFailedParentalPinAttempts: Int? = null
    /**
     * Minutes from settings. The -1 default turns pinLockDurMillis into -60000 until settings
     * load.
     */
    var pinLockedDurInMin = -1
    private var pinResetDurInMin = -1
    private var pin: String? = null
    private var parentalPin: String? = null
    private var adultPin: String? = null
    /**
     * The configured rating limit, -1 until settings load. Returning from background after the
     * lock duration resets the granted level to this value.
     */
    private var fskLevel = -1
    /**
     * When false, no content needs the parental PIN, though the adult check ignores this flag.
     */
    var isParentalControlActive = false
    /**
     * checkContent pushes each item it checks here, so subscribers always see the latest one.
     */
    var content: BehaviorSubject<StreamingContentType> = BehaviorSubject.create()
    /**
     * The level currently allowed without a PIN. Settings and long background stays reset it to
     * fskLevel, and only setTemporaryParentalRating raises it.
     */
    var temporaryGrantedFskLevel: BehaviorSubject<Int> = BehaviorSubject.createDefault(-1)
    private lateinit var prefManager: PrefManager
    /**
     * Seeded from prefs in init. Each new distinct value is saved and may start a reset or lock
     * timer.
     */
    var pinFailedAttempts = BehaviorSubject.create<Int>()
    /**
     * Callers emit true when the app goes to background and false when it returns.
     */
    val inBackground = PublishSubject.create<Boolean>()
    private var isInBackgroundDateTime: DateTime? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * The reset and lock timers are held apart so that starting one can cancel a pending one.
     */
    private var resetPinDisposable: Disposable? = null
    private var pinLockedDisposable: Disposable? = null
    /**
     * Emits only when settings carry a maxUnlockTries value.
     */
    var maxPinUnlockTries: BehaviorSubject<Int> = BehaviorSubject.create()

    /**
     * checkContent only requests the Parental and Adult types.
     */
    enum class PinDialogType: Serializable {
        Parental,
        Adult,
        MenuPinProtection,
        ParentalMenuPinProtection
    }

    /**
     * The multiplication is done in Int before toLong. For example, 5 minutes gives 5 * 60 * 1000
     * = 300000 ms.
     */
    private val pinLockDurMillis get() = (pinLockedDurInMin * 60 * 1000).toLong()
    private val pinResetDurMillis get() = (pinResetDurInMin * 60 * 1000).toLong()
    /**
     * True only while a stored lock date lies in the future. A null date counts as unlocked.
     */
    val isPinInputLocked get() = prefManager.parentControlPinLockedReset?.isAfterNow == true

    init {
        // prefManager must be set before the stored count is read on the next line.
        prefManager = PrefManager.getInstance(app)

        // The count is seeded before the subscription below, so the BehaviorSubject replays it and
        // the timer logic runs at startup.
        pinFailedAttempts.onNext(prefManager.parentalControlPinAttemptsFailed)

        // distinctUntilChanged stops a repeated count from rewriting prefs or restarting timers.
        pinFailedAttempts
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Timber.e("pinFailedAttempts.subscribe = $it")
                prefManager.parentalControlPinAttemptsFailed = it
                // The lock starts once the count reaches the limit. With the default, the third
                // failure locks input.
                if (it >= (maxFailedParentalPinAttempts ?: 3)) {
                    // A stored lock date is reused, so restarting the app does not extend a lock
                    // already running.
                    prefManager.parentControlPinLockedReset?.let {pinLockedResetDate ->
                        Timber.e("pinLockResetDate = $pinLockedResetDate")
                        // The timer waits for the time that is left. A date 90 s ahead gives 90000
                        // ms.
                        if (pinLockedResetDate.isAfterNow) {
                            resetPinLocked(
                                pinLockedResetDate.minus(DateTime.now()
                                    .millis).millis)
                        } else {
                            // The lock time has already passed, so the timer fires after 1 ms to
                            // clear it.
                            resetPinLocked(1)
                        }
                    } ?: run {
                        Timber.e("pinLockedResetDate was null, prefManager.setParentalControlPinLockedReset( ${DateTime.now().plus(pinLockDurMillis)} )")
                        // A new lock is persisted, which lets isPinInputLocked and later restarts
                        // see it.
                        prefManager.parentControlPinLockedReset = DateTime.now().plus(pinLockDurMillis)
                        resetPinLocked(pinLockDurMillis)
                    }
                } else if (it > 0){
                    Timber.e("failedAttempts > 0, = $it")
                    // The reset date is set only at the first failure of a window. Later failures
                    // reuse it, so the window counts from the first failure.
                    prefManager.parentControlPinFailedReset?.let {pinFailedResetDate ->
                        Timber.e("pinFailedResetDate = $pinFailedResetDate")
                        if (pinFailedResetDate.isAfterNow) {
                            resetPinFailedAttempts(
                                pinFailedResetDate.minus(DateTime.now()
                                    .millis).millis)
                        } else {
                            resetPinFailedAttempts(1)
                        }
                    } ?: run {
                        Timber.e("prefManager.setParentalControlPinFailedReset( ${DateTime.now().plus(pinResetDurMillis)})")
                        prefManager.parentControlPinFailedReset = DateTime.now().plus(pinResetDurMillis)
                        resetPinFailedAttempts(pinResetDurMillis)
                    }
                }
            }.addTo(compositeDisposable)



        // inBackground is true when the app goes to background and false when it comes back
        // when going to background, we remember DateTime.now()
        // when coming back, if the app was in background for longer than pinLockDurMillis,
        // temporaryGrantedFskLevel is reset to fskLevel
        inBackground
            .subscribeOn(Schedulers.computation())
            .subscribe {
                // The value assigned is the current time on going to background and null on
                // return.
                isInBackgroundDateTime = if (it) {
                    DateTime.now()
                } else {
                    val now = DateTime.now()
                    // With no stored time the gap is about 0 and nothing resets. For example, with
                    // a 5-minute lock, 6 minutes away gives 360000 > 300000, so the granted level
                    // drops back to fskLevel.
                    if (now.minus((isInBackgroundDateTime ?: DateTime.now()).millis).millis > pinLockDurMillis) {
                        Timber.e("we change temporaryGrantedFskLevel to $temporaryGrantedFskLevel because app was in background for specified time!!!")
                        Timber.e("++> temporaryGrantedFskLevel 1 = $fskLevel")
                        temporaryGrantedFskLevel.onNext(fskLevel)
                    }
                    null
                }
            }.addTo(compositeDisposable)

        // Each emission that carries data replaces all settings and discards any temporary grant.
        settingsRepository.cachedParentalControlObject.subscribe { r ->
            r.data?.let {
                isParentalControlActive = it.active
                fskLevel = it.fsk
                pin = it.pin
                parentalPin = it.parentalPin
                adultPin = it.adultPin
                // temporary permission is reset to the new fsk level
                Timber.e("we change temporaryGrantedFskLevel because parental control was changed!!!")
                Timber.e("++> temporaryGrantedFskLevel 2 = ${it.fsk}")
                temporaryGrantedFskLevel.onNext(it.fsk)

                Timber.e("parental control object subscribed")
                maxFailedParentalPinAttempts = it.maxUnlockTries
                it.maxUnlockTries?.let {maxPinUnlockTries.onNext(it)}
                pinLockedDurInMin = it.pinLockedDur!!
                pinResetDurInMin = it.pinResetDur!!
                Timber.e("MAX_FAILED_PARENTAL_PIN_ATTEMPTS = ${maxFailedParentalPinAttempts.toString()}, pinLockedDurInMin = $pinLockedDurInMin, pinResetDurInMin = $pinResetDurInMin")
                // if a stored reset date has already passed, failed attempts start at 0, otherwise at the stored count
                val pinFailedDate = prefManager.parentControlPinFailedReset
                val pinLockedDate = prefManager.parentControlPinLockedReset
                Timber.e("settingsRepository.getParentalControl(), pinFailedDate = $pinFailedDate, pinLockedDate = $pinLockedDate")

                // A reset or lock date that has passed means the count starts at 0, even if prefs
                // hold a higher count.
                val initFailedAttempts =
                    when {
                        pinFailedDate != null && DateTime.now()
                            .compareTo(pinFailedDate) > 0 -> 0
                        pinLockedDate != null && DateTime.now()
                            .compareTo(pinLockedDate) > 0 -> 0
                        else -> prefManager.parentalControlPinAttemptsFailed
                    }

                Timber.e("pinFailedAttempts.onNext( initFailedAttempts = $initFailedAttempts )")
                // This goes through the subscriber in init, which ignores a value equal to the
                // current count.
                pinFailedAttempts.onNext(initFailedAttempts)
            }
            r.throwable?.let { Timber.e(it.localizedMessage) }
        }.addTo(compositeDisposable)
    }

    /**
     * Nothing is returned here. Loaded settings reach this manager only through its
     * cachedParentalControlObject subscription.
     */
    fun loadParentalControlSettings() {
        Timber.e("loadParentalControlSettings")
        settingsRepository.getParentalControl(true)
    }

    fun showLockedPinMessage() {
        Timber.e("showLockedPinMessage")

        // Only minutes and two-digit seconds of the remaining time are shown. Under one minute it
        // reads like "0:45".
        // Read in UTC, so the remaining time is not shifted by the zone's offset.
        val period = prefManager.parentControlPinLockedReset?.minus(DateTime.now().millis)?.withZone(DateTimeZone.UTC)
        var nextInputMinutes = period?.minuteOfHour()?.asShortText
        val nextInputSeconds = period?.secondOfMinute()?.asShortText?.padStart(2, '0')
        // From one minute up, only the minutes are shown.
        if (nextInputMinutes == "0") nextInputMinutes += ":$nextInputSeconds"

        uiManager.messageBoxSubject.onNext(
            MessageBoxModel(
                getLabel(app, Label.txt_messagebox_title_security),
                getLabel(app, Label.txt_pinunlock_disabled_message_long_minutes, pinLockedDurInMin.toString(), maxFailedParentalPinAttempts.toString()),
                MessageBoxModel.Companion.Orientation.VERTICAL,
                listOf(MessageBoxModel.ActionData(null, getLabel(app, Label.txt_ok), true)),
                true,
                getLabel(app, Label.txt_pinunlock_next_possible_input_long_minutes, nextInputMinutes)
            )
        )
    }

    /**
     * Replaces any pending reset. When it fires, the stored date is cleared and 0 is emitted,
     * which ends the window.
     */
    private fun resetPinFailedAttempts(timeToWait: Long) {
        Timber.e("resetPinFailedAttempts, timeToWait = $timeToWait")
        resetPinDisposable?.dispose()
        resetPinDisposable = Single.timer(timeToWait, TimeUnit.MILLISECONDS).subscribe { _ ->
            Timber.e("resetPinFailedAttempts, timerDisposable, pinFailedAttempts.onNext(0)")
            prefManager.parentControlPinFailedReset = null
            pinFailedAttempts.onNext(0)
        }
    }

    /**
     * Also cancels the reset timer so it cannot clear the count during a lock. When it fires, both
     * stored dates are cleared.
     */
    private fun resetPinLocked(timeToWait: Long) {
        resetPinDisposable?.dispose()
        pinLockedDisposable?.dispose()
        pinLockedDisposable = Single.timer(timeToWait, TimeUnit.MILLISECONDS).subscribe { _ ->
            Timber.e("resetPinLocked, pinLockedDisposable, pinFailedAttempts.onNext(0)")
            pinFailedAttempts.onNext(0)
            prefManager.parentControlPinLockedReset = null
            prefManager.parentControlPinFailedReset = null
        }
    }

    /**
     * Returns an Observable of the dialog result. When no PIN is needed, it returns the content at
     * once as the second field.
     */
    fun checkContent(content: StreamingContentType, currentContent: StreamingContentType?): Observable<PinDialogTransferObject> {

        Timber.e("checkContent")

        // Pushed before any check, so the content subject updates even when no dialog follows.
        this.content.onNext(content)

        Timber.e("content is already proofed = ${content.isAlreadyProofed}")
        return when {
            (isParentalPinNeeded(content) && !content.isAutoStarted && !content.doNotDisturbUserFlow && !content.isAlreadyProofed) -> {
                Timber.e("isParentalPinNeed = ${isParentalPinNeeded(content)}")

                uiManager.pinDialog.onNext(PinDialogTransferObject(content, null, PinDialogType.Parental))
                // The caller receives the first item pinDialog delivers to this subscription.
                uiManager.pinDialog.take(1)
            }
            // an auto-started adult channel that is already the current channel needs no new pin
            (isAdultPinNeeded(content) && !content.isAlreadyProofed &&
                    !(content.isAutoStarted && currentContent?.getChannelData()?.let { (content.getChannelData()?.id ?: -1) == it.id } == true)) -> {
                Timber.e("adult -> pin is needed")
                // No dialog is shown here. The content comes back with isAlreadyProofed set to
                // false, so a later check asks again.
                if (content.doNotDisturbUserFlow) {
                    Timber.e("adult -> doNotDisturbUserFlow is set")
                    content.isAlreadyProofed = false
                    Observable.just(PinDialogTransferObject(null, content, null))
                } else {
                    uiManager.pinDialog.onNext(PinDialogTransferObject(content, null, PinDialogType.Adult))
                    uiManager.pinDialog.take(1)
                }
            }
            else -> {
                Timber.e("checkContent, isParentalPinNeeded(content) = ${isParentalPinNeeded(content)} && !content.isAutoStarted = ${!content.isAutoStarted} && !content.doNotDisturbUserFlow = ${!content.doNotDisturbUserFlow} && !content.isAlreadyProofed = ${!content.isAlreadyProofed}")
                // Marked as proofed so that later checks of the same object pass without a dialog.
                content.isAlreadyProofed = true
                Observable.just(PinDialogTransferObject(null, content, null))
            }
        }
    }

    /**
     * Needs only a configured adult PIN. isParentalControlActive is not consulted.
     */
    private fun isAdultPinNeeded(content: StreamingContentType): Boolean {
        if (adultPin.isNullOrEmpty()) return false
        return when (content) {
            is StreamingContentTypeTv -> content.channel.adult
            is StreamingContentTypeRecording -> content.recording.channel?.adult ?: false
            else -> {
                false
            }
        }
    }

    private fun isParentalPinNeeded(content: StreamingContentType): Boolean {
        if (!isParentalControlActive) return false
        if (parentalPin.isNullOrEmpty()) return false
        when (content) {
            is StreamingContentTypeTv -> {
                Timber.e("checkContent, ${content.program?.name}, parentalRating = ${content.program?.parentalRating}, fskLevel = $fskLevel, temporaryGrantedFskLevel = ${temporaryGrantedFskLevel.value}")
                // A null rating counts as 0. For example, program 16 and channel 12 give 16, and
                // with 12 granted, 16 > 12 means a PIN is needed.
                val pRat = max(content.program?.parentalRating ?: 0, content.channel.parentalRating ?: 0)
                // pRat -> parentalRating of content, the higher of program?.parentalRating and channel.parentalRating
                // fskLevel -> fsk level from the parental control settings
                // temporaryGrantedFskLevel -> currently granted level, reset to fskLevel and raised by setTemporaryParentalRating
                Timber.e("isParentalPinNeeded, return = pRat = $pRat > temporaryGrantedFskLevel = ${temporaryGrantedFskLevel.value ?: 0} == ${pRat > (temporaryGrantedFskLevel.value ?: 0)} ")
                return pRat > (temporaryGrantedFskLevel.value ?: 0) // false, if content fsk is not above the granted level
            }
            is StreamingContentTypeRecording -> {
                // Recordings use their own rating in place of a program rating.
                return max(content.recording.parentalRating ?: 0, content.recording.channel?.parentalRating ?: 0) > (temporaryGrantedFskLevel.value ?: 0)
            }
            is StreamingContentTypeRadio -> {
                return max(content.program?.parentalRating ?: 0, content.channel.parentalRating ?: 0) > (temporaryGrantedFskLevel.value ?: 0)
            }
            is StreamingContentTypeOff -> return false
        }
        // Reached only for content types not matched above.
        return false
    }

    /**
     * Only raises the granted level. If 12 is granted, passing 6 keeps 12 and passing 16 sets 16.
     */
    fun setTemporaryParentalRating(parentalRating: Int) {
        Timber.e("setTemporaryParentalRating")
        val currRating = temporaryGrantedFskLevel.value ?: 0
        if (parentalRating > currRating) {
            Timber.e("++> temporaryGrantedFskLevel 3 = $parentalRating")
            temporaryGrantedFskLevel.onNext(parentalRating)
        }
    }
}
