/*
 * Fetches a page of events from the injected API off the main thread and hands the result or the
 * error to caller-supplied callbacks on the main thread. The API is injected from the application
 * component during construction, so an instance can be used as soon as it is created.
 */
package com.landatro.richter.service

import android.content.Context

import com.landatro.richter.ZelzelehNegarApp
import com.landatro.richter.domain.model.Response.SuperEvent
import com.landatro.richter.injection.APIs
import com.landatro.richter.injection.AppComponent

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ServiceHelper(mContext: Context) {

    @Inject
    lateinit var api: APIs

    init {
        mContext.getAppComponent().inject(this)
    }

    fun getEvent(
            limit: Int, beforeDate: String,
            success: (SuperEvent) -> Unit,
            error: (Throwable) -> Unit) {
        api.getEvents(limit, beforeDate)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<SuperEvent> {
                    // The disposable is dropped, so a request cannot be cancelled once it has
                    // started.
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(superEvent: SuperEvent) {
                        success(superEvent)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        error(e)
                    }
                })
    }


    fun Context.getAppComponent(): AppComponent {
        // Throws ClassCastException if the application is not ZelzelehNegarApp.
        return (applicationContext as ZelzelehNegarApp).appComponent
    }


}
