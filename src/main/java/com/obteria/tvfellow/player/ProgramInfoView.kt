/*
 * Builds the player's info panel from two sources: the view model's program LiveData, observed so
 * the panel recomposes when it changes, and the streaming manager's current content, read as it
 * stands at composition without being observed. Recording content takes precedence; a TV program
 * counts only while TV content plays, so any other content gives the no-data text. The logo, when
 * given, comes first in either case.
 */
package com.obteria.tvfellow.player

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.tvfellow.ui_extension.MobileCustomTypography

/**
 * What plays, for the player's right panel: the channel logo, then the running TV program or the
 * recording with its episode, start, length and description; without one, "no program data".
 */
@Composable
fun ProgramInfoView(playerViewModel: PlayerViewModel, currentChannelLogo: Bitmap?) {
    val tvProgram = playerViewModel.program.observeAsState().value
    val content = playerViewModel.streamingManager.streamContentSubject.value
    // For example, with recording content the recording shows even if tvProgram is set; with TV
    // content tvProgram shows; with any other content program is null.
    val program = (content as? StreamingContentTypeRecording)?.recording ?: tvProgram?.takeIf { content is StreamingContentTypeTv }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(top = 24.dp, end = 24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        currentChannelLogo?.let { Image(it.asImageBitmap(), contentDescription = null, modifier = Modifier.size(80.dp)) }
        if (program == null) {
            Text(getLabel(Label.txt_program_no_data), color = Color.White, style = MobileCustomTypography.Body)
            // Returning from the Column lambda ends its content early, so only the logo and the
            // no-data text appear.
            return@Column
        }
        Text(program.name ?: "", color = Color.White, style = MobileCustomTypography.Title2)
        program.getSeriesText(LocalContext.current, true)?.let { Text(it, color = Color.White, style = MobileCustomTypography.Body) }
        // Start and duration are concatenated with no separator, so any spacing has to come from
        // the formatted strings themselves.
        Text(program.startDateFormatted + program.getDurationFormatted(), color = Color.White, style = MobileCustomTypography.SmallBody)
        (program.details?.description ?: program.shortDescription)?.let {
            Text(it, color = Color.White, style = MobileCustomTypography.Body)
        }
    }
}
