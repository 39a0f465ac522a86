/*
 * Use case that packs four mutable fields into NotificationSettings and sends them with the token
 * as a Completable.
 */
package com.landatro.richter.domain.usecase

import com.landatro.richter.domain.CloudRepository
import com.landatro.richter.domain.model.Response.NotificationSettings
import com.landatro.richter.domain.usecase.base.CompletableBaseUsecase

import io.reactivex.Completable

import javax.inject.Inject

class SendSettingsUseCase @Inject constructor(private val cloudRepository: CloudRepository) : CompletableBaseUsecase() {

    var enabledNotification: Boolean = false
    var minimumMagnitude: Double = 0.0
    var fcmToken: String = ""
    var provincesIds: List<String> = emptyList()

    override fun createObservable(): Completable {
        // Fields are read here at build time and passed positionally, so their order must match
        // NotificationSettings' constructor, and later changes do not alter this Completable.
        return cloudRepository.sendSettings(fcmToken, NotificationSettings(enabledNotification, minimumMagnitude, provincesIds))
    }
}
