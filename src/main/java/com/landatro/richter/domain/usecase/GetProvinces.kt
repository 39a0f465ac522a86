/*
 * Use case that returns the repository's province data as a SuperProvince Single, unchanged;
 * unlike the subscribed variant it takes no token.
 */
package com.landatro.richter.domain.usecase

import com.landatro.richter.domain.CloudRepository
import com.landatro.richter.domain.model.Response.SuperProvince
import com.landatro.richter.domain.usecase.base.SingleBaseUsecase

import io.reactivex.Single

import javax.inject.Inject

class GetProvinces @Inject constructor(private val cloudRepository: CloudRepository) : SingleBaseUsecase<SuperProvince>() {

    override fun createObservable(): Single<SuperProvince> {
        return cloudRepository.getProvinces()
    }

}
