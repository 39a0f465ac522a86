/*
 * Runs the splash screen: it injects and binds its presenter, starts the update check, and then
 * carries out what the presenter asks for. The presenter drives it through the view methods: show
 * or hide progress, show an error with a retry button, show a blocking force-update dialog, start
 * the token service, or open the main screen. The retry button and the dialog's buttons are the
 * only user input, and each leads back into the presenter or closes the activity.
 */
package com.landatro.richter.presentation.splash

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog

import com.landatro.richter.R
import com.landatro.richter.presentation.MainActivity
import com.landatro.richter.presentation.base.BaseActivity
import com.landatro.richter.presentation.base.BasePresenter
import com.landatro.richter.service.SendFcmTokenToServerService
import com.landatro.richter.util.getAppComponent
import com.landatro.richter.util.hide
import com.landatro.richter.util.show

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity(), SplashView {
    @Inject
    lateinit var presenter: SplashPresenter
    override fun getPresenter(): BasePresenter<*>? = presenter

    override fun getLayoutResId() = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before bind, and bind must come before setupViews and
        // onSplashScreenStarts, because the presenter calls back into this view as soon as the
        // check starts.
        this.appComponent?.inject(this)
        this.presenter.bind(this, this.getAppComponent())
        this.setupViews()
        this.onSplashScreenStarts()
    }

    // The presenter calls this only from the success path of the update check.
    override fun startTokenService() {
        startService(
            Intent(this, SendFcmTokenToServerService::class.java)
        )
    }

    private fun onSplashScreenStarts() {
        this.presenter.onSplashScreenStart()
    }

    // Retry only re-runs the update check and does not restart the splash timer, so a later
    // success goes straight to the main screen.
    private fun tryToCallApiAgain() {
        this.presenter.startGettingUpdateState()
    }

    private fun setupViews() {
        this.btnRetry.setOnClickListener { this.tryToCallApiAgain() }

        // Change indeterminate progress color to white
        pgSplash.indeterminateDrawable.setColorFilter(
            Color.WHITE,
            PorterDuff.Mode.SRC_IN
        )
    }

    override fun hideRetryView() {
        this.btnRetry.hide()
    }

    override fun navigateToMain() {
        this.startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        this.finish()
    }

    // A null message falls back to the connectionError string, and the retry button is shown again
    // here after hideRetryView hid it on the previous retry.
    override fun onGettingUpdateStateError(errorMessage: String?) {
        Snackbar.make(
            frmMain,
            errorMessage
                ?: getString(R.string.connectionError),
            Snackbar.LENGTH_SHORT
        ).show()
        this.btnRetry.show()
    }

    override fun showProgress() {
        pgSplash.show()
    }

    override fun dismissProgress() {
        pgSplash.hide()
    }

    // The dialog cannot be cancelled, so the user must either update or close the splash activity
    // through the cancel button.
    override fun showForceUpdateDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.force_update_title))
            .setMessage(getString(R.string.the_app_need_update))
            .setPositiveButton(getString(R.string.update)) { _, _ -> updateApp() }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                finish()
            }.setCancelable(false)
            .show()
    }

    private fun updateApp() {
        val appPackageName = packageName

        // The market URI opens the store app; if no activity can handle it,
        // ActivityNotFoundException sends the user to the store's web page instead.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }

        // The splash activity finishes after either attempt, so returning from the store does not
        // bring back this screen.
        finish()
    }
}
