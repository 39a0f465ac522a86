/*
 * Checks how ErrorManager maps failures to ErrorModel, and how the single and completable base
 * usecases move through their states, on a plain JVM. Each usecase test subclasses a base class
 * and makes createObservable return a subject or a ready Single or Completable. It then calls
 * observe with success, error and optional finish callbacks and reads isInProgress, isCompleted
 * and isFailed. Trampoline replaces the Rx io and main-thread schedulers before each test and is
 * reset after it. As a result, a source that has already finished delivers its callbacks before
 * observe returns, so assertions can follow observe directly.
 */
package com.landatro.richter

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.landatro.richter.domain.ErrorManager
import com.landatro.richter.domain.ErrorModel
import com.landatro.richter.domain.usecase.base.CompletableBaseUsecase
import com.landatro.richter.domain.usecase.base.SingleBaseUsecase
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.SingleSubject
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Response
import java.net.ConnectException

class UsecaseRulesTest {

    /**
     * Builds the HttpException that a failed Retrofit call would raise, with the given status code
     * and a body labelled as JSON.
     */
    private fun httpError(code: Int, body: String) =
        HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body)))

    @Before
    fun immediateSchedulers() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The init handler must be replaced too, because it decides which scheduler
        // AndroidSchedulers.mainThread() first creates. Without it, creating that default needs an
        // Android Looper, which a plain JVM test lacks.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetSchedulers() {
        // Resetting stops the trampoline overrides from leaking into other test classes that run
        // in the same JVM.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun `ErrorManager keeps the HTTP code and the server's message, and tells connection errors apart`() {
        val forced = ErrorManager.handleError(httpError(426, """{"message": "update please"}"""))
        assertEquals(426, forced.errorCode)
        assertEquals("update please", forced.errorMessage)
        assertFalse(forced.isConnectionError)

        // An HTML body holds no JSON message, so errorMessage is null, yet hasId() is still
        // expected to hold.
        val noMessage = ErrorManager.handleError(httpError(500, "<html>oops</html>"))
        assertEquals(500, noMessage.errorCode)
        assertNull(noMessage.errorMessage)
        assertTrue(noMessage.hasId())

        // A refused connection is marked as a connection error. It carries the string resource
        // R.string.connectionError instead of message text.
        val offline = ErrorManager.handleError(ConnectException("refused"))
        assertTrue(offline.isConnectionError)
        assertNull(offline.errorMessage)
        assertEquals(R.string.connectionError, offline.errorMessageId)

        assertFalse(ErrorManager.handleError(IllegalStateException("bad json")).isConnectionError)
    }

    @Test
    fun `SingleBaseUsecase reports success, failure and finish, and cancel makes it idle`() {
        val subject = SingleSubject.create<String>()
        val usecase = object : SingleBaseUsecase<String>() {
            override fun createObservable(): Single<String> = subject
        }
        val seen = ArrayList<String>()
        usecase.observe({ seen.add("ok $it") }, { seen.add("error ${it.errorCode}") }, { seen.add("finish") })
        // The subject has not emitted yet, so the usecase counts as in progress between
        // subscribing and the result.
        assertTrue(usecase.isInProgress())
        subject.onSuccess("v")
        // Finish runs after the success callback, in that order.
        assertEquals(listOf("ok v", "finish"), seen)
        assertTrue(usecase.isCompleted() && !usecase.isFailed())

        val failing = object : SingleBaseUsecase<String>() {
            override fun createObservable(): Single<String> = Single.error(httpError(404, "{}"))
        }
        var error: ErrorModel? = null
        // The finish callback is left out here. Single.error fails synchronously under trampoline,
        // so error is already set on the next line.
        failing.observe({}, { error = it })
        assertEquals(404, error!!.errorCode)
        assertTrue(failing.isFailed() && !failing.isCompleted())
        // Cancel also clears the failed state, so isFailed turns false afterwards.
        failing.cancel()
        assertFalse(failing.isFailed())

        val pending = SingleSubject.create<String>()
        val cancelled = object : SingleBaseUsecase<String>() {
            override fun createObservable(): Single<String> = pending
        }
        cancelled.observe({ seen.add("late") }, {})
        // Cancelling before the subject emits disposes the subscription and leaves disposable
        // null. The later onSuccess therefore reaches no callback, and "late" never appears in
        // seen.
        cancelled.cancel()
        pending.onSuccess("late")
        assertNull(cancelled.disposable)
        assertFalse(seen.contains("late"))
    }

    @Test
    fun `CompletableBaseUsecase reports completion, failure and finish, and a rerun clears the failure`() {
        // createObservable reads this var each time it runs. The test reassigns it further down
        // and expects the second observe to use the new source.
        var source: Completable = Completable.error(ConnectException())
        val usecase = object : CompletableBaseUsecase() {
            override fun createObservable(): Completable = source
        }
        val seen = ArrayList<String>()
        usecase.observe({ seen.add("done") }, { seen.add("error ${it.isConnectionError}") }, { seen.add("finish") })
        // On failure, only the error callback and then finish run; "done" is not added.
        assertEquals(listOf("error true", "finish"), seen)
        assertTrue(usecase.isFailed())

        // A CompletableSubject that has already completed replays completion to a subscriber that
        // arrives later, so the second observe completes at once.
        source = CompletableSubject.create().also { it.onComplete() }
        usecase.observe({ seen.add("done") })
        assertEquals("done", seen.last())
        assertTrue(usecase.isCompleted() && !usecase.isFailed())
        // Cancel after completion resets isCompleted to false.
        usecase.cancel()
        assertFalse(usecase.isCompleted())
    }
}
