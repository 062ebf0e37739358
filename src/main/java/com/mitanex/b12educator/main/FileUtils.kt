package com.mitanex.b12educator.main

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * Files for the Kotlin screens: camera targets, upload parts and download names.
 */
object FileUtils {

    /**
     * A new empty file in the cache, shared through the app's FileProvider
     * ("<package>.fileprovider") so the camera app can write the picture into it.
     */
    fun getTmpFileUri(context: Context): Uri? {
        val file = File.createTempFile("tmp_image_file", ".png", context.cacheDir)
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }

    /**
     * One multipart part named "files" (as uploadFiles expects) per picked Uri, plus one for file
     * (a recorded audio file) when given. Reads the content, so call it off the main thread.
     */
    fun createFilesFromAttachments(context: Context, uris: List<Uri>?, file: File?): List<MultipartBody.Part> {
        val parts = ArrayList<MultipartBody.Part>()
        uris?.forEach { uri ->
            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@forEach
            val type = context.contentResolver.getType(uri)?.toMediaTypeOrNull()
            parts.add(MultipartBody.Part.createFormData("files", getDisplayName(context, uri), bytes.toRequestBody(type)))
        }
        if (file != null) {
            parts.add(MultipartBody.Part.createFormData("files", file.name, file.asRequestBody("audio/wav".toMediaTypeOrNull())))
        }
        return parts
    }

    private fun getDisplayName(context: Context, uri: Uri): String {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
        }
        return uri.lastPathSegment ?: "file"
    }

    /**
     * A file name of ASCII letters, digits, "-" and "_" only (other characters become "_"), ending in
     * ".fileExtension", for saving a download whatever the language of its name. fileExtension may
     * be given with or without its dot.
     */
    fun getEnglishFileName(fileName: String, fileExtension: String): String {
        val extension = fileExtension.trimStart('.')
        val base = if (extension.isNotEmpty()) fileName.removeSuffix(".$extension") else fileName
        var name = base.replace(Regex("[^A-Za-z0-9_-]"), "_").trim('_')
        if (name.isEmpty()) name = "file_" + System.currentTimeMillis()
        return if (extension.isEmpty()) name else "$name.$extension"
    }
}
