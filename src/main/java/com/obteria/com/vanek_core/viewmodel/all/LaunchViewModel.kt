package com.obteria.com.vanek_core.viewmodel.all

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obteria.com.vanek_core.dependency_injection.CustomInterceptor
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.rights.RightsRepository
import com.obteria.com.vanek_core.model.user.UserRepository
import com.obteria.com.vanek_core.model.util.UtilRepository
import com.obteria.com.vanek_core.utils.PrefManager
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * What the launcher does before the first screen: it points the services at the stored domain
 * and loads the label texts; for a signed-in user it also loads the rights, the provider params
 * and contract infos (kept in PrefManager.providerParams and contractInfos), the channels and the
 * recording mapping.
 */
class LaunchViewModel(
    application: Application,
    private val rightsRepository: RightsRepository,
    userRepository: UserRepository,
    private val providerRepository: ProviderRepository,
    private val recordingRepository: RecordingRepository,
    private val channelDataRepository: ChannelDataRepository,
    private val utilRepository: UtilRepository,
    private val interceptor: CustomInterceptor
) : AndroidViewModel(application) {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Where the launcher goes once loading is done: success(true) to the main screen, success(false)
     * (nobody signed in) to sign-in; an error when the signed-in user's data could not be loaded.
     */
    val signedIn = MutableLiveData<Resource<Boolean>>()

    init {
        load()
    }

    /** Loads again (the first time from init); labels that fail to load leave the built-in texts. */
    fun load() {
        val prefManager = PrefManager.getInstance(getApplication())
        prefManager.domain?.let { interceptor.setDomain(it) }
        signedIn.postValue(Resource.loading())
        val labels = utilRepository.loadLabels().ignoreElement().doOnError { Timber.e(it) }.onErrorComplete()
        val start = if (prefManager.userCredentialForDirectLogin == null) {
            labels.toSingleDefault(false)
        } else {
            labels.andThen(Completable.mergeArray(
                rightsRepository.loadRights(true).ignoreElement(),
                providerRepository.getProviderParams(true).doOnSuccess { prefManager.providerParams = it }.ignoreElement(),
                providerRepository.getContractInfos(true).doOnSuccess { prefManager.contractInfos = it }.ignoreElement(),
                channelDataRepository.fetchTvChannels(true)
            )).doOnComplete { recordingRepository.loadRecordingMapping() }.toSingleDefault(true)
        }
        start.subscribeOn(Schedulers.io())
            .subscribe({ signedIn.postValue(Resource.success(it)) }, {
                Timber.e(it)
                signedIn.postValue(Resource.error(it))
            })
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
