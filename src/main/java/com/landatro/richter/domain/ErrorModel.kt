/*
 * Carries an error with either literal message text or a numeric message id, chosen by the
 * constructor used; the other one stays null. It also holds the error code, the optional exception
 * and a connection-error flag.
 */
package com.landatro.richter.domain

class ErrorModel {

  val e: Exception?
  val errorCode: Int
  var errorMessage: String? = null
  var errorMessageId: Int? = null
  val isConnectionError: Boolean

  constructor(e: Exception?, errorCode: Int, errorMessage: String, isConnectionError: Boolean) {
    this.e = e
    this.errorCode = errorCode
    this.errorMessage = errorMessage
    this.isConnectionError = isConnectionError
  }

  constructor(e: Exception?, errorCode: Int, errorMessageId: Int, isConnectionError: Boolean) {
    this.e = e
    this.errorCode = errorCode
    this.errorMessageId = errorMessageId
    this.isConnectionError = isConnectionError
  }

  // True when there is no message text and the message id isn't 0
  fun hasId(): Boolean {
    return errorMessage.isNullOrEmpty() && errorMessageId != 0
  }

  companion object {
    /**
     * 426 is HTTP Upgrade Required, the code kept here for a forced update.
     */
    val FORCE_UPDATE_ERROR_CODE = 426
  }
}
