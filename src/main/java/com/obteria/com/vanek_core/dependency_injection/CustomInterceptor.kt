package com.obteria.com.vanek_core.dependency_injection

import android.content.Context
import com.obteria.com.vanek_core.utils.PrefManager
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request of the app's services to the chosen backend domain (the stored one until
 * setDomain picks another) with the signed-in user's session token. Requests to other hosts,
 * such as ad servers, pass unchanged.
 */
@Singleton
class CustomInterceptor @Inject constructor(context: Context) : Interceptor {
    private val prefManager = PrefManager.getInstance(context)

    @Volatile
    private var domain: HttpUrl? = parse(prefManager.domain)

    /** domain with or without a scheme: "https://tv.example.com" or "tv.example.com:8443". */
    fun setDomain(domain: String) {
        this.domain = parse(domain)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val target = domain
        if (request.url.host != BASE_HOST || target == null) return chain.proceed(request)
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        val builder = request.newBuilder().url(url)
        authorization()?.let { builder.header("Authorization", it) }
        return chain.proceed(builder.build())
    }

    /** The Authorization header of the signed-in session; null when there is none. */
    fun authorization(): String? = prefManager.userCredentialForDirectLogin?.token?.takeIf { it.isNotEmpty() }?.let { "Bearer $it" }

    companion object {
        /** The services' base host, a placeholder that every request is moved off. */
        const val BASE_HOST = "backend.invalid"

        private fun parse(domain: String?): HttpUrl? {
            val trimmed = domain?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            return trimmed.toHttpUrlOrNull() ?: "https://$trimmed".toHttpUrlOrNull()
        }
    }
}
