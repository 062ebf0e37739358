/*
 * Holds an optional display name and id mapped by Gson from matching JSON keys.
 */
package com.mitanex.b12educator.models.assessmentElement

import com.google.gson.annotations.SerializedName

data class AssessmentElement(
  @field:SerializedName("displayName")
  val displayName: String? = null,
  @field:SerializedName("id")
  val id: Int? = null
) {
  /**
   * Returns the display name, or an empty string when it is null.
   */
  override fun toString(): String {
    return displayName ?: ""
  }
}
