/*
 * Starts logins through the user repository and runs logout in the background. The public login
 * first builds the repository's login Observable. It then points the shared interceptor at the
 * https form of the domain before returning that Observable, so the domain is set before the
 * caller subscribes. Logout ends by posting to a fresh LiveData, whatever the outcome.
 */
package com.obteria.com.vanek_core.viewmodel.mobile

import androidx.lifecycle.MutableLiveData

import com.obteria.com.vanek_core.dependency_injection.CustomInterceptor
import com.obteria.com.vanek_core.model.ObteriaToken
import com.obteria.com.vanek_core.model.login.UserCredentials
import com.obteria.com.vanek_core.model.user.UserRepository

import eu.davidea.flexibleadapter.utils.Log

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthorizationManager @Inject constructor(
    private val userRepository: UserRepository,
    private val interceptor: CustomInterceptor
) {
    private val TAG = this::class.java.name

    /*************************************************
     * Public Authorization methods
     *************************************************/
    fun login(token: ObteriaToken, domain: String): Observable<UserCredentials> {
        val login = userRepository.login(token, domain)
        // The Observable passes through unchanged; the private overload only adds the interceptor
        // side effect.
        return login(login, domain)
    }

    private fun login(
        loginObservable: Observable<UserCredentials>,
        domain: String
    ): Observable<UserCredentials> {

        // Point the interceptor at the selected domain
        val domainName = "https://$domain"
        interceptor.setDomain(domainName)
        return loginObservable
    }

    /*************************************************
     * Logout
     *************************************************/
    fun logout(): MutableLiveData<Any?> {
        val liveData = MutableLiveData<Any?>()
        // The repository call runs on an io thread, which is why both callbacks use postValue
        // rather than setValue.
        userRepository.logout().subscribeOn(Schedulers.io()).subscribe(
            {
                Log.d(TAG, "logout successful")
                // Success and failure both post null, so observers learn only that logout
                // finished, not whether it worked.
                liveData.postValue(null)
            },
            {
                Log.e(TAG, "logout failed")
                liveData.postValue(null)
            }
        )
        return liveData
    }
}
