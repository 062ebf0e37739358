/*
 * Screen for recording an absence: the user picks a date, chooses students, marks each as excused
 * or not, and sends either a server template or free text. onCreate builds the views first and
 * then calls getData, which starts three independent asynchronous requests for students, templates
 * and classes. Their results fill the fields that the template spinner and addStudent read later.
 * The selected students live in selectedStudentList, which the recipient rows, their excuse
 * switches and send all share. send validates the input, then builds one request item per selected
 * student using the date held in myCalendar.
 */
package com.mitanex.b12educator.activities.create.absence;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.create.absence.adapter.CreateAbsenceStudentAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.api.objects.CreateAbsenceRequest;
import com.mitanex.b12educator.main.api.objects.GetAdminAuthorizedStudentsResponse;
import com.mitanex.b12educator.main.api.objects.GetAllAuthorizedClassesResponse;
import com.mitanex.b12educator.main.api.objects.GetTemplatesByTypeResponse;
import com.mitanex.b12educator.main.api.objects.Student;
import com.mitanex.b12educator.main.api.objects.Template;
import com.mitanex.b12educator.main.customViews.LollipopFixedWebView;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAbsenceActivity extends AppCompatActivity {

    private TextInputEditText et_date;
    private EditText et_text;
    private LinearLayout lay_recipients;
    private View loadingView;
    private MaterialSpinner sp_template;
    private LollipopFixedWebView wv_templateBody;

    /**
     * Holds the chosen date; it starts at the current moment, and the date picker overwrites only
     * year, month and day, so the time of day stays as it was when the activity was created; send
     * reads its milliseconds.
     */
    private final Calendar myCalendar = Calendar.getInstance();

    /**
     * Stays null until the students request succeeds; addStudent does nothing while it is null.
     */
    private List<Student> studentList;
    /**
     * Recipients added through addStudent; each Student carries its own withExcuse flag, which the
     * row switches change and send reads.
     */
    private ArrayList<Student> selectedStudentList;
    private List<Template> templates;
    /**
     * Null until the user picks an item in the template spinner; validateData rejects template
     * mode while it is null.
     */
    private Template selectedTemplate;
    /**
     * Starts empty and is replaced only when the classes request succeeds; addStudent shows the
     * class filter only when this list is non-empty.
     */
    private List<com.mitanex.b12educator.main.api.objects.Class> classes;
    /**
     * False by default, so the screen is in free text mode until the template radio button is
     * checked; it decides whether send passes the template id or the typed text.
     */
    private boolean templateIsChosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_absence);

        // Created before initViews and getData because listeners and callbacks read them;
        // addStudent and validateData iterate or test selectedStudentList without a null check.
        selectedStudentList = new ArrayList<>();
        templates = new ArrayList<>();
        classes = new ArrayList<>();

        initViews();
        getData();

    }

    private void initViews() {

        et_date = findViewById(R.id.et_date);
        lay_recipients = findViewById(R.id.lay_recipients);
        RadioButton btn_template = findViewById(R.id.btn_template);
        RadioButton btn_freeText = findViewById(R.id.btn_freeText);
        sp_template = findViewById(R.id.sp_template);
        wv_templateBody = findViewById(R.id.wv_templateBody);
        LinearLayout lay_template = findViewById(R.id.lay_template);
        et_text = findViewById(R.id.et_text);
        loadingView = findViewById(R.id.loadingView);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView txt_addStudent = findViewById(R.id.txt_addStudent);
        MaterialButton btn_send = findViewById(R.id.btn_send);

        // JavaScript is enabled for the template HTML, zoom works by gesture without on-screen
        // buttons, and nothing is cached; setting a WebViewClient keeps link navigation inside
        // this view instead of handing it to another app.
        wv_templateBody.getSettings().setJavaScriptEnabled(true);
        wv_templateBody.getSettings().setBuiltInZoomControls(true);
        wv_templateBody.getSettings().setDisplayZoomControls(false);
        wv_templateBody.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_templateBody.setWebViewClient(new WebViewClient());

        txt_addStudent.setOnClickListener(view -> addStudent());

        iv_back.setOnClickListener(view -> {
            finish();
        });

        btn_send.setOnClickListener(view -> {
            send();
        });

        // Only the button becoming checked changes the mode; the unchecked event is ignored, so
        // each listener acts once per switch of mode.
        btn_template.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                et_text.setVisibility(View.GONE);
                lay_template.setVisibility(View.VISIBLE);
                templateIsChosen = true;
            }
        });


        btn_freeText.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                lay_template.setVisibility(View.GONE);
                et_text.setVisibility(View.VISIBLE);
                templateIsChosen = false;
            }

        });

        // Writes the picked day into myCalendar and shows it as dd/MM/yyyy; monthOfYear is
        // zero-based like Calendar.MONTH, so it is stored without adjustment.
        @SuppressLint("SimpleDateFormat") DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            et_date.setText(sdf.format(myCalendar.getTime()));

        };

        // The picker opens on the date currently held in myCalendar, so reopening it shows the
        // last choice.
        et_date.setOnClickListener(view -> {
            new DatePickerDialog(CreateAbsenceActivity.this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        // Prefills today's date, so the date check in validateData passes unless the field is
        // emptied.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        et_date.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Three requests run in parallel with no order between them; the first two show the loading
     * view before starting and each of their callbacks hides it on its own. A failed students or
     * templates request finishes the activity after the dialog, while a failed classes request is
     * ignored.
     */
    private void getData() {

        if (Utility.checkInternetConnection(this)) {
            // Get students
            loadingView.setVisibility(View.VISIBLE);
            Application.getApiService().getAdminAuthorizedStudents(Utility.getAccessToken(this)).enqueue(new Callback<GetAdminAuthorizedStudentsResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetAdminAuthorizedStudentsResponse> call, @NonNull Response<GetAdminAuthorizedStudentsResponse> response) {

                    // The screen cannot pick recipients without students, so any error or missing
                    // result shows a dialog whose OK button closes the activity.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        studentList = response.body().getResult();

                    } else {
                        Utility.showDialog(CreateAbsenceActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), null, null,
                                getString(R.string.ok), (dialog, which) -> CreateAbsenceActivity.this.finish());
                    }

                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(@NonNull Call<GetAdminAuthorizedStudentsResponse> call, @NonNull Throwable t) {
                    loadingView.setVisibility(View.GONE);

                    Utility.showDialog(CreateAbsenceActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null,
                            getString(R.string.ok), (dialog, which) -> CreateAbsenceActivity.this.finish());

                }
            });

            // Get Templates
            loadingView.setVisibility(View.VISIBLE);
            // Templates are requested with type argument 1; the result feeds the template spinner.
            Application.getApiService().getTemplatesByType(Utility.getAccessToken(this),
                    1).enqueue(new Callback<GetTemplatesByTypeResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetTemplatesByTypeResponse> call, @NonNull Response<GetTemplatesByTypeResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        // The spinner gets its adapter only here, so it stays empty until this
                        // response arrives.
                        templates = response.body().getResult();
                        initTemplatesSpinner();
                    } else {
                        Utility.showDialog(CreateAbsenceActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), null, null,
                                getString(R.string.ok), (dialog, which) -> CreateAbsenceActivity.this.finish());
                    }

                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(@NonNull Call<GetTemplatesByTypeResponse> call, @NonNull Throwable t) {
                    loadingView.setVisibility(View.GONE);

                    Utility.showDialog(CreateAbsenceActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null,
                            getString(R.string.ok), (dialog, which) -> CreateAbsenceActivity.this.finish());

                }
            });

            // Get Classes
            Application.getApiService().getAuthorizedAdminClasses(Utility.getAccessToken(this)).enqueue(new Callback<GetAllAuthorizedClassesResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetAllAuthorizedClassesResponse> call, @NonNull Response<GetAllAuthorizedClassesResponse> response) {

                    // The list is replaced only when every level of the response is present;
                    // otherwise it stays empty.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && response.body().getResult().getItems() != null) {
                        classes = response.body().getResult().getItems();
                    }

                }

                @Override
                public void onFailure(@NonNull Call<GetAllAuthorizedClassesResponse> call, @NonNull Throwable t) {
                    // Fail silently; the class filter will not show
                }
            });


        } else {
            // Without a connection none of the requests is started, and the dialog's OK button
            // closes the screen.
            Utility.showDialog(this, getString(R.string.error), getString(R.string.no_connection), null, null,
                    getString(R.string.ok), (dialog, which) -> finish());
        }
    }

    /**
     * Binds the fetched templates to the spinner; choosing one stores it as selectedTemplate and
     * renders its HTML body in the WebView, which is made visible on the first selection.
     */
    private void initTemplatesSpinner() {
        MaterialSpinnerAdapter adapter = new MaterialSpinnerAdapter<>(CreateAbsenceActivity.this, templates);
        sp_template.setAdapter(adapter);

        sp_template.setOnItemSelectedListener((view, position, id, item) -> {
            selectedTemplate = (Template) item;
            // The body is loaded as UTF-8 HTML with no base URL and no history URL.
            wv_templateBody.loadDataWithBaseURL(null, selectedTemplate.getTextBody(), "text/html", "utf-8", null);
            wv_templateBody.setVisibility(View.VISIBLE);

        });
    }


    /**
     * Offers only students not yet selected: it copies the full list and removes every already
     * selected student, using Student.equals, so the same student cannot be added twice. If
     * studentList is still null or every student is already selected, no dialog opens.
     */
    private void addStudent() {
        if (studentList != null) {
            ArrayList<Student> individuals = new ArrayList<>(studentList);
            for (Student individual : selectedStudentList) {
                individuals.remove(individual);
            }

            if (!individuals.isEmpty()) {
                // A full-screen themed dialog hosts the inflated picker layout.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CreateAbsenceActivity.this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
                LayoutInflater inflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.add_individuals_layout, null);

                SearchView search = dialogView.findViewById(R.id.search);
                ListView lv_individuals = dialogView.findViewById(R.id.lv_individuals);
                TextView txt_cancel = dialogView.findViewById(R.id.txt_cancel);
                TextView txt_select = dialogView.findViewById(R.id.txt_select);

                CreateAbsenceStudentAdapter individualsAdapter = new CreateAbsenceStudentAdapter(CreateAbsenceActivity.this, individuals);
                lv_individuals.setAdapter(individualsAdapter);

                // An empty or null query resets the adapter filter and shows every candidate; any
                // other text is passed to the adapter's filter on each keystroke. Returning false
                // on submit leaves the SearchView's default handling.
                search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextChange(String newText) {
                        if (newText == null || TextUtils.isEmpty(newText)) {
                            individualsAdapter.filter("");
                            lv_individuals.clearTextFilter();
                        } else {
                            individualsAdapter.filter(newText);
                        }
                        return true;
                    }

                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                });

                // Filter by class
                if (classes != null && !classes.isEmpty()) {
                    LinearLayout lay_filters = dialogView.findViewById(R.id.lay_filters);
                    SwitchMaterial switch_filter = dialogView.findViewById(R.id.switch_filter);
                    MaterialSpinner sp_classFilter = dialogView.findViewById(R.id.sp_classFilter);
                    MaterialSpinnerAdapter<com.mitanex.b12educator.main.api.objects.Class> adapter = new MaterialSpinnerAdapter<>(
                            CreateAbsenceActivity.this, classes);
                    sp_classFilter.setAdapter(adapter);

                    lay_filters.setVisibility(View.VISIBLE);

                    // Turning the switch on only shows the class spinner, and filtering starts
                    // when a class is picked; turning it off hides the spinner and clears any
                    // filter.
                    switch_filter.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            sp_classFilter.setVisibility(View.VISIBLE);
                        } else {
                            sp_classFilter.setVisibility(View.GONE);

                            // Reset filters
                            individualsAdapter.filter("");
                            lv_individuals.clearTextFilter();

                        }
                    });

                    // Filters the candidates by the chosen class's name through the adapter.
                    sp_classFilter.setOnItemSelectedListener((view, position, id, item) -> individualsAdapter
                            .filterByClass(((com.mitanex.b12educator.main.api.objects.Class) item).getClassName()));

                }

                dialogBuilder.setView(dialogView);
                // show() returns the dialog so the select and cancel handlers below can dismiss
                // it.
                final AlertDialog dialog = dialogBuilder.show();

                txt_select.setOnClickListener(v -> {

                    // At least one student must be ticked; otherwise a toast appears and the
                    // dialog stays open. Chosen students are appended to selectedStudentList and
                    // the recipient rows are rebuilt.
                    if (individualsAdapter.getSelectedStudents() == null || individualsAdapter.getSelectedStudents().isEmpty()) {
                        Toast.makeText(CreateAbsenceActivity.this, R.string.need_to_select_recipient, Toast.LENGTH_SHORT).show();
                    } else {
                        // Add chosen individuals
                        dialog.dismiss();
                        selectedStudentList.addAll(individualsAdapter.getSelectedStudents());
                        updateRecipientsView(inflater);
                    }
                });

                txt_cancel.setOnClickListener(v -> dialog.dismiss());

            }
        }
    }

    /**
     * Rebuilds every recipient row from scratch on each call: one row per selected student with
     * the name and an excuse switch set from the student's current flag.
     */
    private void updateRecipientsView(LayoutInflater inflater) {
        lay_recipients.removeAllViews();

        for (final Student student : (ArrayList<Student>) selectedStudentList.clone()) {

            View view = inflater.inflate(R.layout.create_recipient_item_layout, null);

            TextView textView = view.findViewById(R.id.txt_recipient_name);
            SwitchMaterial switch_excuse = view.findViewById(R.id.switch_excuse);
            switch_excuse.setVisibility(View.VISIBLE);
            switch_excuse.setChecked(student.getWithExcuse());

            if (student.getFullName() != null) {
                textView.setText(student.getFullName());
            }

            // Tapping the name asks for confirmation; Yes removes both the row and the student
            // from selectedStudentList, so that student is no longer sent and reappears as a
            // candidate in addStudent.
            textView.setOnClickListener(v -> Utility.showDialog(CreateAbsenceActivity.this, getString(R.string.warning),
                    getString(R.string.delete_recipient_warning) + student.getFullName(),
                    getString(R.string.yes), (dialog, which) -> {
                        lay_recipients.removeView(view);
                        selectedStudentList.remove(student);
                    }, getString(R.string.cancel), null));

            // Sets withExcuse on each entry in selectedStudentList equal to this row's student;
            // send later reads these flags.
            switch_excuse.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                for (Student student1 : selectedStudentList) {

                    if (student1.equals(student)) {
                        student1.setWithExcuse(isChecked);
                    }

                }
            });

            lay_recipients.addView(view);
        }
    }

    /**
     * After the connection and validation checks, one CreateAbsenceRequest is built per selected
     * student with its id, its excuse flag and the same date from myCalendar, formatted by
     * DateUtility with the UTC zone.
     */
    private void send() {

        if (Utility.checkInternetConnection(CreateAbsenceActivity.this)) {

            if (validateData()) {
                loadingView.setVisibility(View.VISIBLE);
                List<CreateAbsenceRequest> studentList = new ArrayList<>();
                for (Student s : selectedStudentList) {
                    studentList.add(new CreateAbsenceRequest(
                            s.getId(), s.getWithExcuse(), DateUtility.getDateFromTimestamp(myCalendar.getTimeInMillis(), "UTC")));
                }
                // The template id and the free text are mutually exclusive: exactly one is passed
                // and the other is null. In template mode validateData has already ensured
                // selectedTemplate is non-null.
                Application.getApiService().createAbsence(Utility.getAccessToken(CreateAbsenceActivity.this),
                        studentList,
                        templateIsChosen ? selectedTemplate.getTemplateId() : null,
                        !templateIsChosen ? et_text.getText().toString() : null).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // On success the screen shows a toast and closes; on an error response or
                        // failure the dialog has no action, so the screen stays open with the same
                        // data and the user can send again.
                        if (response.isSuccessful()) {
                            Toast.makeText(CreateAbsenceActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                            CreateAbsenceActivity.this.finish();
                        } else {
                            Utility.showDialog(CreateAbsenceActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok),
                                    null);

                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        Utility.showDialog(CreateAbsenceActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok),
                                null);
                    }
                });
            }
        } else {
            Utility.showDialog(CreateAbsenceActivity.this, getString(R.string.error), getString(R.string.no_connection), null, null, getString(R.string.ok),
                    null);
        }

    }

    /**
     * Runs the checks in order: date, then recipients, then either the template or the text
     * depending on mode. The first failing check shows its message and returns false, so with an
     * empty date and no recipients only the date message appears.
     */
    private boolean validateData() {

        // Does user choose a date
        if (et_date.getText() == null || TextUtils.isEmpty(et_date.getText().toString())) {
            et_date.setError(getString(R.string.must_select_date));
            Toast.makeText(this, R.string.must_select_date, Toast.LENGTH_LONG).show();
            return false;
        } else {
            // Clears an error left by an earlier failed check once a date is present.
            et_date.setError(null);
        }

        // Does user select recipients
        if (selectedStudentList == null || selectedStudentList.isEmpty()) {
            Toast.makeText(this, R.string.need_to_select_recipient, Toast.LENGTH_LONG).show();
            return false;
        }

        if (templateIsChosen) {

            // Did user select template
            if (selectedTemplate == null) {
                Toast.makeText(this, R.string.must_select_template, Toast.LENGTH_LONG).show();
                return false;
            }

        } else {

            // Did user write body
            if (et_text.getText() == null || TextUtils.isEmpty(et_text.getText().toString())) {
                Toast.makeText(this, R.string.must_write_text, Toast.LENGTH_LONG).show();
                return false;
            }

        }

        return true;
    }

}
