/*
 * Signs the user in by scanning a QR code. A ZXing scanner view placed in content_frame hands each
 * decoded text to handleResult, which moves it to the main thread through an Rx Observable.
 * executeQRCode then decrypts the text with AES-CBC under a PBKDF2-derived key and IV, reads "dns"
 * and "t" from the JSON, and logs in through AuthorizationManager. On success the domain and
 * credential go to PrefManager and the activity finishes with RESULT_OK; on failure an error
 * dialog is shown and the preview resumes. The camera runs between onResume and onPause, and
 * subscriptions gathered in compositeDisposable are cleared in onDestroy.
 */
package com.obteria.tvfellow.login

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Base64
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.zxing.Result
import com.obteria.com.vanek_core.dependency_injection.CustomInterceptor
import com.obteria.com.vanek_core.model.ObteriaToken
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.com.vanek_core.utils.CameraHelper
import com.obteria.com.vanek_core.utils.PrefManager
import com.obteria.com.vanek_core.viewmodel.mobile.AuthorizationManager
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.ConnectActivity
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.LoginActivityZxingBinding
import com.obteria.tvfellow.dialog.ColoredAlertDialog
import com.obteria.tvfellow.qrcode.CameraSource
import com.obteria.tvfellow.ui_extension.ErrorDialog

import com.jaredrummler.android.device.DeviceName

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.nio.charset.Charset
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject

import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.core.ViewFinderView
import me.dm7.barcodescanner.zxing.ZXingScannerView

class LoginActivityZxing : AppCompatActivity(), ZXingScannerView.ResultHandler {
    /**
     * Fully qualified class name, used as the log tag.
     */
    val TAG = javaClass.name

    @Inject lateinit var authorizationManager: AuthorizationManager
    @Inject lateinit var mInterceptor: CustomInterceptor

    var cameraSource: CameraSource? = null

    var mScannerView: QrCodeView? = null


    /**
     * The first access calls setContentView, so the layout is inflated at that moment rather than
     * at construction.
     */
    val binding: LoginActivityZxingBinding by lazy {
        DataBindingUtil.setContentView<LoginActivityZxingBinding>(this, R.layout.login_activity_zxing)
    }

    /**
     * Computed once, on first use. A missing Bluetooth adapter or an empty adapter name falls back
     * to the name from DeviceName.
     */
    private val deviceName: String by lazy {
        val name = BluetoothAdapter.getDefaultAdapter()?.name ?: ""
        if (name.isEmpty()) DeviceName.getDeviceName()
        else BluetoothAdapter.getDefaultAdapter().name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
        title = this.getLabel(Label.txt_login_scan_qr_caption)
        // This is the first use of binding, so setContentView runs here; the findViewById on the
        // next line depends on that having happened.
        setSupportActionBar(binding.toolbar)
        val viewGroup = findViewById<ViewGroup>(R.id.content_frame)
        mScannerView = QrCodeView(this) // Programmatically initialize the scanner view
        // Lets the camera preview's aspect ratio differ from the view's within this tolerance,
        // instead of requiring a close match.
        mScannerView!!.setAspectTolerance(0.5f)
        viewGroup.addView(mScannerView)

        val progressDrawable = binding.loginProgressbar.getIndeterminateDrawable()
        progressDrawable.setColorFilter(ColorManager.accent(), PorterDuff.Mode.SRC_IN)

        val backColor = ColorManager.windowBackground()
        // Keeps the window background's RGB at alpha 180 of 255, so the camera preview shows
        // through the hint. For example, a white background becomes argb(180, 255, 255, 255).
        binding.hintContainer.setBackgroundColor(Color.argb(180, Color.red(backColor), Color.green(backColor), Color.blue(backColor)))
        binding.hintText.text = this.getLabel(Label.txt_login_scan_qr_description)

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        val rc = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
        if (rc == PackageManager.PERMISSION_GRANTED) {
            startCameraSource()
        } else {
            // The user's answer is handled in onRequestPermissionsResult, but only when the
            // request code there equals RC_HANDLE_CAMERA_PERM.
            CameraHelper.requestCameraPermission(this, binding.coordinatorLayout)
        }
    }

    private val RC_HANDLE_GMS = 9001
    private val RC_HANDLE_CAMERA_PERM = 2

    private fun startCameraSource() {
    }

