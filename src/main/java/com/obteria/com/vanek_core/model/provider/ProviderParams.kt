package com.obteria.com.vanek_core.model.provider

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Provider switches and links. sdFallbackValue is what the user chose for streams that are only
 * available in SD; it is changed in place when the user changes it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ProviderParams(
    val supportsOpenChannel: Boolean = false,
    val supportsChannelSortingReset: Boolean? = null,
    val privacyURL: String? = null,
    val hasMessaging: Boolean? = null,
    val sdFallbackActive: Boolean? = null,
    var sdFallbackValue: SDFallbackValue? = null,
    val panel: Panel? = null
) : Serializable {

    /** Layout of the TV player's info panel: masks are image names, timeouts seconds. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Panel(
        val timelineSeperated: Boolean? = null,
        val zapperCloseTimeout: Int? = null,
        val timelineLeftMask: String? = null,
        val timelineRightMask: String? = null,
        val zapperMask: String? = null
    ) : Serializable
}
