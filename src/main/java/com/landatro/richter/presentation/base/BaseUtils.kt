/*
 * Shows dialogs for either an activity or a fragment, depending on which constructor was used.
 * pageMode records that choice and decides where each call gets its Context. Every dialog goes
 * through DialogHelper, with missing texts filled in from string resources or empty strings. The
 * most recent loading dialog is stored so it can be replaced or dismissed later, including on
 * token expiry while the page is still live.
 */
package com.landatro.richter.presentation.base

import android.content.Context
import android.support.annotation.CallSuper
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.landatro.richter.R
import com.landatro.richter.util.DialogHelper

class BaseUtils {

    private var activity: AppCompatActivity? = null

    private var fragment: Fragment? = null

    var loadingDialog: MaterialDialog? = null

    /**
     * Each constructor sets this to ACTIVITY or FRAGMENT, so 0 never remains after construction.
     */
    private var pageMode: Int = 0

    fun showError(errorMsg: String, supportFragmentManager: FragmentManager, showDialog: Boolean = true) {

        if (showDialog)
            // With showDialog false the message is dropped. When a dialog is shown, its title is
            // always the fixed text Problem.
            DialogHelper.showNormalDialog(getUtilContext(), "Problem", errorMsg)

    }

    private fun isContextLive(): Boolean {
        // In fragment mode the page counts as live only while the fragment is added. In activity
        // mode it counts as live only while the activity is not finishing.
        if (pageMode == FRAGMENT && !fragment!!.isAdded)
            return false
        return !(pageMode == ACTIVITY && activity!!.isFinishing)
    }

    private fun getUtilContext(): Context =
            if (pageMode == ACTIVITY) activity!! else fragment!!.context!!

    private fun getActivity(): AppCompatActivity? {

        return if (pageMode == ACTIVITY)
            activity
        else
            (fragment?.activity) as AppCompatActivity

    }

    constructor(activity: AppCompatActivity) {
        this.activity = activity
        pageMode = ACTIVITY
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
        pageMode = FRAGMENT
    }

    /**
     * When the call leaves out the retry and ok labels, they are read from string resources
     * through the current context.
     */
    fun showDialogWithRetry(title: String?, content: String?
                            , retryTitle: String = getUtilContext().getString(R.string.retry)
                            , okTitle: String = getUtilContext().getString(R.string.ok),
                            onOkClick: (MaterialDialog) -> Unit?,
                            onRetryClick: (MaterialDialog) -> Unit?, isCancelable: Boolean = false) {
        DialogHelper.showDialogWithRetry(getUtilContext(), title ?: "", content ?: ""
                , retryTitle, okTitle, onRetryClick, onOkClick, isCancelable)
    }

    fun showDialogWithRetryByIds(@StringRes title: Int, content: String?
                                 , @StringRes retryTitle: Int = R.string.retry
                                 , @StringRes okTitle: Int = R.string.ok,
                                 onOkClick: (MaterialDialog) -> Unit?,
                                 onRetryClick: (MaterialDialog) -> Unit?) {

        // Every resource id is resolved against the current context before plain strings are
        // handed to DialogHelper.
        DialogHelper.showDialogWithRetry(getUtilContext(), getUtilContext().getString(title) ?: ""
                , content ?: "", getUtilContext().getString(retryTitle),
                getUtilContext().getString(okTitle),
                onRetryClick, onOkClick)

    }

    fun showLoadingProgressDialog(isCancelable: Boolean = false, content: String?,
                                  title: String?) {
        // A null title falls back to the connecting string and a null content to please_wait.
        val titleText = title ?: getUtilContext().getString(R.string.connecting)
        val contentText = content ?: getUtilContext().getString(R.string.please_wait)
        // Only the most recent dialog is kept, so an earlier one still open is dismissed first.
        loadingDialog?.dismiss()
        loadingDialog = DialogHelper.showIndeterminateDialog(isCancelable, getUtilContext(), titleText, contentText)
    }

    fun dismissLoadingProgressDialog() {
        if (loadingDialog != null)
            // Does nothing when no dialog was ever shown. The dismissed dialog stays stored in
            // loadingDialog.
            loadingDialog?.dismiss()
    }

    @CallSuper
    fun onTokenExpired() {
        // Skips the dismissal when the fragment is detached or the activity is finishing.
        if (!isContextLive()) {
            return
        }

        dismissLoadingProgressDialog()
    }


    companion object {
        /**
         * These are the two values that pageMode can hold.
         */
        private val ACTIVITY = 1
        private val FRAGMENT = 2

    }
}
