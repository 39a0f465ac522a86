/*
 * Runs the Single from createObservable once per observe call and tracks its outcome in two
 * volatile flags. observe resets the flags, the success and error callbacks set them, and cancel
 * clears them. The subscription handle arrives through onSubscribe, which RxJava calls during
 * subscribe, so register can hand it to a presenter's disposables right after observe returns.
 * Calling register before observe passes nothing. onFinish runs through doFinally after either
 * callback or a dispose.
 */
package com.landatro.richter.domain.usecase.base

import com.landatro.richter.domain.ErrorManager
import com.landatro.richter.domain.ErrorModel
import com.landatro.richter.presentation.base.BasePresenter
import com.landatro.richter.presentation.base.BaseView
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The Single twin of CompletableBaseUsecase: subscribes on io, delivers on the main thread, maps
 * errors through ErrorManager and keeps the subscription in disposable.
 */
abstract class SingleBaseUsecase<T> : SingleBaseUsecaseContract<T> {

    var disposable: Disposable? = null
        private set

    @Volatile
    private var isCompleted = false

    @Volatile
    private var isFailed = false

    private var mvpView: BaseView? = null

    override fun observe(
        onSuccess: (T) -> Unit,
        onError: (ErrorModel) -> Unit,
        onFinish: () -> Unit
    ): SingleBaseUsecase<T> {
        isCompleted = false
        isFailed = false
        createObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { onFinish() }
            .subscribe(object : SingleObserver<T> {
                override fun onSuccess(t: T) {
                    onSuccess.invoke(t)
                    // Set after the callback returns, so a callback that reads isCompleted() still
                    // sees false.
                    isCompleted = true
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    isCompleted = false
                    isFailed = true
                    onError.invoke(ErrorManager.handleError(e))
                }
            })
        return this
    }

    protected abstract fun createObservable(): Single<T>

    final override fun isCompleted(): Boolean = isCompleted

    final override fun isFailed(): Boolean = isFailed

    /**
     * Before the first observe, disposable is null and null == false is false, so this reports
     * false; the same holds after cancel.
     */
    override fun isInProgress(): Boolean = !isCompleted && !isFailed && disposable?.isDisposed == false

    override fun cancel() {
        if (disposable?.isDisposed == false)
            disposable?.dispose()
        // Clearing the handle means a later register passes nothing until observe runs again.
        disposable = null
        isCompleted = false
        isFailed = false
    }

    fun <V : BaseView, P : BasePresenter<V>> register(presenter: P): Disposable? {
        mvpView = presenter.mvpView
        disposable?.let { presenter.addToDisposables(it) }
        return disposable
    }
}
