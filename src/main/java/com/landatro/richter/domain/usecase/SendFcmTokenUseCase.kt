/*
 * Use case that sends the stored token to the repository and retries the call on failure.
 */
package com.landatro.richter.domain.usecase

import com.landatro.richter.domain.CloudRepository
import com.landatro.richter.domain.usecase.base.SingleBaseUsecase

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.ResponseBody

class SendFcmTokenUseCase @Inject constructor(private val cloudRepository: CloudRepository) : SingleBaseUsecase<ResponseBody>() {

    var fcmToken: String = ""
    override fun createObservable(): Single<ResponseBody> {
        return cloudRepository
                .sendToken(fcmToken)
                .retry(3)
    }

}
