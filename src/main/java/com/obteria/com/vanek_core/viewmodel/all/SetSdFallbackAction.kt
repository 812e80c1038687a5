/*
 * Turns SD fallback on in two places: it sends YES through the view model's settings repository
 * and also sets YES on the locally stored provider params. The remote request uses
 * SdFallbackResultHandler for its result and is added to the view model's composite disposable, so
 * disposing that composite also disposes the request.
 */
package com.obteria.com.vanek_core.viewmodel.all

import android.app.Application

import com.obteria.com.vanek_core.infrastructure.SettingsService
import com.obteria.com.vanek_core.model.provider.SDFallbackValue
import com.obteria.com.vanek_core.utils.PrefManager

import io.reactivex.rxkotlin.addTo

internal class SetSdFallbackAction(
    private val viewModel: PlayerViewModel,
    private val app: Application
) : () -> Unit {
    override fun invoke() {
        viewModel.settingsRepository.setSDFallback(
            SettingsService.SDFallbackProxy("YES")
        ).subscribe(SdFallbackResultHandler).addTo(viewModel.compositeDisposable)

        val prefManager = PrefManager.getInstance(app)
        // If no provider params are stored, this local update is skipped, but the remote request
        // above has already been sent.
        prefManager.getProviderParams()?.sdFallbackValue = SDFallbackValue.YES
    }
}
