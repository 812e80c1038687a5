/*
 * Holds one shared set of Rx PublishSubjects that serve as an app-wide event bus for UI requests:
 * message boxes, TV and mobile UI commands, PIN entry dialogs and PIN change dialogs. As a
 * singleton, every injection point gets the same subjects, and a PublishSubject delivers only to
 * observers already subscribed when a value is emitted.
 */
package com.obteria.com.vanek_core.viewmodel.all

import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.UiCommandReceiver

import io.reactivex.subjects.PublishSubject

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UIManager @Inject constructor() {

    val TAG: String = this::class.java.name

    val messageBoxSubject: PublishSubject<MessageBoxModel> = PublishSubject.create()

    val tvUiCommandSubject: PublishSubject<UiCommandReceiver.Companion.Command> = PublishSubject.create()

    val mobileUiCommandSubject: PublishSubject<UiCommand> = PublishSubject.create()

    //    Showing a small dialog to enter a pin
    val pinDialog: PublishSubject<PinDialogTransferObject> = PublishSubject.create()

    val changePinDialog: PublishSubject<Pair<String, ParentalControlViewModel.PIN_TYPE>> =
        PublishSubject.create()
}
