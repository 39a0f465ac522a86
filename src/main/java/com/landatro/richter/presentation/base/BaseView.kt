/*
 * Declares the display callbacks a presenter calls on its screen: progress dialogs, error messages
 * and retry dialogs built with MaterialDialog. Every method except showError(String, Boolean) has
 * an empty default body, so an implementer must supply only that one and can override the rest as
 * needed.
 */
package com.landatro.richter.presentation.base

import com.afollestad.materialdialogs.MaterialDialog

interface BaseView {

    fun showProgressDialog(isCancelable:Boolean = false,
                           isDataRefreshing:Boolean = false,
                           content:String?=null,title:String?=null) {
    }

    fun dismissProgressDialog(isDataRefreshing:Boolean = false) {
    }

    fun showError(errorMsgResourceId:Int, showDialog:Boolean =
        false) {
    }

    fun showError(errorMsg:String, showDialog:Boolean =false)

    fun showDialogWithRetry(title: String?,
                            content: String?,
                            retryTitle: String,
                            okTitle: String,
                            onOkClick: (MaterialDialog) -> Unit?,
                            onRetryClick: (MaterialDialog) -> Unit?,
                            isCancelable: Boolean = false) {
    }

    /**
     * Takes the title, retry and ok labels as string resource ids rather than strings, while
     * content stays a plain string, and it has no cancelable flag.
     */
    fun showDialogWithRetryStringsID(title: Int,
                                     content: String?,
                                     retryTitle: Int,
                                     okTitle: Int,
                                     onOkClick: (MaterialDialog) -> Unit?,
                                     onRetryClick: (MaterialDialog) -> Unit?) {
    }
}
