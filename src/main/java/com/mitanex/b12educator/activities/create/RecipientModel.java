package com.mitanex.b12educator.activities.create;

/**
 * A chosen recipient (group or individual) as the message stepper keeps it: its id and the name
 * shown on the review step.
 */
public class RecipientModel {

    private Integer id;
    private String displayName;

    public RecipientModel(Integer id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public Integer getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
