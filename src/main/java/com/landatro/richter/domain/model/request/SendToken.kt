/*
 * Wraps one token string in a request model with an immutable field.
 */
package com.landatro.richter.domain.model.request

data class SendToken(val fcmToken: String)
