package com.landatro.richter.presentation.splash

import com.landatro.richter.presentation.base.BaseView

interface SplashView : BaseView {
    /**
     * Show progress to indicate api call
     */
    fun showProgress()

    /**
     * Dismiss progress to indicate that controller has finished calling api
     */
    fun dismissProgress()

    /**
     * Shows error when getting the update state failed
     * @param errorMessage: Error message to show to user
     */
    fun onGettingUpdateStateError(errorMessage: String?)

    /**
     * Hides retry view when retry is clicked
     */
    fun hideRetryView()

    /**
     * Navigate to main screen
     */
    fun navigateToMain()

    /**
     * Shown when the update check fails with error code 426.
     */
    fun showForceUpdateDialog()

    /**
     * Called only after the update check succeeds.
     */
    fun startTokenService()
}
