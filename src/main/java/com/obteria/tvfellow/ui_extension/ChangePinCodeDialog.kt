/*
 * Shows a dialog that cannot be cancelled by back press or outside touch, in which the user
 * replaces one of three PINs: first they type the current PIN, then the new PIN twice. The
 * fragment reads the PIN type from its arguments and gets the activity-scoped view model. Each
 * time parental-control data arrives, it rebuilds a row of one-character password fields sized to
 * the stored PIN. Filling the last field calls checkPinCode, which moves through states held in
 * oldPin, newPinInputGranted and newPin. A second observed stream of failed attempts either shows
 * a retry message or replaces this dialog with LockedPinCodeDialog.
 */
package com.obteria.tvfellow.ui_extension

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.dialog.ColoredAlertDialog

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import timber.log.Timber

class ChangePinCodeDialog : DialogFragment() {
    @Inject
    lateinit var parentalControlManager: ParentalControlManager

    /**
     * Filled by MobileApplication.graph.inject in onCreate and first read in onActivityCreated.
     * Reading it before injection throws, because it is lateinit.
     */
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    private var titleText: TextView? = null
    /**
     * Assigned, like repeatNewPinText, only in the SUCCESS branch for the three named PIN types.
     * checkPinCode reads them only after the current PIN has matched.
     */
    private lateinit var enterNewPinText: String
    private lateinit var repeatNewPinText: String
    /**
     * Instruction line above the fields. setViewToLoadingState hides and shows it together with
     * pinContainer.
     */
    private var firstMessage: TextView? = null

    private var progressBar: ProgressBar? = null
    private var errorText: TextView? = null
    private var pinContainer: LinearLayout? = null

    companion object {
        private const val PIN_TYPE_KEY = "pin_type_key"

        /**
         * Stores the type as a Serializable that onCreate casts back. Create the dialog through
         * this method, because null arguments make that cast to a non-null type throw.
         */
        fun newInstance(type: ParentalControlViewModel.PIN_TYPE) =
            ChangePinCodeDialog().apply {
                arguments = Bundle().also {
                    it.putSerializable(PIN_TYPE_KEY, type)
                }
            }
    }

    private var builder: ColoredAlertDialog? = null
    private lateinit var pinType: ParentalControlViewModel.PIN_TYPE

    /**
     * One field per PIN character, with list index equal to character position. setupDialog clears
     * and refills it.
     */
    private val pinInputs = mutableListOf<AppCompatEditText>()
    /**
     * Empty until the first new-PIN entry. Once it is non-empty, the next full entry is treated as
     * the confirmation.
     */
    private var newPin = ""


    /**
     * Set to true once the current PIN is typed correctly. Nothing here sets it back to false.
     */
    private var newPinInputGranted = false

    private lateinit var parentalControlViewModel: ParentalControlViewModel
    private lateinit var oldPin: String
    private val compositeDisposable = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onActivityCreated, which needs viewModelFactory.
        MobileApplication.graph.inject(this)

        Timber.e("onCreate")
        pinType = arguments?.getSerializable(PIN_TYPE_KEY) as ParentalControlViewModel.PIN_TYPE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Timber.e("onActivityCreated")

        // Scoped to the activity, so fragments of the same activity get the same instance.
        parentalControlViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(
            ParentalControlViewModel::class.java
        )

