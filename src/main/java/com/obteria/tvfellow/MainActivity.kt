/*
 * Hosts the app's sections and the dialogs the core asks for. onCreate injects the factory and
 * managers, applies the provider colours and builds the bottom navigation from sections; its
 * PIN-lock subscription lasts until onDestroy. onStart subscribes to message boxes, PIN requests,
 * content that starts playing and player errors, and onStop drops all of them, so these dialogs
 * and the player open only while this screen is started. PinDialogResultHandler, PlayerRetryAction
 * and OpenPlayerAction reach back into this activity through its public fields.
 */
package com.obteria.tvfellow

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obteria.com.vanek_core.model.MessageBoxModel
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeOff
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.viewmodel.all.MainViewModel
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.all.UIManager
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel
import com.obteria.tvfellow.dialog.ColoredAlertDialog
import com.obteria.tvfellow.movie.MovieOverviewFragment
import com.obteria.tvfellow.player.CurrentProgramFragment
import com.obteria.tvfellow.programoverview.RadioProgramFragment
import com.obteria.tvfellow.recording.RecordingOverviewFragment
import com.obteria.tvfellow.remote.RemoteDevicesFragment
import com.obteria.tvfellow.settings.SettingsFragment
import com.obteria.tvfellow.ui_extension.PinCodeDialog
import com.obteria.tvfellow.utils.BaseActivity
import com.obteria.tvfellow.utils.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

/**
 * The main screen: the sections (bottom navigation) with their screens in one container and a
 * back stack, the message boxes and PIN questions of the core, and errors of playback with a
 * retry.
 */
class MainActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    @Inject
    lateinit var parentalControlManager: ParentalControlManager

    @Inject
    lateinit var uiManager: UIManager

    /**
     * Public so PlayerRetryAction can reach it; it is set in onCreate, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var playerViewModel: PlayerViewModel
    lateinit var mainViewModel: MainViewModel
    private lateinit var bottomNavigation: BottomNavigationView
    /**
     * Holds the subscriptions made in onCreate; they are cleared in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the subscriptions made in onStart; they are cleared in onStop, and each onStart adds a
     * fresh set.
     */
    private val startedDisposable = CompositeDisposable()

    /** The sections in navigation order: the title of each and its screen (the item id is the index). */
    private val sections: List<Pair<Label, () -> Fragment>> = listOf(
        Label.txt_menu_tv to { CurrentProgramFragment() },
        Label.txt_menu_radio to { RadioProgramFragment() },
        Label.txt_menu_recordings to { RecordingOverviewFragment() },
        Label.txt_menu_movies to { MovieOverviewFragment() },
        Label.txt_menu_settings to { SettingsFragment() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first because the factory and managers used below are lateinit and unset
        // until this call.
        MobileApplication.graph.inject(this)
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.AppThemeNormalLight)
        // The colours are read once per process; later calls leave them as they are unless init is
        // called with reload = true.
        if (!ColorManager.isInitialized()) {
            ColorManager.init(this, false)
        }
        setContentView(R.layout.main_activity)
        window.statusBarColor = ColorManager.primary()

        val provider = ViewModelProvider(this, viewModelFactory)
        playerViewModel = provider[PlayerViewModel::class.java]
        mainViewModel = provider[MainViewModel::class.java]
        // The player's "devices" control closes the player; the device list then shows here.
        provider[RemoteViewModel::class.java].showDevices.observe(this) {
            // Unlike showSection, this keeps the back stack and adds to it, so back returns to the
            // screen that was showing.
            supportFragmentManager.beginTransaction().replace(R.id.main_container, RemoteDevicesFragment()).addToBackStack(null).commit()
        }

        bottomNavigation = findViewById(R.id.bottom_navigation)
        bottomNavigation.setBackgroundColor(ColorManager.primary())
        // Each item's id and order are its section's index, so the listener maps a tapped item
        // back through sections: id 3 is the movie overview.
        sections.forEachIndexed { index, (label, _) -> bottomNavigation.menu.add(Menu.NONE, index, index, getLabel(label)) }
        // A new screen is built on each selection; an id outside sections returns false and leaves
        // the item unselected.
        bottomNavigation.setOnItemSelectedListener { item ->
            sections.getOrNull(item.itemId)?.let { showSection(it.second()) } != null
        }
        if (savedInstanceState == null) {
            // Selecting item 0 calls the listener, which shows the TV section; after a recreation
            // this is skipped so the restored screens stay.
            bottomNavigation.selectedItemId = 0
        }

        // The settings load before the PIN-failure subscription, whose filter reads
        // isPinInputLocked again on each failed attempt.
        parentalControlManager.loadParentalControlSettings()
        // A wrong PIN typed elsewhere (a PIN dialog) that locks the input is told at once.
        parentalControlManager.pinFailedAttempts
            .filter { parentalControlManager.isPinInputLocked }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ parentalControlManager.showLockedPinMessage() }, LogErrorHandler)
            .addTo(compositeDisposable)
    }

    override fun onStart() {
        super.onStart()
        uiManager.messageBoxSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showMessageBox(it) }, LogErrorHandler)
            .addTo(startedDisposable)
        // A content that needs a PIN: the PIN dialog's answer clears it for playing.
        uiManager.pinDialog
            .filter { it.requested != null && it.type != null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ request ->
                val dialog = PinCodeDialog.newInstance(request.type!!)
                // take(1) handles one answer per dialog, and because the subscription sits in
                // startedDisposable, an answer given after onStop is dropped.
                dialog.resultSubject.take(1).subscribe(PinDialogResultHandler(request.type!!, this, request.requested!!)).addTo(startedDisposable)
                dialog.show(supportFragmentManager, PIN_DIALOG_TAG)
            }, LogErrorHandler)
            .addTo(startedDisposable)
        // A content that starts playing opens the player once (a remote device's report of it
        // opens no second one); the one that plays when this screen shows again does not.
        val streamContent = playerViewModel.streamingManager.streamContentSubject
        // The content at onStart is kept by identity: if the subject hands it to the new
        // subscriber, the filter drops it, while any other object, even an equal one, passes.
        // take(1) then allows one player opening per onStart.
        val shownContent = streamContent.value
        streamContent.filter { it !== shownContent && it !is StreamingContentTypeOff }.take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OpenPlayerAction(this), LogErrorHandler)
            .addTo(startedDisposable)
        // A null error is skipped; each onStart adds a new observer, which is why onStop removes
        // them.
        playerViewModel.error.observe(this) { error ->
            error ?: return@observe
            // This gives two actions in horizontal orientation, so showMessageBox makes retry the
            // positive button and cancel the negative one.
            showMessageBox(MessageBoxModel(getLabel(this, Label.txt_error), error.message,
                MessageBoxModel.Companion.Orientation.HORIZONTAL,
                listOf(MessageBoxModel.ActionData(PlayerRetryAction(this), getLabel(this, Label.txt_try_again)),
                    MessageBoxModel.ActionData(NoAction, getLabel(this, Label.txt_cancel), true))))
        }
    }

    override fun onStop() {
        super.onStop()
        // clear, not dispose, keeps the composite usable for the next onStart; a disposed
        // composite would dispose every later addition at once.
        startedDisposable.clear()
        playerViewModel.error.removeObservers(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    private fun showMessageBox(model: MessageBoxModel) {
        val dialog = ColoredAlertDialog(this).setTitle(model.title).setMessage(model.message).setCancelable(model.cancelable)
        // The actions become list items when the orientation is vertical or there are more than
        // two of them, so three horizontal actions all become items. Otherwise the first action is
        // the positive button and the second the negative one, and with no actions the dialog has
        // no buttons.
        if (model.orientation == MessageBoxModel.Companion.Orientation.VERTICAL || model.actions.size > 2) {
            // which is the tapped item's index into actions, and a null action runs nothing.
            dialog.setItems(model.actions.map { it.label }.toTypedArray()) { _, which -> model.actions[which].action?.invoke() }
        } else {
            model.actions.getOrNull(0)?.let { action -> dialog.setPositiveButton(action.label) { _, _ -> action.action?.invoke() } }
            model.actions.getOrNull(1)?.let { action -> dialog.setNegativeButton(action.label) { _, _ -> action.action?.invoke() } }
        }
        dialog.show()
    }

    /** A section's screen replaces the screens shown, and its back stack. */
    private fun showSection(fragment: Fragment) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, including a device list
        // pushed from the player.
        supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit()
    }

    fun hideBottomNavigationView() {
        bottomNavigation.visibility = View.GONE
    }

    fun showBottomNavigationView() {
        bottomNavigation.visibility = View.VISIBLE
    }

    /** The screen shown handles back first; then its back stack; then the app closes. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Anything other than a BaseFragment, or an empty container, gives null, and back goes
        // straight to the back stack.
        val current = supportFragmentManager.findFragmentById(R.id.main_container) as? BaseFragment
        if (current?.onBackPressed() == true) return
        // popBackStack runs asynchronously; with an empty stack, the activity's default back
        // handling closes it.
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves exactly like back, and the event always counts as handled.
        onBackPressed()
        return true
    }

    private companion object {
        const val PIN_DIALOG_TAG = "pin_dialog"
    }
}
