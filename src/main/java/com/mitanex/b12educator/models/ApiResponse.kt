/*
 * Wraps any payload type under the JSON key "result" for Gson.
 */
package com.mitanex.b12educator.models

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(@SerializedName("result") val result: T)
