/*
 * Overlays the player with the stream settings menu. The first overload wraps the second at full
 * width, and its dismiss commits the choices through onSelectionDone and then clears the caller's
 * visibility flag. The second reads the current player's asset lists and builds an ordered map
 * from menu type to its non-empty entries; remembered state holds the open tab and, per type, the
 * entry tapped. A tap updates the entries' isSelectedIndex flags, records the pick and forwards
 * the entry's id to the matching select call on the player's assetSelection. Two helpers map a
 * menu type to its label and an entry to its text.
 */
package com.obteria.tvfellow.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obteria.com.vanek_core.model.streaming.AssetSelection
import com.obteria.com.vanek_core.model.streaming.Audio
import com.obteria.com.vanek_core.model.streaming.SleeptimerOption
import com.obteria.com.vanek_core.model.streaming.Subtitle
import com.obteria.com.vanek_core.model.streaming.Video
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.toComposeColor
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.ui_extension.MobileCustomTypography

/**
 * The asset selection inside the player: closing it commits the choices and hides it.
 */
@Composable
fun AssetSelectionView(playerViewModel: PlayerViewModel, showAssetSelectionView: MutableState<Boolean>) =
    AssetSelectionView(1f, playerViewModel) {
        // Committing comes before hiding, so the choices are handed over before the view leaves
        // the composition.
        playerViewModel.onSelectionDone()
        showAssetSelectionView.value = false
    }

/**
 * The player's tracks and sleep timer (the assets its last asset request delivered), one menu
 * (MenuType) at a time over maxWidthRatio of the width; menus without entries are left out. A
 * tap marks the entry as selected and selects it on the player (a sleep timer starts at once);
 * the OK entry calls onDismiss.
 */
@Composable
fun AssetSelectionView(maxWidthRatio: Float, playerViewModel: PlayerViewModel, onDismiss: () -> Unit) {
    val player = playerViewModel.iPlayer.value
    val assets = player?.playerAssets?.value?.data
    // toMap keeps insertion order, so tabs always appear as Video, Audio, Subtitles, Sleeptimer;
    // with no subtitles and no sleep timer options only two tabs show.
    val menus = listOfNotNull(
        assets?.videos?.takeIf { it.isNotEmpty() }?.let { MenuType.Video to it },
        assets?.audio?.takeIf { it.isNotEmpty() }?.let { MenuType.Audio to it },
        assets?.subtitles?.takeIf { it.isNotEmpty() }?.let { MenuType.Subtitles to it },
        assets?.sleeptimerOptions?.takeIf { it.isNotEmpty() }?.let { MenuType.Sleeptimer to it }
    ).toMap()
    // The first tab opens by default; with no menus this is null, and only the OK entry is drawn.
    val menu = remember { mutableStateOf(menus.keys.firstOrNull()) }
    // Holds at most one entry per menu type; because it is a snapshot state map, writing to it
    // recomposes the highlight.
    val picked = remember { mutableStateMapOf<MenuType, AssetSelection>() }
    val accent = ColorManager.accent().toComposeColor()
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            Modifier.fillMaxWidth(maxWidthRatio).background(Color.Black.copy(alpha = 0.85f)).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The tabs go on in a second row where one row is too narrow; each reads on one line.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // The open tab is drawn in the accent color and the others in white.
                menus.keys.forEach { tab ->
                    Text(
                        getLabel(tab.label()),
                        Modifier.clickable { menu.value = tab },
                        color = if (tab == menu.value) accent else Color.White,
                        maxLines = 1,
                        style = MobileCustomTypography.Title2
                    )
                }
            }
            // getValue throws for a key missing from menus; menu is only ever set from menus'
            // keys.
            menu.value?.let { type ->
                val entries = menus.getValue(type)
                entries.forEach { entry ->
                    Text(
                        entry.description(),
                        Modifier.fillMaxWidth().clickable {
                            // The comparison is by identity, so exactly the tapped entry is
                            // flagged and every other entry in the same list is cleared.
                            entries.forEach { it.isSelectedIndex = it === entry }
                            picked[type] = entry
                            // Without a player or an assetSelection only the local marks change
                            // and nothing reaches the player.
                            player?.assetSelection?.let { selection ->
                                when (entry) {
                                    is Video -> selection.selectVideo(entry.id)
                                    is Audio -> selection.selectAudio(entry.id)
                                    is Subtitle -> selection.selectSubtitle(entry.id)
                                    is SleeptimerOption -> selection.selectSleeptimer(entry.id)
                                }
                            }
                        }.padding(vertical = 4.dp),
                        color = if (entry === (picked[type] ?: entries.firstOrNull { it.isSelectedIndex })) accent else Color.White,
                        style = MobileCustomTypography.Body
                    )
                }
            }
            // OK is shown even with no menus, so the view can always be closed.
            Text(getLabel(Label.txt_ok), Modifier.clickable(onClick = onDismiss).padding(vertical = 8.dp), color = Color.White, style = MobileCustomTypography.Title2)
        }
    }
}

/**
 * Exhaustive over MenuType, so a new menu type fails to compile until it has a label.
 */
private fun MenuType.label() = when (this) {
    MenuType.Video -> Label.txt_streaming_video
    MenuType.Audio -> Label.txt_streaming_audio
    MenuType.Subtitles -> Label.txt_streaming_subtitles
    MenuType.Sleeptimer -> Label.txt_streaming_sleeptimer
}

/**
 * Every known subtype has a description; any other AssetSelection falls back to its id as text.
 */
private fun AssetSelection.description() = when (this) {
    is Video -> description
    is Audio -> description
    is Subtitle -> description
    is SleeptimerOption -> description
    else -> id.toString()
}
