/*
 * Extension helpers to reach the app's dependency component, log any value inline while chaining,
 * and toggle view visibility.
 */
package com.landatro.richter.util

import android.content.Context
import android.util.Log
import android.view.View

import com.landatro.richter.ZelzelehNegarApp
import com.landatro.richter.injection.AppComponent

/**
 * Throws ClassCastException if the application is not ZelzelehNegarApp.
 */
fun Context.getAppComponent(): AppComponent = (this.applicationContext as ZelzelehNegarApp).appComponent


/**
 * Returns the receiver, so it can wrap an expression; a null or blank description logs the value
 * alone.
 */
fun <T> T.log(description: String? = null): T {

    if (description.isNullOrBlank()) {
        Log.d("taggg", "" + this.toString())
    } else {
        Log.d("taggg", "" + description + "------------>" + this)
    }
    return this
}

@JvmName("logValue")
fun log(value: Any?, description: String?) = value.log(description)

fun View.show() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

fun View.hide(keepSpace: Boolean = true) {
    // Only a visible view changes, so hide(false) on an INVISIBLE view leaves it INVISIBLE, not
    // GONE.
    if (this.visibility == View.VISIBLE) {
        this.visibility = if (keepSpace)
            View.INVISIBLE
        else
            View.GONE
    }
}
