/*
 * Static helpers that build and immediately show MaterialDialog instances: an indeterminate
 * progress dialog returned to the caller, a two-button retry dialog and a one-button notice.
 */
package com.landatro.richter.util

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog

class DialogHelper {
    companion object {
        fun showIndeterminateDialog(
            isCancelable: Boolean,
            context: Context,
            title: String,
            message: String
        ): MaterialDialog {
            // progress(true, 0) gives an indeterminate spinner. With no buttons, and possibly not
            // cancelable, the returned dialog has to be dismissed through the reference the caller
            // keeps.
            return MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .cancelable(isCancelable)
                .progress(true, 0)
                .show()
        }

        /**
         * Retry is the positive button and ok the negative; by default it cannot be cancelled, so
         * the user must pick one.
         */
        fun showDialogWithRetry(context: Context, title: String,content: String, retryTitle: String,okTitle: String, onRetryClick: (dialog:MaterialDialog)->Unit?, onOkClick: (dialog:MaterialDialog)->Unit?,isCancelable: Boolean=false) {
            MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                    .positiveText(retryTitle)
                    .negativeText(okTitle)
                    .cancelable(isCancelable)
                .onPositive { dialog, which ->
                    onRetryClick.invoke(dialog)
                }
                    .onNegative { dialog, which ->
                        onOkClick.invoke(dialog)
                    }
                .show()
        }
        /**
         * The single button is the negative one, and the default callback just dismisses the
         * dialog.
         */
        fun showNormalDialog(context: Context, title: String,content: String, okTitle: String="OK", onOkClick: (dialog:MaterialDialog)->Unit={it.dismiss()}) {
             MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .negativeText(okTitle)
                .onNegative { dialog, which ->
                    onOkClick.invoke(dialog)
                }
                    .show()
        }
    }
}
