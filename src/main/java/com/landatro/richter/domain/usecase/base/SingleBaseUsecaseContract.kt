/*
 * Declares the same operations as the Completable contract, for use cases that emit one value of
 * type T. Only onFinish defaults to a no-op.
 */
package com.landatro.richter.domain.usecase.base

import com.landatro.richter.domain.ErrorModel

interface SingleBaseUsecaseContract<T> {

    fun cancel()

    fun isCompleted(): Boolean

    fun isFailed(): Boolean

    fun isInProgress(): Boolean

    fun observe(
        onSuccess: (T) -> Unit,
        onError: (ErrorModel) -> Unit,
        onFinish: () -> Unit = {}
    ): SingleBaseUsecase<T>
}
