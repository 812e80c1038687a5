package com.obteria.tvfellow.player

import android.content.res.Configuration
import android.os.Bundle
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.obteria.com.vanek_core.ui.VoSurfacePlayerView
import com.obteria.com.vanek_core.viewmodel.all.ImagesViewModel
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel
import com.obteria.com.vanek_core.viewmodel.all.ProgramViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.RemoteViewModel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.utils.BaseActivity
import javax.inject.Inject

/**
 * The player screen: PlayerViewMobile over the whole screen without system bars. The phone's
 * player shows its video in one VoSurfacePlayerView, video ads play on an ExoPlayer in their own
 * view. Swiping down enters picture-in-picture. Closing the screen stops the phone's player; a
 * remote device plays on.
 */
class PlayerActivityKotlinPiPTest : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    lateinit var playerViewModel: PlayerViewModel
    private lateinit var adPlayerView: StyledPlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
        if (!ColorManager.isInitialized()) {
            ColorManager.init(this, false)
        }
        val provider = ViewModelProvider(this, viewModelFactory)
        playerViewModel = provider[PlayerViewModel::class.java]
        val voSurfacePlayerView = VoSurfacePlayerView(this)
        val adPlayer = playerViewModel.adPlayer
        adPlayerView = StyledPlayerView(this).also { it.player = adPlayer }

        setContentView(ComposeView(this).apply {
            setContent {
                PlayerViewMobile(
                    Modifier.fillMaxSize(),
                    playerViewModel,
                    provider[RemoteViewModel::class.java],
                    provider[ProgramViewModel::class.java],
                    provider[ImagesViewModel::class.java],
                    playerViewModel.streamingManager,
                    voSurfacePlayerView,
                    adPlayerView
                ) {
                    // Once laid out, the surface is handed to the player in use; the phone's
                    // player starts a stream that waited for it.
                    playerViewModel.iPlayer.value?.setup(this@PlayerActivityKotlinPiPTest, voSurfacePlayerView, adPlayer, adPlayerView)
                }
            }
        })
        hideSystemBars()
    }

    /** The content goes under the status and navigation bars, which a swipe shows for a while. */
    fun hideSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        playerViewModel.isPlayerMinimized.value = isInPictureInPictureMode
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && playerViewModel.isInRemoteMode.value != true) {
            playerViewModel.iPlayer.value?.stop()
        }
        // The ad player lives on; this screen's view lets it go.
        adPlayerView.player = null
    }
}
