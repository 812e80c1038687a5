package com.obteria.tvfellow.ui_extension

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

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
