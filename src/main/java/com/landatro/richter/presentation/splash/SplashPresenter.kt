/*
 * Keeps the splash screen up for at least two seconds while checking whether the app may run, and
 * opens the main screen only once both the timer and a successful check have finished, whichever
 * finishes last. A force-update error brings up the update dialog, and any other error shows a
 * message with a retry option.
 */
package com.landatro.richter.presentation.splash

import com.landatro.richter.domain.ErrorModel
import com.landatro.richter.domain.usecase.ForceUpdateUsecase
import com.landatro.richter.domain.usecase.SendFcmTokenUseCase
import com.landatro.richter.presentation.base.BasePresenter

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashPresenter @Inject constructor(
    private val forceUpdateUsecase: ForceUpdateUsecase,
    private val sendFcmTokenUseCase: SendFcmTokenUseCase
) : BasePresenter<SplashView>() {
    private var splashDelayJob: Job? = null
    private val SPLASH_TIME_OUT = 2000L
    private var apiSucceed = false

    fun onSplashScreenStart() {
        // Cancelling the earlier job keeps repeated starts from leaving more than one timer
        // running.
        this.splashDelayJob?.cancel()
        this.checkForUpdate()
        this.splashDelayJob = GlobalScope.launch(Dispatchers.Main) {
            delay(this@SplashPresenter.SPLASH_TIME_OUT)
            // If the check succeeded at 500 ms, navigation happens here at 2000 ms; if it has not
            // succeeded yet, navigation is left to the success callback.
            if (apiSucceed)
                onSplashDone()
        }
    }

    private fun onSplashDone() {
        view?.navigateToMain()
    }

    fun startGettingUpdateState() {
        this.view?.hideRetryView()
        this.checkForUpdate()
    }

    private fun checkForUpdate() {
        this.view?.showProgress()

        this.forceUpdateUsecase.observe(
            {
                this@SplashPresenter.view?.startTokenService()
                this@SplashPresenter.view?.dismissProgress()
                // If the check succeeds at 3000 ms, the timer has already completed without
                // navigating, so navigation happens here instead.
                if (this@SplashPresenter.splashDelayJob?.isCompleted == true)
                    onSplashDone()
                apiSucceed = true
            },
            { errorModel ->
                this@SplashPresenter.view?.dismissProgress()
                // Only the force-update code opens the dialog, and every other error takes the
                // retry path.
                if (errorModel.errorCode == ErrorModel.FORCE_UPDATE_ERROR_CODE) {
                    this@SplashPresenter.view?.showForceUpdateDialog()
                } else {
                    this@SplashPresenter.view
                        ?.onGettingUpdateStateError(errorModel.errorMessage)
                }
            }
        )
    }
}