        // LOADING shows the progress bar and hides the fields. SUCCESS picks the labels and stored
        // PIN for pinType, then rebuilds the fields. All other statuses are ignored.
        parentalControlViewModel.parentalControlObject.observe(this, Observer {

            when (it.status) {
                Resource.Status.LOADING -> setViewToLoadingState(true)
                Resource.Status.SUCCESS -> {

                    var firstMessage: String
                    var titleMessage: String
                    when (pinType) {
                        ParentalControlViewModel.PIN_TYPE.PIN -> {
                            titleMessage = getLabel(
                                this@ChangePinCodeDialog, Label.txt_pinbox_pin_caption
                            )
                            firstMessage = getLabel(
                                this@ChangePinCodeDialog, Label.txt_current_pin_description
                            )
                            // Kept as text because checkPinCode compares it with the typed
                            // characters joined in order.
                            oldPin = it.data?.pin.toString()
                            enterNewPinText =
                                getLabel(this@ChangePinCodeDialog, Label.txt_new_pin)
                            repeatNewPinText =
                                getLabel(this@ChangePinCodeDialog, Label.txt_repeat_new_pin)
                        }
                        ParentalControlViewModel.PIN_TYPE.ADULT_PIN -> {
                            titleMessage = getLabel(
                                this@ChangePinCodeDialog, Label.txt_pinbox_adultpin_caption
                            )
                            firstMessage = getLabel(
                                this@ChangePinCodeDialog, Label.txt_current_epin_description
                            )
                            oldPin = it.data?.adultPin.toString()
                            enterNewPinText =
                                getLabel(this@ChangePinCodeDialog, Label.txt_new_epin)
                            repeatNewPinText =
                                getLabel(this@ChangePinCodeDialog, Label.txt_repeat_new_epin)
                        }
                        ParentalControlViewModel.PIN_TYPE.PARENTAL_PIN -> {
                            titleMessage = getLabel(
                                this@ChangePinCodeDialog, Label.txt_pinbox_parentalpin_caption
                            )
                            firstMessage = getLabel(
                                this@ChangePinCodeDialog,
                                Label.txt_current_parentalpin_description
                            )
                            oldPin = it.data?.parentalPin.toString()
                            enterNewPinText =
                                getLabel(this@ChangePinCodeDialog, Label.txt_new_parentalpin)
                            repeatNewPinText = getLabel(
                                this@ChangePinCodeDialog, Label.txt_repeat_new_parentalpin
                            )
                        }
                        else -> {
                            // Any other type only gets blank title and message texts.
                            firstMessage = ""
                            titleMessage = ""
                        }
                    }
                    setViewToLoadingState(false)
                    titleText?.text = titleMessage
                    this@ChangePinCodeDialog.firstMessage?.text = firstMessage

                    // The row length follows the stored PIN. A stored "5678" gives four fields;
                    // "123456" gives six fields, each 80 px wide.
                    setupDialog(oldPin)
                }
                else -> {
                }
            }
        })

        parentalControlViewModel.pinFailedDataObject.observe(this, Observer {
            // Destructured in order: attempts so far, allowed maximum, and block time.
            val (pinFailedAttempts, pinFailedMaxTries, pinFailedTimeOut) = it

            Timber.e("pinFailedAttempts = $pinFailedAttempts >= pinFailedMaxTries = $pinFailedMaxTries")
            // With a maximum of 3, a third failure opens the locked dialog and closes this one.
            if (pinFailedAttempts >= pinFailedMaxTries) {
                val lockedPinCodeDialog = LockedPinCodeDialog()
                lockedPinCodeDialog.show(requireActivity().supportFragmentManager, "lockedPinDialog")
                dismiss()
            } else if (pinFailedAttempts > 0) {
                // A block time of exactly 1 picks the single-minute labels and any other value
                // picks the plural ones. Independently, one attempt picks the single-entry
                // wording.
                val labelAttemptMsg = when (pinFailedTimeOut) {
                    1 -> when (pinFailedAttempts) {
                        1 -> Label.txt_pinunlock_remaining_retries_message_wrongentry_blockedminute
                        else -> Label.txt_pinunlock_remaining_retries_message_wrongentries_blockedminute
                    }
                    else -> when (pinFailedAttempts) { // few minutes
                        1 -> Label.txt_pinunlock_remaining_retries_message_wrongentry_blockedminutes
                        else -> Label.txt_pinunlock_remaining_retries_message_wrongentries_blockedminutes
                    }
                }

                // The placeholders get attempts, remaining tries and minutes. For example, 1
                // failure out of 3 with a 5-minute block gives "1", "2", "5".
                errorText?.text = getLabel(
                    this, labelAttemptMsg,
                    pinFailedAttempts.toString(),
                    (pinFailedMaxTries - pinFailedAttempts).toString(),
                    pinFailedTimeOut.toString()
                )
                errorText?.visibility = View.VISIBLE
            } else if (pinFailedAttempts == 0) {
                // A count of zero hides the message, for example after setBackPinAttempts.
                errorText?.visibility = View.GONE
            }
        })


