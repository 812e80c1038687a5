package com.obteria.tvfellow.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.obteria.com.vanek_core.model.rights.ReplayActivation
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.SettingsViewModel
import com.obteria.tvfellow.MobileApplication
import javax.inject.Inject

/**
 * Replay on (yes) or off (no), the current state checked. A choice is sent through the settings
 * view model, which loads the settings again once the backend has it, and the dialog closes.
 */
class ReplayActivationFragment : DialogFragment() {
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val settingsViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SettingsViewModel::class.java]
        val activated = settingsViewModel.replayActivationData.value?.replayActivation == ReplayActivation.ACTIVATED
        return ColoredAlertDialog(requireContext())
            .setTitle(getLabel(this, Label.txt_replay_activation_caption))
            .setSingleChoiceItems(arrayOf(getLabel(this, Label.txt_yes), getLabel(this, Label.txt_no)), if (activated) 0 else 1) { dialog, which ->
                settingsViewModel.setReplayActivation(which == 0)
                dialog.dismiss()
            }
            .setNegativeButton(getLabel(this, Label.txt_cancel), null)
            .create()
    }
}
