package com.obteria.com.vanek_core.viewmodel.all

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.program.ProgramEntry

/**
 * The program chosen on one screen for the screens that show its details (program detail, image
 * carousel) in the same activity.
 */
class SharedProgramViewModel : ViewModel() {
    val sharedData = MutableLiveData<Pair<ProgramEntry, ChannelData>>()
}
