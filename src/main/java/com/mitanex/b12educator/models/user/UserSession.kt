/*
 * Carries the signed-in session's profile and tenant branding fields, each read by Gson from a
 * same-named JSON key. Every field is nullable and defaults to null, so keys absent from the
 * payload simply stay null.
 */
package com.mitanex.b12educator.models.user

import com.google.gson.annotations.SerializedName

/**
 * All properties are val, so changed values need copy().
 */
data class UserSession(
    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("emailAddress")
    val emailAddress: String? = null,

    @SerializedName("fullName")
    val fullName: String? = null,

    @SerializedName("firstName")
    val firstName: String? = null,

    @SerializedName("familyName")
    val familyName: String? = null,

    @SerializedName("currentAcademicYearId")
    val currentAcademicYearId: Int? = null,

    @SerializedName("profilePictureUrl")
    val profilePictureUrl: String? = null,

    @SerializedName("tenantCoverImageUrl")
    val tenantCoverImageUrl: String? = null,

    @SerializedName("tenantLogoUrl")
    val tenantLogoUrl: String? = null,

    @SerializedName("tenantLogoUrlThumbnail")
    val tenantLogoUrlThumbnail: String? = null,

    @SerializedName("tenantName")
    val tenantName: String? = null,

    @SerializedName("tenantNameAr")
    val tenantNameAr: String? = null
)
