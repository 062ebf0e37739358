/*
 * Carries a single optional flag from JSON under "hasUserClassSubject". It is null, not false,
 * when the key is missing, so check for null before unboxing.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TemplateConfigurationsDto {

    @SerializedName("hasUserClassSubject")
    @Expose
    private Boolean hasUserClassSubject;

    public Boolean getHasUserClassSubject() {
        return hasUserClassSubject;
    }

    public void setHasUserClassSubject(Boolean hasUserClassSubject) {
        this.hasUserClassSubject = hasUserClassSubject;
    }
}
