/*
 * Shows the settings screen as a Compose list driven by a SettingsViewModel shared with the host
 * activity, and turns each tapped setting into navigation, a dialog, a preference toggle or an
 * external link. Dependencies are injected and view models fetched in onCreate, before
 * onCreateView reads settingsViewModel to build the content and the title. The title follows
 * settingsFragmentTitle, seeded from the top of dynamicMenuStack, and the toolbar back arrow
 * follows showBackButton. The options menu holds a logout action, and the system back press either
 * steps back through nested menus or sends the user to the home screen. Subscriptions to PIN
 * dialog results are collected in compositeDisposable and cleared when the fragment is destroyed.
 */
package com.obteria.tvfellow.settings

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.artitk.licensefragment.model.License
import com.artitk.licensefragment.model.LicenseType
import com.artitk.licensefragment.support.v4.ScrollViewLicenseFragment
import com.google.android.material.snackbar.Snackbar
import com.obteria.com.vanek_core.model.rights.Rights
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.utils.Util
import com.obteria.com.vanek_core.utils.VanekCore
import com.obteria.com.vanek_core.viewmodel.all.ChannelDataViewModel
import com.obteria.com.vanek_core.viewmodel.all.MainViewModel
import com.obteria.com.vanek_core.viewmodel.all.MessagesViewModel
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.SettingItem
import com.obteria.com.vanek_core.viewmodel.mobile.SettingsViewModel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.channellist.SettingsChannelOrderFragment
import com.obteria.tvfellow.databinding.SettingsFragmentBinding
import com.obteria.tvfellow.dialog.ColoredAlertDialog
import com.obteria.tvfellow.dialog.ReplayActivationFragment
import com.obteria.tvfellow.launch.LaunchActivity
import com.obteria.tvfellow.messages.MessagesFragment
import com.obteria.tvfellow.ui_extension.ChangePinCodeDialog
import com.obteria.tvfellow.ui_extension.PinCodeDialog
import com.obteria.tvfellow.utils.BaseFragment
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import timber.log.Timber

class SettingsFragment : BaseFragment() {

    /**
     * Holds the latest value pushed by rightsData. It is set only while the view observes that
     * data, so it stays null until the first emission arrives.
     */
    private var rights: Rights? = null
    /**
     * Filled by MobileApplication.graph.inject in onCreate. Because it is lateinit, reading it
     * before injection throws.
     */
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    /**
     * Taken from the activity scope in onCreate, so the menu stack, the title and the back-button
     * state outlive this fragment being replaced and recreated.
     */
    private lateinit var settingsViewModel: SettingsViewModel
    private lateinit var channelDataViewModel: ChannelDataViewModel
    private lateinit var messagesViewModel: MessagesViewModel

    private lateinit var binding: SettingsFragmentBinding

