/*
 * Shows a security message box with the PIN lock duration in minutes and the maximum number of
 * unlock tries, both read from ParentalControlManager when the dialog is built. The manager is
 * injected in onCreate, which runs before onCreateDialog. The OK button has no listener; tapping
 * it just closes the dialog.
 */
package com.obteria.tvfellow.ui_extension

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.dialog.ColoredAlertDialog
import javax.inject.Inject

/** Tells that PIN input is locked: for how many minutes, after how many wrong PINs. */
class LockedPinCodeDialog : DialogFragment() {
    @Inject
    lateinit var parentalControlManager: ParentalControlManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog reads parentalControlManager.
        MobileApplication.graph.inject(this)
    }

    /**
     * maxPinUnlockTries is LiveData. If it holds no value yet, null goes to the label in place of
     * the count.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ColoredAlertDialog(requireContext())
            .setTitle(getLabel(this, Label.txt_messagebox_title_security))
            .setMessage(getLabel(this, Label.txt_pinunlock_disabled_message_long_minutes,
                parentalControlManager.pinLockedDurInMin.toString(), parentalControlManager.maxPinUnlockTries.value?.toString()))
            .setPositiveButton(getLabel(this, Label.txt_ok), null)
            .create()
}
