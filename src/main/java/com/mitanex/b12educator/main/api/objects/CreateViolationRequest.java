/*
 * Built field by field through setters and then serialized by Gson, with no getters. A setter left
 * uncalled leaves its field null, and Gson's default settings omit null fields from the JSON.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body entry: one violation for one student.
 */
public class CreateViolationRequest {
    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("violationType")
    @Expose
    private Integer violationType;
    /**
     * A plain String that this class neither parses nor formats, so the caller must supply the
     * text in the form the server expects.
     */
    @SerializedName("violationDateTime")
    @Expose
    private String violationDateTime;
    @SerializedName("subjectId")
    @Expose
    private Integer subjectId;
    @SerializedName("othersViolationType")
    @Expose
    private String othersViolationType;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setViolationType(Integer violationType) {
        this.violationType = violationType;
    }

    public void setViolationDateTime(String violationDateTime) {
        this.violationDateTime = violationDateTime;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public void setOthersViolationType(String othersViolationType) {
        this.othersViolationType = othersViolationType;
    }
}
