/*
 * Runs the app from its launcher through AppDriver against BackendRule's backend. It covers
 * sign-in by user and PIN or by an encrypted QR code, logout, the main screen's message boxes and
 * bottom navigation, and the parental PIN of a protected channel. Most tests call backend.signIn
 * before launch, so the app opens MainActivity directly. The sign-in tests fill the connect
 * screen's Compose fields or hand the scanner a code instead. PrefManager is read afterwards to
 * show which session data was stored or cleared.
 */
package com.obteria.tvfellow

import android.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.idleMain
import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeTv
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.utils.Util
import com.obteria.tvfellow.launch.LaunchActivity
import com.obteria.tvfellow.ui_extension.PinCodeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The app from its launcher against the backend stand-in: start, sign-in, logout, main screen, PIN. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val backend = BackendRule()
    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty
     * driver.
     */
    private val app = AppDriver()
    private val prefs get() = PrefManager.getInstance(backend.app)

    /**
     * Field 0 takes the user and field 1 the PIN, in the order the Compose text fields appear.
     */
    private fun signInWith(pin: String) {
        app.launch()
        app.awaitScreen(ConnectActivity::class.java)
        app.enterText(0, BackendRule.USER)
        app.enterText(1, pin)
        app.click(Localization.get(Label.txt_login_connect))
    }

    /**
     * Throws ClassCastException if the latest dialog is not an appcompat AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

    @Test
    fun signInWithTheRightPinOpensTheMainScreenAndKeepsTheSession() {
        signInWith(BackendRule.PIN)
        app.awaitScreen(MainActivity::class.java)
        assertNotNull(prefs.userCredentialForDirectLogin?.token)
        assertEquals(BackendRule.USER, prefs.contractInfos?.contract)
        // Launching again goes straight to the main screen.
        val again = AppDriver()
        again.launch()
        again.awaitScreen(MainActivity::class.java)
    }

    @Test
    fun aWrongPinOffersToDeleteTheConnectionWhichSignsOut() {
        signInWith("0000")
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(app.texts().contains(Localization.get(Label.txt_login_delete_connection_confirm)))
        // The positive button confirms deleting the connection. The app then returns to
        // ConnectActivity with no stored credential.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()
        app.awaitScreen(ConnectActivity::class.java)
        assertNull(prefs.userCredentialForDirectLogin)
    }

    /** A QR code as the provider issues it: the backend and a sign-in token, encrypted. */
    private fun qrCode(json: String): String {
        // PBKDF2 yields 384 bits, that is 48 bytes: the first 32 bytes become the AES-256 key and
        // the next 16 the CBC IV (see the init below).
        val factory = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        val key = factory.generateSecret(javax.crypto.spec.PBEKeySpec("QR_PASSWORD_PLACEHOLDER".toCharArray(),
            "QR_SALT_PLACEHOLDER".toByteArray(), 1000, 384)).encoded
        val cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.spec.SecretKeySpec(key, 0, 32, "AES"), javax.crypto.spec.IvParameterSpec(key, 32, 16))
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        return android.util.Base64.encodeToString(cipher.doFinal(json.toByteArray()), android.util.Base64.NO_WRAP)
    }

    /** Starts the app and opens the QR scanner from the sign-in screen. */
    private fun openScanner(): com.obteria.tvfellow.login.LoginActivityZxing {
        app.launch()
        app.awaitScreen(ConnectActivity::class.java)
        app.click(Localization.get(Label.txt_login_scan_qr_caption))
        return app.awaitScreen(com.obteria.tvfellow.login.LoginActivityZxing::class.java)
    }

    @Test
    fun aScannedQrCodeSignsInAtItsBackend() {
        val scanner = openScanner()
        // The code carries only the host. The assertion on prefs.domain then expects the app to
        // store it with the https scheme, equal to backend.url.
        val dns = backend.url.removePrefix("https://")
        // Calls the scanner's result handler directly with a zxing Result holding the encrypted
        // text. Its other fields stay null.
        scanner.handleResult(com.google.zxing.Result(qrCode("""{"dns":["$dns"],"t":"QR-4711001-7C9E2F"}"""), null, null, null))
        app.awaitScreen(MainActivity::class.java)
        assertEquals(backend.url, prefs.domain)
        assertNotNull(prefs.userCredentialForDirectLogin?.token)
    }

    @Test
    fun anUnreadableQrCodeShowsAnErrorAndTheScannerTakesTheNextCode() {
        val scanner = openScanner()
        // As the scanner view hands over a code: it stops its preview and forgets its handler first.
        fun scan(code: String) {
            // Clears the scanner view's handler by reflection and stops the preview, so the test
            // can later check whether the activity registers itself again.
            org.robolectric.util.ReflectionHelpers.setField(scanner.mScannerView, "mResultHandler", null)
            scanner.mScannerView!!.stopCameraPreview()
            scanner.handleResult(com.google.zxing.Result(code, null, null, null))
        }
        // Three codes the app must reject: a string not produced by qrCode, an encrypted non-JSON
        // text, and JSON with a dns entry but no token "t".
        for (code in listOf("bm90IGEgY29kZQ==", qrCode("no json"), qrCode("""{"dns":["${backend.url.removePrefix("https://")}"]}"""))) {
            scan(code)
            // Waits for the progress bar to hide as well as for the dialog, so the attempt has
            // ended before the handler is checked.
            await { ShadowDialog.getLatestDialog()?.isShowing == true && scanner.binding.loginProgressbar.visibility != android.view.View.VISIBLE }
            // The scanner has set itself as the result handler again, so it can take the next
            // code.
            assertEquals(scanner, org.robolectric.util.ReflectionHelpers.getField<Any?>(scanner.mScannerView, "mResultHandler"))
            // The dialog is dismissed before the next scan, so the await above only passes on a
            // dialog that scan opened.
            ShadowDialog.getLatestDialog().dismiss()
            idleMain()
        }
        // The same dns with a token: this code must still be accepted after the failed attempts.
        scan(qrCode("""{"dns":["${backend.url.removePrefix("https://")}"],"t":"QR-4711001-7C9E2F"}"""))
        app.awaitScreen(MainActivity::class.java)
    }

    @Test
    fun logoutFromTheMainScreenReturnsToSignIn() {
        backend.signIn()
        app.launch()
        val main = app.awaitScreen(MainActivity::class.java)
        assertEquals(BackendRule.USER, prefs.contractInfos?.contract)
        // Logs out with LaunchActivity as the target. Both the credential and the contract info
        // must be cleared afterwards.
        Util.userLogout(main, LaunchActivity::class.java)
        app.awaitScreen(ConnectActivity::class.java)
        assertNull(prefs.userCredentialForDirectLogin)
        assertNull(prefs.contractInfos)
    }

    @Test
    fun theMainScreenShowsMessageBoxesAndRunsTheirActions() {
        backend.signIn()
        app.launch()
        val main = app.awaitScreen(MainActivity::class.java)
        var ran = false
        // The box is pushed through the UI manager's subject with a single action, "Go", which
        // sets ran.
        main.uiManager.messageBoxSubject.onNext(MessageBoxModel("Title", "Message", MessageBoxModel.Companion.Orientation.HORIZONTAL,
            listOf(MessageBoxModel.ActionData({ ran = true }, "Go"))))
        idleMain()
        assertTrue(app.texts().containsAll(listOf("Title", "Message")))
        // The test expects the single action on the dialog's positive button.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()
        assertTrue(ran)

        main.hideBottomNavigationView()
        assertEquals(android.view.View.GONE, main.findViewById<android.view.View>(R.id.bottom_navigation).visibility)
        main.showBottomNavigationView()
        assertEquals(android.view.View.VISIBLE, main.findViewById<android.view.View>(R.id.bottom_navigation).visibility)
    }

    @Test
    fun theBottomNavigationShowsEachSection() {
        backend.signIn()
        app.launch()
        val main = app.awaitScreen(MainActivity::class.java)
        val navigation = main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation)
        val sections = listOf(Label.txt_menu_tv to com.obteria.tvfellow.player.CurrentProgramFragment::class.java,
            Label.txt_menu_radio to com.obteria.tvfellow.programoverview.RadioProgramFragment::class.java,
            Label.txt_menu_recordings to com.obteria.tvfellow.recording.RecordingOverviewFragment::class.java,
            Label.txt_menu_movies to com.obteria.tvfellow.movie.MovieOverviewFragment::class.java,
            Label.txt_menu_settings to com.obteria.tvfellow.settings.SettingsFragment::class.java)
        // The menu titles must equal the localized section labels, in the same order as the
        // sections list.
        assertEquals(sections.map { Localization.get(it.first) }, (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
        // Item ids are taken to equal menu positions. The loop walks them from last to first, so
        // each assignment switches away from the item selected just before.
        for ((index, section) in sections.withIndex().reversed()) {
            navigation.selectedItemId = index
            await { section.second.isInstance(main.supportFragmentManager.findFragmentById(R.id.main_container)) }
        }
    }

    /** Taps the row of the channel for 16 and over in the TV section. */
    private fun startProtectedChannel(main: MainActivity): PinCodeDialog {
        // The tap waits until parental control is active, so it reaches the PIN check instead of
        // starting playback.
        await { main.parentalControlManager.isParentalControlActive }
        val list = app.section(main, Label.txt_menu_tv, com.obteria.tvfellow.player.CurrentProgramFragment::class.java)
        app.tapChannelRow(list) { it.parentalRating == 16 }
        // The PIN dialog is looked up by its fragment tag "pin_dialog".
        await { main.supportFragmentManager.findFragmentByTag("pin_dialog")?.isAdded == true }
        return main.supportFragmentManager.findFragmentByTag("pin_dialog") as PinCodeDialog
    }

    /**
     * The PIN container must hold exactly one AppCompatEditText, or single throws. The positive
     * button submits, and idleMain runs what the click posts to the main thread.
     */
    private fun PinCodeDialog.enter(pin: String) {
        val container = dialog!!.findViewById<android.view.ViewGroup>(R.id.pinContainer)
        (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<AppCompatEditText>().single().setText(pin)
        (dialog as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()
    }

    @Test
    fun aProtectedChannelAsksForThePinAndPlaysOnTheRightOne() {
        backend.signIn()
        app.launch()
        val main = app.awaitScreen(MainActivity::class.java)
        val dialog = startProtectedChannel(main)
        // Nothing streams before the PIN is entered.
        assertNull(main.playerViewModel.streamingManager.streamContentSubject.value)
        // The test takes 1111 as the right parental PIN: the rated-16 channel must start streaming
        // after it.
        dialog.enter("1111")
        await { (main.playerViewModel.streamingManager.streamContentSubject.value as? StreamingContentTypeTv)?.channel?.parentalRating == 16 }
    }

    @Test
    fun threeWrongPinsLockTheInput() {
        backend.signIn()
        app.launch()
        val main = app.awaitScreen(MainActivity::class.java)
        val dialog = startProtectedChannel(main)
        // Three wrong entries must lock PIN input and remove the dialog. A security message must
        // show and nothing must stream.
        repeat(3) { dialog.enter("9999") }
        await { main.parentalControlManager.isPinInputLocked && !dialog.isAdded }
        assertTrue(app.texts().contains(Localization.get(Label.txt_messagebox_title_security)))
        assertNull(main.playerViewModel.streamingManager.streamContentSubject.value)
    }
}
