/*
 * Adapts Retrofit calls so that suspend service methods get a NetworkResponse value instead of an
 * exception. Retrofit asks the factory about each method. get accepts only Call<NetworkResponse<T,
 * U>>, builds the error converter for U once, and returns an adapter that wraps each real call in
 * NetworkResponseCall. That wrapper forwards requests and state queries to the delegate and turns
 * every outcome into a successful Response carrying the mapped value.
 */
package com.mitanex.b12educator.main.api.remote

import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets service methods return NetworkResponse<T, U> (suspend functions, whose Retrofit return
 * type is Call<NetworkResponse<T, U>>): 2xx gives Success(body), another status ApiError(error
 * body read as U, code), an IOException NetworkError, and any other failure UnknownError.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try its other call adapter factories, so methods with other
        // return types are left to them.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        // getParameterUpperBound unwraps wildcard arguments, giving for example
        // NetworkResponse<ApiResponse<MessageCount>, GenericApiError>.
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
        val successType = getParameterUpperBound(0, responseType)
        val errorType = getParameterUpperBound(1, responseType)
        // Looked up once per service method; if no converter can read U, Retrofit fails here when
        // the method is first set up rather than on each call.
        val errorConverter = retrofit.responseBodyConverter<Any>(errorType, annotations)
        return NetworkResponseAdapter(successType, errorConverter)
    }

    private class NetworkResponseAdapter(
        private val successType: Type,
        private val errorConverter: Converter<ResponseBody, Any>
    ) : CallAdapter<Any, Call<NetworkResponse<Any, Any>>> {
        /**
         * Giving Retrofit the success type makes it convert 2xx bodies to T, so ApiDone methods
         * receive the raw ResponseBody unparsed.
         */
        override fun responseType(): Type = successType

        override fun adapt(call: Call<Any>): Call<NetworkResponse<Any, Any>> =
            NetworkResponseCall(call, successType, errorConverter)
    }

    private class NetworkResponseCall(
        private val delegate: Call<Any>,
        private val successType: Type,
        private val errorConverter: Converter<ResponseBody, Any>
    ) : Call<NetworkResponse<Any, Any>> {

        override fun enqueue(callback: Callback<NetworkResponse<Any, Any>>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // Both branches report through onResponse with Response.success, so the
                    // suspending caller resumes with a value rather than an exception.
                    callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(response)))
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(t)))
                }
            })
        }

        override fun execute(): Response<NetworkResponse<Any, Any>> {
            val result = try {
                // delegate.execute throws IOException on network failure, and the catch maps it
                // the same way onFailure does.
                toNetworkResponse(delegate.execute())
            } catch (t: Throwable) {
                toNetworkResponse(t)
            }
            return Response.success(result)
        }

        private fun toNetworkResponse(response: Response<Any>): NetworkResponse<Any, Any> {
            if (response.isSuccessful) {
                val body = response.body()
                return when {
                    // Any non-null converted body counts as success, whatever its type.
                    body != null -> NetworkResponse.Success(body)
                    // 204/205 carry no body: a ResponseBody call still succeeds, empty
                    successType == ResponseBody::class.java -> NetworkResponse.Success("".toResponseBody(null))
                    else -> NetworkResponse.UnknownError(null)
                }
            }
            // With no error body there is nothing to convert, so the result is UnknownError with
            // no cause.
            val errorBody = response.errorBody() ?: return NetworkResponse.UnknownError(null)
            return try {
                // A 400 whose body converts to GenericApiError gives ApiError(error, 400); a body
                // the converter cannot parse throws and becomes UnknownError with that exception.
                val error = errorConverter.convert(errorBody)
                if (error != null) NetworkResponse.ApiError(error, response.code())
                else NetworkResponse.UnknownError(null)
            } catch (e: Exception) {
                NetworkResponse.UnknownError(e)
            }
        }

        /**
         * OkHttp reports timeouts and cancellation as IOException, so they arrive as NetworkError.
         */
        private fun toNetworkResponse(t: Throwable): NetworkResponse<Any, Any> =
            if (t is IOException) NetworkResponse.NetworkError(t) else NetworkResponse.UnknownError(t)

        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        /**
         * A Call can run only once, so the clone wraps a fresh copy of the delegate with the same
         * type and converter.
         */
        override fun clone(): Call<NetworkResponse<Any, Any>> =
            NetworkResponseCall(delegate.clone(), successType, errorConverter)
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
