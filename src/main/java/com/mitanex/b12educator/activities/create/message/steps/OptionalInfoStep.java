/*
 * Collects optional scheduling details for a message inside a stepper: a calendar start and end
 * time, and any number of reminder times. Two switches show or hide their sections and set flags
 * that verifyStep checks. Each time field opens a date-time picker whose earliest choice is five
 * minutes from now. Start and end picks are shown in display form and stored in the shared message
 * model as UTC timestamp strings. Reminder picks go into a local list plus one row each, and that
 * list reaches the model only when the step verifies.
 */
package com.mitanex.b12educator.activities.create.message.steps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.create.message.MessageDataManager;
import com.mitanex.b12educator.activities.create.message.MessageDataModel;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class OptionalInfoStep extends Fragment implements BlockingStep {
    /**
     * The host activity, cast in onAttach; it supplies the shared message model each time the step
     * is selected.
     */
    private MessageDataManager dataManager;
    /**
     * Assigned only in onSelected. Every listener below reads or writes it, so they rely on
     * onSelected having run before the user touches a field.
     */
    MessageDataModel dataModel;
    TextInputEditText et_endTime, et_startTime;

    private SwitchMaterial switch_calendar;
    // set while the matching switch is checked
    private boolean mustSelectStartTime = false, mustSelectReminderTime = false;
    /**
     * UTC timestamp strings, one per reminder row, in the order they were added. Duplicates are
     * allowed, because picking the same time twice adds two rows and two entries.
     */
    ArrayList<String> remindersList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs before remindersList is created, which works only because the listeners
        // read the field lazily when clicked.
        View view = inflater.inflate(R.layout.step_message_optional_info, container, false);
        initViews(view, inflater);
        remindersList = new ArrayList<>();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement MessageDataManager; any other host makes the fragment fail at
        // attach time.
        if (context instanceof MessageDataManager) {
            dataManager = (MessageDataManager) context;
        } else {
            throw new RuntimeException("MessageDataManager not implemented in activity");
        }
    }

    private void initViews(View view, LayoutInflater inflater) {
        switch_calendar = view.findViewById(R.id.switch_calendar);
        SwitchMaterial switch_reminders = view.findViewById(R.id.switch_reminders);

        LinearLayout lay_calendar = view.findViewById(R.id.lay_calendar);
        LinearLayout lay_reminders = view.findViewById(R.id.lay_reminders);

        et_startTime = view.findViewById(R.id.et_startTime);
        et_endTime = view.findViewById(R.id.et_endTime);
        TextInputEditText et_reminderTime = view.findViewById(R.id.et_reminderTime);

        LinearLayout added_reminders = view.findViewById(R.id.added_reminders);


        // Turning the calendar off clears both the fields and the model times. A hidden, stale
        // start or end time therefore never reaches the model.
        switch_calendar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mustSelectStartTime = true;
                lay_calendar.setVisibility(View.VISIBLE);
            } else {
                mustSelectStartTime = false;
                lay_calendar.setVisibility(View.GONE);
                et_startTime.getText().clear();
                et_endTime.getText().clear();
                dataModel.setStartTime(null);
                dataModel.setEndTime(null);
            }
        });

        // Unlike the calendar switch, turning reminders off keeps the rows and remindersList.
        // verifyStep then stores null in the model, and switching back on reuses the earlier
        // reminders.
        switch_reminders.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mustSelectReminderTime = true;
                lay_reminders.setVisibility(View.VISIBLE);
            } else {
                mustSelectReminderTime = false;
                lay_reminders.setVisibility(View.GONE);
            }
        });

        et_startTime.setOnClickListener(v -> {
            // Initialize
            SwitchDateTimeDialogFragment dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.pick_time),
                    getString(R.string.ok),
                    getString(R.string.cancel)
            );

            // Assign values
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            // The minimum and default are both now plus five minutes. For example, opening the
            // picker at 10:00 offers 10:05 as the earliest choice.
            gregorianCalendar.add(Calendar.MINUTE, 5);

            // Set Minimum Date
            dateTimeFragment.setMinimumDateTime(gregorianCalendar.getTime());

            // Assign default
            dateTimeFragment.setDefaultDateTime(gregorianCalendar.getTime());

            // Positive button listener
            dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick(Date date) {
                    String dateTime = DateUtility.getDateFromTimestampForDisplay(date.getTime());
                    et_startTime.setText(dateTime);

                    // stored as a UTC timestamp string
                    dataModel.setStartTime(DateUtility.getDateFromTimestamp(date.getTime(), "UTC"));

                    // The end time is parsed back from the model string with this pattern. It is
                    // cleared unless it lies strictly after the new start. For example, with end
                    // 14:00 and a new start of 14:00, after() is false and the end is dropped. If
                    // parsing yields null, the end time is kept.
                    if (dataModel.getEndTime() != null) {
                        Date endTime = DateUtility.getDateFromString(dataModel.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZ");
                        if (endTime != null && !endTime.after(date)) {
                            et_endTime.getText().clear();
                            dataModel.setEndTime(null);
                        }
                    }
                }

                @Override
                public void onNegativeButtonClick(Date date) {
                    // We don't want anything to happen if they hit the cancel button
                }
            });

            // Show the dialog
            dateTimeFragment.show(getActivity().getSupportFragmentManager(), "dialog_time");
        });

        et_endTime.setOnClickListener(v -> {
            // The end-time check below compares against the stored start time, so a start must
            // exist first.
            if (dataModel.getStartTime() == null) {
                Toast.makeText(getContext(), "Need to select start time first", Toast.LENGTH_SHORT).show();
                return;
            }
            // Initialize
            SwitchDateTimeDialogFragment dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.pick_time),
                    getString(R.string.ok),
                    getString(R.string.cancel)
            );

            // Assign values
            Calendar calendar = new GregorianCalendar();
            // The picker's lower bound is still now plus five minutes, not the start time.
            // Ordering against the start is enforced only after a pick.
            calendar.add(Calendar.MINUTE, 5);

            // Set Minimum Date
            dateTimeFragment.setMinimumDateTime(calendar.getTime());
            // Assign default
            dateTimeFragment.setDefaultDateTime(calendar.getTime());


            // Positive button listener
            dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick(Date date) {
                    // check if selected time is after start date

                    Date startTime = DateUtility.getDateFromString(dataModel.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZ");

                    // The comparison is strict: with a start of 15:00, picking 15:00 is rejected.
                    // A rejected pick leaves any earlier end time in the field and the model
                    // untouched.
                    if (date.after(startTime)) {
                        String dateTime = DateUtility.getDateFromTimestampForDisplay(date.getTime());
                        et_endTime.setText(dateTime);
                        dataModel.setEndTime(DateUtility.getDateFromTimestamp(date.getTime(), "UTC"));
                        et_endTime.setError(null);
                    } else {
                        et_endTime.setError(getString(R.string.end_time_must_be_after_start_time));
                        Toast.makeText(getContext(), R.string.end_time_must_be_after_start_time, Toast.LENGTH_SHORT).show();
                    }
                }

                // Cancelling this picker, unlike the other two, clears any end time already
                // chosen.
                @Override
                public void onNegativeButtonClick(Date date) {
                    // remove the endtime field if they did not pick a time
                    // or cancelled it
                    et_endTime.getText().clear();
                    dataModel.setEndTime(null);
                }
            });

            // Show the dialog
            dateTimeFragment.show(getActivity().getSupportFragmentManager(), "dialog_time");

        });
        et_reminderTime.setOnClickListener(v -> {
            // Initialize
            SwitchDateTimeDialogFragment dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.pick_time),
                    getString(R.string.ok),
                    getString(R.string.cancel)
            );

            // Assign values
            Calendar calendar = new GregorianCalendar();
            calendar.add(Calendar.MINUTE, 5);

            // Set Minimum Date
            dateTimeFragment.setMinimumDateTime(calendar.getTime());

            // Assign default
            dateTimeFragment.setDefaultDateTime(calendar.getTime());

            // Positive button listener
            dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick(Date date) {
                    // Each confirmed pick adds a visible row and a matching list entry. The row's
                    // label holds the display form, while the list holds the UTC string that
                    // deletion matches against.
                    View reminder_item = inflater.inflate(R.layout.create_recipient_item_layout, null);
                    TextView txt_recipient_name = reminder_item.findViewById(R.id.txt_recipient_name);
                    String dateTime = DateUtility.getDateFromTimestampForDisplay(date.getTime());
                    txt_recipient_name.setText(dateTime);
                    // Tapping a row asks for confirmation. Only a yes removes the row and its
                    // entry; cancel does nothing.
                    txt_recipient_name.setOnClickListener(v12 -> {
                        // warn user if they want to delete
                        Utility.showDialog(getContext(),
                                getString(R.string.warning),
                                getString(R.string.delete_recipient_warning),
                                getString(R.string.yes),
                                (dialog, which) -> {
                                    // remove reminder
                                    added_reminders.removeView(reminder_item);
                                    // remove reminder time from our adapter list
                                    for (String reminder : (ArrayList<String>) remindersList.clone()) {
                                        // Looping over a clone lets matching entries be removed
                                        // from remindersList without a
                                        // ConcurrentModificationException. Only the first entry
                                        // equal to this row's UTC timestamp is removed.
                                        if (reminder.equals(DateUtility.getDateFromTimestamp(date.getTime(), "UTC"))) {
                                            remindersList.remove(reminder);
                                            break;
                                        }
                                    }
                                },
                                getString(R.string.cancel),
                                null);

                    });
                    added_reminders.addView(reminder_item);
                    remindersList.add(DateUtility.getDateFromTimestamp(date.getTime(), "UTC"));
                }

                @Override
                public void onNegativeButtonClick(Date date) {
                    // We don't want anything to happen if they hit the cancel button
                }
            });

            // Show the dialog
            dateTimeFragment.show(getActivity().getSupportFragmentManager(), "dialog_time");
        });
    }


    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // verifyStep is run again here, so the reminder list is written into the model at this
        // point. The step advances only when there is no error and otherwise stays put without a
        // message.
        VerificationError error = verifyStep();
        if (error == null) {
            callback.goToNextStep();
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back needs no validation and leaves the model as it is.
        callback.goToPrevStep();
    }

    @Override
    public VerificationError verifyStep() {
        // if reminders is selected, we must have atleast 1 reminder time
        if (mustSelectStartTime && dataModel.getStartTime() == null) {
            // The start-time requirement applies only while the calendar switch is on. A missing
            // end time is always accepted.
            et_startTime.setError(getString(R.string.start_time_required));
            return new VerificationError(getString(R.string.start_time_required));
        }
        if (mustSelectReminderTime) {
            if (remindersList == null || remindersList.isEmpty()) {
                // With reminders switched on, an empty list blocks the step. For example,
                // switching on and then deleting the only row fails here.
                return new VerificationError(getString(R.string.reminder_time_is_required));
            }
            // Stored only while the reminder switch is on; otherwise the model's list is cleared.
            dataModel.setRemindersList(remindersList);
        } else {
            // With reminders off, the model's reminder list is set to null even if rows remain on
            // screen.
            dataModel.setRemindersList(null);
        }
        return null;
    }

    @Override
    public void onSelected() {
        // The model is fetched again on every selection, so the fields and listeners act on the
        // host's current data.
        dataModel = dataManager.getData();
        // message type 20 always needs a calendar entry
        if (dataModel != null && dataModel.getMessageType() == Constants.ACADEMIC_EXAM) {
            // Forcing the switch on fires its listener only if the state changes, which sets the
            // start-time flag and shows the calendar section. Disabling the switch keeps the user
            // from turning it off for this message type.
            switch_calendar.setChecked(true);
            switch_calendar.setEnabled(false);
        }
    }

    @Override
    public void onError(VerificationError error) {
        // Concatenating with "" turns a null error message into the text "null" instead of passing
        // null to the toast.
        Toast.makeText(getContext(), error.getErrorMessage() + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

}
