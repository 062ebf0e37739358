/*
 * Holds a user's name and a numeric id that Gson fills from JSON, with id staying 0 when absent.
 */
package com.mitanex.b12educator.models.user

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("fullName")
    var fullName: String? = null,

    @SerializedName("id")
    var id: Long = 0L
)
