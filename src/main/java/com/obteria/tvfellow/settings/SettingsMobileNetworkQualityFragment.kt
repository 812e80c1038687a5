package com.obteria.tvfellow.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.obteria.com.vanek_core.model.streaming.StreamingSettingQuality
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.SettingsViewModel
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.SettingsMobileNetworkQualityFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment
import javax.inject.Inject

/**
 * The stream quality over a mobile network: low, standard or best. A choice is stored at once
 * (the preference the player and the settings list read) and shown in the settings list.
 */
class SettingsMobileNetworkQualityFragment : BaseFragment() {
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    private lateinit var settingsViewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
        settingsViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SettingsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: SettingsMobileNetworkQualityFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.settings_mobile_network_quality_fragment, container, false)
        initSupportActionBar(binding.toolbar)
        showBackArrowInToolbar()
        setTitle(getLabel(Label.txt_setting_mobile_network_label))

        val prefManager = PrefManager.getInstance(requireContext())
        val selected = mutableStateOf(prefManager.mobileNetworkQuality)
        // In the order of StreamingSettingQuality: LOW, MEDIUM, HIGH.
        val names = listOf(Label.txt_setting_streaming_quality_low, Label.txt_setting_streaming_quality_standard,
            Label.txt_setting_streaming_quality_best).map { getLabel(it) }
        binding.composeView.setContent {
            SettingsChoices(names, selected.value.ordinal) {
                val quality = StreamingSettingQuality.values()[it]
                // Stored first: the settings list reads the quality back from the preferences.
                prefManager.mobileNetworkQuality = quality
                settingsViewModel.changeMobileNetworkQuality(quality)
                selected.value = quality
            }
        }
        return binding.root
    }
}
