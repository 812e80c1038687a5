/*
 * Wraps a loaded value together with its load state (success, error or loading), an optional
 * message, the throwable and a parsed service error, and is observable by data binding. Callers
 * build instances through the companion factories instead of the constructor. For errors, the
 * factory reads the Retrofit HTTP error body and tries to parse JSON into a ServiceError. Without
 * an HTTP response, it uses a localized label as the message, but only once setContext has stored
 * a Context.
 */
package com.obteria.com.vanek_core.model

import android.content.Context
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.obteria.com.vanek_core.BR
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import retrofit2.HttpException

class Resource<T>(status: Status, data: T?, msg: String?, throwable: Throwable?, serviceError: ServiceError?) :
    BaseObservable() {
    /**
     * Only status and throwable notify bindings when they are set; msg, serviceError and data
     * change without any notification.
     */
    @Bindable
    var status: Status = status
        set(value) {
            field = value
            notifyPropertyChanged(BR.status)
        }

    var msg: String? = msg

    var serviceError: ServiceError? = serviceError

    var data: T? = data

    @Bindable
    var throwable: Throwable? = throwable
        set(value) {
            field = value
            notifyPropertyChanged(BR.throwable)
        }

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    companion object {

        /**
         * Shared by every Resource regardless of T; while it is null, error() falls back to the
         * throwable's own message.
         */
        private var context: Context? = null

        fun setContext(con: Context) {
            context = con
        }

        fun <T : Any> success(data: T): Resource<T> {
            return Resource(Status.SUCCESS, data, null, null, null)
        }

        fun <T> error(throwable: Throwable?): Resource<T> {
            val httpException = throwable as? HttpException
            val response = httpException?.response()
            // The body is empty when the throwable is not an HttpException or has no response or
            // error body, so serviceError stays null.
            val body = response?.errorBody()?.string() ?: ""
            val serviceError: ServiceError? = if (body.isNotEmpty()) {
                val contentType = response?.errorBody()?.contentType()
                // Type and subtype only, so a charset parameter still counts as JSON.
                if (contentType?.type == JSON?.type && contentType?.subtype == JSON?.subtype) {
                    // On a parse failure, the fallback uses the HTTP code for both leading fields,
                    // or 400 if there is no response, and strips double quotes from the text.
                    try {
                        jacksonObjectMapper().readValue(body, ServiceError::class.java)
                    } catch (exception: Throwable) {
                        // Body is not valid JSON: keep it as plain detail text
                        ServiceError(
                            response?.code() ?: 400,
                            response?.code() ?: 400,
                            detail = body.replace("\"", "")
                        )
                    }
                } else {
                    // A non-JSON body is read but not kept, so serviceError is null.
                    null
                }
            } else {
                null
            }

            // For example, an IOException with a context set gives the streaming label, while an
            // HttpException keeps its own message.
            val msg: String? = if (response == null && context != null) {
                context?.let { getLabel(it, Label.txt_streaming_error_server) }
            } else {
                throwable?.message
            }

            // data is always null here; the two-argument overload fills it in afterwards.
            return Resource(Status.ERROR, null, msg, throwable, serviceError)
        }

        /** As error(throwable), keeping the data that was loaded before the failure. */
        fun <T> error(throwable: Throwable?, data: T?): Resource<T> {
            return error<T>(throwable).apply { this.data = data }
        }

        fun <T> loading(): Resource<T> {
            return Resource(Status.LOADING, null, null, null, null)
        }

        private val JSON = "application/json".toMediaTypeOrNull()
    }
}
