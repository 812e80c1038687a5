/*
 * Handles the result of a token refresh. When the resource holds a stream object with an access
 * token, that token becomes the player's Authorization header and is passed, decoded as a JWT, to
 * the owner's refreshTokenAuth. An error is logged on its own, so one call can both apply a token
 * and log an error.
 */
package com.obteria.com.vanek_core.utils

import com.auth0.android.jwt.JWT
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.streaming.StreamObject
import timber.log.Timber

internal class RefreshTokenAuthResultHandler(private val owner: CustomPlayer) : (Resource<StreamObject>?, Throwable?) -> Unit {
    override fun invoke(resource: Resource<StreamObject>?, e: Throwable?) {

        resource?.data?.also { streamObject ->
            streamObject.accessToken?.also { newAuthHeader ->
                Timber.e("newAuthHeader, Authorization")
                owner.voPlayer?.setHTTPHeader("Authorization", newAuthHeader)
                // The header value carries a "Bearer " prefix that is not part of the token, so it
                // is removed before decoding; for example, "Bearer aaa.bbb.ccc" becomes
                // "aaa.bbb.ccc".
                owner.refreshTokenAuth(JWT(newAuthHeader.replace("Bearer ", "")))
            }
        }
        if (e != null) {
            Timber.e(e)
        }
    }
}
