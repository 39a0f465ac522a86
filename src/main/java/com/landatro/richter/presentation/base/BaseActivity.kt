/*
 * Serves as a base for screens: it sets the layout, fetches the dependency component lazily, and
 * routes dialog and error display through a BaseUtils built for this activity. Subclasses supply
 * the layout id and the presenter. Each BaseView callback is forwarded to BaseUtils, with null
 * texts replaced by string resources or by empty strings. BaseUtils exists only after onCreate, so
 * the dialog methods do nothing if they are called earlier.
 */
package com.landatro.richter.presentation.base

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.landatro.richter.R
import com.landatro.richter.injection.AppComponent
import com.landatro.richter.util.getAppComponent

import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity(), BaseView {
   /**
    * The first read fetches this with getAppComponent and caches it, and later reads return the
    * same object. The setter is private, so only the getter assigns it.
    */
   var appComponent: AppComponent? = null
        private set
        get() {
            if (field == null) {
                field = this.getAppComponent()
            }

            return field
        }

    /**
     * Holds subscriptions that subclasses add to it.
     */
    protected val disposables = CompositeDisposable()

    @LayoutRes
    protected abstract fun getLayoutResId(): Int

    @CallSuper
    protected abstract fun getPresenter(): BasePresenter<*>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 or below skips setContentView, which leaves the content to the
        // subclass.
        getLayoutResId().takeIf { it > 0 }?.let { setContentView(it) }
        baseUtils = BaseUtils(this)

    }

    private var baseUtils: BaseUtils? = null

    override fun showProgressDialog(isCancelable: Boolean, isDataRefreshing: Boolean,
                                    content: String?, title: String?) {
        // A null content becomes the please_wait string and a null title becomes the connecting
        // string.
        baseUtils?.showLoadingProgressDialog(isCancelable, content
                ?: getString(R.string.please_wait), title ?: getString(R.string.connecting))
    }

    override fun dismissProgressDialog(isDataRefreshing: Boolean) {
        baseUtils?.dismissLoadingProgressDialog()
    }

    override fun showDialogWithRetry(title: String?, content: String?, retryTitle: String, okTitle: String,
                                     onOkClick: (MaterialDialog) -> Unit?,
                                     onRetryClick: (MaterialDialog) -> Unit?, isCancelable: Boolean) {
        // A null title or content becomes an empty string before it reaches BaseUtils.
        baseUtils?.showDialogWithRetry(title ?: "", content ?: ""
                , retryTitle, okTitle, onOkClick, onRetryClick, isCancelable)
    }

    override fun showDialogWithRetryStringsID(title: Int, content: String?, retryTitle: Int, okTitle: Int,
                                              onOkClick: (MaterialDialog) -> Unit?,
                                              onRetryClick: (MaterialDialog) -> Unit?) {
        baseUtils?.showDialogWithRetryByIds(title, content ?: ""
                , retryTitle, okTitle, onOkClick, onRetryClick)
    }

    override fun showError(errorMsg: String, showDialog: Boolean) {
        // When showDialog is false, BaseUtils shows nothing.
        baseUtils?.showError(errorMsg, supportFragmentManager, showDialog)
    }

    override fun showError(errorMsgResourceId: Int, showDialog: Boolean) {
        // The resource id is resolved to text first, then handled the same way as the string
        // overload.
        val errorMsg = getString(errorMsgResourceId)
        baseUtils?.showError(errorMsg, supportFragmentManager, showDialog)
    }


}
