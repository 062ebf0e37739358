package com.mitanex.b12educator.main.api

import com.google.gson.annotations.SerializedName

/**
 * Error body of a failed call, {"error": {"message": …}}.
 */
data class GenericApiError(@SerializedName("error") val error: ErrorInfo) {
    data class ErrorInfo(@SerializedName("message") val message: String?)
}
