package com.obteria.com.vanek_core.model.rights

import com.obteria.com.vanek_core.infrastructure.RightsService
import com.obteria.com.vanek_core.utils.Util
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response

/**
 * The contract's rights, loaded once and kept (also for Util's checks), and the device type
 * they are checked for: this phone.
 */
@Singleton
class RightsRepository @Inject constructor(private val apiService: RightsService) {
    val deviceType: BehaviorSubject<DeviceType> = BehaviorSubject.createDefault(DeviceType.MobileOtt)

    private var rights: Rights? = null

    fun loadRights(forceNetwork: Boolean = false): Single<Rights> {
        if (!forceNetwork) rights?.let { return Single.just(it) }
        return apiService.getPermissions(if (forceNetwork) "no-cache" else null).doOnSuccess {
            rights = it
            Util.rights = it
        }
    }

    /** Switches replay on or off; the rights are loaded again on the next loadRights. */
    fun setReplayActivation(activated: Boolean): Single<Response<Void>> =
        apiService.setReplayActivation(activated).doOnSuccess { rights = null }
}
