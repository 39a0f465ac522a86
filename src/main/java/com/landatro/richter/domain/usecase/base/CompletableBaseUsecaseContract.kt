/*
 * Declares cancel, the state queries and observe for Completable use cases. All of observe's
 * callbacks default to no-ops, and implementations inherit those defaults.
 */
package com.landatro.richter.domain.usecase.base

import com.landatro.richter.domain.ErrorModel

interface CompletableBaseUsecaseContract {

    fun cancel()

    fun isCompleted(): Boolean

    fun isFailed(): Boolean

    fun isInProgress(): Boolean

    fun observe(
        onComplete: () -> Unit = {},
        onError: (ErrorModel) -> Unit = {},
        onFinish: () -> Unit = {}
    ): CompletableBaseUsecase
}
