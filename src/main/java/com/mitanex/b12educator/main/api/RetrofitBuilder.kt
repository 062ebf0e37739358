package com.mitanex.b12educator.main.api

import com.mitanex.b12educator.main.Constants
import com.mitanex.b12educator.main.api.remote.ApiService
import com.mitanex.b12educator.main.api.remote.ErrorReportApiService
import com.mitanex.b12educator.main.api.remote.NetworkResponseAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The Kotlin screens' way to the backend (Constants.BACKEND_BASE_URL), built on first use: Gson,
 * OkHttp with the 60 s timeouts of main/Application.java, and NetworkResponse results.
 */
object RetrofitBuilder {

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            // Callers pass the bare access token; the backend reads "Bearer <token>".
            .addInterceptor { chain ->
                val request = chain.request()
                val token = request.header("Authorization")
                chain.proceed(
                    if (token == null || token.startsWith("Bearer ")) request
                    else request.newBuilder().header("Authorization", "Bearer $token").build()
                )
            }
            // Request lines only: headers and bodies carry tokens.
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()

        Retrofit.Builder()
            .baseUrl(Constants.BACKEND_BASE_URL)
            .client(client)
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val apiService: ApiService by lazy { retrofit.create(ApiService::class.java) }

    val errorReportApiService: ErrorReportApiService by lazy { retrofit.create(ErrorReportApiService::class.java) }

    /** The same service as apiService, for the callers that ask for it as a function. */
    @JvmName("apiServiceInstance")
    fun getApiService(): ApiService = apiService
}
