/*
 * Holds one attendance entry for a user on a date, with arrival time, excuse flag, type, template,
 * message text and whether guardians are notified, mapped to JSON keys through Gson annotations.
 */
package com.mitanex.b12educator.models.attendance

import com.google.gson.annotations.SerializedName

/**
 * isExcused and shouldSendToGuardians default to false and every other field to null; userName,
 * isPending and id have no SerializedName, so their JSON keys follow the Gson instance's naming
 * policy.
 */
data class AttendanceRequest(
    @SerializedName("arrivalTime")
    var arrivalTime: String? = null,
    @SerializedName("date")
    var date: String? = null,
    @SerializedName("isExcused")
    var isExcused: Boolean? = false,
    @SerializedName("shouldSendToGuardians")
    var shouldSendToGuardians: Boolean? = false,
    @SerializedName("templateId")
    var templateId: Int? = null,
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("typeId")
    var typeId: Int? = null,
    @SerializedName("userId")
    var userId: Long? = null,

    var userName: String? = null,
    var isPending: Boolean ?= null,

    var id: Long? = null
)
