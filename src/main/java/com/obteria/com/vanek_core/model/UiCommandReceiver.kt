package com.obteria.com.vanek_core.model

/**
 * Receives commands for the TV app's UI, sent through UIManager.tvUiCommandSubject.
 */
class UiCommandReceiver {
    companion object {
        sealed class Command {
            /** Opens the option panel with the given id over the running stream. */
            class ShowOptionPanelInStream(val panelId: Int) : Command()
        }
    }
}
