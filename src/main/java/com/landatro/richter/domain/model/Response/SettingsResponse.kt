/*
 * Pairs a uuid string with one NotificationSettings value, both immutable.
 */
package com.landatro.richter.domain.model.Response

data class SettingsResponse(
    val uuid: String,
    val notifications: NotificationSettings
)
