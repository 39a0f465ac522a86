/*
 * Runs a Completable supplied by a subclass on the io scheduler and delivers results on the
 * Android main thread. It also tracks completion, failure and the active Disposable. observe
 * resets the flags, subscribes, and stores the Disposable in onSubscribe; cancel disposes it and
 * clears the flags. register hands that Disposable to a presenter, so it should be called after
 * observe.
 */
package com.landatro.richter.domain.usecase.base

import com.landatro.richter.domain.ErrorManager
import com.landatro.richter.domain.ErrorModel
import com.landatro.richter.presentation.base.BasePresenter
import com.landatro.richter.presentation.base.BaseView
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class CompletableBaseUsecase : CompletableBaseUsecaseContract {

    private var disposable: Disposable? = null

    @Volatile
    private var isCompleted = false

    @Volatile
    private var isFailed = false

    /**
     * Evaluated once at construction, when disposable is null, so it starts false and changes only
     * through setInProgress.
     */
    private var isInProgress = if (!isCompleted && !isFailed && disposable != null) {
        !disposable?.isDisposed!!
    } else {
        false
    }


    private var mvpView: BaseView? = null

    override fun observe(
        onComplete: () -> Unit,
        onError: (ErrorModel) -> Unit,
        onFinish: () -> Unit
    ): CompletableBaseUsecase {
        isCompleted = false
        isFailed = false
        createObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { onFinish() }
            .subscribe(object : CompletableObserver {
                override fun onComplete() {
                    // invoke the callback parameter, not this observer's own onComplete
                    onComplete.invoke()
                    // Set after the callback runs, so inside the callback isCompleted still reads
                    // false.
                    setCompleted(true)
                }

                override fun onSubscribe(d: Disposable) {
                    // Called during subscribe, before observe returns, so a register call right
                    // after observe can see this Disposable.
                    disposable = d
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // The flags are updated before onError runs, so the callback already sees
                    // isFailed as true. The Throwable is mapped to an ErrorModel by ErrorManager
                    // before it is passed on.
                    setCompleted(false)
                    setFailed(true)
                    onError.invoke(ErrorManager.handleError(e))
                }

            })
        return this
    }

    protected abstract fun createObservable(): Completable

    final override fun isCompleted(): Boolean = isCompleted

    fun setCompleted(isCompleted: Boolean) {
        this.isCompleted = isCompleted
    }

    final override fun isFailed(): Boolean = isFailed

    fun setFailed(isFailed: Boolean) {
        this.isFailed = isFailed
    }

    /**
     * After cancel, isCompleted and isFailed both read false, the same state as before any observe
     * call.
     */
    override fun cancel() {
        if (disposable != null && disposable?.isDisposed == false)
            disposable?.dispose()
        disposable = null
        isCompleted = false
        isFailed = false
    }

    override fun isInProgress(): Boolean {
        return isInProgress
    }

    open fun setInProgress(isInProgress: Boolean) {
        this.isInProgress = isInProgress
    }

    fun <V : BaseView, P : BasePresenter<V>> register(presenter: P): Disposable? {
        mvpView = presenter.mvpView
        if (disposable != null)
            presenter.addToDisposables(disposable!!)
        return disposable

    }
}
