/*
 * Binds a list of day titles to an expandable list in which each day has one child row holding
 * four text fields: topic, assignment, exam and notes, read from a map keyed by day title. When
 * editing is on, each shown or typed value is written into one of four WeeklyPlanDetails records,
 * one per field kind, through the setter that matches the day title. Callers read those records
 * through getWeeklyPlanDetails. Typed text is also kept in editedValues, so a re-inflated child
 * row shows the edit rather than the model value. The day list and map are static, so each
 * constructor call replaces them for every instance.
 */
package com.mitanex.b12educator.activities.review.weeklyPlan.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanDetails;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanModel;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeeklyPlanAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Static, so the latest constructor call sets the days for every adapter instance; group
     * positions index into this list.
     */
    private static List<String> days;
    /**
     * Every title in days needs an entry here, because getChildView reads the four fields from the
     * returned model without checking it for null.
     */
    private static HashMap<String, WeeklyPlanModel> dataList;

    /**
     * One record per field kind, each holding a value per day. Only updateDetails fills them, so a
     * day whose row was never bound while editable keeps the record's initial value.
     */
    private WeeklyPlanDetails topicDetails;
    /* Weekly Plan Details */
    private WeeklyPlanDetails assignmentDetails;
    private WeeklyPlanDetails examDetails;
    private WeeklyPlanDetails notesDetails;
    private List<WeeklyPlanDetails> weeklyPlanDetails;

    private boolean isEditable;

    /**
     * Typed text keyed by field name plus day title, so "topic" and "Monday" give "topicMonday".
     * It outlives the views, which are inflated afresh on each bind.
     */
    private final HashMap<String, String> editedValues = new HashMap<>();

    /**
     * The edited text wins whenever its key exists, even if it is an empty string, so clearing a
     * field is not undone by the model value on the next bind.
     */
    private String shownValue(String key, String modelValue) {
        return editedValues.containsKey(key) ? editedValues.get(key) : modelValue;
    }

    public WeeklyPlanAdapter(Context context, List<String> days, HashMap<String, WeeklyPlanModel> dataList, boolean isEditable) {
        this.context = context;
        WeeklyPlanAdapter.days = days;
        WeeklyPlanAdapter.dataList = dataList;
        this.isEditable = isEditable;

        // Allocated once and refilled by getWeeklyPlanDetails, so callers receive the same list
        // object on every call.
        weeklyPlanDetails = new ArrayList<>();

        // Each record is tagged with its field's constant so the four can be told apart once they
        // sit in one list.
        topicDetails = new WeeklyPlanDetails();
        topicDetails.setWeeklyPlanRecordType(Constants.WEEKLY_PLAN_TOPIC);


        assignmentDetails = new WeeklyPlanDetails();
        assignmentDetails.setWeeklyPlanRecordType(Constants.WEEKLY_PLAN_ASSIGNMENT);


        examDetails = new WeeklyPlanDetails();
        examDetails.setWeeklyPlanRecordType(Constants.WEEKLY_PLAN_EXAM);


        notesDetails = new WeeklyPlanDetails();
        notesDetails.setWeeklyPlanRecordType(Constants.WEEKLY_PLAN_NOTES);

    }

    /**
     * Clears and refills in the fixed order topic, assignment, exam, notes. The values cover only
     * rows that were bound or edited while editable.
     */
    public List<WeeklyPlanDetails> getWeeklyPlanDetails() {
        weeklyPlanDetails.clear();
        weeklyPlanDetails.add(topicDetails);
        weeklyPlanDetails.add(assignmentDetails);
        weeklyPlanDetails.add(examDetails);
        weeklyPlanDetails.add(notesDetails);
        return weeklyPlanDetails;
    }

    @Override
    public int getGroupCount() {
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each day has exactly one child: the row with all four fields.
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public WeeklyPlanModel getChild(int groupPosition, int childPosition) {
        // The child position is ignored because each group has one child; the day title at the
        // group position is the map key.
        return dataList.get(days.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay tied to a day if the days list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertedView, ViewGroup viewGroup) {
        String dayTitle = getGroup(groupPosition);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and the recycled view is dropped; the same holds
        // for child rows.
        convertedView = inflater.inflate(R.layout.weekly_plan_day_item_layout, null);
        TextView txt_day_title = convertedView.findViewById(R.id.txt_day);
        if (dayTitle != null) {
            txt_day_title.setText(dayTitle);
        }

        return convertedView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        WeeklyPlanModel dayDetails = getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.weekly_plan_data_item_layout, null);


        /* assign values to this fields */
        TextInputEditText et_topic = convertView.findViewById(R.id.et_topic);
        TextInputEditText et_assignment = convertView.findViewById(R.id.et_assignment);
        TextInputEditText et_exam = convertView.findViewById(R.id.et_exam);
        TextInputEditText et_notes = convertView.findViewById(R.id.et_notes);

        // Disabled fields still show their text but cannot be typed into.
        if (isEditable) {
            et_topic.setEnabled(true);
            et_assignment.setEnabled(true);
            et_exam.setEnabled(true);
            et_notes.setEnabled(true);
        } else {
            et_topic.setEnabled(false);
            et_assignment.setEnabled(false);
            et_exam.setEnabled(false);
            et_notes.setEnabled(false);
        }

        // Edited text takes precedence over the model. In editable mode the shown value is also
        // written to the matching record, so records hold values for every bound day, not only the
        // typed ones.
        String topic = shownValue("topic" + getGroup(groupPosition), dayDetails.getTopic());
        if (topic != null) {
            et_topic.setText(topic);
            if (isEditable) {
                updateDetails(getGroup(groupPosition), topic, topicDetails);
            }
        } else {
            // A null value shows as a single space, and nothing is written to the record for that
            // day.
            et_topic.setText(" ");
        }

        String assignment = shownValue("assignment" + getGroup(groupPosition), dayDetails.getAssignment());
        if (assignment != null) {
            et_assignment.setText(assignment);
            if (isEditable) {
                updateDetails(getGroup(groupPosition), assignment, assignmentDetails);
            }
        } else {
            et_assignment.setText(" ");
        }

        String exam = shownValue("exam" + getGroup(groupPosition), dayDetails.getExam());
        if (exam != null) {
            et_exam.setText(exam);
            if (isEditable) {
                updateDetails(getGroup(groupPosition), exam, examDetails);
            }
        } else {
            et_exam.setText(" ");
        }

        String notes = shownValue("notes" + getGroup(groupPosition), dayDetails.getNotes());
        if (notes != null) {
            et_notes.setText(notes);
            if (isEditable) {
                updateDetails(getGroup(groupPosition), notes, notesDetails);
            }
        } else {
            et_notes.setText(" ");
        }


        // Watchers are added only after the initial setText calls, so filling the fields does not
        // itself count as an edit in editedValues.
        if (isEditable) {

            et_topic.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each change stores the full current text under the field-and-day key and
                    // updates the record, so the last text typed is what both keep.
                    editedValues.put("topic" + getGroup(groupPosition), editable.toString());
                    updateDetails(getGroup(groupPosition), editable.toString(), topicDetails);
                }
            });

            et_assignment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    editedValues.put("assignment" + getGroup(groupPosition), editable.toString());
                    updateDetails(getGroup(groupPosition), editable.toString(), assignmentDetails);
                }
            });

            et_exam.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    editedValues.put("exam" + getGroup(groupPosition), editable.toString());
                    updateDetails(getGroup(groupPosition), editable.toString(), examDetails);
                }
            });

            et_notes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    editedValues.put("notes" + getGroup(groupPosition), editable.toString());
                    updateDetails(getGroup(groupPosition), editable.toString(), notesDetails);
                }
            });
        }

        return convertView;
    }

    /**
     * Compares the title with the localized day-name strings. A title matching none of the seven
     * changes nothing.
     */
    private void updateDetails(String dayName, String data, WeeklyPlanDetails weeklyPlanDetails) {
        if (dayName.equals(context.getString(R.string.sunday))) {
            weeklyPlanDetails.setSundayPlan(data);
        } else if (dayName.equals(context.getString(R.string.monday))) {
            weeklyPlanDetails.setMondayPlan(data);
        } else if (dayName.equals(context.getString(R.string.tuesday))) {
            weeklyPlanDetails.setTuesdayPlan(data);
        } else if (dayName.equals(context.getString(R.string.wednesday))) {
            weeklyPlanDetails.setWednesdayPlan(data);
        } else if (dayName.equals(context.getString(R.string.thursday))) {
            weeklyPlanDetails.setThursdayPlan(data);
        } else if (dayName.equals(context.getString(R.string.friday))) {
            weeklyPlanDetails.setFridayPlan(data);
        } else if (dayName.equals(context.getString(R.string.saturday))) {
            weeklyPlanDetails.setSaturdayPlan(data);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves as not selectable; input happens through their text fields.
        return false;
    }
}
