package com.mitanex.b12educator.main.api.remote

import java.io.IOException

/**
 * Outcome of a suspend call on the Kotlin services: made by NetworkResponseAdapterFactory, so the
 * call itself never throws. Not sealed, so a `when` may handle only the cases it needs.
 */
abstract class NetworkResponse<out T : Any, out U : Any> {
    /** A 2xx answer with its converted body. */
    data class Success<T : Any>(val body: T) : NetworkResponse<T, Nothing>()

    /** A non-2xx answer whose error body could be converted. */
    data class ApiError<U : Any>(val body: U, val code: Int) : NetworkResponse<Nothing, U>()

    /** The server could not be reached or the connection broke. */
    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    /** Anything else: a body that could not be read, or another failure. */
    data class UnknownError(val error: Throwable?) : NetworkResponse<Nothing, Nothing>()
}
