/*
 * Holds the shared subscription state of a use case: the current Disposable, completion and
 * failure flags, and the view taken from a presenter. Subclasses override singleObserve to
 * subscribe. cancel disposes the subscription and clears the flags. register passes the Disposable
 * to a presenter, so it only takes effect after a subscription has been stored.
 */
package com.landatro.richter.domain.usecase.base

import com.landatro.richter.domain.ErrorModel
import com.landatro.richter.presentation.base.BasePresenter
import com.landatro.richter.presentation.base.BaseView
import io.reactivex.disposables.Disposable

abstract class BaseUsecase<T> {

    protected var disposable: Disposable? = null

    @Volatile
    var isCompleted = false
    @Volatile
    var isFailed = false

    /**
     * Evaluated once at construction, while disposable is still null, so it starts false and is
     * not recomputed when the other fields change.
     */
    var isInProgress = if (!isCompleted && !isFailed && disposable != null) {
        !disposable?.isDisposed!!
    } else {
        false
    }


    protected var mvpView: BaseView? = null
    protected var mainObservablesDelay: Long = 0

    private var retryNumber: Long = 0

    /**
     * The default does not subscribe to anything and just returns this.
     */
    open fun singleObserve(
            onSuccess: (T) -> Unit,
            onError: (ErrorModel) -> Unit,
            onFinish: () -> Unit = {}
    ): BaseUsecase<T> = this

    fun cancel() {
        if (disposable != null && !disposable?.isDisposed!!)
            disposable?.dispose()
        disposable = null
        isCompleted = false
        isFailed = false
    }

    fun <V : BaseView, P : BasePresenter<V>> register(presenter: P): Disposable? {
        mvpView = presenter.mvpView
        if (disposable != null)
            presenter.addToDisposables(disposable!!)
        return disposable

    }

    fun toDisposable(): Disposable? = disposable
}
