package com.obteria.com.vanek_core.viewmodel.all

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import com.obteria.com.vanek_core.model.recording.RecordingRepository

/**
 * The view model MobileViewModelFactory hands out for the EPG grid; no screen of the app shows
 * that grid, so it holds nothing yet.
 */
class EpgMatrixViewModel(
    application: Application,
    programRepository: ProgramRepository,
    channelDataRepository: ChannelDataRepository,
    recordingRepository: RecordingRepository,
    providerRepository: ProviderRepository
) : AndroidViewModel(application)
