package com.obteria.tvfellow.ui_extension

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment

import com.obteria.com.vanek_core.model.settings.SettingsRepository
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.dialog.ColoredAlertDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import timber.log.Timber

private fun showTheKeyboardNow(view: View) {
    // Ensure we only request showing the keyboard if this view is focused.
    if (view.isFocused) {
        view.post {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}

fun View.focusAndShowKeyboard() {
    // Focus comes first because showTheKeyboardNow does nothing unless this view is focused.
    requestFocus()
    // The keyboard is only requested while the window has focus; otherwise the request waits until
    // focus arrives.
    if (hasWindowFocus()) {
        showTheKeyboardNow(this)
    } else {
        viewTreeObserver.addOnWindowFocusChangeListener(
                object : ViewTreeObserver.OnWindowFocusChangeListener {
                    override fun onWindowFocusChanged(hasFocus: Boolean) {
                        if (hasFocus) {
                            showTheKeyboardNow(this@focusAndShowKeyboard)
                            // Removed after the first gain of focus, so the keyboard is requested
                            // only once.
                            viewTreeObserver.removeOnWindowFocusChangeListener(this)

                        }
                    }
                })
    }
}

/**
 * Asks for the PIN of its type: the parental PIN for Parental and ParentalMenuPinProtection, the
 * adult PIN for Adult and the PIN for MenuPinProtection, checked against the cached parental
 * control settings. resultSubject gets true for the right PIN and false when the dialog is
 * cancelled or PIN input is locked. A wrong PIN counts as a failed attempt, after maxUnlockTries
 * of them the manager locks the input; the right PIN resets the count.
 */
class PinCodeDialog : DialogFragment() {
    @Inject
    lateinit var parentalControlManager: ParentalControlManager

    @Inject
    lateinit var settingsRepository: SettingsRepository

    val resultSubject: PublishSubject<Boolean> = PublishSubject.create()

    private lateinit var pinType: ParentalControlManager.PinDialogType
    private var pinEditText: AppCompatEditText? = null
    private var errorText: TextView? = null
    private val compositeDisposable = CompositeDisposable()

    companion object {
        private const val PIN_TYPE_KEY = "pin_type_key"

        fun newInstance(type: ParentalControlManager.PinDialogType) =
            PinCodeDialog().apply {
                arguments = Bundle().also {
                    it.putSerializable(PIN_TYPE_KEY, type)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileApplication.graph.inject(this)
        pinType = arguments?.getSerializable(PIN_TYPE_KEY) as ParentalControlManager.PinDialogType
        // Loads the PINs unless they are cached already.
        settingsRepository.getParentalControl()

        // The count is replayed at once and after every change. The manager observes it on the
        // main thread too and subscribed first, so the lock it stores for a count is already set
        // when this runs: locked input, now or after a wrong PIN, answers false.
        parentalControlManager.pinFailedAttempts
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (parentalControlManager.isPinInputLocked) {
                    Timber.e("PinCodeDialog, pin input locked")
                    parentalControlManager.showLockedPinMessage()
                    resultSubject.onNext(false)
                    dismiss()
                }
            }.addTo(compositeDisposable)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.pin_code_view, null)
        val caption = when (pinType) {
            ParentalControlManager.PinDialogType.Parental,
            ParentalControlManager.PinDialogType.ParentalMenuPinProtection -> Label.txt_pinbox_parentalpin_caption
            ParentalControlManager.PinDialogType.Adult -> Label.txt_pinbox_adultpin_caption
            ParentalControlManager.PinDialogType.MenuPinProtection -> Label.txt_pinbox_pin_caption
        }
        view.findViewById<TextView>(R.id.titleText).apply {
            text = getLabel(this@PinCodeDialog, caption)
            setTextColor(ColorManager.windowBackgroundText())
        }
        errorText = view.findViewById<TextView>(R.id.errorText).apply {
            text = getLabel(this@PinCodeDialog, Label.txt_wrong_pin)
            setTextColor(ColorManager.windowBackgroundText())
        }
        val pin = layoutInflater.inflate(R.layout.pin_edit_text, null, false) as AppCompatEditText
        pin.backgroundTintList = ColorStateList.valueOf(ColorManager.accent())
        pin.setTextColor(ColorManager.accent())
        view.findViewById<LinearLayout>(R.id.pinContainer)
            .addView(pin, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        pinEditText = pin

        val dialog = ColoredAlertDialog(requireContext())
            .setView(view)
            .setPositiveButton(getLabel(this, Label.txt_ok), null)
            .setNegativeButton(getLabel(this, Label.txt_cancel)) { dialog, _ -> dialog.cancel() }
            .create()
        // Set on the button itself so that a wrong PIN keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { checkPin() }
        pin.focusAndShowKeyboard()
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        resultSubject.onNext(false)
    }

    private fun checkPin() {
        val parentalControl = settingsRepository.cachedParentalControlObject.value?.data
        val rightPin = when (pinType) {
            ParentalControlManager.PinDialogType.Parental,
            ParentalControlManager.PinDialogType.ParentalMenuPinProtection -> parentalControl?.parentalPin
            ParentalControlManager.PinDialogType.Adult -> parentalControl?.adultPin
            ParentalControlManager.PinDialogType.MenuPinProtection -> parentalControl?.pin
        }
        if (rightPin != null && pinEditText?.text.toString() == rightPin) {
            parentalControlManager.pinFailedAttempts.onNext(0)
            resultSubject.onNext(true)
            dismiss()
        } else {
            pinEditText?.text?.clear()
            errorText?.visibility = View.VISIBLE
            parentalControlManager.pinFailedAttempts.onNext((parentalControlManager.pinFailedAttempts.value ?: 0) + 1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
