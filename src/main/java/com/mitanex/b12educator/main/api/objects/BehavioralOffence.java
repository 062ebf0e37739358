/*
 * Holds one behavioural offence record as Gson reads it from JSON: its times, offence and
 * violation types, free text, an excused flag, and the names of the user and the creator. Every
 * field is a boxed type, so a key missing from the payload leaves that field null instead of zero
 * or false.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BehavioralOffence {
    /**
     * Date-times are kept as raw strings with no parsing or format check here, so callers must
     * parse them in whatever format the payload carries.
     */
    @SerializedName("behavioralOffenceDateTime")
    @Expose
    private String behavioralOffenceDateTime;
    @SerializedName("behavioralOffenceLastModificationDateTime")
    @Expose
    private String behavioralOffenceLastModificationDateTime;
    @SerializedName("behavioralOffenceType")
    @Expose
    private String behavioralOffenceType;
    /**
     * Gson matches the annotation key exactly and ignores the field name, so renaming the Java
     * field is harmless, but editing the key string changes which JSON entry fills it.
     */
    @SerializedName("violaionType")
    @Expose
    private String violationType;
    @SerializedName("bodyText")
    @Expose
    private String bodyText;
    @SerializedName("othersViolationType")
    @Expose
    private String othersViolationType;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The same exact-key rule applies here: only a JSON entry under this key sets excused,
     * otherwise it stays null.
     */
    @SerializedName("excuseed")
    @Expose
    private Boolean excused;
    @SerializedName("userFullName")
    @Expose
    private String userFullName;

    @SerializedName("creatorUserFullName")
    @Expose
    private String creatorUserFullName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getCreatorUserFullName() {
        return creatorUserFullName;
    }

    public void setCreatorUserFullName(String creatorUserFullName) {
        this.creatorUserFullName = creatorUserFullName;
    }

    public String getBehavioralOffenceDateTime() {
        return behavioralOffenceDateTime;
    }

    public void setBehavioralOffenceDateTime(String behavioralOffenceDateTime) {
        this.behavioralOffenceDateTime = behavioralOffenceDateTime;
    }

    public String getBehavioralOffenceLastModificationDateTime() {
        return behavioralOffenceLastModificationDateTime;
    }

    public void setBehavioralOffenceLastModificationDateTime(String behavioralOffenceLastModificationDateTime) {
        this.behavioralOffenceLastModificationDateTime = behavioralOffenceLastModificationDateTime;
    }

    public String getBehavioralOffenceType() {
        return behavioralOffenceType;
    }

    public void setBehavioralOffenceType(String behavioralOffenceType) {
        this.behavioralOffenceType = behavioralOffenceType;
    }

    public String getViolationType() {
        return violationType;
    }

    public void setViolationType(String violationType) {
        this.violationType = violationType;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getOthersViolationType() {
        return othersViolationType;
    }

    public void setOthersViolationType(String othersViolationType) {
        this.othersViolationType = othersViolationType;
    }

    /**
     * Returns the boxed value, which may be null, and unboxing null into a boolean condition
     * throws NullPointerException.
     */
    public Boolean getExcused() {
        return excused;
    }

    public void setExcused(Boolean excused) {
        this.excused = excused;
    }
}
