/*
 * Tests signing in, how the session affects later requests, and the list of saved logins. The
 * first test signs in and fetches rights. It inspects the last request the test server recorded
 * for a bearer header and the rights path, then logs out and expects 401. The second logs in with
 * a PIN the backend rejects and expects a 401 whose parsed service error carries a message, and
 * rights are then refused too. The third shows that saving a login under an existing name replaces
 * the older entry.
 */
package com.obteria.com.vanek_core.repository

import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.login.EmailLoginInfo
import com.obteria.com.vanek_core.model.user.User
import com.obteria.com.vanek_core.utils.PrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun rightPinSignsInAndEveryRequestCarriesTheSession() {
        backend.signIn()
        val rights = backend.network.provideRightsService(backend.retrofit).getPermissions().blockingGet()
        assertEquals(true, rights.radio)
        // generateSequence calls takeRequest until it returns null, and last() keeps the latest
        // request taken, which is expected to be the rights call just made.
        val request = generateSequence { backend.server.takeRequest() }.last()
        assertTrue(request.getHeader("Authorization")!!.startsWith("Bearer "))
        assertEquals("/v2/rights", request.path)

        backend.users.logout().blockingGet()
        val afterLogout = runCatching { backend.network.provideRightsService(backend.retrofit).getPermissions().blockingGet() }
        // The logout call is awaited before the rights request, so the 401 follows from the
        // logout; a success here leaves the exception null and the cast fails the test.
        assertEquals(401, (afterLogout.exceptionOrNull() as HttpException).code())
    }

    @Test
    fun wrongPinAnswers401WithTheBackendsMessage() {
        val failure = runCatching {
            backend.users.login(EmailLoginInfo(BackendRule.USER, "0000", "world", "test device", 2), backend.url).blockingFirst()
        }.exceptionOrNull()
        assertEquals(401, (failure as HttpException).code())
        // Resource.error wraps the HttpException; the service error read from it must carry a
        // non-empty message.
        assertFalse(Resource.error<Any>(failure).serviceError?.message.isNullOrEmpty())
        // Nothing reaches the backend without a session either.
        val rights = runCatching { backend.network.provideRightsService(backend.retrofit).getPermissions().blockingGet() }
        assertEquals(401, (rights.exceptionOrNull() as HttpException).code())
    }

    @Test
    fun savedLoginsReplaceTheirOlderEntry() {
        val users = backend.users
        // The saved users are cleared first, so the lists compared below hold only the three added
        // here.
        users.clearAllUsers()
        users.addUser(User("1", "a", "d"))
        users.addUser(User("1", "b", "d"))
        users.addUser(User("2", "c", "d"))
        // The second add under name "1" replaced the first, leaving the passwords "b" and "c" in
        // that order.
        assertEquals(listOf("b", "c"), users.getAllUser().blockingFirst().map { it.password })
        // The entry is removed although the password given is empty and differs from the stored
        // "b", leaving only the user named "2".
        users.deleteUser(User("1", "", "d"))
        assertEquals(listOf("2"), users.getAllUser().blockingFirst().map { it.name })
        // The stored domain must point at the local test server over https.
        assertTrue(PrefManager.getInstance(backend.app).domain!!.startsWith("https://127.0.0.1:"))
    }
}
