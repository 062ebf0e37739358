/*
 * Models a template that Gson reads from JSON, with text and HTML bodies, an id, a type and a
 * nested configuration read from the templateConfigurationsDto key.
 */
package com.mitanex.b12educator.models.template

import com.google.gson.annotations.SerializedName

data class Template(@SerializedName("htmlBody") val htmlBody: String? = null,
                    @SerializedName("templateConfigurationsDto") val templateConfiguration: TemplateConfiguration? = null,
                    @SerializedName("templateId") val templateId: Int? = null,
                    @SerializedName("templateName") val templateName: String? = null,
                    @SerializedName("templateType") val templateType: Int? = null,
                    @SerializedName("textBody") val textBody: String? = null
) {
    /**
     * A null templateName gives an empty string rather than the text "null".
     */
    override fun toString(): String {
        return templateName ?: ""
    }
}
