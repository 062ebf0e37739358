/*
 * Records one action taken on a message: who performed it, as a full name and email address, which
 * action it was, as an Integer code, and when, as an unparsed time string. Gson fills the fields
 * from matching JSON keys and leaves any absent one null.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageActionHistory {

    @SerializedName("actionCreatorFullName")
    @Expose
    private String actionCreatorFullName;
    @SerializedName("actionCreatorEmailAddress")
    @Expose
    private String actionCreatorEmailAddress;
    /**
     * Raw action code; this class attaches no names to the numbers, and the field is null when the
     * key is missing.
     */
    @SerializedName("action")
    @Expose
    private Integer action;
    @SerializedName("actionTime")
    @Expose
    private String actionTime;

    public String getActionCreatorFullName() {
        return actionCreatorFullName;
    }

    public void setActionCreatorFullName(String actionCreatorFullName) {
        this.actionCreatorFullName = actionCreatorFullName;
    }

    public String getActionCreatorEmailAddress() {
        return actionCreatorEmailAddress;
    }

    public void setActionCreatorEmailAddress(String actionCreatorEmailAddress) {
        this.actionCreatorEmailAddress = actionCreatorEmailAddress;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

}
