/*
 * Holds four strings for a plan: topic, assignment, exam and notes. Each is reached through a
 * plain getter and setter with no checks or defaults. A field stays null until its setter is
 * called, and each getter returns exactly what was last set, null included.
 */
package com.mitanex.b12educator.main.api.objects;

/**
 * Plain holder of one day's plan texts. Its fields carry no Gson annotations.
 */
public class WeeklyPlanModel {
    private String topic;
    private String assignment;
    private String exam;
    private String notes;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAssignment() {
        return assignment;
    }

    public void setAssignment(String assignment) {
        this.assignment = assignment;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
