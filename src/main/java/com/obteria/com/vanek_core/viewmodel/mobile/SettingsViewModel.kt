/*
 * Builds the settings screen as a Compose-observable list of SettingGroup objects whose
 * SettingItem rows start from PrefManager values and are then filled in by repository streams. The
 * streams for parental control, FSK levels, pre/post fix and web-view menu items are subscribed in
 * init; the others start from loadSettings, getMessages and the setter methods. A group's rows
 * change through updateGroupState, which swaps a rebuilt SettingGroup into groupState at the same
 * index so Compose recomposes; most callers then also assign the new list back to the lazy group,
 * so the next update copies from current rows. Results reach the UI through LiveData fields,
 * mostly via postValue because handlers run off the main thread. setMenu and navBackInMenu keep a
 * MenuItem stack over the root groups. Every subscription goes into one CompositeDisposable, which
 * onCleared disposes.
 */
package com.obteria.com.vanek_core.viewmodel.mobile

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obteria.com.vanek_core.infrastructure.SettingsService
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.menu.MenuItem
import com.obteria.com.vanek_core.model.messages.MessagesRepository
import com.obteria.com.vanek_core.model.program.Message
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import com.obteria.com.vanek_core.model.provider.SDFallbackValue
import com.obteria.com.vanek_core.model.rights.ReplayActivation
import com.obteria.com.vanek_core.model.rights.Rights
import com.obteria.com.vanek_core.model.rights.RightsRepository
import com.obteria.com.vanek_core.model.settings.FskLevel
import com.obteria.com.vanek_core.model.settings.ParentalControlObject
import com.obteria.com.vanek_core.model.settings.PrePostFix
import com.obteria.com.vanek_core.model.settings.SettingsRepository
import com.obteria.com.vanek_core.model.streaming.StreamingSettingQuality
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.PrefManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import retrofit2.Response
import timber.log.Timber

/**
 * The Application goes to AndroidViewModel, and its application context is kept in context for
 * label lookups and PrefManager access throughout.
 */
class SettingsViewModel @Inject constructor(application: Application,
                                            private val rightsRepository: RightsRepository,
                                            private val channelDataRepository: ChannelDataRepository,
                                            private val settingsRepository: SettingsRepository,
                                            private val providerRepository: ProviderRepository,
                                            private val messagesRepository: MessagesRepository):
