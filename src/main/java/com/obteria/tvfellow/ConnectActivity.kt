/*
 * Hosts the Compose connect screen, works out a device name and routes login outcomes. onCreate
 * injects the view-model factory, colours the system bars from ColorManager, then observes
 * ConnectViewModel. A successful login, or a QR scan returning RESULT_OK, ends in
 * startLaunchScreen; a login error opens a dialog. The device name comes from the Bluetooth
 * adapter when Bluetooth access is granted or enabled, and from DeviceName otherwise. It flows
 * through the deviceName subject into viewModel.deviceName until onDestroy disposes the
 * subscription.
 */
package com.obteria.tvfellow

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import com.jaredrummler.android.device.DeviceName
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.ServiceError
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.Util
import com.obteria.com.vanek_core.viewmodel.mobile.ConnectViewModel
import com.obteria.tvfellow.connect.ConnectView
import com.obteria.tvfellow.dialog.ColoredAlertDialog
import com.obteria.tvfellow.launch.LaunchActivity
import com.obteria.tvfellow.login.LoginActivityZxing
import com.obteria.tvfellow.ui_extension.ErrorDialog
import com.obteria.tvfellow.utils.BaseActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import retrofit2.HttpException
import timber.log.Timber
import javax.inject.Inject
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory

class ConnectActivity : BaseActivity() {

    /**
     * Starts as an empty string, so viewModel.deviceName is set to "" as soon as the subscription
     * is made and is overwritten once setDeviceNameFromBluetooth emits.
     */
    private val deviceName: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private var bluetoothAdapter: BluetoothAdapter? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * RESULT_OK means the user agreed to turn Bluetooth on, so the adapter name is tried; any
     * other result falls straight back to DeviceName.
     */
    private val requestBluetooth = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        setDeviceNameFromBluetooth(it.resultCode == Activity.RESULT_OK)
    }

    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before viewModelFactory is read further down, or the lateinit
        // property throws.
        MobileApplication.graph.inject(this)
        setTheme(R.style.AppThemeNormalLight)
        if (!ColorManager.isInitialized()) {
            ColorManager.init(this@ConnectActivity, false)
        }
        bluetoothAdapter = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter
        setContentView(R.layout.connect_activity)

        val connectActivityRootView = findViewById<FrameLayout>(R.id.root_activity_connect)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ColorManager.windowBackground()
        window.navigationBarColor = ColorManager.windowBackground()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowInsetsControllerCompat(window, connectActivityRootView)
        windowInsetsController.isAppearanceLightNavigationBars = isLight(ColorManager.windowBackground())
        windowInsetsController.isAppearanceLightStatusBars = isLight(ColorManager.windowBackground())

        val viewModel = ViewModelProvider(this, viewModelFactory)[ConnectViewModel::class.java]

        viewModel.loginLive.observe(this) {

            // Any status other than SUCCESS and ERROR is ignored.
            when (it.status) {
                Resource.Status.SUCCESS -> {
                    startLaunchScreen()
                }
                Resource.Status.ERROR -> {
                    showError(it.throwable, it.serviceError)
                }
                else -> {

                }
            }
        }

        viewModel.qrCodeButtonClick.observe(this) {
            if (it) openQRCodeScanner()
        }

        val saveLoginByDefault = MobileBuildFlavor(this).saveLoginByDefault
        findViewById<ComposeView>(R.id.compose_view).setContent {
                ConnectView(viewModel, saveLoginByDefault)
        }

        val permissions = arrayListOf<String>()
        // From Android 12, reading the adapter name needs the BLUETOOTH_CONNECT runtime
        // permission. Earlier versions instead prompt the user to turn Bluetooth on and leave the
        // permission list empty, so there the name only arrives through requestBluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            val enableBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            requestBluetooth.launch(enableBluetoothIntent)
        }

        requestMultiplePermissions.launch(permissions.toTypedArray())

        // A BehaviorSubject replays its latest value, so the view model still gets the current
        // name even though the launchers above were started before this subscription.
        deviceName.subscribe {
            viewModel.deviceName = it
        }.addTo(compositeDisposable)


    }

    private fun startLaunchScreen() {
        Timber.e("startLaunchScreen")
        val intent = Intent(this, LaunchActivity::class.java)
        // Clearing the task removes this screen from the back stack, so pressing back on the
        // launch screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        this@ConnectActivity.startActivity(intent)
        finish()
    }

    private fun showError(t: Throwable?, serviceError: ServiceError?) {
        Timber.e("renderErrorState")
        if (t is HttpException) {
            // A 401 gets a non-cancelable dialog whose only button calls Util.userLogout with
            // LaunchActivity. Other HTTP codes and non-HTTP failures share the generic
            // ErrorDialog.
            if (t.code() == 401) {
                val alertDialog = ColoredAlertDialog(this)
                alertDialog.setTitle(getLabel(this, Label.txt_error))
                alertDialog.setCancelable(false)
                alertDialog.setMessage(getLabel(this, Label.txt_login_delete_connection_confirm))
                alertDialog.setPositiveButton(getLabel(this, Label.txt_ok)){ _, _ ->
                    Util.userLogout(this, LaunchActivity::class.java)
                }
                alertDialog.create().show()
            } else {
                val dialog = ErrorDialog(this, serviceError, t)
                    .get()
                dialog.show()
            }
        } else {

            val dialog = ErrorDialog(this, serviceError, t)
                .get()
            dialog.show()
        }
    }

    private fun openQRCodeScanner() {
        val intent = Intent(this, LoginActivityZxing::class.java)
        intent.putExtra("coming_from_login_acitivity", true)
        // Request code 1001 must match the check in onActivityResult.
        startActivityForResult(intent, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful scan moves on; a cancelled scan or any other request code is just
        // logged.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            startLaunchScreen()
        }

        Timber.e(
            "onActivityResult, requestCode = $requestCode, resultCode = $resultCode"
        )

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends the deviceName subscription, which holds a reference to the view model.
        compositeDisposable.dispose()
    }

    private fun setDeviceNameFromBluetooth(isResultOK: Boolean) {
        val name = if (isResultOK) {
            val bluetoothManager =
                applicationContext.getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
            bluetoothAdapter = bluetoothManager.adapter
            // The safe call turns a missing adapter into null, so both missing Bluetooth hardware
            // and an empty adapter name fall back to DeviceName.
            if (bluetoothAdapter?.name.isNullOrEmpty()) {
                DeviceName.getDeviceName()
            } else {
                bluetoothAdapter?.name
            }
        } else {
            DeviceName.getDeviceName()
        }

        // If both sources yield null, "Unknown Device" is emitted instead.
        deviceName.onNext(name ?: "Unknown Device")
    }

    /**
     * Although it appears after onCreate, this property is initialized at construction, which
     * registerForActivityResult requires before the activity starts.
     */
    private val requestMultiplePermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            it.forEach { (permission, granted) ->
                Timber.e("$permission = $granted")

                // Only the BLUETOOTH_CONNECT entry matters; a denial still emits a name, taken
                // from DeviceName.
                if (permission == Manifest.permission.BLUETOOTH_CONNECT) {
                    setDeviceNameFromBluetooth(granted)
                }
            }
        }

}
