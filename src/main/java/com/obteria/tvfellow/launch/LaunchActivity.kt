/*
 * Start screen that gets a LaunchViewModel from the graph and routes on the resource that its
 * signedIn data emits. A success opens the next activity and finishes this one. An error carrying
 * HTTP 401 goes through Util.userLogout with this class as the target. Any other error shows an
 * ErrorDialog whose dismissal calls load again.
 */
package com.obteria.tvfellow.launch

import android.content.Intent
import android.os.Bundle
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.utils.Util
import com.obteria.com.vanek_core.viewmodel.all.LaunchViewModel
import com.obteria.tvfellow.ConnectActivity
import com.obteria.tvfellow.MainActivity
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.ui_extension.ErrorDialog
import com.obteria.tvfellow.utils.BaseActivity
import javax.inject.Inject
import retrofit2.HttpException

/**
 * The launcher: loads what the app needs at start, then sends a signed-in user to the main
 * screen and anyone else to sign-in. A session the backend no longer knows (401) signs out.
 */
class LaunchActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: LaunchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the observe call below, because viewModel is lateinit and
        // reading it earlier throws.
        MobileApplication.graph.inject(this)
        setTheme(R.style.AppThemeNormalLight)
        setContentView(R.layout.launch_activity)

        viewModel.signedIn.observe(this) {
            // Statuses other than success and error are ignored.
            when (it.status) {
                Resource.Status.SUCCESS -> open(if (it.data == true) MainActivity::class.java else ConnectActivity::class.java)
                // Only an HttpException with code 401 matches. A null or non-HTTP throwable makes
                // the as? cast yield null, which is not 401, so it falls through to the error
                // dialog.
                Resource.Status.ERROR -> if ((it.throwable as? HttpException)?.code() == 401) {
                    Util.userLogout(this, LaunchActivity::class.java)
                } else {
                    // Dismissing the dialog calls load to retry, so each failure other than 401
                    // leads to another attempt.
                    ErrorDialog(this, it.serviceError, it.throwable).get().apply { setOnDismissListener { viewModel.load() } }.show()
                }
                else -> {}
            }
        }
    }

    private fun open(next: Class<*>) {
        startActivity(Intent(this, next))
        // Finishing removes the launcher from the back stack, so Back on the next screen does not
        // return here.
        finish()
    }
}
