/*
 * Backs a connect screen whose Compose states hold contract id, PIN and domain, prefilled from the
 * build flavor and saved preferences. On connect, the domain is validated. Saved users and
 * preferences are then replaced or wiped depending on the save-credentials switch, and a login
 * goes through the user repository. Progress reaches the UI through loginLive as loading, success
 * or error Resources. All Rx subscriptions are collected in compositeDisposable and cleared with
 * the view model.
 */
package com.obteria.com.vanek_core.viewmodel.mobile

import android.app.Application
import android.util.Patterns

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.obteria.com.vanek_core.model.ObteriaToken
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.login.EmailLoginInfo
import com.obteria.com.vanek_core.model.login.UserCredentials
import com.obteria.com.vanek_core.model.user.User
import com.obteria.com.vanek_core.model.user.UserRepository
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.utils.SingleLiveEvent
import com.obteria.com.vanek_core.utils.VanekCore

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.nio.charset.Charset

import timber.log.Timber

class ConnectViewModel constructor(
    val app: Application,
    private val userRepository: UserRepository
) : AndroidViewModel(app) {
    var isDomainVisible = mutableStateOf(false)
    /**
     * Sent as the device name in every email login unless a caller overwrites it first.
     */
    var deviceName = "UNKNOWN"
    /**
     * A single instance shared by every login call; both login overloads return this same object.
     */
    val loginLive: MutableLiveData<Resource<UserCredentials>> = MutableLiveData()
    val qrCodeButtonClick: SingleLiveEvent<Boolean> = SingleLiveEvent()


    var contractId: MutableState<String> = mutableStateOf("")
    var pin: MutableState<String> = mutableStateOf("")
    var domain: MutableState<String> = mutableStateOf("")


    private var savedUsers: List<User> = listOf()
    val saveCredentials = mutableStateOf(false)

    val compositeDisposable = CompositeDisposable()

    init {
        // The flavor's domain is the default; a missing core or flavor yields an empty string.
        domain.value = VanekCore.default?.buildFlavor?.domain.orEmpty()
        if (VanekCore.default?.buildFlavor?.flavorString == "tvfellow") {
            isDomainVisible.value = true
        }

        PrefManager.getInstance(app.applicationContext).apply {
            savedLoginUsername?.let { username ->
                this@ConnectViewModel.contractId.value = username
                // An empty saved username, as written when saving is off, turns the switch back
                // off on the next launch.
                this@ConnectViewModel.saveCredentials.value = username != ""
            }
            savedLoginPassword?.let { password ->
                this@ConnectViewModel.pin.value = password
            }
            // A saved domain overrides the flavor default only when the domain field is visible,
            // so other flavors keep their built-in domain.
            savedLoginDomain?.let { domain ->
                if (isDomainVisible.value) {
                    this@ConnectViewModel.domain.value = domain
                }
            }
        }

        // Refreshes savedUsers on each emission; on error the list stays at its last value.
        userRepository.getAllUser()
            .subscribe(
                { users ->
                    savedUsers = users
                },
                { throwable ->
                    run {

                    }

                }
            )
            .addTo(compositeDisposable)
    }

    private fun withHttpsSchemeIfMissing(domain: String) : String {
        var dom = domain
        if (!domain.contains("https://") && !domain.contains("http://")) {
            dom = "https://$domain"
        }
        return dom
    }

    fun qrCodeButtonClicked() {
        qrCodeButtonClick.postValue(true)
    }

    fun connectButtonClicked() {

        // Spaces are stripped before validation, so "a b" is checked as "ab".
        val domainValue = domain.value.replace(" ", "")

        // If the domain fails the URL pattern, the method returns without clearing, saving or
        // posting anything, so loginLive keeps its previous value.
        val isDomainValid = Patterns.WEB_URL.matcher(domainValue).matches()
        Timber.e("isDomainValid = $isDomainValid")
        if (isDomainValid) {
            // removing all old users
            userRepository.clearAllUsers()

            val dom = withHttpsSchemeIfMissing(domainValue)
            val user = User(contractId.value, pin.value, dom)
            // With saving on, the user is stored in the repository and in prefs. With it off, this
            // user is deleted and prefs get empty strings, which init later reads back as switch
            // off.
            if (saveCredentials.value) {
                addUser(user)
                saveUserToSharedPrefs(user)
            } else {
                deleteUserFromDB(user)

                // clear shared preferences
                saveUserToSharedPrefs(User("", "", ""))
            }

            val worldId = VanekCore.default?.buildFlavor?.worldId.orEmpty()
            val loginInfo = EmailLoginInfo(
                contractId.value,
                pin.value,
                worldId,
                deviceName,
                2
            )

            // Removes any remaining whitespace, such as tabs, from the scheme-prefixed domain. The
            // returned LiveData is dropped because the UI observes loginLive directly.
            login(loginInfo, Regex("\\s").replace(dom, ""))
        }
    }

    private fun addUser(user: User) {
        Timber.e("addUser: name = ${user.name}")
        userRepository.addUser(user)
    }

    private fun deleteUserFromDB(user: User) {
        userRepository.deleteUser(user)
    }

    fun login(
        token: ObteriaToken,
        domain: String
    ): MutableLiveData<Resource<UserCredentials>> {
        // The domain is stored in prefs before the request is built, whether or not the login
        // later succeeds.
        val prefManager = PrefManager.getInstance(getApplication())
        prefManager.domain = domain
        val login = userRepository.login(token, domain)
        return observeLogin(login)
    }

    fun login(
        emailLoginInfo: EmailLoginInfo,
        domain: String
    ): MutableLiveData<Resource<UserCredentials>> {
        val prefManager = PrefManager.getInstance(getApplication())
        prefManager.domain = domain
        val login = userRepository.login(emailLoginInfo, domain)
        return observeLogin(login)
    }

    /**
     * Posts loading, then subscribes on an io thread and keeps only the first emitted credentials.
     * On success it writes contractId and credentials to prefs before posting success, so
     * observers of success find prefs already updated.
     */
    private fun observeLogin(loginObservable: Observable<UserCredentials>): MutableLiveData<Resource<UserCredentials>> {
        //We need to track the start of this request to know it's loading
        loginLive.postValue(Resource.loading())
        loginObservable
            .subscribeOn(Schedulers.io())
            .take(1)
            .subscribe(
                { credentials ->
                    // save current credentials and user
                    val prefManager = PrefManager.getInstance(getApplication())
                    prefManager.contractId = contractId.value
                    prefManager.userCredentialForDirectLogin = credentials

                    loginLive.postValue(Resource.success(credentials))
                },
                { throwable ->
                    loginLive.postValue(Resource.error(throwable))
                }
            )
            .addTo(compositeDisposable)
        return loginLive
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending login and user-list subscriptions so their callbacks stop posting after
        // the view model is gone.
        compositeDisposable.clear()
    }

    /**
     * Writes all three fields together; passing empty strings is how saved credentials are wiped.
     */
    private fun saveUserToSharedPrefs(user: User) {
        val pref = PrefManager.getInstance(app.applicationContext)
        pref.savedLoginUsername = user.name
        pref.savedLoginPassword = user.password
        pref.savedLoginDomain = user.domain
    }

    /**
     * Returns the asset's text decoded as UTF-8, or null when opening or reading it throws
     * IOException.
     */
    private fun loadJSONFromAsset(): String? {
        var json: String? = null
        try {
            val stream = app.resources.assets.open("test_credentials.json")
            val size = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            stream.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }
}