AndroidViewModel(application) {
    private val TAG = javaClass.name
    /**
     * Collects every subscription made in init and in the public methods, so onCleared can end
     * them all with one dispose call.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Snapshot of groupState taken on the first setMenu push. navBackInMenu restores it once the
     * stack is empty. It stays null until setMenu has run once.
     */
    var rootGroup:List<SettingGroup>? = null
    // from rightsRepository
    val replayActivationData: MutableLiveData<Rights> = MutableLiveData()
    // from settingsRepository
    val fskLevelList: MutableLiveData<List<FskLevel>> = MutableLiveData()
    /**
     * Receives every Resource from getParentalControl, including ones without data.
     */
    val parentalControlObject: MutableLiveData<Resource<ParentalControlObject>> = MutableLiveData()
    /**
     * Holds the last non-null value from getPrePostFix. storeCommonSettings and
     * checkChangedPrePostfixValues compare their arguments against it, and it stays null until
     * that first value arrives.
     */
    val prePostFix: MutableLiveData<PrePostFix> = MutableLiveData()
    /**
     * A Response is wrapped as success even when isSuccessful is false, so observers must check
     * the response itself. Only a thrown error becomes Resource.error.
     */
    val prePostFixSaving: MutableLiveData<Resource<Response<Void>>> = MutableLiveData()

    /**
     * The list the settings UI renders. init replaces it with the full group list,
     * updateGroupState replaces single elements, and menu navigation swaps its whole content.
     */
    var groupState: SnapshotStateList<SettingGroup> = mutableStateListOf()
    val context = application.applicationContext

    // Menu stack for navigation
    val dynamicMenuStack = arrayListOf<MenuItem>() // Initialize stack
    /**
     * Posted true by setMenu and false by navBackInMenu once it has returned to the root groups.
     */
    val showBackButton = MutableLiveData(false)

    /**
     * Set to the current menu's caption, or back to the localized settings title at the root.
     */
    val settingsFragmentTitle = MutableLiveData<String>()
    /**
     * Gets the same Rights object as replayActivationData on each successful loadSettings.
     */
    val rightsData = MutableLiveData<Rights>()
    // - - - - - - - - - - - -
    // Lazy Initialized -Items
    // - - - - - - - - - - - -
    private val infoItem: SettingItem by lazy {
        // name gives the tagID, which the list lookups match on, so each constant must be distinct.
        SETTINGS_INFO
            .let {
                    SettingItem(getLabel(application.applicationContext, Label.txt_setting_info_caption),
                        name = it.toString())
            }
    }

    private val recorderItem: SettingItem by lazy {
        SETTINGS_RECORDER
            .let {
                    SettingItem(getLabel(application.applicationContext, Label.txt_setting_recorder_caption),
                        name = it.toString(), navItem = true)
            }
    }

    private val messagesItem: SettingItem by lazy {
        SETTINGS_MESSAGES_OVERVIEW
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_message_caption),
                    name = it.toString(), navItem = true)
            }
    }

    private val parentalControlItem: SettingItem by lazy {
        SETTINGS_PARENTAL_CONTROL
            .let {
                    SettingItem(getLabel(application.applicationContext, Label.txt_setting_parental_control_caption),
                        name = it.toString())
                }
    }

    private val changeParentalPinItem: SettingItem by lazy {
        CHANGE_PARENTAL_PIN
            .let {
                    SettingItem(getLabel(application.applicationContext, Label.txt_setting_change_parental_pin),
                        name = it.toString(), navItem = true)
                }
    }

    private val changePinItem: SettingItem by lazy {
        CHANGE_PIN
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_change_pin),
                    name = it.toString(), navItem = true)
            }
    }
    private val changeAdultPin: SettingItem by lazy {
        CHANGE_ADULT_PIN
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_change_adult_pin),
                    name = it.toString(), navItem = true)
            }
    }

    private val channelSortingItem: SettingItem by lazy {
        SETTINGS_CHANNEL_SORTING
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_channel_sorting),
                    name = it.toString(), navItem = true)
            }
    }
    /**
     * Created active, but each successful loadSettings overwrites active with whether rights.radio
     * is true.
     */
    private val channelRadioSortingItem: SettingItem by lazy {
        SETTINGS_RADIO_CHANNEL_SORTING
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_radio_channel_sorting),
                    name = it.toString(), navItem = true, active = true)
            }
    }
    /**
     * Created inactive as a row. init sets active only when providerParams reports
     * supportsChannelSortingReset as true.
     */
    private val channelResetSortingItem: SettingItem by lazy {
        SETTINGS_CHANNEL_RESET_SORTING
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_channel_reset_sorting),
                    name = it.toString(), navItem = false)
            }
    }
    /**
     * Switch row whose value is read from PrefManager.isMobileNetworkEnabled in init and again in
     * reloadMobileNetworkStreamSettings.
     */
    private val useMobileNetworkItem: SettingItem by lazy {
        SETTINGS_MOBILE_NETWORK
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_mobile_network_caption),
                    name = it.toString(), isSwitch = true)
            }
    }
    /**
     * Its value holds the localized label for the chosen quality. Its active flag follows whether
     * mobile network streaming is enabled.
     */
    private val mobileNetworkBitrate: SettingItem by lazy {
        SETTINGS_MOBILE_NETWORK_QUALITY
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_mobile_network_label),
                    name = it.toString(), navItem = true)
            }
    }
    /**
     * Unlike the other rows, it takes its name from SettingItem.VIDEO_ANALYTICS_ITEM_TAG rather
     * than from a settings constant.
     */
    private val videoAnalyticsItem: SettingItem by lazy {
        SettingItem(getLabel(application.applicationContext, Label.txt_setting_video_analytics),
            name = SettingItem.VIDEO_ANALYTICS_ITEM_TAG.toString(), isSwitch = true)
    }
    /**
     * Its value is the localized replay-activation label that loadSettings resolves from the
     * loaded rights.
     */
    private val replayActivationItem: SettingItem by lazy {
        SETTINGS_REPLAY_ACTIVATION
            .let {
                SettingItem(
                    getLabel(application.applicationContext, Label.txt_replay_activation_caption),
                    name = it.toString(),
                    isSwitch = true
                )
            }
    }
    /**
     * active and value come from providerParams in init, and are rebuilt by reloadStreamSettings
     * after a successful setSDFallback.
     */
    private val sdFallbackItem: SettingItem by lazy {
        SETTINGS_SD_FALLBACK
            .let {
                SettingItem(
                    getLabel(application.applicationContext, Label.txt_setting_sd_fallback_caption),
                    name = it.toString(), isSwitch = true
                )
            }
    }
    private val clearImageCacheItem: SettingItem by lazy {
        SETTINGS_CLEAR_IMAGE_CACHE
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_cache_button),
                    name = it.toString())
            }
    }
    /**
     * Together with licenseItem and privacyPolicyItem, this row also forms imprintItemList, the
     * fixed head of the web-view group.
     */
    private val imprintItem: SettingItem by lazy {
        SETTINGS_IMPRINT
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_imprint_caption),
                    name = it.toString(), navItem = true)
            }
    }
    private val licenseItem: SettingItem by lazy {
        SETTINGS_LICENSE
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_setting_license_caption),
                    name = it.toString(), navItem = true)
            }
    }
    private val privacyPolicyItem: SettingItem by lazy {
        SETTINGS_PRIVACY_POLICY
            .let {
                SettingItem(getLabel(application.applicationContext, Label.txt_menu_policy),
                    name = it.toString(), navItem = true)
            }
    }

    // - - - - - - - - - - - -
    // Lazy Initialized -Groups
    // - - - - - - - - - - - -
    private val infoGroup: SettingGroup by lazy {
        // Passed positionally, with no header and no footer, so the info rows render as a group
        // without a title.
        SettingGroup(listOf(infoItem,recorderItem,messagesItem), null, null)
    }

    private val safetyGroup: SettingGroup by lazy {
        // init toggles this group's isActive, depending on whether parental control data arrived.
        SettingGroup(listOf(parentalControlItem, changePinItem, changeParentalPinItem, changeAdultPin),
            header = getLabel(application.applicationContext, Label.txt_menu_setting_security), footer = null)
    }
    private val channelGroup: SettingGroup by lazy {
        SettingGroup(listOf(channelSortingItem,channelRadioSortingItem,channelResetSortingItem),
            header = getLabel(application.applicationContext, Label.txt_setting_channel_caption), footer = null)
    }
    private val streamingGroup: SettingGroup by lazy {
        SettingGroup(listOf(useMobileNetworkItem,mobileNetworkBitrate,sdFallbackItem,videoAnalyticsItem),
            header =  getLabel(application.applicationContext, Label.txt_setting_streaming_caption), footer = null)
    }
    private val replayActivationGroup: SettingGroup by lazy {
        // isActive is set by loadSettings, which hides the group when rights report
        // ReplayActivation.UNUSED.
        SettingGroup(listOf(replayActivationItem), null, null)
    }
    private val cacheGroup: SettingGroup by lazy {
        // The only group built with named arguments and a mutableStateListOf for its items.
        SettingGroup(header =  getLabel(application.applicationContext, Label.txt_setting_cache_caption), items = mutableStateListOf(clearImageCacheItem), footer = null)
    }
    private val webViewGroup: SettingGroup by lazy {
        // When web-view menu items load, groupState gets a rebuilt copy of this group with extra
        // rows appended.
        SettingGroup(listOf(imprintItem,licenseItem,privacyPolicyItem),
            header =  getLabel(application.applicationContext, Label.txt_menu_legal), footer = null)
    }

    //messages
    private val imprintItemList: List<SettingItem> = listOf(imprintItem,licenseItem,privacyPolicyItem)
    /**
     * Filled by getMessages, along with messagesSize and unconfirmedMessages.
     */
    val messages = MutableLiveData<List<Message>>()
    val messagesSize = MutableLiveData<Int>()
    val unconfirmedMessages = MutableLiveData(false)

    /**
     * Kotlin initialises properties in declaration order. Reading every group here, like
     * imprintItemList above, forces all lazy items and groups to be built during construction, so
     * init can already assign their values.
     */
    private var groups: MutableList<SettingGroup> = mutableListOf(infoGroup,safetyGroup,channelGroup,streamingGroup,replayActivationGroup,cacheGroup,webViewGroup)
    /**
     * Seeds item values synchronously from PrefManager, then starts the async subscriptions that
     * refine them.
     */
    init{
        useMobileNetworkItem.value = PrefManager.getInstance(context).isMobileNetworkEnabled
        videoAnalyticsItem.value = PrefManager.getInstance(context).showVideoAnalytics
        mobileNetworkBitrate.active = PrefManager.getInstance(context).isMobileNetworkEnabled
        // A when used as an expression must cover every enum value, so a new
        // StreamingSettingQuality needs a branch here and in the two matching blocks below.
        mobileNetworkBitrate.value = when(PrefManager.getInstance(context).mobileNetworkQuality){
            StreamingSettingQuality.LOW -> getLabel(context,Label.txt_setting_streaming_quality_low)
            StreamingSettingQuality.MEDIUM -> getLabel(context,Label.txt_setting_streaming_quality_standard)
            StreamingSettingQuality.HIGH -> getLabel(context,Label.txt_setting_streaming_quality_best)
        }
        // A missing providerParams or flag leaves the SD fallback row inactive.
        sdFallbackItem.active = PrefManager.getInstance(context).providerParams?.sdFallbackActive ?: false
        // Only ASK and YES map to labels. Any other value, including a missing providerParams,
        // leaves the row's value blank.
        sdFallbackItem.value = when(PrefManager.getInstance(context).providerParams?.sdFallbackValue) {
            SDFallbackValue.ASK -> getLabel(context,Label.txt_setting_sd_fallback_value_ask)
            SDFallbackValue.YES -> getLabel(context,Label.txt_yes)
            else -> {
                ""
            }
        }
        // The privacy policy row is active only when the provider supplies a privacy URL.
        privacyPolicyItem.active = PrefManager.getInstance(context).providerParams?.privacyURL != null
        // Comparing with == true treats a null flag as false.
        channelResetSortingItem.active = (PrefManager.getInstance(context).providerParams?.supportsChannelSortingReset == true)

        // There is no observeOn here, so the handler changes item fields off the main thread and
        // publishes through postValue.
        settingsRepository.getParentalControl().subscribeOn(Schedulers.io()).subscribe {
            // The whole security group is shown only when parental control data is present.
            safetyGroup.isActive = (it.data != null)
            it.data?.let {
                // When the backend asks for it, the adult PIN row is deactivated and the other
                // security rows are left as they were.
                changeAdultPin.active = !it.hideAdultPin
            }
            parentalControlObject.postValue(it)
        }.addTo(compositeDisposable)
        settingsRepository.getFskLevels().subscribeOn(Schedulers.io()).subscribe{
            // Shows the name of the first selected FSK level. If none is marked selected, the
            // row's value becomes null.
            parentalControlItem.value = it.firstOrNull {
                it.selected
            }?.name
            fskLevelList.postValue(it)
        }.addTo(compositeDisposable)

        // The two-argument subscribe gets either a value or an error. On error fix is null and
        // nothing is posted.
        settingsRepository.getPrePostFix().subscribeOn(Schedulers.io()).subscribe { fix, _ ->
            fix?.let {
                prePostFix.postValue(it)
            }
        }.addTo(compositeDisposable)


        // Handled on the main thread, after init has filled groupState.
        providerRepository.getWebViewMenuItems().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { items, _ ->
            items?.let {
                // Each web-view menu item becomes a MENUITEM row tagged WEBVIEW_ITEM_TAG, with its
                // caption falling back to its name.
                val subItems =  it.map {
                    SettingItem(it.caption ?: it.name, SettingItem.WEBVIEW_ITEM_TAG, SettingViewType.MENUITEM, menuItem = it)
                }
                // The three fixed legal rows stay first, and the provider's items follow in the
                // order received.
                val webViewItems: MutableList<SettingItem> = imprintItemList.toMutableList()
                webViewItems.addAll(subItems)

                // Only groupState gets the longer list. webViewGroup.items keeps its three fixed
                // rows, unlike the stream and replay updates that write items back.
                updateGroupState(webViewGroup, webViewItems)
            }
        }.addTo(compositeDisposable)

        // groupState is assigned a fresh list at the end of init, in the order of groups: info,
        // safety, channel, streaming, replay activation, cache, web view.
        groupState = mutableStateListOf<SettingGroup>().apply {
            addAll(groups)
        }
    }

    fun setSDFallback(sdFallback: SDFallbackValue){
        // Sends the enum's toString lowercased. With the default enum toString, YES is sent as
        // "yes".
        val fallbackState = sdFallback.toString().lowercase()
        settingsRepository.setSDFallback(SettingsService.SDFallbackProxy(fallbackState))
                .subscribeOn(Schedulers.io()).subscribe ( { response ->
                    if (response.isSuccessful) {
                        // The local provider params change only after a successful response. If
                        // providerParams is null nothing is stored, but the row is still
                        // refreshed.
                        PrefManager.getInstance(getApplication<Application>().applicationContext).providerParams?.sdFallbackValue = sdFallback
                        reloadStreamSettings(sdFallback)
                    }
                }, {
                    // Failures are only logged. The row and the preferences keep their previous
                    // state.
                    Timber.e(it)
        }
        ).addTo(compositeDisposable)
        }
    //region fetch data
    fun loadSettings(forceNetwork: Boolean = false) {
        // forceNetwork is passed straight to loadRights. setReplayActivation passes true so the
        // rights just changed are fetched again.
        rightsRepository.loadRights(forceNetwork).subscribeOn(Schedulers.io()).subscribe({ rights ->
            channelRadioSortingItem.active = rights?.radio == true
            // Requires rights and its replayActivationStringRes to be non-null. Otherwise the !!
            // throws inside the handler and the error callback logs it.
            replayActivationItem.value = getLabel(context,rights?.replayActivationStringRes!!)
            // After the !! above, rights is smart-cast to non-null, which lets this line and those
            // below drop the safe calls.
            replayActivationGroup.isActive =
                (rights.replayActivation != ReplayActivation.UNUSED)
            replayActivationData.postValue(rights)
            channelDataRepository.fetchTvChannels(true) // NEEDS revision concerning the force Flag!

            rightsData.postValue(rights)

            // now we have to calculate new value for the group that holds the items, and
            // update the group state to trigger this change
            var replayActivationItems = replayActivationGroup.items.toMutableList()
            // indexOfFirst gives -1 if no item with this tag is in the group, and the indexing
            // below would then throw. The item must stay in replayActivationGroup.
            var indexOfReplayActivationItem = replayActivationItems.indexOfFirst { it.tagID == replayActivationItem.tagID }
            // copy keeps every other field of the row and replaces only the displayed label.
            replayActivationItems[indexOfReplayActivationItem] =
                replayActivationItems[indexOfReplayActivationItem].copy(
                    value = getLabel(context, rights.replayActivationStringRes!!),
                )
            // Replacing the group in groupState triggers recomposition. The next line keeps the
            // lazy group in step, so the next loadSettings copies from these rows.
            updateGroupState(replayActivationGroup,replayActivationItems)
            replayActivationGroup.items = replayActivationItems
        }, {
            Timber.e(it)
        }).addTo(compositeDisposable)
    }

    fun setReplayActivation(activated: Boolean) {
        rightsRepository.setReplayActivation(activated)
            .subscribeOn(Schedulers.io()).subscribe({ response ->
                Timber.e("setReplayActivation: rights were set successfully")
                // Only a successful response triggers the forced reload. A failed HTTP status is
                // ignored apart from the log line above it.
                if (response.isSuccessful) {
                    loadSettings(true)
                }

            }, {
                Timber.e(it)
            }).addTo(compositeDisposable)
    }

    fun storeCommonSettings(prefix: Int, postfix: Int) {
        // The request is skipped when both values match the stored ones. For example, with a
        // stored 5/10, calling with 5 and 10 sends nothing, and 5 and 15 sends. While prePostFix
        // is null, every call sends. prePostFix is not changed here, so later calls still compare
        // against the value loaded in init.
        if ( !((prePostFix.value?.prefix == prefix) && (prePostFix.value?.postfix == postfix))) {
            settingsRepository.setPrePostFix(SettingsService.PrePostProxyObject(prefix,postfix))
                .subscribeOn(Schedulers.io()).subscribe ({ response, throwable ->
                    response?.let { prePostResponse ->
                        prePostFixSaving.postValue(Resource.success(prePostResponse))
                        // Logs at error level in both outcomes. The success or failure is read
                        // from isSuccessful.
                        Timber.e( if(prePostResponse.isSuccessful) "prepostfix changed successfully" else "there was an error changing prepostfix")
                    }
                    throwable?.let {
                        // Observers see the failure as Resource.error carrying the throwable.
                        prePostFixSaving.postValue(Resource.error(it))
                        Timber.e(
                            it.localizedMessage
                        )
                    }
                }).addTo(compositeDisposable)
        }
    }

    /**
     * Returns true when either value differs from the stored pre/post fix. For example, a stored
     * 5/10 with arguments 5 and null gives true. Before anything is loaded, passing null and null
     * gives false.
     */
    fun checkChangedPrePostfixValues(prefix: Int?, postfix: Int?): Boolean {
        val isEpgConfigChanged: Boolean
        val prefixFromBackend = prePostFix.value?.prefix
        val postfixFromBackend = prePostFix.value?.postfix
        if ( (postfixFromBackend == postfix) && (prefixFromBackend == prefix) ) {
            isEpgConfigChanged = false
            Timber.e("checkChangedPrePostfixValues = false")
        }
        else {
            Timber.e("checkChangedPrePostfixValues = true")
            isEpgConfigChanged = true
        }
        return isEpgConfigChanged
    }

    fun setMenu(item: MenuItem){
        // Store the root group before pushing a new menu
        if (dynamicMenuStack.isEmpty()) {
            // Only the first push saves the root, so nested pushes keep the original root groups
            // for navBackInMenu.
            rootGroup = groupState.toList()
        }
        dynamicMenuStack.add(item)
        // If the item has no subItems, it is still pushed, but groupState keeps showing the
        // previous groups.
        setMenuGroupForView(item)
        if (dynamicMenuStack.isEmpty()) {
            showBackButton.postValue(false)
        }else{
            showBackButton.postValue(true)
        }
    }

    fun navBackInMenu() {
        if (dynamicMenuStack.isNotEmpty()) {
            // Pops one level. Calling it with an empty stack is allowed and goes straight to
            // restoring the root.
            dynamicMenuStack.removeLast()
        }
        Timber.e("navBackInMenu ----------------------------")
        // Logs the remaining stack at error level, one line per entry with its index.
        dynamicMenuStack.forEachIndexed { i, menu ->
            Timber.e("$i, item = ${menu.name}")
        }
        // If another menu remains, its sub-items are rebuilt rather than restored from a cached
        // group.
        dynamicMenuStack.lastOrNull()?.let { menuItem ->
            setMenuGroupForView(menuItem)
        } ?: run {
            // With the stack empty, the root groups come back. If setMenu never ran, rootGroup is
            // null and groupState is left empty.
            groupState.clear()
            rootGroup?.let { groupState.addAll(it) }
            showBackButton.postValue(false)
            // The root title comes from Localization, not from getLabel with the context.
            settingsFragmentTitle.postValue(Localization.get(Label.txt_menu_settings))
        }
    }

    private fun setMenuGroupForView(item:MenuItem){
        // Posts the title even when the item has no sub-items.
        settingsFragmentTitle.postValue(item.caption ?: item.name)
        item.subItems?.let {
            // A second postValue before the main thread runs replaces the first, so observers may
            // see only this value, with a null caption and name giving "".
            settingsFragmentTitle.postValue(item.caption ?: item.name ?: "")
            val subItems =  it.map {
                SettingItem(it.caption ?: it.name, SettingItem.WEBVIEW_ITEM_TAG, SettingViewType.MENUITEM, menuItem = it)
            }
            // Sub-menus render as one untitled group, built the same way as the web-view rows in
            // init.
            val group =  SettingGroup(items = subItems, header = null, footer = null)
            // Clear and add on the state list replace what the UI shows with the sub-menu.
            groupState.clear()
            groupState.add(group)
        }
    }

    fun getMessages(){
        messagesRepository.getMessages().subscribeOn(Schedulers.io()).subscribe({ items->
            items?.let {
                messages.postValue(it)
                messagesSize.postValue(it.size)

                // Posts false first, then true for each unconfirmed message. The last posted value
                // wins, so the flag ends true if any message is unconfirmed.
                unconfirmedMessages.postValue(false)
                // Counts unconfirmed messages for the badge on the messages row. For example,
                // three messages with confirmed values false, true and null give a count of 1,
                // because a null confirmed is not counted.
                var unreadMsgCount = 0
                it.forEach {
                    if(it.confirmed == false) {
                        unreadMsgCount ++
                        unconfirmedMessages.postValue(true)
                    }
                }
                // set value for badge of messages in settings
                messagesItem.badgeValue.value = unreadMsgCount

            }
        },{
            // Errors are logged only. messages, messagesSize and the badge keep their previous
            // values.
            Timber.e(it.toString())
        }).addTo(compositeDisposable)
    }
    private fun updateGroupState(targetGroup: SettingGroup, newItems: List<SettingItem>){
        // indexOf finds the group by equality. If it is not found (-1), the call changes nothing.
        val index = groupState.indexOf(targetGroup)
        if(index != -1){
            // Builds a new SettingGroup that keeps header, footer and isActive. Assigning it by
            // index to the SnapshotStateList is what notifies Compose.
            val updatedGroup = SettingGroup(
                items = newItems,
                header = targetGroup.header,
                footer = targetGroup.footer,
                isActive = targetGroup.isActive
            )
            groupState[index] = updatedGroup
        }
    }


    //endregion

    fun reloadMobileNetworkStreamSettings(newVal: Boolean) {
        // Re-reads the switch value from PrefManager. The newVal argument only sets the bitrate
        // row's active flag below.
        useMobileNetworkItem.value = PrefManager.getInstance(context).isMobileNetworkEnabled
        var streamItems =  streamingGroup.items.toMutableList()

        //getting the item value only from local storage and not from backend
        var mobileNetworkQuality = PrefManager.getInstance(context).mobileNetworkQuality
        var bitrateText = when(mobileNetworkQuality){
            StreamingSettingQuality.LOW -> getLabel(context,Label.txt_setting_streaming_quality_low)
            StreamingSettingQuality.MEDIUM -> getLabel(context,Label.txt_setting_streaming_quality_standard)
            StreamingSettingQuality.HIGH -> getLabel(context,Label.txt_setting_streaming_quality_best)
        }
        // indexOfFirst returns -1 if the bitrate row is not in the streaming group, and the
        // indexed assignment below would then throw.
        var streamValueindex =  streamItems.indexOfFirst { it.tagID == mobileNetworkBitrate.tagID }
        //update state with mobileNetworkBitrate value
        streamItems[streamValueindex] = streamItems[streamValueindex].copy(
            value = bitrateText,
            active = newVal
        )
        // The group state is refreshed first, then the lazy group is updated so later calls start
        // from these rows.
        updateGroupState(streamingGroup,streamItems)
        streamingGroup.items = streamItems
    }

    private fun reloadStreamSettings(fallbackValue: SDFallbackValue) {
        var streamItems =  streamingGroup.items.toMutableList()
        // Looked up by tagID, the same way as in reloadMobileNetworkStreamSettings. The row must
        // be present for the indexing to work.
        val streamValueindex =  streamItems.indexOfFirst { it.tagID == sdFallbackItem.tagID }
        // YES shows the yes label. Any other fallback value shows the ask label.
        var sdFallbackValueString = if(fallbackValue == SDFallbackValue.YES){getLabel(context,Label.txt_yes)} else{getLabel(context,Label.txt_setting_sd_fallback_value_ask)}
        streamItems[streamValueindex] = streamItems[streamValueindex].copy(
            value = sdFallbackValueString,
            active = true
        )
        // The row is always marked active after a successful change.
        updateGroupState(streamingGroup,streamItems)
        streamingGroup.items = streamItems
    }

    /**
     * The dialog's choice sets mobileNetworkBitrate.value directly. The rebuilt group row, though,
     * takes its label from PrefManager.mobileNetworkQuality inside
     * reloadMobileNetworkStreamSettings, and is always marked active.
     */
    fun changeMobileNetworkQuality(quality: StreamingSettingQuality){
        // Emits the chosen quality on settingsRepository.mobileNetworkBitrate.
        settingsRepository.mobileNetworkBitrate.onNext(quality)
        //update state with mobileNetworkBitrate value
        mobileNetworkBitrate.value = when(quality){
            StreamingSettingQuality.LOW -> getLabel(context,Label.txt_setting_streaming_quality_low)
            StreamingSettingQuality.MEDIUM -> getLabel(context,Label.txt_setting_streaming_quality_standard)
            StreamingSettingQuality.HIGH -> getLabel(context,Label.txt_setting_streaming_quality_best)
        }
        //update group state
        reloadMobileNetworkStreamSettings(true)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing ends every subscription added by init and by the methods, so handlers stop
        // writing to items and LiveData once the view model is cleared.
        compositeDisposable.dispose()
    }
}
