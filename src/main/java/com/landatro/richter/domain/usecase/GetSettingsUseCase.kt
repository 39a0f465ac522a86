/*
 * Use case that fetches settings from the repository for one token and returns the
 * SettingsResponse Single unchanged.
 */
package com.landatro.richter.domain.usecase

import com.landatro.richter.domain.CloudRepository
import com.landatro.richter.domain.model.Response.SettingsResponse
import com.landatro.richter.domain.usecase.base.SingleBaseUsecase

import io.reactivex.Single

import javax.inject.Inject

class GetSettingsUseCase @Inject constructor(private val cloudRepository: CloudRepository) : SingleBaseUsecase<SettingsResponse>() {
    /**
     * Assign before createObservable is called: the value is read and passed to getSettings only
     * at that moment, so later changes do not affect an already built Single.
     */
    var fcmToken: String = ""

    override fun createObservable(): Single<SettingsResponse> {
        return cloudRepository.getSettings(fcmToken)
    }

}
