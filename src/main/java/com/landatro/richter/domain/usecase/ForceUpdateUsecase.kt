/*
 * Use case that returns the repository's update info as a raw ResponseBody Single, unchanged; it
 * has no fields, so nothing needs setting before it runs.
 */
package com.landatro.richter.domain.usecase

import com.landatro.richter.domain.CloudRepository
import com.landatro.richter.domain.usecase.base.SingleBaseUsecase

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.ResponseBody

class ForceUpdateUsecase @Inject constructor(private val cloudRepository: CloudRepository) : SingleBaseUsecase<ResponseBody>() {
    override fun createObservable(): Single<ResponseBody> {
        return cloudRepository.getUpdateInfo()
    }

}
