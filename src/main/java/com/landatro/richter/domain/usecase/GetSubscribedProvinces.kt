/*
 * Use case that fetches the provinces tied to a token as a SuperProvince Single, unchanged.
 */
package com.landatro.richter.domain.usecase

import com.landatro.richter.domain.CloudRepository
import com.landatro.richter.domain.model.Response.SuperProvince
import com.landatro.richter.domain.usecase.base.SingleBaseUsecase

import io.reactivex.Single

import javax.inject.Inject

class GetSubscribedProvinces @Inject constructor(private val cloudRepository: CloudRepository) : SingleBaseUsecase<SuperProvince>() {

    /**
     * Set before createObservable runs, because getSubscribedProvinces receives whatever value the
     * field holds at that call.
     */
    var token: String = ""

    override fun createObservable(): Single<SuperProvince> {
        return cloudRepository.getSubscribedProvinces(token)
    }

}
