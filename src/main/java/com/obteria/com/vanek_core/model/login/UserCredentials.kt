package com.obteria.com.vanek_core.model.login

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * What a login returns: the session token sent with every request, and the user name and
 * password with which the app signs in again directly (also handed to a Chromecast receiver).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserCredentials(
    val token: String = "",
    val username: String? = null,
    val password: String? = null
)
