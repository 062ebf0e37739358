package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message template of a given type (absence, violation type).
 */
public class Template {
    @SerializedName("templateId")
    @Expose
    private Integer templateId;
    @SerializedName("templateName")
    @Expose
    private String templateName;
    @SerializedName("textBody")
    @Expose
    private String textBody;
    @SerializedName("templateConfigurationsDto")
    @Expose
    private TemplateConfigurationsDto templateConfigurationsDto;

    public Integer getTemplateId() {
        return templateId;
    }

    public String getTextBody() {
        return textBody;
    }

    public TemplateConfigurationsDto getTemplateConfigurationsDto() {
        return templateConfigurationsDto;
    }

    /**
     * MaterialSpinnerAdapter shows this text; a missing name shows as an empty row.
     */
    @Override
    public String toString() {
        return templateName != null ? templateName : "";
    }
}
