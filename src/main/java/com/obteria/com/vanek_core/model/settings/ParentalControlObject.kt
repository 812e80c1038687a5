package com.obteria.com.vanek_core.model.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Parental control of the contract. fsk is the highest rating shown without the parental PIN;
 * after maxUnlockTries wrong PINs input is locked for pinLockedDur seconds, and the count of
 * wrong PINs is forgotten after pinResetDur minutes. inactivityContentGracePeriod is how long (in
 * seconds) an unlocked content stays unlocked while the app is in the background.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ParentalControlObject(
    val active: Boolean = false,
    val fsk: Int = 0,
    val pin: String? = null,
    val parentalPin: String? = null,
    val adultPin: String? = null,
    val hideAdultPin: Boolean = false,
    val maxUnlockTries: Int? = null,
    val pinLockedDur: Int? = null,
    val pinResetDur: Int? = null,
    val inactivityContentGracePeriod: Int = 0
)
