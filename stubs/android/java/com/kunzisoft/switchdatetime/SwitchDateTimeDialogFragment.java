/*
 * Stand-in for com.kunzisoft.switchdatetime (SwitchDateTimePicker, not served on Maven Central):
 * only the members this app calls.
 */
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/** A dialog with a date picker above a time picker; the picked moment is never before the minimum. */
public class SwitchDateTimeDialogFragment extends DialogFragment {
    private static final String TITLE = "title", POSITIVE = "positive", NEGATIVE = "negative";
    private Date minimum;
    private Date defaultDate;
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveLabel, String negativeLabel) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(POSITIVE, positiveLabel);
        args.putString(NEGATIVE, negativeLabel);
        fragment.setArguments(args);
        return fragment;
    }

    public void setMinimumDateTime(Date minimum) {
        this.minimum = minimum;
    }

    public void setDefaultDateTime(Date date) {
        this.defaultDate = date;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Calendar start = Calendar.getInstance();
        if (defaultDate != null) start.setTime(defaultDate);
        if (minimum != null && start.getTime().before(minimum)) start.setTime(minimum);

        DatePicker datePicker = new DatePicker(requireContext());
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        if (minimum != null) datePicker.setMinDate(minimum.getTime() - 1000);
        TimePicker timePicker = new TimePicker(requireContext());
        timePicker.setIs24HourView(DateFormat.is24HourFormat(requireContext()));
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));

        // Both pickers are shown at once in a scroll view. SwitchDateTimePicker instead switches
        // between a date view and a time view.
        LinearLayout column = new LinearLayout(requireContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(datePicker);
        column.addView(timePicker);
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(column);

        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(TITLE))
                .setView(scroll)
                .setPositiveButton(args.getString(POSITIVE), (d, w) -> {
                    if (listener != null) listener.onPositiveButtonClick(picked(datePicker, timePicker));
                })
                .setNegativeButton(args.getString(NEGATIVE), (d, w) -> {
                    if (listener != null) listener.onNegativeButtonClick(picked(datePicker, timePicker));
                })
                .create();
    }

    private Date picked(DatePicker datePicker, TimePicker timePicker) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        if (minimum != null && c.getTime().before(minimum)) return new Date(minimum.getTime());
        return c.getTime();
    }
}
