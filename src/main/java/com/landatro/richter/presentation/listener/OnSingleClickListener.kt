package com.landatro.richter.presentation.listener

import android.os.SystemClock
import android.view.View

/**
 * Provide one click listener
 * by default it block the second click if there's time interval of 800 MS or less
 * from the first one
 */
abstract class OnSingleClickListener: View.OnClickListener {

    private var mLastClickTime:Long = 0
    private val MIN_CLICK_INTERVAL: Long = 800

    override fun onClick(v: View?) {
        val currentClickTime = SystemClock.uptimeMillis()
        val elapsedTime = currentClickTime - mLastClickTime
        // The time is stored even for ignored clicks, so taps kept closer than 800 ms apart are
        // all dropped after the first.
        mLastClickTime = currentClickTime

        // if click is fast, then ignore
        if (elapsedTime <= MIN_CLICK_INTERVAL )
            return

        // A null view is swallowed without calling onOneClick.
        if(v != null)
            onOneClick(v)
    }

    abstract fun onOneClick(v: View)

}
