/*
 * Describes a file's metadata and URLs, plus a mutable selection flag that starts false; it is
 * Serializable.
 */
package com.mitanex.b12educator.models.attachment

import java.io.Serializable

data class Attachment(
  val id: Long?,
  val fileContentType: String,
  val fileExtension: String,
  val fileName: String,
  val fileSizeInBytes: Int,
  val fileThumbnailURL: String?,
  val fileURL: String,
  val fileUploadName: String,
  var isSelected: Boolean = false
) : Serializable
