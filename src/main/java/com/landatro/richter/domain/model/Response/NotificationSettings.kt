/*
 * Notification preferences: an enabled flag, a minimum magnitude, and province strings that may be
 * null.
 */
package com.landatro.richter.domain.model.Response

data class NotificationSettings(
    val enabled: Boolean,
    val minimumMagnitude: Double,
    val selectedProvinces: List<String>?
)
