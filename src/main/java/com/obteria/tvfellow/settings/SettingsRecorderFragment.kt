package com.obteria.tvfellow.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.obteria.com.vanek_core.model.settings.PrePostFix
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.utils.toComposeColor
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.SettingsViewModel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.SettingsRecorderFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment
import javax.inject.Inject

/**
 * The recorder's padding: the minutes a recording starts before and ends after its program, 0 to
 * 60 each, changed with minus and plus. The page shows them once they are loaded; changed minutes
 * are saved when the page is left (or the app goes to the background).
 */
class SettingsRecorderFragment : BaseFragment() {
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    private lateinit var settingsViewModel: SettingsViewModel
    private val padding = mutableStateOf<PrePostFix?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
        settingsViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SettingsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: SettingsRecorderFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.settings_recorder_fragment, container, false)
        initSupportActionBar(binding.toolbar)
        showBackArrowInToolbar()
        setTitle(getLabel(Label.txt_setting_recorder_caption))
        // Only the first loaded value is taken, so a later load does not undo the user's edits.
        settingsViewModel.prePostFix.observe(viewLifecycleOwner) { if (padding.value == null) padding.value = it }
        val prefixLabel = getLabel(Label.txt_setting_recorder_prefix)
        val postfixLabel = getLabel(Label.txt_setting_recorder_postfix)
        binding.composeView.setContent {
            Column(Modifier.fillMaxSize().background(ColorManager.windowBackground().toComposeColor())) {
                padding.value?.let { p ->
                    MinutesRow(prefixLabel, p.prefix ?: 0) { padding.value = p.copy(prefix = it) }
                    MinutesRow(postfixLabel, p.postfix ?: 0) { padding.value = p.copy(postfix = it) }
                }
            }
        }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        padding.value?.let {
            if (settingsViewModel.checkChangedPrePostfixValues(it.prefix, it.postfix)) {
                settingsViewModel.storeCommonSettings(it.prefix ?: 0, it.postfix ?: 0)
                // The view model's values are what the page shows next time.
                settingsViewModel.prePostFix.value = it
            }
        }
    }
}

/** A caption with its minutes between minus and plus; onChange gets the new minutes (0 to 60). */
@Composable
private fun MinutesRow(caption: String, minutes: Int, onChange: (Int) -> Unit) {
    val textColor = ColorManager.windowBackgroundText().toComposeColor()
    Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(caption, Modifier.weight(1f), color = textColor)
        TextButton({ onChange((minutes - 1).coerceAtLeast(0)) }) { Text("−", color = textColor) }
        Text(minutes.toString(), color = textColor)
        TextButton({ onChange((minutes + 1).coerceAtMost(60)) }) { Text("+", color = textColor) }
    }
}
