package com.obteria.com.vanek_core.viewmodel.all

/**
 * A command for the mobile app's UI, sent through UIManager.mobileUiCommandSubject.
 */
class UiCommand
