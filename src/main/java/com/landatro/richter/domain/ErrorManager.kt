package com.landatro.richter.domain

import com.google.gson.JsonParser
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.landatro.richter.R

import java.io.IOException

/**
 * Turns a failure of a use case into an ErrorModel: an HTTP error keeps its status code and the
 * server's message, a failure to reach the server is a connection error.
 */
object ErrorManager {

  fun handleError(throwable: Throwable): ErrorModel {
    val e = throwable as? Exception
    return when (throwable) {
      is HttpException -> {
        val message = serverMessage(throwable)
        if (message != null) ErrorModel(e, throwable.code(), message, false)
        else ErrorModel(e, throwable.code(), R.string.error_connection, false)
      }
      is IOException -> ErrorModel(e, 0, R.string.connectionError, true)
      else -> ErrorModel(e, 0, R.string.error_connection, false)
    }
  }

  // The server answers errors with a JSON body such as {"message": "..."}.
  private fun serverMessage(exception: HttpException): String? = try {
    val body = exception.response()?.errorBody()?.string()
    JsonParser().parse(body).asJsonObject.get("message")?.asString
  } catch (ignored: Exception) {
    null
  }
}
