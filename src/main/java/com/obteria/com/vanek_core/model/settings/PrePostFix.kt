package com.obteria.com.vanek_core.model.settings

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** Minutes a recording starts before and ends after its program. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PrePostFix(val prefix: Int? = null, val postfix: Int? = null)
