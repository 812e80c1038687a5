/*
 * Error callback that logs the failure with an openPlayer prefix, then posts the throwable to the
 * view model's error holder so observers can react.
 */
package com.obteria.com.vanek_core.viewmodel.all

import timber.log.Timber

internal class OpenPlayerErrorHandler(
        private val viewModel: PlayerViewModel
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.e("openPlayer, completable error = ${it.localizedMessage}")
        viewModel.error.postValue(it)
    }
}
