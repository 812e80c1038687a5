/*
 * Keeps provider menus, web-view menu items, widget groups and provider params in memory,
 * returning a cached copy when present and otherwise fetching from the API service and storing the
 * result on success. Menu and widget-group requests send SupportedTypes built from two flags:
 * supportsOpenChannel, set only by a successful getProviderParams, and
 * supportsOpenActivationSettings, which checkRights may turn off. checkRights fetches rights
 * asynchronously while they are unknown, so a request built right after it may still use the
 * default flags. clearRepositoryCache drops cached data but keeps rights and flags.
 */
package com.obteria.com.vanek_core.model.provider

import com.obteria.com.vanek_core.infrastructure.ProviderService
import com.obteria.com.vanek_core.infrastructure.RightsService
import com.obteria.com.vanek_core.model.menu.MenuItem
import com.obteria.com.vanek_core.model.menu.SupportedTypes
import com.obteria.com.vanek_core.model.menu.WidgetBundle
import com.obteria.com.vanek_core.model.rights.ReplayActivation
import com.obteria.com.vanek_core.model.rights.Rights
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class ProviderRepository @Inject constructor(
    private val apiService: ProviderService,
    private val rightsService: RightsService
) {
    private var cachedMenu: List<MenuItem>? = null
    private val cachedWidgetGroups = mutableMapOf<Int, List<WidgetBundle>>()
    private var cachedWebViewMenuItems: List<MenuItem>? = null
    private var cachedParams: ProviderParams? = null
    /**
     * Stays false until getProviderParams succeeds, so menus fetched earlier report no open
     * channel support.
     */
    private var supportsOpenChannel = false

    private var rights: Rights? = null
    // Turned off by checkRights once the rights report replay activation as unused
    var supportsOpenActivationSettings = true

    fun getProviderColors(appHeaderId: String) = apiService.getProviderColors(appHeaderId)

    fun getExtendedColors() = apiService.getExtendedColors()

    fun getContractInfos(forceNetwork: Boolean = false): Single<ContractInfos> {
        val cacheHeader = if (forceNetwork) "no-cache" else null
        return apiService.getContractInfos(cacheHeader)
    }

    fun getProviderMenus(): Single<List<MenuItem>> {
        cachedMenu?.let {
            return Single.just(it)
        }

        // Runs before SupportedTypes is built so already known UNUSED replay activation clears the
        // flag first.
        checkRights()
        return apiService.getSupportedMenus(SupportedTypes(supportsOpenChannel, supportsOpenActivationSettings))
            .doOnSuccess { cachedMenu = it }
    }

    fun getWebViewMenuItems(): Single<List<MenuItem>> {
        cachedWebViewMenuItems?.let {
            return Single.just(it)
        }

        checkRights()
        return apiService.getWebViewItems().doOnSuccess { cachedWebViewMenuItems = it }
    }

    fun getWidgetGroup(id: Int, forceNetwork: Boolean = false): Single<List<WidgetBundle>> {
        // forceNetwork skips the lookup, but the fresh result still replaces this id's entry.
        if (cachedWidgetGroups.containsKey(id) && !forceNetwork) {
            return Single.just(cachedWidgetGroups.getValue(id))
        }

        checkRights()
        return apiService.getWidgetGroup(id, SupportedTypes(supportsOpenChannel, supportsOpenActivationSettings)).doOnSuccess {
            cachedWidgetGroups[id] = it
        }
    }

    fun getProviderParams(forceNetwork: Boolean = false): Single<ProviderParams> {
        if (!forceNetwork) {
            cachedParams?.let {
                return Single.just(it)
            }
        }
        // The no-cache header is sent even when forceNetwork is false and the cache is just empty.
        return apiService.getProviderParams("no-cache").doOnSuccess {
            cachedParams = it
            // Later menu and widget-group fetches pick this up; an already cached menu keeps the
            // old value until cleared.
            supportsOpenChannel = it.supportsOpenChannel
        }
    }

    fun checkRights() {
        if (rights == null) {
            // Each call made while rights is null starts its own request; on success the recursive
            // call finds rights set and only applies the replay check.
            rightsService.getPermissions().subscribe(
                    {
                        rights = it
                        checkRights()
                    },
                    {
                        // Rights stay null on failure, so the next checkRights call requests them
                        // again.
                        Timber.e(it.localizedMessage)
                    }
            )
        }

        rights?.run {
            // This method only ever clears the flag, never sets it back to true.
            if (replayActivation == ReplayActivation.UNUSED) {
                supportsOpenActivationSettings = false
            }
        }
    }

    fun forceWidgetGroupsReload() {
        cachedWidgetGroups.clear()
    }

    fun clearRepositoryCache() {
        cachedMenu = null
        cachedWidgetGroups.clear()
        cachedWebViewMenuItems = null
        cachedParams = null
    }

}
