/*
 * Shows one editable row per StudentMark, with the student's name, a reviewed tick and a mark
 * field whose text colour grades the mark against minValue and maxValue. A text watcher on each
 * row's field writes typed values straight back into the marks list passed to the constructor, so
 * getMarks returns that same list with the edits applied. Rows whose mark is reviewed or finalized
 * get a disabled field; tapping any other row focuses its field and raises the soft keyboard.
 */
package com.mitanex.b12educator.activities.marks.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.api.objects.StudentMark;
import com.mitanex.b12educator.main.helpers.InputFilterMinMax;

import java.util.List;

public class MarksAdapter extends BaseAdapter {

    private Context context;
    private List<StudentMark> marks;
    /**
     * Pass threshold: a mark at or above it is coloured green, a mark below it red.
     */
    private Integer minValue;
    /**
     * Upper bound for a valid mark; a value below zero or above this is coloured orange and is not
     * stored.
     */
    private Integer maxValue;

    public MarksAdapter(Context context, List<StudentMark> marks, Integer minValue, Integer maxValue) {

        this.context = context;
        this.marks = marks;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getCount() {
        return marks.size();
    }

    @Override
    public StudentMark getItem(int i) {
        return marks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the recycled view is ignored, so each row gets
        // exactly one text watcher and click listener bound to its own position.
        View rowView = inflater.inflate(R.layout.student_marks_layout, null);
        TextView txt_name = rowView.findViewById(R.id.txt_name);
        EditText et_mark = rowView.findViewById(R.id.et_mark);
        ImageView img_checked = rowView.findViewById(R.id.iv_reviewed);

        boolean enableMark = true;

        StudentMark studentMark = marks.get(position);

        // The input filter is built with bounds 0 and maxValue; the orange branches below still
        // handle values that fall outside that range.
        InputFilterMinMax filter = new InputFilterMinMax(0, maxValue);
        et_mark.setFilters(new InputFilter[] { filter });

        if (studentMark.getIsReviewed() || studentMark.getIsFinalized())
            enableMark = false;

        if (studentMark.getStudentFullName() != null)
            txt_name.setText(studentMark.getStudentFullName());
        else
            txt_name.setText("");

        // getIsReviewed is checked for null here before unboxing, because it is a Boolean.
        if (studentMark.getIsReviewed() != null && studentMark.getIsReviewed())
            img_checked.setVisibility(View.VISIBLE);
        else
            img_checked.setVisibility(View.INVISIBLE);

        if (studentMark.getMarkValue() != null){
            et_mark.setText(studentMark.getMarkValue() + "");

            // With minValue 50 and maxValue 100, a stored 120 shows orange, 75 shows green and 30
            // shows red.
            if (studentMark.getMarkValue() < 0 || studentMark.getMarkValue() > maxValue )
                et_mark.setTextColor(context.getResources().getColor(R.color.orange));
            else if (studentMark.getMarkValue() >= minValue)
                et_mark.setTextColor(context.getResources().getColor(R.color.green));
            else
                et_mark.setTextColor(context.getResources().getColor(R.color.red));
        }
        else
            et_mark.setText(null);

        // Setting the text above happens before this watcher is attached, so filling the row does
        // not write back into the list.
        et_mark.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Clearing the field or typing an out-of-range number stores null for the mark, so
                // only values between 0 and maxValue reach the list.
                if (TextUtils.isEmpty(et_mark.getText().toString()))
                    marks.get(position).setMarkValue(null);
                else if (Integer.parseInt(et_mark.getText().toString()) < 0 || Integer.parseInt(et_mark.getText().toString()) > maxValue ) {
                    marks.get(position).setMarkValue(null);
                    et_mark.setTextColor(context.getResources().getColor(R.color.orange));
                } else {
                    marks.get(position).setMarkValue(TextUtils.isEmpty(et_mark.getText().toString()) ? null : Integer.parseInt(et_mark.getText().toString()));
                    if (Integer.parseInt(et_mark.getText().toString()) >= minValue)
                        et_mark.setTextColor(context.getResources().getColor(R.color.green));
                    else
                        et_mark.setTextColor(context.getResources().getColor(R.color.red));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The field is disabled after the watcher is attached, so the watcher stays in place even
        // when editing is blocked.
        et_mark.setEnabled(enableMark);

        rowView.setOnClickListener(v -> {

            if (!studentMark.getIsReviewed() && !studentMark.getIsFinalized()) {
                et_mark.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_mark, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        return rowView;
    }

    /**
     * Returns the same list instance the row watchers update, so it reflects every edit made in
     * the list.
     */
    public List<StudentMark> getMarks() {
        return marks;
    }
}
