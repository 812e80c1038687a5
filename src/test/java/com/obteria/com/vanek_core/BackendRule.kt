package com.obteria.com.vanek_core

import android.app.Application
import android.os.Looper
import backend.BackendServer
import com.obteria.com.vanek_core.dependency_injection.CustomInterceptor
import com.obteria.com.vanek_core.dependency_injection.DaggerWrapper
import com.obteria.com.vanek_core.dependency_injection.NetworkModule
import com.obteria.com.vanek_core.model.login.EmailLoginInfo
import com.obteria.com.vanek_core.model.user.UserRepository
import com.obteria.com.vanek_core.utils.PrefManager
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend stand-in for one test and points the app at it: the stored domain is the
 * stand-in's address. The services come from NetworkModule, as the app builds them.
 */
class BackendRule : ExternalResource() {
    val server = BackendServer()
    lateinit var url: String
    val app: Application get() = RuntimeEnvironment.getApplication()

    val network by lazy { NetworkModule(app) }
    val interceptor by lazy { CustomInterceptor(app) }
    val retrofit by lazy { network.provideRetrofit(network.provideOkHttpClient(interceptor, network.provideCache())) }
    val users by lazy { UserRepository(app, network.provideUserService(retrofit), interceptor) }

    override fun before() {
        url = server.start()
        PrefManager.getInstance(app).domain = url
        DaggerWrapper.initDaggerWrapper(app)
    }

    override fun after() = server.shutdown()

    /** Signs in as the app does after a sign-in: the session is stored for every later request. */
    fun signIn(contract: String = USER, pin: String = PIN) {
        val credentials = users.login(EmailLoginInfo(contract, pin, "world", "test device", 2), url).blockingFirst()
        PrefManager.getInstance(app).userCredentialForDirectLogin = credentials
    }

    companion object {
        const val USER = "4711001"
        const val PIN = "1234"
    }
}

/** Runs what is queued on the main thread. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main thread's queue until condition holds, letting the background threads work. */
fun await(timeoutMillis: Long = 20_000, state: () -> Any? = { null }, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        idleMain()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms: ${state()}" }
        Thread.sleep(20)
    }
}

/**
 * As await, while Android's clock runs on half a second a round: the ad player follows it, so
 * that a preroll plays through meanwhile. Rx intervals on the main thread fall behind it after that
 * (they time their next round by the wall clock).
 */
fun awaitWithClock(state: () -> Any? = { null }, condition: () -> Boolean) =
    await(state = state) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); condition() }
