/*
 * Shows the loading or error state of a screen from a LiveData of Resource. Compose observes the
 * LiveData, and the status picks what is drawn: a centered spinner, an error text with a retry
 * row, or nothing. The retry row hands control back to the fragment, which does the reloading and
 * posts the next status.
 */
package com.obteria.tvfellow.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.toComposeColor
import com.obteria.tvfellow.ColorManager

/**
 * The state of a screen's data over its list: a spinner while it loads, the error with a "try
 * again" that calls the fragment's onTryAgainClicked, and nothing once it has loaded. Over the
 * dark player the texts are white.
 */
@Composable
fun ProgressLayout(statusResource: LiveData<Resource<*>>, baseFragment: BaseFragment, isDarkBackground: Boolean = false) {
    // observeAsState starts at null until the LiveData holds a value, so nothing is drawn before
    // the first status, not even the full-size box.
    val resource = statusResource.observeAsState().value ?: return
    val textColor = if (isDarkBackground) Color.White else ColorManager.windowBackgroundText().toComposeColor()
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        when (resource.status) {
            Resource.Status.LOADING -> CircularProgressIndicator(color = ColorManager.accent().toComposeColor())
            Resource.Status.ERROR -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The message falls back in order: first the parsed service error's message, then
                // the resource's own msg, then the localized unknown-error label.
                Text(resource.serviceError?.message ?: resource.msg ?: getLabel(Label.txt_streaming_error_unknown), color = textColor)
                // clickable comes before padding, so the 8 dp padding lies inside the touch area;
                // the fragment is called with null.
                Row(Modifier.clickable { baseFragment.onTryAgainClicked(null) }.padding(8.dp)) { TryAgainText() }
            }
            else -> {}
        }
    }
}
