package com.obteria.tvfellow.dialog

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obteria.tvfellow.ColorManager

/**
 * AlertDialog builder whose dialog takes the provider's colours: the window background behind
 * it, the window background text for title and message, and accent-coloured buttons. The dialog
 * comes back from create() already created, so its buttons and views can be reached before it is
 * shown.
 */
class ColoredAlertDialog(context: Context?) : AlertDialog.Builder(context!!) {

    override fun create(): AlertDialog {
        val dialog = super.create()
        // Builds the views now so they can be coloured; show() then does not build them again.
        dialog.create()
        dialog.window?.decorView?.background?.colorFilter =
            PorterDuffColorFilter(ColorManager.windowBackground(), PorterDuff.Mode.SRC_IN)
        dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.setTextColor(ColorManager.windowBackgroundText())
        dialog.findViewById<TextView>(android.R.id.message)?.setTextColor(ColorManager.windowBackgroundText())
        listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL).forEach {
            dialog.getButton(it)?.setTextColor(ColorManager.accent())
        }
        return dialog
    }
}
