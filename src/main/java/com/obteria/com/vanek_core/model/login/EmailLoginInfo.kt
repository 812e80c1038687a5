package com.obteria.com.vanek_core.model.login

/**
 * Request body of a login with e-mail and password.
 */
data class EmailLoginInfo(
    val email: String,
    val pass: String,
    val world: String,
    val plugin: String,
    val platformType: Int
)
