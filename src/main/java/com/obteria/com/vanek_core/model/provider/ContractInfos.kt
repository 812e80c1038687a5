package com.obteria.com.vanek_core.model.provider

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/** The signed-in contract: its number and the name it is registered to. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ContractInfos(val contract: String? = null, val name: String? = null) : Serializable
