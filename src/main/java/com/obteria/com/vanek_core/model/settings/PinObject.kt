package com.obteria.com.vanek_core.model.settings

/** New PINs to set; a null PIN stays as it is. */
data class PinObject(val pin: String?, val parentalPin: String?, val adultPin: String?)
