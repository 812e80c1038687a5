package com.obteria.com.vanek_core.model.rights

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.obteria.com.vanek_core.model.util.Label
import java.io.Serializable

/**
 * What the signed-in contract may do. Each watch or record right lists the device types it holds
 * for (values of DeviceType).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Rights(
    val radio: Boolean? = null,
    val live: List<String> = emptyList(),
    val timeshift: List<String> = emptyList(),
    val instantRestart: List<String> = emptyList(),
    val replay: List<String> = emptyList(),
    val pvr: List<String> = emptyList(),
    val seriesPvr: List<String> = emptyList(),
    val replayActivation: ReplayActivation = ReplayActivation.UNUSED
) : Serializable {
    /** The setting's value text: yes while replay is activated, else no. */
    val replayActivationStringRes: Label
        @JsonIgnore get() = if (replayActivation == ReplayActivation.ACTIVATED) Label.txt_yes else Label.txt_no
}
