/*
 * Loads the provider's messages into one LiveData as a Resource that moves from loading to success
 * or error. Confirming a message sends the confirmation on the io scheduler and, once it succeeds,
 * calls loadMessages again. The refreshed list therefore passes through loading once more.
 * Subscriptions are collected together and disposed in onCleared.
 */
package com.obteria.com.vanek_core.viewmodel.all

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.messages.MessagesRepository
import com.obteria.com.vanek_core.model.program.Message
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * The provider's messages to the user; reading one confirms it.
 */
class MessagesViewModel(
    application: Application,
    private val messagesRepository: MessagesRepository,
    channelDataRepository: ChannelDataRepository,
    programRepository: ProgramRepository,
    providerRepository: ProviderRepository,
    streamingManager: StreamingManager
) : AndroidViewModel(application) {

    /**
     * Both requests are kept here, so one clear() in onCleared cancels any load or confirmation
     * still running.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Observers first get loading, then either the list or the throwable wrapped in a Resource.
     */
    val messages = MutableLiveData<Resource<List<Message>>>()

    fun loadMessages() {
        // Loading is posted before the request starts, so the screen can show progress even when
        // an earlier result is already there.
        messages.postValue(Resource.loading())
        // The request runs on the io scheduler, and its result is posted rather than set because
        // it arrives off the main thread.
        messagesRepository.getMessages()
            .subscribeOn(Schedulers.io())
            .subscribe({ messages.postValue(Resource.success(it)) }, { messages.postValue(Resource.error(it)) })
            .addTo(compositeDisposable)
    }

    /** Marks the message as read on the backend; the list is loaded again after it. */
    fun confirmMessage(message: Message) {
        // A failed confirmation is only logged: the list is not reloaded and keeps showing the
        // message.
        messagesRepository.confirmMessage(message)
            .subscribeOn(Schedulers.io())
            .subscribe({ loadMessages() }, { Timber.e(it) })
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here drops results that would otherwise arrive after the screen has gone.
        compositeDisposable.clear()
    }
}
