/*
 * Forwards message reads and confirmations to MessagesService one to one, keeping no state or
 * cache of its own.
 */
package com.obteria.com.vanek_core.model.messages

import com.obteria.com.vanek_core.infrastructure.MessagesService
import com.obteria.com.vanek_core.model.program.Message
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response

/**
 * The provider's messages; an unconfirmed one counts as unread.
 */
@Singleton
class MessagesRepository @Inject constructor(private val apiService: MessagesService) {

    fun getMessages(): Single<List<Message>> = apiService.getMessages()

    /**
     * Only the message's id reaches the service.
     */
    fun confirmMessage(message: Message): Single<Response<Void>> = apiService.confirmMessage(message.id)
}
