package com.obteria.tvfellow.ui_extension

import android.app.Dialog
import android.content.Context
import com.obteria.com.vanek_core.model.ServiceError
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.tvfellow.dialog.ColoredAlertDialog

/**
 * Error message box: the backend's message for the error, else the throwable's message; OK
 * closes it.
 */
class ErrorDialog(private val context: Context, private val serviceError: ServiceError?, private val throwable: Throwable?) {

    fun get(): Dialog =
        ColoredAlertDialog(context)
            .setTitle(getLabel(context, Label.txt_error))
            .setMessage(serviceError?.message ?: throwable?.message)
            .setPositiveButton(getLabel(context, Label.txt_ok)) { dialog, _ -> dialog.dismiss() }
            .create()
}
