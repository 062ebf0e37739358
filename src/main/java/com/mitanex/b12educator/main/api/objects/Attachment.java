/*
 * Filled by Gson from server JSON and exposed through getters only. With no setters, callers read
 * an instance but do not change it, and each field is null when its key is missing from the
 * response.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A file stored by the server (upload result, message and comment attachments).
 */
public class Attachment {
    @SerializedName("fileName")
    @Expose
    private String fileName;
    @SerializedName("fileExtension")
    @Expose
    private String fileExtension;
    @SerializedName("fileURL")
    @Expose
    private String fileURL;
    @SerializedName("fileThumbnailURL")
    @Expose
    private String fileThumbnailURL;
    @SerializedName("fileContentType")
    @Expose
    private String fileContentType;
    /**
     * A numeric code whose values are not defined in this class. getFileType returns null when the
     * key is absent, so unboxing it straight to int throws NullPointerException.
     */
    @SerializedName("fileType")
    @Expose
    private Integer fileType;

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileURL() {
        return fileURL;
    }

    public String getFileThumbnailURL() {
        return fileThumbnailURL;
    }

    public String getFileContentType() {
        return fileContentType;
    }

    public Integer getFileType() {
        return fileType;
    }
}
