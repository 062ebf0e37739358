/*
 * Filled by Gson from one response and exposed through getters only. Each getter returns null when
 * its key was absent, the list included.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The marks sheet of one class, subject and assessment element.
 */
public class ClassSubjectMarks {
    @SerializedName("studentMarks")
    @Expose
    private List<StudentMark> studentMarks = null;
    /**
     * maxMark and minMark are boxed Integers, so a missing bound comes back as null rather than 0.
     */
    @SerializedName("maxMark")
    @Expose
    private Integer maxMark;
    @SerializedName("minMark")
    @Expose
    private Integer minMark;

    public List<StudentMark> getStudentMarks() {
        return studentMarks;
    }

    public Integer getMaxMark() {
        return maxMark;
    }

    public Integer getMinMark() {
        return minMark;
    }
}
