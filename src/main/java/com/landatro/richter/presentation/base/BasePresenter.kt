/*
 * Keeps a reference to its view between bind and destroy, and collects Rx subscriptions so that
 * destroy can drop the view and dispose of them together. Subclasses tag subscriptions with
 * register() to tie them to this lifetime.
 */
package com.landatro.richter.presentation.base

import android.support.annotation.CallSuper

import com.landatro.richter.injection.AppComponent

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<T: BaseView> {
    protected var view: T? = null

    protected val disposables = CompositeDisposable()

    open fun bind(view: T, appComponent: AppComponent) {
        this.view = view
    }

    private fun unbind() {
        this.view = null
    }

    /**
     * Returns the same Disposable, so the call can be chained onto the end of a subscribe.
     */
    protected fun Disposable.register(): Disposable {
        this@BasePresenter.addToDisposables(this)
        return this
    }

    fun addToDisposables(disposable: Disposable) {
        this.disposables.add(disposable)
    }

    /**
     * Null before bind and again after destroy.
     */
    val mvpView get() = this.view

    @CallSuper
    open fun destroy() {
        unbind()
        // clear disposes every registered subscription but keeps the container usable for later
        // adds.
        disposables.clear()
    }
}
