package com.obteria.com.vanek_core.model.user

/**
 * A saved login: contract id (name), PIN (password) and the domain it belongs to.
 */
data class User(val name: String, val password: String, val domain: String)