    /**
     * Collects subscriptions to PIN dialog results so they can all be released together in
     * onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come first, because the ViewModelProvider calls below read
        // viewModelFactory.
        MobileApplication.graph.inject(this)

        // Uses requireActivity() as the owner, so this instance is shared with other fragments of
        // the same activity.
        settingsViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SettingsViewModel::class.java)
        // Unlike the others, this one is scoped to the fragment, so each new instance of the
        // fragment gets its own.
        channelDataViewModel = ViewModelProvider(this, viewModelFactory).get(ChannelDataViewModel::class.java)
        messagesViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(MessagesViewModel::class.java)
        mainViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(MainViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Asks the host to call onCreateOptionsMenu, which adds the logout action.
        setHasOptionsMenu(true)
        // Inflate the layout for this fragment.
        binding = DataBindingUtil.inflate(inflater, R.layout.settings_fragment, container, false)
        initSupportActionBar(binding.toolbar)
        binding.coordinatorRootLayout.setBackgroundColor(ColorManager.windowBackground())
        // Every tap in the Compose list calls back into onItemClick through this bound method
        // reference.
        binding.composeView.setContent {
            SettingsView(settingsViewModel, this::onItemClick)
        }
        // Observed with the view lifecycle, so setTitle runs only while the view exists.
        settingsViewModel.settingsFragmentTitle.observe(viewLifecycleOwner) { setTitle(it) }

        // Restores the title when the view is recreated. An empty stack means the root menu;
        // otherwise it uses the caption of the deepest open submenu, falling back to its name when
        // the caption is null. postValue delivers the value on the main thread later, after the
        // observer above is registered.
        if (settingsViewModel.dynamicMenuStack.isEmpty()) {
            settingsViewModel.settingsFragmentTitle.postValue(getLabel(Label.txt_menu_settings))
        } else {
            val item = settingsViewModel.dynamicMenuStack.last()
            settingsViewModel.settingsFragmentTitle.postValue(item.caption ?: item.name)
        }

        settingsViewModel.rightsData.observe(viewLifecycleOwner) {
            rights = it
        }

        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The id LOGOUT_ITEM_ID lets onOptionsItemSelected recognise the item.
        // SHOW_AS_ACTION_ALWAYS keeps it as a toolbar icon rather than in the overflow menu.
        val item: android.view.MenuItem? = menu.add(Menu.NONE, SettingItem.LOGOUT_ITEM_ID, Menu.NONE, getLabel(Label.txt_setting_logout_caption))
        item?.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS)
        val icon = ContextCompat.getDrawable(requireContext(), R.drawable.exit_to_app_24dp)
        // Tints the icon with the primary text colour. SRC_IN keeps the drawable's shape and
        // replaces its colour.
        icon?.colorFilter = PorterDuffColorFilter(ColorManager.primaryText(), PorterDuff.Mode.SRC_IN)
        item?.icon = icon
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        when (item.itemId) {
            SettingItem.LOGOUT_ITEM_ID -> {
                // Logout happens only after the user confirms. The yes handler dismisses the
                // dialog, runs logout() and then Util.userLogout with LaunchActivity as the
                // target, in that order.
                val dialog = ColoredAlertDialog(requireContext())
                dialog.setMessage(getLabel(Label.txt_setting_logout_question))
                    .setPositiveButton(getLabel(Label.txt_yes)) { dialog, _ ->
                        dialog.dismiss()
                        logout()
                        Util.userLogout(requireActivity(), LaunchActivity::class.java)
                    }
                    .setNegativeButton(getLabel(Label.txt_no)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }
        // Always defers to the superclass, including for the logout item.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Shows or hides the toolbar arrow as the user enters or leaves nested menus.
        settingsViewModel.showBackButton.observe(viewLifecycleOwner, {
            if(it)
                showBackArrowInToolbar()
            else
                hideBackArrowInToolbar()
        })

        // Starts loading the settings list after the observers above are in place.
        settingsViewModel.loadSettings(true)
    }

    override fun onResume() {
        super.onResume()
        Timber.e("onResume")

        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed. While a submenu is open (showBackButton is true), back goes up one level
        // through navBackInMenu. At the root it starts the home screen intent instead of running
        // the default back behaviour.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (settingsViewModel.showBackButton.value == true){
                        settingsViewModel.navBackInMenu()
                    } else {
                        val intent = Intent()
                        intent.action = Intent.ACTION_MAIN
                        intent.addCategory(Intent.CATEGORY_HOME)
                        startActivity(intent)
                    }
                }
            })

        // Messages are fetched only when stored provider params exist and have hasMessaging set to
        // true. A null providerParams skips the fetch.
        val providerParams = PrefManager.getInstance(requireContext()).providerParams
        if (providerParams?.hasMessaging == true) {
            settingsViewModel.getMessages()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending PIN dialog subscriptions so their callbacks cannot fire after the
        // fragment is gone.
        compositeDisposable.clear()
    }

    /**
     * Dispatches a tapped setting on its tagID; a tag that matches no branch is ignored. Most
     * branches push a child screen with replaceCurrentFragment(..., true, null), while others show
     * dialogs, flip preferences or open URLs.
     */
    fun onItemClick(item: SettingItem){
        when (item.tagID) {
            SettingItem.INFO_ITEM_TAG -> replaceCurrentFragment(SettingsInformationFragment(), true, null)
            SettingItem.PARENTAL_CONTROL_ITEM_TAG -> {
                val dialogFragment = PinCodeDialog.newInstance(ParentalControlManager.PinDialogType.ParentalMenuPinProtection)
                // take(1) accepts only the first result from the PIN dialog. The parental control
                // screen opens only when that result is true, so a false result leaves the user on
                // this screen.
                val disposable = dialogFragment.resultSubject.take(1).subscribe { allow ->
                    if (allow) {
                        replaceCurrentFragment(SettingsParentalControlFragment(), true, null)
                    }
                }
                disposable.addTo(compositeDisposable)
                // The !! throws if the fragment has no activity. All the PIN dialogs here share
                // the tag "pinDialog".
                dialogFragment.show(activity?.supportFragmentManager!!, "pinDialog")
            }
            SettingItem.CHANGE_PARENTAL_PIN_TAG -> {
                // The three change-PIN items differ only in the PIN_TYPE passed to
                // ChangePinCodeDialog.
                val dialogFragment = ChangePinCodeDialog.newInstance(ParentalControlViewModel.PIN_TYPE.PARENTAL_PIN)
                dialogFragment.show(activity?.supportFragmentManager!!, "pinDialog")
            }
            SettingItem.CHANGE_PIN_TAG -> {
                val dialogFragment = ChangePinCodeDialog.newInstance(ParentalControlViewModel.PIN_TYPE.PIN)
                dialogFragment.show(activity?.supportFragmentManager!!, "pinDialog")
            }
            SettingItem.CHANGE_ADULT_PIN_TAG -> {
                val dialogFragment = ChangePinCodeDialog.newInstance(ParentalControlViewModel.PIN_TYPE.ADULT_PIN)
                dialogFragment.show(activity?.supportFragmentManager!!, "pinDialog")
            }
            SettingItem.RECORDER_ITEM_TAG -> replaceCurrentFragment(SettingsRecorderFragment(), true, null)
            SettingItem.MESSAGING_ITEM_TAG -> replaceCurrentFragment(MessagesFragment(), true, null)
            SettingItem.STREAMING_ITEM_TAG -> {
                // Inverts the stored mobile network flag and hands the new value to the view
                // model. For example, a stored false is saved as true and then
                // reloadMobileNetworkStreamSettings(true) is called.
                val mobileNetworkEnabled = PrefManager.getInstance(requireContext()).isMobileNetworkEnabled
                PrefManager.getInstance(requireContext()).setMobileNetworkIsEnabled(!mobileNetworkEnabled)

                settingsViewModel.reloadMobileNetworkStreamSettings(!mobileNetworkEnabled)
            }
            SettingItem.MOBILE_STREAM_QUALITY_TAG -> replaceCurrentFragment(SettingsMobileNetworkQualityFragment(), true, null)
            SettingItem.SDFALLBACK_ITEM_TAG -> replaceCurrentFragment(SettingsSDFallbackFragment(), true, null)
            SettingItem.CHANNEL_ORDER_TV_ITEM_TAG -> replaceCurrentFragment(SettingsChannelOrderFragment.newInstance(SettingsChannelOrderFragment.TV_SORTING), true, null)
            SettingItem.CHANNEL_ORDER_RADIO_ITEM_TAG -> replaceCurrentFragment(SettingsChannelOrderFragment.newInstance(SettingsChannelOrderFragment.RADIO_SORTING), true, null)
            // Channel sorting is reset only after the user confirms, through the fragment-scoped
            // channelDataViewModel.
            SettingItem.CHANNEL_RESET_SORTING -> {
                val dialog = ColoredAlertDialog(requireContext())
                dialog.setMessage(getLabel(Label.txt_channel_sorting_reset_channelorder))
                    .setPositiveButton(getLabel(Label.txt_yes)) { dialog, _ ->
                        channelDataViewModel.resetChannelSorting()
                        dialog.dismiss()
                    }
                    .setNegativeButton(getLabel(Label.txt_no)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
            SettingItem.REPLAY_ACTIVATION_ITEM_TAG -> ReplayActivationFragment().show(requireActivity().supportFragmentManager, "test_tag_replay")
            SettingItem.CACHE_CLEAR_ITEM_TAG -> {
                // The boolean returned by Util.clearCache picks either the success label or the
                // failure label, which is then shown in a short Snackbar.
                val text: String =
                    when (Util.clearCache(context)) {
                        true -> getLabel(Label.txt_settings_clear_cache_success_message)
                        false -> getLabel(Label.txt_settings_clear_cache_failed_message)
                    }
                Snackbar.make(binding.coordinatorRootLayout, text, Snackbar.LENGTH_SHORT).show()
            }
            SettingItem.IMPRINT_ITEM_TAG -> {
                // Opens the imprint in an external viewer only when a default core, its build
                // flavor and an imprint URL are all present; otherwise the tap does nothing.
                VanekCore.default?.buildFlavor?.imprintUrl?.let {
                    val uri = Uri.parse(it)
                    val intentWeb = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intentWeb)
                }
            }
            SettingItem.PRIVACY_POLICY_ITEM_TAG -> {
                // The privacy policy URL comes from the stored provider params. If the params or
                // the URL are missing, the tap does nothing.
                PrefManager.getInstance(requireContext()).providerParams?.privacyURL?.let {
                    val uri = Uri.parse(it)
                    val intentWeb = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intentWeb)
                }
            }
            SettingItem.LICENSE_ITEM_TAG -> {
                // Custom entries for bundled libraries. Entries built with an R.raw id take their
                // license text from that raw resource instead of from a LicenseType.
                val licenses = arrayListOf(
                    License(context, "Firebase Core", LicenseType.APACHE_LICENSE_20, "2014", "Google, Inc."),
                    License(context, "Firebase Messaging", LicenseType.APACHE_LICENSE_20, "2014", "Google, Inc."),
                    License(context, "Dagger 2", LicenseType.APACHE_LICENSE_20, "", "Google, Inc."),
                    License(context, "Crashlytics", R.raw.crashlytics_license, "", ""),
                    License(context, "Glide", R.raw.glide_license, "2014", "Google, Inc."),
                    License(context, "Zxing", LicenseType.APACHE_LICENSE_20, "2014", "Ravi Sample"),
                    License(context, "Play Services Vision", LicenseType.APACHE_LICENSE_20, "", "Google, Inc."),
                    License(context, "Play Services Cast Framework", LicenseType.APACHE_LICENSE_20, "", "Google"),
                    License(context, "Leakcanary", LicenseType.APACHE_LICENSE_20, "", "Square, Inc."),
                    License(context, "Jackson JSON", R.raw.jackson_json_license, "", "FasterXML"),
                    License(context, "Attribution Presenter", LicenseType.APACHE_LICENSE_20, "2017", "Mateo Placeholder"),
                    License(context, "RxJava", LicenseType.APACHE_LICENSE_20, "2016-present", "RxJava Contributors"),
                    License(context, "Reactive Network", LicenseType.APACHE_LICENSE_20, "2016", "Jan Muster"),
                    License(context, "Android Device Names", LicenseType.APACHE_LICENSE_20, "2015", "Sam Doe"),
                    License(context, "Joda Time", LicenseType.APACHE_LICENSE_20, "", ""),
                    License(context, "FlexibleAdapter & Extensions", LicenseType.APACHE_LICENSE_20, "2015-2018", "Luca Rossi, Example Solutions Sprl"),
                    License(context, "FastScroller", LicenseType.APACHE_LICENSE_20, "2016-2017", "ExampleDev, Luca Rossi & Devuser"),
                    License(context, "FABToolbar for Android", LicenseType.MIT_LICENSE, "2015", "Tomasz Demo")
                )
                // The license fragment receives the id list first and then the custom licenses,
                // and is then pushed as a child screen.
                val licenseFragment = ScrollViewLicenseFragment.newInstance()
                licenseFragment.addLicense(arrayListOf(131072, 262144, 0))
                licenseFragment.addCustomLicense(licenses)
                replaceCurrentFragment(licenseFragment, true, null)
            }
            SettingItem.VIDEO_ANALYTICS_ITEM_TAG -> {
                // Only a Boolean value is saved. Any other type, including null, leaves the
                // preference unchanged.
                val itemValue = item.value
                if (itemValue is Boolean) {
                    PrefManager.getInstance(requireContext()).setShowVideoAnalytics(itemValue)
                }
            }
            SettingItem.ENABLE_PIP_MODE_ITEM_TAG -> {
                // Nothing to do for this item
            }
            SettingItem.WEBVIEW_ITEM_TAG -> {
                val menu = item.menuItem
                // An item with sub-items opens as a nested menu through setMenu. With no sub-items
                // and an empty or null URL the tap does nothing. Otherwise the URL opens in
                // WebViewFragment, titled by the caption or, when that is null, by the name.
                if (menu != null && menu.subItems != null && !menu.subItems.isNullOrEmpty()) {
                    settingsViewModel.setMenu(menu)
                } else if(menu?.action?.url.isNullOrEmpty()) {
                    // do nothing
                } else {
                    // open as WebView
                    menu?.action?.url?.let { url ->
                        replaceCurrentFragment(WebViewFragment.newInstance( (menu.caption ?: menu.name), url), true, null)
                        Timber.e("open Web url = ${menu.action?.url}")
                    }
                }
            }
        }
    }
}