    private fun vibrateOnQrDetected() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        else vibrator.vibrate(100)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_login, menu)

        val color = ColorManager.primaryText()
        // Tints the login icon with the theme's primary text color. findItem returning null leaves
        // the menu untouched.
        val drawable = resources.getDrawable(R.drawable.input_24dp)
        drawable.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
        menu.findItem(R.id.action_login)?.icon = drawable

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_login -> {
                // Opens ConnectActivity on top of this one; this activity is not finished.
                val intent = Intent(this, ConnectActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    public override fun onResume() {
        super.onResume()
        // The handler is registered before the camera starts, so the first decoded code already
        // reaches handleResult.
        mScannerView?.setResultHandler(this)
        mScannerView?.startCamera(-1)
        mScannerView?.setAutoFocus(true)
    }

    public override fun onPause() {
        super.onPause()
        mScannerView?.stopCamera()           // Stop camera on pause

    }

    lateinit var qrObservable: Observable<String>
    /**
     * The Observable emits the text only when the result and its text are non-null and the text is
     * non-empty; otherwise nothing is emitted and no login starts. It never completes, and the
     * field is replaced on every result.
     */
    override fun handleResult(rawResult: Result?) {
        qrObservable = Observable.create {
            e ->
            rawResult?.let {
                rawResult.text?.let {
                    it.let {
                        rawResult.text?.let {
                            it.takeIf { it.length > 0 }?.let {
                                e.onNext(rawResult.text)
                            }
                        }
                    }
                }
            }
        }

        // Created on a new thread, delivered on the main thread, where the progress bar and
        // executeQRCode touch views.
        qrObservable.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: String ->
                Log.e(TAG, it)
                binding.loginProgressbar.visibility = View.VISIBLE
                executeQRCode(it)
            }, {
                // A code that does not decrypt or holds no sign-in data
                binding.loginProgressbar.visibility = View.INVISIBLE
                loginFailed(it)
            })
            .addTo(compositeDisposable)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Request codes other than the camera one are passed on to the superclass.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode)
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }

        // An empty grantResults, as from a cancelled request, is treated as denied.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source")
            // we have permission, so create the camerasource
            startCameraSource()
            return
        } else {
            Log.e(TAG, "Permission not granted: results len = " + grantResults.size + " Result code = " + if (grantResults.size > 0) grantResults[0] else "(empty)")
        }
        // Pressing OK in the dialog finishes the activity.
        val listener = DialogInterface.OnClickListener { dialog, id -> finish() }

        ColoredAlertDialog(this)
            .setTitle("Multitracker sample")
            .setMessage(R.string.no_camera_permission)
            .setPositiveButton("Ok", listener)
            .show()
    }

    private val compositeDisposable = CompositeDisposable()
    fun executeQRCode(tokenString: String?) {
        val mapper = ObjectMapper()
        // A null token throws here. An exception from decrypt propagates to the caller, and an
        // empty plaintext skips login.
        val decrypt = decrypt(tokenString!!)
        if (decrypt.isNotEmpty()) {
            // If "dns" is missing from the JSON, this yields an empty array, and dns becomes "".
            val dnsArray = mapper.readTree(decrypt).withArray<com.fasterxml.jackson.databind.JsonNode>("dns")
            // A missing "t" field makes get return null, and asText then throws.
            val token = mapper.readTree(decrypt).get("t").asText()
            // The range check is true exactly when the array has at least one entry; only the
            // first entry is used.
            val dns = if (0.until(dnsArray.size()).any()) dnsArray.get(0).asText() else ""
            // The interceptor gets the scanned domain before the login request is issued.
            mInterceptor.setDomain(dns)
            authorizationManager.login(ObteriaToken(token, "android", deviceName), dns)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    binding.loginProgressbar.visibility = View.INVISIBLE
                    PrefManager.getInstance(this).domain = "https://$dns"
                    // Saves the value returned by the login call for later direct login.
                    PrefManager.getInstance(this).userCredentialForDirectLogin = it
                    loginSuccess()
                }, {
                    binding.loginProgressbar.visibility = View.INVISIBLE
                    loginFailed(it)
                })
                .addTo(compositeDisposable)
        }
    }

    private fun loginSuccess() {
        // Tells the activity that started this one that login succeeded.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun loginFailed(throwable: Throwable ) {
        Log.e(TAG, "loginFailed: throwable = ${throwable.localizedMessage}")
        ErrorDialog(this, null, throwable).get().show()
        // The scanner stopped its preview on the result; it takes the next code.
        mScannerView?.resumeCameraPreview(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending scan and login subscriptions, so their callbacks don't reach this
        // destroyed activity's views.
        compositeDisposable.clear()
    }

    private fun decrypt(ciphertext: String): String {
        val salt = "QR_SALT_PLACEHOLDER".toByteArray(Charsets.UTF_8)
        return try {
            val keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            // Derives 384 bits (48 bytes) with 1000 PBKDF2 iterations; those bytes supply both the
            // key and the IV.
            val keySpec = PBEKeySpec("QR_PASSWORD_PLACEHOLDER".toCharArray(), salt, 1000, 384)
            val key = keyFactory.generateSecret(keySpec)
            // Bytes 0 to 31 form a 256-bit AES key.
            val  secretKey = SecretKeySpec(key.encoded, 0, 32, "AES")

            // Base64.DEFAULT accepts line breaks in the input.
            val decodedByteArray = Base64.decode(ciphertext, Base64.DEFAULT)
            val  cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // the IV is taken from the derived bytes following the AES key
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(key.encoded, 32, 16))
            val len = decodedByteArray.size
            val rem = len % 16
            // Rounds the length up to a multiple of the 16-byte AES block. For example, 40 bytes
            // gives rem 8 and len2 (2 + 1) × 16 = 48, so 8 zero bytes are appended.
            val len2 = if (rem>0)  (len/16 + 1) * 16 else len

            val message = ByteArray(len2)
            Arrays.fill(message, 0)

            System.arraycopy(decodedByteArray, 0, message, 0, decodedByteArray.size)

            // doFinal strips the PKCS5 padding, and it throws if the padding or length is invalid.
            // The result is read as UTF-8 JSON.
            String(cipher.doFinal(message), Charset.forName("UTF-8"))

        } catch (exception: Exception) {
            // Logs and rethrows, so the caller sees the original exception.
            Log.e("ERROR", exception.localizedMessage)
            throw exception
        }
    }

    inner class QrCodeView(context: Context) : ZXingScannerView(context) {

            /**
             * Overrides the scanner's factory method so this view draws CustomViewFinderView
             * instead of the default finder.
             */
            override fun createViewFinderView(context: Context): IViewFinder {
                return CustomViewFinderView(context)
        }
    }

    /**
     * View finder without laser and mask, drawn with a white border.
     */
    private inner class CustomViewFinderView(context: Context) : ViewFinderView(context) {
        init {

            this.setLaserEnabled(false)
            this.setMaskColor(0x00000000)
            // 0xFFFFFFFF is a Long literal in Kotlin because it exceeds Int range. toInt() turns
            // it into the ARGB int for opaque white.
            this.setBorderColor(0xFFFFFFFF.toInt())
        }
    }
}
