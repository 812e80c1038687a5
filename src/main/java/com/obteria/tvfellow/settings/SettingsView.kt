package com.obteria.tvfellow.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obteria.com.vanek_core.utils.toComposeColor
import com.obteria.com.vanek_core.viewmodel.mobile.SettingItem
import com.obteria.com.vanek_core.viewmodel.mobile.SettingViewType
import com.obteria.com.vanek_core.viewmodel.mobile.SettingsViewModel
import com.obteria.tvfellow.ColorManager

/**
 * The settings list: the active groups of settingsViewModel.groupState in order, each under its
 * header, with the active items of the group. A tap on an item goes to onItemClick; a switch whose
 * value is a Boolean carries its new value when it gets there. The list follows groupState, so a
 * submenu the view model opens (or leaves) replaces what is shown.
 */
@Composable
fun SettingsView(settingsViewModel: SettingsViewModel, onItemClick: (SettingItem) -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .background(ColorManager.windowBackground().toComposeColor())
            .verticalScroll(rememberScrollState())
    ) {
        settingsViewModel.groupState.filter { it.isActive }.forEach { group ->
            group.header?.let {
                Text(it, Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp), color = ColorManager.accent().toComposeColor(), fontSize = 13.sp)
            }
            group.items.filter { it.active }.forEach { item -> SettingRow(item, onItemClick) }
        }
    }
}

/** One item: its name, the unread count of its badge, and its value as a switch or a text. */
@Composable
private fun SettingRow(item: SettingItem, onItemClick: (SettingItem) -> Unit) {
    val textColor = ColorManager.windowBackgroundText().toComposeColor()
    Row(
        Modifier
            .fillMaxWidth()
            .clickable {
                (item.value as? Boolean)?.let { item.value = !it }
                onItemClick(item)
            }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(item.name, Modifier.weight(1f), color = textColor)
        item.badgeValue.value?.takeIf { it > 0 }?.let {
            Text(it.toString(), Modifier.padding(horizontal = 8.dp), color = ColorManager.accent().toComposeColor())
        }
        when (val value = item.value) {
            is Boolean -> Switch(value, null, colors = SwitchDefaults.colors(checkedThumbColor = ColorManager.accent().toComposeColor()))
            is String -> Text(value, color = textColor)
        }
        if (item.type == SettingViewType.MORE) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = textColor)
        }
    }
}

/**
 * A settings page that picks one of options: a row per option, the selected one (if any) marked.
 * A tap reports the option's index.
 */
@Composable
fun SettingsChoices(options: List<String>, selected: Int?, onSelect: (Int) -> Unit) {
    val textColor = ColorManager.windowBackgroundText().toComposeColor()
    Column(Modifier.fillMaxSize().background(ColorManager.windowBackground().toComposeColor())) {
        options.forEachIndexed { index, option ->
            Row(
                Modifier.fillMaxWidth().clickable { onSelect(index) }.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(index == selected, null, colors = RadioButtonDefaults.colors(selectedColor = ColorManager.accent().toComposeColor()))
                Text(option, Modifier.padding(start = 16.dp), color = textColor)
            }
        }
    }
}
