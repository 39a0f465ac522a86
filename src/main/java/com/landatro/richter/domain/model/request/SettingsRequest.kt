/*
 * Wraps a NotificationSettings value in a request model with one immutable field.
 */
package com.landatro.richter.domain.model.request

import com.landatro.richter.domain.model.Response.NotificationSettings

data class SettingsRequest(val notifications: NotificationSettings)
