/*
 * Fetches the label map through UtilService and, on success, writes it into Localization.texts, so
 * every later Localization.get reads the new texts.
 */
package com.obteria.com.vanek_core.model.util

import com.obteria.com.vanek_core.infrastructure.UtilService
import io.reactivex.Single
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Loads the label texts in the device's language into Localization.
 */
@Singleton
class UtilRepository @Inject constructor(private val apiService: UtilService) {

    /**
     * Nothing is stored until the Single is subscribed and succeeds; a failed load leaves
     * Localization with its previous texts.
     */
    fun loadLabels(language: String = Locale.getDefault().language): Single<Map<String, String>> =
        apiService.getLabels(language).doOnSuccess { Localization.texts = it }
}
