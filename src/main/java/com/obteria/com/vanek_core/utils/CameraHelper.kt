/*
 * Asks for the camera permission on behalf of an activity. It asks at once, unless the platform
 * says a rationale should be shown first; in that case an indefinite Snackbar is shown, and its OK
 * action makes the same request. The result reaches the activity's permission callback under code
 * 2.
 */
package com.obteria.com.vanek_core.utils

import android.Manifest
import android.app.Activity
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.android.material.snackbar.Snackbar

class CameraHelper {
    companion object {
        private const val RC_HANDLE_GMS = 9001
        /**
         * The activity must match this code in its permission callback to tell the camera result
         * apart from other requests.
         */
        private const val RC_HANDLE_CAMERA_PERM = 2
        fun requestCameraPermission(activity: Activity, coordinatorLayout: View) {
            Log.w("LoginActivity", "Camera permission is not granted. Requesting permission")

            val permissions = arrayOf(Manifest.permission.CAMERA)

            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.CAMERA
                )
            ) {
                ActivityCompat.requestPermissions(activity, permissions, RC_HANDLE_CAMERA_PERM)
                return
            }

            val listener = View.OnClickListener {
                ActivityCompat.requestPermissions(activity, permissions, RC_HANDLE_CAMERA_PERM)
            }

            Snackbar.make(
                coordinatorLayout, "Access to the camera is needed for detection",
                Snackbar.LENGTH_INDEFINITE
            )
                .setAction("OK", listener)
                .show()
        }
    }
}
