package com.obteria.com.vanek_core.model

/**
 * A message box the UI shows when it is pushed on UIManager.messageBoxSubject. Each action is one
 * button; a null action only closes the box. cancelable lets a tap outside close the box, and
 * tag names the box so a screen can tell it apart.
 */
class MessageBoxModel(
    val title: String,
    val message: String?,
    val orientation: Orientation,
    val actions: List<ActionData>,
    val cancelable: Boolean = true,
    val tag: String? = null
) {
    data class ActionData(val action: (() -> Unit)?, val label: String, val cancel: Boolean = false)

    companion object {
        /** How the buttons are laid out: side by side or one below the other. */
        enum class Orientation { HORIZONTAL, VERTICAL }
    }
}
