/*
 * Carries one recipient's read status for a message. Gson fills it field by field using the key in
 * each @SerializedName, so renaming a Java field is harmless but changing a key string breaks the
 * mapping. Every value is a boxed type or a String and stays null when its key is absent. The
 * Boolean flags therefore have three states, and unboxing a missing one throws
 * NullPointerException. The class does no validation or derivation; it only stores and returns
 * what was set.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageReport {

    @SerializedName("recipientUserId")
    @Expose
    private Integer recipientUserId;
    @SerializedName("recipientUserName")
    @Expose
    private String recipientUserName;
    @SerializedName("groupName")
    @Expose
    private String groupName;
    @SerializedName("messageId")
    @Expose
    private Integer messageId;
    @SerializedName("isGuardianRead")
    @Expose
    private Boolean isGuardianRead;
    @SerializedName("isStudentRead")
    @Expose
    private Boolean isStudentRead;
    @SerializedName("isCoveredByAnActiveGuardian")
    @Expose
    private Boolean isCoveredByAnActiveGuardian;
    /**
     * Kept as the raw text received. Nothing here parses it into a date or time, so any formatting
     * or comparison happens in the caller.
     */
    @SerializedName("firstRead")
    @Expose
    private String firstRead;
    /**
     * Null, not empty, when the JSON omits the key. The getter returns this same list object, so
     * changes made through it alter the report.
     */
    @SerializedName("readDetails")
    @Expose
    private List<ReadDetail> readDetails = null;

    public Integer getRecipientUserId() {
        return recipientUserId;
    }

    public void setRecipientUserId(Integer recipientUserId) {
        this.recipientUserId = recipientUserId;
    }

    public String getRecipientUserName() {
        return recipientUserName;
    }

    public void setRecipientUserName(String recipientUserName) {
        this.recipientUserName = recipientUserName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Boolean getIsGuardianRead() {
        return isGuardianRead;
    }

    public void setIsGuardianRead(Boolean isGuardianRead) {
        this.isGuardianRead = isGuardianRead;
    }

    public Boolean getIsStudentRead() {
        return isStudentRead;
    }

    public void setIsStudentRead(Boolean isStudentRead) {
        this.isStudentRead = isStudentRead;
    }

    public Boolean getIsCoveredByAnActiveGuardian() {
        return isCoveredByAnActiveGuardian;
    }

    public void setIsCoveredByAnActiveGuardian(Boolean isCoveredByAnActiveGuardian) {
        this.isCoveredByAnActiveGuardian = isCoveredByAnActiveGuardian;
    }

    public String getFirstRead() {
        return firstRead;
    }

    public void setFirstRead(String firstRead) {
        this.firstRead = firstRead;
    }

    public List<ReadDetail> getReadDetails() {
        return readDetails;
    }

    public void setReadDetails(List<ReadDetail> readDetails) {
        this.readDetails = readDetails;
    }
}