        // Builds an initial row before data arrives. Only the length is used, so four fields
        // appear until SUCCESS rebuilds them.
        setupDialog("1234")
    }

    /**
     * DialogFragment calls this before onActivityCreated, so the view fields below exist when
     * setupDialog first runs there.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        Timber.e("onCreateDialog")
        // With cancelling disabled, only the Cancel button closes the dialog.
        isCancelable = false


        val dialogBuilder = ColoredAlertDialog(activity)
        val layoutInflater = activity?.layoutInflater
        val view: View? = layoutInflater?.inflate(R.layout.pin_code_view, null)

        titleText = view?.findViewById(R.id.titleText)
        progressBar = view?.findViewById(R.id.progress)
        errorText = view?.findViewById(R.id.errorText)
        firstMessage = view?.findViewById(R.id.firstMessageText)
        pinContainer = view?.findViewById(R.id.pinContainer)

        // Default caption, shown until the SUCCESS branch sets the caption for pinType.
        titleText?.text = getLabel(this, Label.txt_pinbox_parentalpin_caption)
        errorText?.text = getLabel(this, Label.txt_wrong_pin)

        titleText?.setTextColor(ColorManager.cellBackgroundText(true))
        errorText?.setTextColor(ColorManager.cellBackgroundText(true))
        firstMessage?.setTextColor(ColorManager.cellBackgroundText(true))
        pinContainer?.setBackgroundColor(Color.TRANSPARENT)
        progressBar?.progressTintList =
            ColorStateList.valueOf(ColorManager.cellBackgroundText(true))

        dialogBuilder.setView(view).setNegativeButton(
            getLabel(this, Label.txt_cancel)
        ) { dialog, _ -> dialog.dismiss() }

        return dialogBuilder.create()
    }


    override fun onResume() {
        super.onResume()

        // Runs in onResume because the dialog window exists by then. SRC_IN recolours the
        // background to the theme colour while keeping its shape.
        dialog?.window?.decorView?.background?.colorFilter =
            PorterDuffColorFilter(ColorManager.cellBackground(true), PorterDuff.Mode.SRC_IN)
    }

    private fun setupDialog(pinText: String) {
        Timber.e("setupDialog, with pin length = ${pinText.length}")
        // Clearing both the list and the container keeps repeated calls from stacking rows. This
        // method runs once from onActivityCreated and again on every SUCCESS.
        pinInputs.clear()
        pinContainer?.removeAllViews()

        // Throws on pinInputs[0] at the end if pinText is empty, so callers must pass at least one
        // character.
        pinText.indices.forEach { i ->
            val pin = LayoutInflater.from(context).inflate(
                R.layout.pin_edit_text, null, false
            ) as AppCompatEditText

            pin.id = View.generateViewId()
            // Limits each field to one character, so afterTextChanged sees length 1 as soon as a
            // digit is entered.
            pin.filters = arrayOf(InputFilter.LengthFilter(1))
            pin.transformationMethod = PasswordTransformationMethod.getInstance()
            pin.isFocusable = true
            pin.backgroundTintList = ColorStateList.valueOf(ColorManager.accent())
            pin.setTextColor(ColorManager.accent())

            pin.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Typing in field i moves focus to field i + 1. getOrNull returns null past
                    // the end, so the last field keeps focus and starts the check instead.
                    if (s.toString().length == 1) {
                        val nextET = pinInputs.getOrNull(i + 1)
                        nextET?.requestFocus()
                        if (i == pinInputs.lastIndex) {
                            checkPinCode()
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }

            })
            pin.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_UP) {
                    pinInputs.getOrNull(i)?.setText("")
                    val prevET = pinInputs.getOrNull(i - 1)
                    prevET?.requestFocus()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }


            // The list was just cleared and i counts up from 0, so this index always equals the
            // list size.
            pinInputs.add(i, pin)

            // Splits 480 pixels evenly among the fields: four fields get 120 each, plus 10 on each
            // side.
            val layoutParams = ConstraintLayout.LayoutParams(
                480 / (pinText.length), ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.leftMargin = 10
            layoutParams.rightMargin = 10
            pinContainer?.addView(pin, layoutParams)
        }

        // Sets the D-pad left and right focus chain. Each end points to itself, so focus stays
        // within the row.
        pinInputs.forEachIndexed { index, editText ->
            editText.nextFocusLeftId = if (index == 0) editText.id else pinInputs[index - 1].id
            editText.nextFocusRightId = if (index == pinInputs.lastIndex) editText.id else pinInputs[index + 1].id
        }
        pinInputs[0].focusAndShowKeyboard()
    }

    /**
     * INVISIBLE rather than GONE keeps the space, so the dialog does not change size while
     * loading.
     */
    private fun setViewToLoadingState(isLoading: Boolean) {
        val pinContainerVis: Int
        val progressBarVis: Int

        if (isLoading) {
            pinContainerVis = View.INVISIBLE
            progressBarVis = View.VISIBLE
        } else {
            pinContainerVis = View.VISIBLE
            progressBarVis = View.INVISIBLE
        }

        pinContainer?.visibility = pinContainerVis
        firstMessage?.visibility = pinContainerVis
        progressBar?.visibility = progressBarVis
    }

    /**
     * With oldPin "1234": typing 1234 unlocks new-PIN entry, 5678 is then stored as newPin, and
     * 5678 again calls changePin. Typing 5679 as the confirmation clears the fields and keeps
     * newPin, so the user retries only the confirmation.
     */
    private fun checkPinCode() {
        var pinTyped = ""
        pinInputs.forEach {
            // Joins the fields in order, so a field left empty shortens the result and it cannot
            // match.
            pinTyped += it.text
        }

        if (newPinInputGranted) {
            if (newPin.isEmpty()) {
                newPin = pinTyped
                pinInputs.forEach {
                    it.text?.clear()
                }
                pinInputs[0].requestFocus()
                firstMessage?.text = repeatNewPinText

            } else {
                if (pinTyped != newPin) {
                    pinInputs.forEach {
                        it.text?.clear()
                    }
                    pinInputs[0].requestFocus()
                    errorText?.text = getLabel(this, Label.txt_wrong_pin)
                } else {
                    pinInputs.forEach { it.visibility = View.INVISIBLE }
                    firstMessage?.text = ""
                    // Dismisses on the first value emitted by the returned LiveData, whatever that
                    // value holds.
                    parentalControlViewModel.changePin(newPin, pinType).observe(this, Observer {
                        this.dismiss()
                    })
                }
            }

        } else {
            if (oldPin == pinTyped) {
                newPinInputGranted = true
                pinInputs.forEach {
                    it.text?.clear()
                }
                pinInputs[0].requestFocus()
                // Resets the failure count through the view model once the current PIN matches.
                parentalControlViewModel.setBackPinAttempts()
                firstMessage?.text = enterNewPinText
                errorText?.visibility = View.INVISIBLE
            } else {
                errorText?.visibility = View.VISIBLE

                pinInputs.forEach {
                    it.text?.clear()
                }

                pinInputs[0].requestFocus()
                // Called for every PIN type, not only for the parental PIN.
                parentalControlViewModel.increaseParentalPinAttempts()
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Removes the observers registered with this fragment as owner in onActivityCreated.
        parentalControlViewModel.pinFailedDataObject.removeObservers(this)
        parentalControlViewModel.parentalControlObject.removeObservers(this)

        Timber.e("onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.e("onDestroy")

        compositeDisposable.clear()
    }

}
