package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A guardian's request to pick up a child. The fields are public and read directly;
 * creationTime is a UTC time string.
 */
public class ChildRequest {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("childName")
    @Expose
    public String childName;
    @SerializedName("creationTime")
    @Expose
    public String creationTime;
    /**
     * The JSON key is "class", a Java keyword, hence the field name.
     */
    @SerializedName("class")
    @Expose
    public ChildClass _class;

    public ChildClass get_class() {
        return _class;
    }

    /**
     * The child's class; its code starts with the codes of the grade and section above it.
     */
    public static class ChildClass {
        @SerializedName("className")
        @Expose
        private String className;
        @SerializedName("code")
        @Expose
        private String code;

        public String getClassName() {
            return className;
        }

        public String getCode() {
            return code;
        }
    }
}
