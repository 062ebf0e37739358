/*
 * Backs a list view of students, each row with a checkbox, and tracks which students are checked.
 * The list can be narrowed by name or by first class. The constructor copies the given list into a
 * backup. Each filter clears the caller's own list object and refills it from that backup, so the
 * list passed in is changed in place. Selection is kept twice: in each Student's selected flag,
 * which drives the checkbox, and in a separate list that getSelectedStudents hands back.
 */
package com.mitanex.b12educator.activities.create.absence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.api.objects.Student;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreateAbsenceStudentAdapter extends BaseAdapter {
    private Context context;
    private List<Student> students;
    /**
     * Full set of students as it was at construction. Every filter reads from this copy, so each
     * filter starts from all students and the two filters never stack.
     */
    private ArrayList<Student> studentArrayList;
    /**
     * Students in the order they were checked. The listener's contains check keeps duplicates out.
     */
    private List<Student> selectedStudents;

    public CreateAbsenceStudentAdapter(Context context, List<Student> students) {
        this.context = context;
        this.students = students;
        this.studentArrayList = new ArrayList<>();
        this.selectedStudents = new ArrayList<>();
        this.studentArrayList.addAll(students);
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Student getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.individual_selection_list_layout, null);
        }

        MaterialCheckBox checkBox = convertView.findViewById(R.id.cb_individual);
        TextView lblName = convertView.findViewById(R.id.txt_name);
        TextView lblClass = convertView.findViewById(R.id.txt_class);

        if (students.get(position).getFullName() != null){
            lblName.setText(students.get(position).getFullName());
        } else {
            lblName.setText("");
        }

        // Only the first entry of the student's classes is shown. A null or empty list leaves the
        // label blank.
        if (students.get(position).getClasses() != null && !students.get(position).getClasses().isEmpty()){
            lblClass.setText(students.get(position).getClasses().get(0));
        } else {
            lblClass.setText("");
        }


        // The listener is set before setChecked below. On a recycled row, setChecked then fires
        // for this position and just reapplies this student's own flag, instead of firing a
        // listener left over from the row's previous student.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            students.get(position).setSelected(isChecked);
            if(isChecked) {
                // Re-binding a checked row calls setChecked(true) again. This guard stops that
                // from adding the same student a second time.
                if(!selectedStudents.contains(students.get(position))){
                    selectedStudents.add(students.get(position));
                }
            } else {
                selectedStudents.remove(students.get(position));
            }
        });

        checkBox.setChecked(students.get(position).getSelected());

        return convertView;
    }

    public void filter(String charText) {
        // Lowercasing with the default locale makes the match case-insensitive. For example, "ANN"
        // becomes "ann" and matches "Joanna Smith".
        charText = charText.equals("") ? charText : charText.toLowerCase(Locale.getDefault());
        students.clear();
        if (charText.length() == 0) {
            students.addAll(studentArrayList);
        } else {
            for (Student student : studentArrayList) {
                // A student with a null name never matches a non-empty query.
                if (student.getFullName() != null
                        && student.getFullName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    students.add(student);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Matches a substring of the first class only. For example, "7b" keeps a student whose first
     * class is "Grade 7B" but drops one who has 7B only as a second class. An empty string
     * restores everyone.
     */
    public void filterByClass(String charText) {
        charText = charText.equals("") ? charText : charText.toLowerCase(Locale.getDefault());
        students.clear();
        if (charText.length() == 0) {
            students.addAll(studentArrayList);
        } else {
            for (Student student : studentArrayList) {
                if (student.getClasses() != null && !student.getClasses().isEmpty()
                        && student.getClasses().get(0) != null
                        && student.getClasses().get(0).toLowerCase(Locale.getDefault()).contains(charText)) {
                    students.add(student);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made by the caller also change what the adapter
     * tracks.
     */
    public List<Student> getSelectedStudents() {
        return selectedStudents;
    }
}
