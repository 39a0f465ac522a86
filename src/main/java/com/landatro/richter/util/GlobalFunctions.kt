/*
 * Gathers stateless Android helpers for screen code: converting between dp and pixels, reading
 * screen size, checking Google Play services and network state, and showing snackbars. Every
 * function sits in the companion object, so callers use them without an instance. The only shared
 * value is the request code passed to the Play services error dialog.
 */
package com.landatro.richter.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class GlobalFunctions {

    companion object {

        /**
         * Request code handed to the Play services error dialog, so the hosting activity can match
         * the result it receives when the dialog returns.
         */
        private var PLAY_SERVICES_RESOLUTION_REQUEST = 9000

        /**
         * Scales by the display density and then truncates, so 10 dp at density 2.625 gives 26.25
         * and returns 26.
         */
        fun dpToPx(context: Context, dp: Float): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()).toInt()
        }

        /**
         * Divides by density and truncates, so 100 px at density 3 gives 33, and converting that
         * back gives 99, not 100.
         */
        fun pxToDp(context: Context, px: Int): Int {
            return (px / context.getResources().getDisplayMetrics().density).toInt()
        }

        fun checkPlayServices(context: Context): Boolean {
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(context)
            // A failure shows a dialog only when the user can resolve it; any other failure just
            // returns false. In both cases the caller must treat false as unavailable.
            if (result != ConnectionResult.SUCCESS) {
                if (googleAPI.isUserResolvableError(result))
                    // The context must be an Activity on this path, or the cast throws.
                    googleAPI.getErrorDialog(context as Activity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show()
                return false
            }
            return true
        }

        fun getScreenHeight(activity: AppCompatActivity): Int {
            val metrics = DisplayMetrics()
            // Fills a fresh DisplayMetrics from the default display on every call, so the value
            // follows the current orientation.
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics)
            return metrics.heightPixels
        }

        fun getScreenWidth(activity: AppCompatActivity): Int {
            val metrics = DisplayMetrics()
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics)
            return metrics.widthPixels
        }

        fun isInternetConnected(mContext: Context): Boolean {
            val connectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;

            // Connecting counts as online, so true is returned before a link is usable. Every
            // other case, including the DISCONNECTED branch and a missing radio, ends in false.
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.getState() === NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.getState() === NetworkInfo.State.CONNECTING ||
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.getState() === NetworkInfo.State.CONNECTING || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.getState() === NetworkInfo.State.CONNECTED) {
                return true;
            } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.getState() === NetworkInfo.State.DISCONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.getState() === NetworkInfo.State.DISCONNECTED) {
                return false;
            }
            return false;
        }

        fun showSnackbarSingleText(view: View, message: String) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
        }

        /**
         * Tapping the action runs retryClick; the clicked view passed to the lambda is ignored,
         * and the long duration gives the user time to tap.
         */
        fun showSnackbarWithRetryBtn(view: View, message: String, labelRetry: String, retryClick: () -> Unit) {
            Snackbar.make(view,
                    message,
                    Snackbar.LENGTH_LONG)
                    .setAction(labelRetry) { view -> retryClick() }
                    .addCallback(object : Snackbar.Callback() {
                        override fun onShown(snackbar: Snackbar?) {

                        }

                        override fun onDismissed(snackbar: Snackbar?, event: Int) {

                        }

                    }).show()
        }
    }
}
