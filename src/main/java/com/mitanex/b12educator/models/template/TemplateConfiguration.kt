/*
 * Holds a template's configuration flags, which Gson fills from the templateConfigurationsDto
 * object nested in a Template.
 */
package com.mitanex.b12educator.models.template

import com.google.gson.annotations.SerializedName

/**
 * Each flag is a nullable Boolean that defaults to null, so a key missing from the JSON reads as
 * null rather than false.
 */
data class TemplateConfiguration(
    @SerializedName("hasBehavioralOffence") val hasBehavioralOffence: Boolean? = null,
    @SerializedName("hasBehavioralOffenceCreator") val hasBehavioralOffenceCreator: Boolean? = null,
    @SerializedName("hasTenant") val hasTenant: Boolean? = null,
    @SerializedName("hasUser") val hasUser: Boolean? = null,
    @SerializedName("hasUserClass") val hasUserClass: Boolean? = null,
    @SerializedName("hasUserClassSubject") val hasUserClassSubject: Boolean? = null,
    @SerializedName("hasUserOffences") val hasUserOffences: Boolean? = null)
