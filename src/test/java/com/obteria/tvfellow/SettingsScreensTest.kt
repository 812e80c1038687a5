/*
 * Walks through the settings section in the main screen: submenus, logout, PIN change and lock,
 * parental control, channel sorting, streaming and recorder preferences, backend flags,
 * information pages, web pages and messages. Each test calls openSettings first, which sets main;
 * the helpers then read the container's fragment, press Back, confirm the latest AlertDialog and
 * fetch dialog fragments by tag once they show. Results are checked in the preferences from
 * PrefManager and in the backend account, so each action is followed to where it is stored. PIN
 * dialogs are filled through the EditText boxes in their pinContainer: one box per digit in the
 * change dialog, a single box in the entry dialog.
 */
package com.obteria.tvfellow

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.NumberPicker
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.artitk.licensefragment.support.v4.ScrollViewLicenseFragment
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.idleMain
import com.obteria.com.vanek_core.model.provider.SDFallbackValue
import com.obteria.com.vanek_core.model.streaming.StreamingSettingQuality
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlViewModel
import com.obteria.com.vanek_core.viewmodel.mobile.SettingItem
import com.obteria.com.vanek_core.viewmodel.mobile.SettingsViewModel
import com.obteria.tvfellow.channellist.ChannelItemView
import com.obteria.tvfellow.channellist.SettingsChannelOrderFragment
import com.obteria.tvfellow.settings.SettingsFragment
import com.obteria.tvfellow.settings.SettingsMobileNetworkQualityFragment
import com.obteria.tvfellow.settings.SettingsParentalControlFragment
import com.obteria.tvfellow.settings.WebViewFragment
import com.obteria.tvfellow.ui_extension.ChangePinCodeDialog
import com.obteria.tvfellow.ui_extension.LockedPinCodeDialog
import com.obteria.tvfellow.ui_extension.PinCodeDialog
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The settings section in the main screen, used as a user would (J4, J17-J21). */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    @get:Rule val backend = BackendRule()
    private val app = AppDriver()
    private lateinit var main: MainActivity
    /**
     * The backend account whose contract is the rule's user; first throws if there is none.
     */
    private val account get() = backend.server.backend!!.accounts.first { it.contract == BackendRule.USER }
    /**
     * Read through PrefManager on each access, with the rule's app as context.
     */
    private val prefs get() = PrefManager.getInstance(backend.app)

    private fun text(label: Label) = Localization.get(label)

    /** Signs in and shows the settings section once its list (with the provider's web items) is there. */
    private fun openSettings() {
        backend.signIn()
        app.launch()
        main = app.awaitScreen(MainActivity::class.java)
        app.section(main, Label.txt_menu_settings, SettingsFragment::class.java)
        await { app.texts().containsAll(listOf(text(Label.txt_setting_change_pin), "Hilfe")) }
    }

    private fun showing(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.main_container)

    @Suppress("DEPRECATION")
    private fun back() {
        // onBackPressed is deprecated, hence the suppression; idleMain lets the resulting
        // transaction finish before the next check.
        main.onBackPressed()
        idleMain()
    }

    /**
     * The cast fails if the latest dialog is not an AppCompat AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

    private fun pressYes() {
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()
    }

    private fun <T : DialogFragment> dialog(tag: String): T {
        // Looks the tag up until its dialog shows; the cast to T is not checked at runtime, so a
        // wrong T only fails where the result is used.
        await { (main.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        @Suppress("UNCHECKED_CAST")
        return main.supportFragmentManager.findFragmentByTag(tag) as T
    }

    private fun DialogFragment.pinBoxes(): List<AppCompatEditText> {
        // Every child of pinContainer must be an AppCompatEditText, or the cast throws.
        val container = dialog!!.findViewById<ViewGroup>(R.id.pinContainer)
        return (0 until container.childCount).map { container.getChildAt(it) as AppCompatEditText }
    }

    /** Types pin digit by digit into the PIN change dialog's boxes. */
    private fun ChangePinCodeDialog.type(pin: String) {
        // Digit i goes into box i, so 4321 fills four boxes; a pin longer than the boxes throws on
        // the missing index.
        pin.forEachIndexed { i, digit -> pinBoxes()[i].setText(digit.toString()) }
        idleMain()
    }

    private fun PinCodeDialog.enter(pin: String) {
        // The entry dialog has one box that takes the whole pin; OK is its positive button.
        pinBoxes().single().setText(pin)
        (dialog as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()
    }

    /** The PIN change dialog once the PINs are loaded (the view model's own load included). */
    private fun openPinChange(label: Label): ChangePinCodeDialog {
        // The ParentalControlViewModel scoped to the main activity, made by the app graph's
        // factory.
        val viewModel = ViewModelProvider(main, MobileApplication.graph.viewModelFactory())[ParentalControlViewModel::class.java]
        // Both the parental control data and the failed-attempt data must be loaded before the
        // item is clicked.
        await { viewModel.parentalControlObject.value?.data != null && viewModel.pinFailedDataObject.value != null }
        app.click(text(label))
        val dialog = dialog<ChangePinCodeDialog>("pinDialog")
        // Four boxes, one per digit.
        await { dialog.pinBoxes().size == 4 }
        return dialog
    }

    @Test
    fun theListShowsItsGroupsAndASubmenuOpensAndBackReturns() {
        openSettings()
        assertTrue(app.texts().containsAll(listOf(text(Label.txt_menu_settings), text(Label.txt_menu_setting_security),
            text(Label.txt_setting_channel_caption), text(Label.txt_setting_streaming_caption), text(Label.txt_setting_cache_caption))))
        app.click("Hilfe")
        await { app.texts().contains("Replay") && !app.texts().contains(text(Label.txt_setting_change_pin)) }
        back()
        await { app.texts().containsAll(listOf(text(Label.txt_setting_change_pin), text(Label.txt_menu_settings))) }
    }

    @Test
    fun theLogoutItemAsksAndThenSignsOut() {
        openSettings()
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(SettingItem.LOGOUT_ITEM_ID, 0)
        idleMain()
        assertTrue(app.texts().contains(text(Label.txt_setting_logout_question)))
        // The logout request is held until the session was forgotten here, as on a busy machine.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        try { pressYes() } finally { RxJavaPlugins.setIoSchedulerHandler(null) }
        app.awaitScreen(ConnectActivity::class.java)
        assertEquals(null, prefs.userCredentialForDirectLogin)
        io.triggerActions()
        // It still ended the session at the backend.
        await { backend.server.backend!!.sessions.isEmpty() }
    }

    @Test
    fun changingThePinAsksForTheOldOneAndAWrongOneCountsTowardTheLock() {
        openSettings()
        val dialog = openPinChange(Label.txt_setting_change_pin)
        dialog.type("9999")
        // One wrong old PIN counts one failed attempt at once, with no wait.
        assertEquals(1, main.parentalControlManager.pinFailedAttempts.value)
        await { app.texts().any { it.startsWith("1 falsche Eingabe. Noch 2 Versuche") } }
        // The right old PIN resets the counter to 0 and moves on to the new PIN.
        dialog.type(BackendRule.PIN)
        assertEquals(0, main.parentalControlManager.pinFailedAttempts.value)
        assertTrue(app.texts().contains(text(Label.txt_new_pin)))
        dialog.type("4321")
        assertTrue(app.texts().contains(text(Label.txt_repeat_new_pin)))
        // The same new PIN twice is saved at the backend and closes the dialog.
        dialog.type("4321")
        await { account.pin == "4321" && !dialog.isAdded }
    }

    @Test
    fun threeWrongOldPinsLockThePinInput() {
        openSettings()
        val dialog = openPinChange(Label.txt_setting_change_parental_pin)
        // Three wrong old PINs in a row reach the lock; the change dialog closes and the locked
        // dialog shows under its own tag.
        repeat(3) { dialog.type("9999") }
        await { main.parentalControlManager.isPinInputLocked && !dialog.isAdded }
        dialog<LockedPinCodeDialog>("lockedPinDialog")
        assertTrue(app.texts().contains(text(Label.txt_messagebox_title_security)))
        // The account's parental PIN is left as it was.
        assertEquals("1111", account.parentalPin)
    }

    @Test
    fun parentalControlOpensBehindTheParentalPinAndSetsTheFskLevel() {
        openSettings()
        app.click(text(Label.txt_setting_parental_control_caption))
        val pin = dialog<PinCodeDialog>("pinDialog")
        // A wrong parental PIN keeps the settings shown, and the dialog takes another try.
        pin.enter("0000")
        assertTrue(showing() is SettingsFragment)
        // The account's parental PIN, the value the lock test finds at the backend.
        pin.enter("1111")
        await { showing() is SettingsParentalControlFragment && app.texts().contains("FSK 16") }
        app.click("FSK 16")
        // The chosen level reaches the account's fskLevelId.
        await { account.fskLevelId == 4 }
    }

    @Test
    fun aMovedChannelIsSavedAfterTheUnsavedChangesQuestionAndResetSortingUndoesIt() {
        openSettings()
        app.click(text(Label.txt_setting_channel_sorting))
        // More than three channels are needed for the move and for the unchanged tail checked
        // below.
        await { (showing() as? SettingsChannelOrderFragment)?.adapter?.itemCount ?: 0 > 3 }
        val order = showing() as SettingsChannelOrderFragment
        // The channel ids in their order before the move.
        val ids = order.adapter.currentItems.map { (it as ChannelItemView).channelData!!.id }
        val list = order.requireView().findViewById<RecyclerView>(R.id.channellistRecyclerView)
        await { list.findViewHolderForAdapterPosition(0) != null }
        // Tapping the first row opens the position picker dialog.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleMain()
        // The position picker: the first channel goes to place 3.
        fun pickers(view: View): List<NumberPicker> = when (view) {
            is NumberPicker -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
            else -> emptyList()
        }
        // The dialog's view tree must hold exactly one NumberPicker.
        pickers(latestAlert().window!!.decorView).single().value = 3
        pressYes()
        // Confirming the picker only moves the row in the list; Back then asks whether to save the
        // unsaved order.
        back()
        assertTrue(app.texts().contains(text(Label.txt_channel_sorting_save_data)))
        pressYes()
        await { showing() is SettingsFragment }
        // The first channel moved to place 3: ids a, b, c, d become b, c, a, d.
        assertEquals(listOf(ids[1], ids[2], ids[0]) + ids.drop(3), account.tvOrder)

        await { app.texts().contains(text(Label.txt_setting_channel_reset_sorting)) }
        app.click(text(Label.txt_setting_channel_reset_sorting))
        pressYes()
        // Reset clears the stored order, leaving tvOrder null.
        await { account.tvOrder == null }
    }

    @Test
    fun mobileStreamingQualityAndRecorderPaddingReachThePreferencesAndTheBackend() {
        openSettings()
        // Streaming over a mobile network starts switched off.
        assertFalse(prefs.isMobileNetworkEnabled)
        // The quality is offered only while streaming over a mobile network is on.
        assertFalse(app.texts().contains(text(Label.txt_setting_mobile_network_label)))
        app.click(text(Label.txt_setting_mobile_network_caption))
        // The click switches the preference on at once, with no wait.
        assertTrue(prefs.isMobileNetworkEnabled)
        await { app.texts().contains(text(Label.txt_setting_mobile_network_label)) }
        app.click(text(Label.txt_setting_mobile_network_label))
        await { showing() is SettingsMobileNetworkQualityFragment }
        app.click(text(Label.txt_setting_streaming_quality_best))
        // The best quality is stored as HIGH.
        assertEquals(StreamingSettingQuality.HIGH, prefs.mobileNetworkQuality)
        back()
        await { app.texts().contains(text(Label.txt_setting_streaming_quality_best)) }
        app.click(text(Label.txt_setting_video_analytics))
        assertTrue(prefs.showVideoAnalytics)

        app.click(text(Label.txt_setting_recorder_caption))
        // The recorder screen shows the prefix label and the account's current values, 2 and 10.
        await { app.texts().containsAll(listOf(text(Label.txt_setting_recorder_prefix), "2", "10")) }
        // Plus raises the prefix from 2 to 3; the backend's values are checked after leaving the
        // screen, the postfix still 10.
        app.click("+")
        back()
        await { account.prefix == 3 && account.postfix == 10 }
    }

    @Test
    fun sdFallbackAndReplayActivationAreSetAtTheBackend() {
        openSettings()
        app.click(text(Label.txt_setting_sd_fallback_caption))
        await { app.texts().contains(text(Label.txt_setting_sd_fallback_value_ask)) }
        // Yes is stored at the backend as the string yes and in the provider params as
        // SDFallbackValue.YES.
        app.click(text(Label.txt_yes))
        await { account.sdFallback == "yes" && prefs.providerParams?.sdFallbackValue == SDFallbackValue.YES }
        back()

        await { app.texts().contains(text(Label.txt_yes)) }
        app.click(text(Label.txt_replay_activation_caption))
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Item 1 of the dialog's list sets the backend's replay activation to DEACTIVATED, and the
        // row then reads No.
        shadowOf(latestAlert().listView).performItemClick(1)
        await { account.replayActivation == "DEACTIVATED" && app.texts().contains(text(Label.txt_no)) }
    }

    @Test
    fun informationLicencesCacheAndPrivacyLink() {
        openSettings()
        app.click(text(Label.txt_setting_info_caption))
        await { app.texts().any { it.contains("Erika Musterfrau") } }
        val info = app.texts().first { it.contains("Erika Musterfrau") }
        // The info text joins the contract line, the holder's name and the version with newlines.
        assertEquals("${text(Label.txt_login_contract_id)}: 4711001\nErika Musterfrau\nVersion 4.7.2", info)
        back()

        app.click(text(Label.txt_setting_license_caption))
        await { showing() is ScrollViewLicenseFragment }
        assertTrue(app.texts().any { it.contains("Glide\nCopyright (c) 2014 Google, Inc.\nGlide\n") })
        back()

        await { app.texts().contains(text(Label.txt_setting_cache_button)) }
        app.click(text(Label.txt_setting_cache_button))
        await { app.texts().contains(text(Label.txt_settings_clear_cache_success_message)) }

        app.click(text(Label.txt_menu_policy))
        // The privacy item starts an activity whose data is the provider's privacy URL;
        // Robolectric records it as the next started activity.
        assertEquals(prefs.providerParams!!.privacyURL, shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun aWebMenuItemOpensItsPageAndReadMessagesAreConfirmed() {
        openSettings()
        app.click("Hilfe")
        await { app.texts().contains("Replay") }
        app.click("Replay")
        await { showing() is WebViewFragment }
        val page = showing()!!.requireView().findViewById<WebView>(R.id.webView)
        // The web item loads the backend's FAQ page at the replay anchor.
        assertEquals("${backend.url}/legal/faq.html#replay", shadowOf(page).lastLoadedUrl)
        back()
        // Two Backs: out of the page, then out of the help submenu.
        back()

        val settings = ViewModelProvider(main, MobileApplication.graph.viewModelFactory())[SettingsViewModel::class.java]
        // The messages item is found in the view model's groups by its tag; its badge reads 2
        // before any message is opened.
        val messages = settings.groupState.flatMap { it.items }.first { it.tagID == SettingItem.MESSAGING_ITEM_TAG }
        await { messages.badgeValue.value == 2 }
        app.click(text(Label.txt_setting_message_caption))
        await { app.texts().containsAll(listOf("Willkommen", "Neue Sender", "Wartungsarbeiten")) }
        app.click("Neue Sender")
        // Opening a message confirms it at the backend.
        await { account.messages.first { it.id == 2 }.confirmed }
        back()
        // With one message confirmed, the badge drops from 2 to 1.
        await { messages.badgeValue.value == 1 }
    }
}
