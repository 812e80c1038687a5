/*
 * Shows the player's asset selection screen as a Compose view inside a transparent, edge-to-edge
 * dialog, sharing the activity-scoped PlayerViewModel with the player. onCreate must inject the
 * factory before onCreateDialog builds the view model. The dialog then requests the selection data
 * and closes through the Compose dismiss callback, after which the host activity's system bars are
 * hidden again.
 */
package com.obteria.tvfellow.player

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.tvfellow.MobileApplication
import javax.inject.Inject

class AssetSelectionFragment: DialogFragment() {
    private val TAG = this.javaClass.simpleName

    @Inject
    lateinit var playerViewModelFactory: MobileViewModelFactory
    lateinit var playerViewModel: PlayerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here because onCreateDialog, which comes later, needs
        // playerViewModelFactory already set.
        MobileApplication.graph.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Scoping to requireActivity() returns the same PlayerViewModel instance the activity
        // holds, so choices made here reach the player.
        playerViewModel = ViewModelProvider(
            requireActivity(),
            playerViewModelFactory
        )[PlayerViewModel::class.java]

        // This runs on every dialog creation, including when the dialog is recreated after a
        // configuration change.
        playerViewModel.requestPlayerAssetSelection()

        val view = ComposeView(requireContext()).apply {
            setContent {
                AssetSelectionView(
                    maxWidthRatio = 0.75f,
                    playerViewModel,
                    onDismiss = {
                        playerViewModel.onSelectionDone()
                        dialog?.dismiss()
                    }
                )
            }
        }

        return AlertDialog.Builder(activity as Context, com.obteria.tvfellow.R.style.ThemeFullscreenDialog)
            .setView(view)
            .create().also {
                initDialog(it)
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (requireActivity() as? PlayerActivityKotlinPiPTest)?.hideSystemBars()
    }

    // Transparent, edge-to-edge dialog window with system bars hidden (revealed transiently by swipe)
    private fun initDialog(dialog: AlertDialog?) {
        dialog?.window?.also { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            WindowInsetsControllerCompat(window, window.decorView).also {
                it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                it.hide(WindowInsetsCompat.Type.systemBars())
            }
            // With decor not fitting system windows, content draws behind the hidden bars.
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
    }
}
