/*
 * Drives a TV login screen: the contract id, pin and domain fields are LiveData watched by forever
 * observers that recompute whether login is enabled and whether each hint shows. The init block
 * fills the fields from the build flavor and from saved preferences, and keeps the list of stored
 * users. A login click checks the domain, adds a scheme, saves or clears the credentials according
 * to the checkbox, then calls the repository. Progress follows loginLive's Resource status.
 * onCleared removes the observers and disposes the subscriptions.
 */
package com.obteria.com.vanek_core.viewmodel.tv

import android.app.Application
import android.util.Patterns
import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.obteria.com.vanek_core.model.ObteriaToken
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.Resource.Status.LOADING
import com.obteria.com.vanek_core.model.login.EmailLoginInfo
import com.obteria.com.vanek_core.model.login.UserCredentials
import com.obteria.com.vanek_core.model.user.User
import com.obteria.com.vanek_core.model.user.UserRepository
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.utils.VanekCore

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

import timber.log.Timber

@Suppress("FunctionName")
class ConnectViewModel(
    val app: Application,
    private val userRepository: UserRepository
) : AndroidViewModel(app) {

    var deviceName = "UNKNOWN"
    var isFireTV = true
    private var savedUsers: List<User> = listOf()
    /**
     * True only while loginLive's latest Resource has LOADING status, as set by the source added
     * in init.
     */
    val isProgressVisible: MediatorLiveData<Boolean> = MediatorLiveData()
    val isDomainVisible = MutableLiveData<Boolean>()
    val isUserNameHintVisible = MutableLiveData<Boolean>()
    val isPasswordHintVisible = MutableLiveData<Boolean>()
    /**
     * Set from two places, the domain observer and the isDomainVisible source, so a change in
     * either field visibility or domain text re-evaluates it.
     */
    val isDomainHintVisible = MediatorLiveData<Boolean>()

    val loginLive = MutableLiveData<Resource<UserCredentials>>()
    var contractId = MutableLiveData<String>()
    /**
     * Each field observer re-runs validation so that isLoginEnabled always reflects all three
     * fields. They use observeForever because a ViewModel has no LifecycleOwner, so onCleared must
     * remove them.
     */
    private val contractObserver = androidx.lifecycle.Observer<String> {
        executeInputValidation()
        isUserNameHintVisible.postValue(
            it.isNotEmpty()
        )
    }
    var pin = MutableLiveData<String>()
    private val pinObserver = androidx.lifecycle.Observer<String> {
        executeInputValidation()
        isPasswordHintVisible.postValue(
            it.isNotEmpty()
        )
    }
    var domain = MutableLiveData<String>()
    private val domainObserver = androidx.lifecycle.Observer<String> {
        executeInputValidation()
        isDomainHintVisible.postValue(
            isDomainVisible.value == true
                    && it.isNotEmpty()
        )
    }
    var isLoginEnabled = MutableLiveData<Boolean>()
    /**
     * requestLogin reads this to choose between saving and clearing credentials. It changes only
     * through onSaveChecked, not through saveCredentials.
     */
    private var isSaveCheckBox = false
    val saveCredentials = MutableLiveData<Boolean>(false)
    val compositeDisposable = CompositeDisposable()

    init {
        contractId.observeForever(contractObserver)
        pin.observeForever(pinObserver)
        domain.observeForever(domainObserver)

        // Falls back to an empty string when VanekCore.default or its flavor is null, which keeps
        // login disabled until a domain is typed.
        domain.postValue(VanekCore.default?.buildFlavor?.domain ?: "")
        // The domain field shows only for the "tvfellow" flavor. For other flavors the saved
        // domain is not restored, but the default domain still counts for validation.
        if (VanekCore.default?.buildFlavor?.flavorString == "tvfellow")
            isDomainVisible.value = true

        // autofill credentials if saved in shared prefs
        PrefManager
            .getInstance(app.applicationContext)
            .savedLoginUsername?.let {
                contractId.postValue(it)
                // An empty saved username is what saveUserToSharedPrefs leaves after credentials
                // are cleared, so the checkbox starts unchecked.
                if (it == "")
                    saveCredentials.postValue(false)
                else
                    saveCredentials.postValue(true)
            }
        PrefManager
            .getInstance(app.applicationContext)
            .savedLoginPassword?.let {
                pin.postValue(it)
            }
        PrefManager
            .getInstance(app.applicationContext)
            .savedLoginDomain?.let {
                if (isDomainVisible.value == true)
                    domain.postValue(it)
            }

        // Keeps the latest stored-user list in savedUsers until the subscription is disposed with
        // compositeDisposable.
        userRepository.allUser
            .subscribe(
                {
                    savedUsers = it
                },
                { Timber.e(it) }
            ).addTo(compositeDisposable)

        isDomainHintVisible.addSource(isDomainVisible) { visible ->
            isDomainHintVisible.postValue(
                visible == true && !domain.value.isNullOrEmpty()
            )
        }

        isProgressVisible.addSource(loginLive) {
            isProgressVisible.postValue(
                it?.status == LOADING
            )
        }
    }

    /**
     * The fields must be non-null and non-empty, so contract "123" with pin "" gives false.
     * Because postValue is used, the update reaches observers later, on the main thread.
     */
    private fun executeInputValidation() {
        isLoginEnabled.postValue(
            !contractId.value.isNullOrEmpty() && !pin.value.isNullOrEmpty()
                    && !domain.value.isNullOrEmpty()
        )
    }

    private fun withHttpsSchemeIfMissing(domain: String): String {
        var inputString = domain
        if (!inputString.contains("https://") && !inputString.contains("http://"))
            inputString = "https://$inputString"
        return inputString
    }

    fun onClickLogin(view: View) {
        requestLogin()
    }

    private fun requestLogin() {

        // Matches the raw domain text, with null treated as "". If it is not a WEB_URL,
        // requestLogin does nothing further and posts nothing.
        val matcher = Patterns.WEB_URL.matcher(domain.value ?: "")
        val isDomainValid =  matcher.matches()
        Timber.e("isDomainValid = $isDomainValid")

        if (isDomainValid) {
            // platform type sent with the login request: 7 on Fire TV, 11 otherwise
            val platform = if (isFireTV)
                7
            else
                11

            val domainVal = withHttpsSchemeIfMissing(
                domain.value ?: ""
            )
            val user = User(
                contractId.value ?: "",
                pin.value ?: "",
                domainVal
            )
            // When checked, the user is stored in the repository and in prefs for the next
            // autofill. When unchecked, it is deleted and the prefs are overwritten with empty
            // strings, which init reads as not saved.
            if (isSaveCheckBox) {
                addUser(user)
                saveUserToSharedPrefs(user)
            } else {
                deleteUserFromDB(user)
                saveUserToSharedPrefs(
                    User(domain = "", name = "", password = "")
                )
            }

            val loginInfo = EmailLoginInfo(
                email = contractId.value ?: "",
                pass = pin.value ?: "",
                world = VanekCore.default?.buildFlavor?.worldId ?: "",
                plugin = deviceName,
                platformType = platform
            )
            // Whitespace is stripped only from the domain sent to login. The User saved above
            // keeps domainVal unchanged.
            login(loginInfo, domainVal.replace("\\s".toRegex(), ""))
        }
    }

    fun onSaveChecked(view: CompoundButton, isChecked: Boolean) {
        isSaveCheckBox = isChecked
    }

    private fun deleteUserFromDB(user: User) {
        userRepository.deleteUser(user)
    }

    private fun addUser(user: User) {
        Timber.e("addUser: name = ${user.name}")
        userRepository.addUser(user)
    }

    /**
     * Both overloads store the domain in PrefManager before the request starts, so it persists
     * even when the login fails.
     */
    fun login(token: ObteriaToken, domain: String): LiveData<Resource<UserCredentials>> {
        PrefManager.getInstance(getApplication()).domain = domain
        return observeLogin(
            userRepository.login(token, domain)
        )
    }

    fun login(emailLoginInfo: EmailLoginInfo, domain: String): LiveData<Resource<UserCredentials>> {
        PrefManager.getInstance(getApplication()).domain = domain
        return observeLogin(
            userRepository.login(emailLoginInfo, domain)
        )
    }

    /**
     * Posts LOADING first so progress shows, subscribes on the io scheduler and takes only the
     * first emission. On success it stores the contract id and credentials in PrefManager before
     * posting SUCCESS; a failure posts ERROR. Every call returns the same shared loginLive.
     */
    private fun observeLogin(loginObservable: Observable<UserCredentials>): LiveData<Resource<UserCredentials>>{
        loginLive.postValue(Resource.loading())
        loginObservable
            .subscribeOn(Schedulers.io())
            .take(1)
            .subscribe(
                { userCredentials ->
                    PrefManager.getInstance(getApplication()).contractId = contractId.value ?: ""
                    PrefManager.getInstance(getApplication()).userCredentialForDirectLogin =
                        userCredentials
                    loginLive.postValue(Resource.success(userCredentials))
                },
                { loginLive.postValue(Resource.error(it)) })
            .addTo(compositeDisposable)

        return loginLive
    }

    /**
     * Removes the forever observers and disposes pending subscriptions, including an in-flight
     * login. clear() leaves compositeDisposable usable.
     */
    override fun onCleared() {
        super.onCleared()
        contractId.removeObserver(contractObserver)
        pin.removeObserver(pinObserver)
        domain.removeObserver(domainObserver)
        compositeDisposable.clear()
    }

    /**
     * Overwrites all three saved login fields with the given user's values.
     */
    private fun saveUserToSharedPrefs(user: User) {
        PrefManager
            .getInstance(app.applicationContext)
            .savedLoginUsername = user.name
        PrefManager
            .getInstance(app.applicationContext)
            .savedLoginPassword = user.password
        PrefManager
            .getInstance(app.applicationContext)
            .savedLoginDomain = user.domain
    }

    /**
     * Reads the test_credentials.json asset into a buffer sized by available(), decodes it as
     * UTF-8 and returns null on IOException.
     */
    private fun loadJSONFromAsset(): String? {
        var json: String? = null
        try {
            val inputStream: InputStream = app.resources.assets.open("test_credentials.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return json
    }
}
