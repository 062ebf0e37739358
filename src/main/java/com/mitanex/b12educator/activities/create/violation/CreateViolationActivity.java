/*
 * Lets the user record a violation for one or more students by picking a violation type, a date,
 * the recipients and either a template or free text, then posts one request per chosen student.
 * onCreate wires the views and then getData starts four Retrofit calls: violation types fill the
 * type spinner, students feed the recipient picker, and classes and subjects feed the class filter
 * and the subject spinner. Picking a type other than id 100 fetches that type's templates, which
 * rebuild the template spinner, and picking a template previews its HTML body and may reveal the
 * subject spinner. The choices live in the selected fields and selectedStudentList, which send
 * reads only after dataIsValid passes.
 */
package com.mitanex.b12educator.activities.create.violation;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.create.absence.adapter.CreateAbsenceStudentAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.api.objects.CreateViolationRequest;
import com.mitanex.b12educator.main.api.objects.GetAdminAuthorizedStudentsResponse;
import com.mitanex.b12educator.main.api.objects.GetAllAuthorizedClassesResponse;
import com.mitanex.b12educator.main.api.objects.GetSubjectsResponse;
import com.mitanex.b12educator.main.api.objects.GetTemplatesByTypeResponse;
import com.mitanex.b12educator.main.api.objects.GetViolationTypesResponse;
import com.mitanex.b12educator.main.api.objects.Student;
import com.mitanex.b12educator.main.api.objects.Subject;
import com.mitanex.b12educator.main.api.objects.Template;
import com.mitanex.b12educator.main.api.objects.ViolationType;
import com.mitanex.b12educator.main.customViews.LollipopFixedWebView;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateViolationActivity extends AppCompatActivity {

    private LinearLayout lay_recipients;
    /**
     * Recipients chosen so far. addStudent appends to it, a confirmed tap on a recipient row
     * removes from it, and send builds one request for each entry.
     */
    private ArrayList<Student> selectedStudentList;
    private RadioButton btn_freeText, btn_template;
    private MaterialSpinner sp_template, sp_subject, sp_violationType;
    private TextInputEditText et_date, et_other;
    private EditText et_text;
    private LollipopFixedWebView wv_templateBody;
    private TextInputLayout lay_other;
    private View loadingView;

    /**
     * Stays null until the students call succeeds, and addStudent returns early while it is null,
     * so the picker cannot open before the data arrives.
     */
    private List<Student> studentList;
    /**
     * Starts as an empty list and is replaced by each successful template fetch. The template
     * radio button reads it to decide whether template mode can be used.
     */
    private List<Template> templates;
    /**
     * Starts empty and is only replaced by a complete classes response. While it stays empty, the
     * class filter and the subject spinner are never shown.
     */
    private List<com.mitanex.b12educator.main.api.objects.Class> classes;
    private List<Subject> subjects;

    /**
     * Holds the picked date. It starts at the current moment, so the field is prefilled with today
     * and the picker opens on the last chosen day.
     */
    private final Calendar myCalendar = Calendar.getInstance();

    /**
     * Set only by the type spinner listener. dataIsValid and send both require it.
     */
    private ViolationType selectedViolation;
    /**
     * Cleared whenever the template spinner is rebuilt, so a template from an earlier type's list
     * cannot be sent.
     */
    private Template selectedTemplate;
    /**
     * Cleared whenever the type changes or the chosen template does not need a subject. send
     * passes null in that case.
     */
    private Subject selectedSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_violation);
        // The lists are created before initViews and getData so listeners that run before any
        // callback see empty lists rather than null.
        selectedStudentList = new ArrayList<>();
        templates = new ArrayList<>();
        classes = new ArrayList<>();
        subjects = new ArrayList<>();
        // Views must be bound before getData, because its callbacks touch loadingView and the
        // spinners.
        initViews();
        getData();
    }

    private void initViews() {
        sp_violationType = findViewById(R.id.sp_violationType);
        et_date = findViewById(R.id.et_date);
        lay_recipients = findViewById(R.id.lay_recipients);
        btn_template = findViewById(R.id.btn_template);
        btn_freeText = findViewById(R.id.btn_freeText);
        sp_template = findViewById(R.id.sp_template);
        sp_subject = findViewById(R.id.sp_subject);
        et_other = findViewById(R.id.et_other);
        lay_other = findViewById(R.id.lay_other);
        wv_templateBody = findViewById(R.id.wv_templateBody);
        LinearLayout lay_template = findViewById(R.id.lay_template);
        et_text = findViewById(R.id.et_text);
        loadingView = findViewById(R.id.loadingView);

        ImageView iv_back = findViewById(R.id.iv_back);
        TextView txt_addStudent = findViewById(R.id.txt_addStudent);
        MaterialButton btn_send = findViewById(R.id.btn_send);

        // JavaScript and zoom are enabled so the template bodies, which are HTML strings from the
        // server, render in full. LOAD_NO_CACHE is set so a reloaded body is not served from an
        // old copy.
        wv_templateBody.getSettings().setJavaScriptEnabled(true);
        wv_templateBody.getSettings().setBuiltInZoomControls(true);
        wv_templateBody.getSettings().setDisplayZoomControls(false);
        wv_templateBody.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient makes link navigation stay inside this WebView instead of being
        // handed to another app.
        wv_templateBody.setWebViewClient(new WebViewClient());

        //Back button
        iv_back.setOnClickListener(v -> finish());

        //Add Recipient
        txt_addStudent.setOnClickListener(v -> addStudent());

        //Send Button
        btn_send.setOnClickListener(v -> send());

        // Runs after the button is checked. If no templates are loaded, including before any type
        // is picked, it switches back to free text and explains why with a dialog.
        btn_template.setOnClickListener(view -> {
            if (templates == null || templates.isEmpty()) {
                btn_freeText.setChecked(true);
                Utility.showDialog(CreateViolationActivity.this, getString(R.string.error), getString(R.string.no_template_for_violation),
                        null, null, getString(R.string.ok), null);
            }
        });

        //Template or Free Text
        btn_template.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // The two check listeners only act on becoming checked, and each shows its own input
            // while hiding the other one.
            if (isChecked) {
                et_text.setVisibility(View.GONE);
                lay_template.setVisibility(View.VISIBLE);
            }
        });

        btn_freeText.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                lay_template.setVisibility(View.GONE);
                et_text.setVisibility(View.VISIBLE);
            }
        });

        //Datepicker
        final DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            // DatePickerDialog and Calendar both count months from zero, so monthOfYear is stored
            // without adjustment.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            //Show selected date
            String myFormat = "dd/MM/yyyy";
            // A fixed locale keeps the text independent of the device language. send parses this
            // field back with the same "dd/MM/yyyy" pattern.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
            et_date.setText(sdf.format(myCalendar.getTime()));
        };

        //Open datepicker
        et_date.setOnClickListener(view -> new DatePickerDialog(CreateViolationActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show());

        //Pre-Set Date To Today
        et_date.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(myCalendar.getTime()));

    }

    private void getData() {
        // Without a connection nothing is requested, and the dialog's OK button closes the screen.
        if (Utility.checkInternetConnection(CreateViolationActivity.this)) {
            // All four calls are started together and finish in any order. Each of the first two
            // callbacks hides loadingView on its own.
            loadingView.setVisibility(View.VISIBLE);
            //Get violatiom types
            Application.getApiService().getViolationTypes(Utility.getAccessToken(this)).enqueue(new Callback<GetViolationTypesResponse>() {
                @Override
                public void onResponse(Call<GetViolationTypesResponse> call, Response<GetViolationTypesResponse> response) {
                    // A missing body or result is handled like an HTTP error: a dialog whose OK
                    // button finishes the activity, because the screen cannot work without
                    // violation types.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        initViolationsSpinner(response.body().getResult());
                    } else {
                        Utility.showDialog(CreateViolationActivity.this, getString(R.string.error), getString(R.string.something_went_wrong),
                                null, null, getString(R.string.ok), (dialogInterface, i) -> finish());
                    }
                    // Hidden on both the success path and the error path.
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetViolationTypesResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                    Utility.showDialog(CreateViolationActivity.this, getString(R.string.error), getString(R.string.connection_failure),
                            null, null, getString(R.string.ok), (dialogInterface, i) -> finish());
                }
            });
            loadingView.setVisibility(View.VISIBLE);
            //Get students
            Application.getApiService().getAdminAuthorizedStudents(Utility.getAccessToken(this)).enqueue(new Callback<GetAdminAuthorizedStudentsResponse>() {
                @Override
                public void onResponse(Call<GetAdminAuthorizedStudentsResponse> call, Response<GetAdminAuthorizedStudentsResponse> response) {
                    // Students are only stored here. The recipient list is built later, when
                    // addStudent opens its dialog.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        studentList = response.body().getResult();
                    } else {
                        Utility.showDialog(CreateViolationActivity.this, getString(R.string.error), getString(R.string.something_went_wrong),
                                null, null, getString(R.string.ok), (dialogInterface, i) -> finish());
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetAdminAuthorizedStudentsResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                    Utility.showDialog(CreateViolationActivity.this, getString(R.string.error), getString(R.string.connection_failure),
                            null, null, getString(R.string.ok), (dialogInterface, i) -> finish());
                }
            });
            //Get admin authorized classes
            Application.getApiService().getAuthorizedAdminClasses(Utility.getAccessToken(this))
                    .enqueue(new Callback<GetAllAuthorizedClassesResponse>() {
                        @Override
                        public void onResponse(Call<GetAllAuthorizedClassesResponse> call, Response<GetAllAuthorizedClassesResponse> response) {
                            // The classes and subjects calls are optional. Any incomplete response
                            // or failure leaves the empty lists from onCreate in place, which
                            // hides the class filter and the subject spinner instead of closing
                            // the screen.
                            if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && response.body().getResult().getItems() != null) {
                                classes = response.body().getResult().getItems();
                            }
                        }

                        @Override
                        public void onFailure(Call<GetAllAuthorizedClassesResponse> call, Throwable t) {

                        }
                    });
            //GetSubjects
            Application.getApiService().getSubjects(Utility.getAccessToken(CreateViolationActivity.this)).enqueue(new Callback<GetSubjectsResponse>() {
                @Override
                public void onResponse(Call<GetSubjectsResponse> call, Response<GetSubjectsResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && response.body().getResult().getItems() != null) {
                        subjects = response.body().getResult().getItems();
                    }
                }

                @Override
                public void onFailure(Call<GetSubjectsResponse> call, Throwable t) {

                }
            });

        } else {
            Utility.showDialog(CreateViolationActivity.this, getString(R.string.error), getString(R.string.no_connection),
                    null, null, getString(R.string.ok), (dialogInterface, i) -> finish());
        }
    }

    /**
     * Loads the templates for one violation type id. An empty result clears templates and forces
     * free-text mode. A non-empty result replaces the list and rebuilds the template spinner. Any
     * error closes the screen through the dialog.
     */
    private void getTemplatesByType(int violationId) {
        loadingView.setVisibility(View.VISIBLE);
        Application.getApiService().getTemplatesByType(Utility.getAccessToken(CreateViolationActivity.this), violationId).enqueue(new Callback<GetTemplatesByTypeResponse>() {
            @Override
            public void onResponse(Call<GetTemplatesByTypeResponse> call, Response<GetTemplatesByTypeResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    // Clearing the list, rather than replacing it, keeps the same list object,
                    // which the template button's check then sees as empty.
                    if (response.body().getResult().isEmpty()) {
                        templates.clear();
                        btn_freeText.setChecked(true);
                    } else {
                        templates = response.body().getResult();
                        // Runs only after templates is assigned, because the spinner adapter is
                        // built from that field.
                        initTemplatesSpinner();
                    }
                } else
                    Utility.showDialog(CreateViolationActivity.this, getString(R.string.error), getString(R.string.something_went_wrong),
                            null, null, getString(R.string.ok), (dialogInterface, i) -> finish());
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<GetTemplatesByTypeResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                Utility.showDialog(CreateViolationActivity.this, getString(R.string.error), getString(R.string.connection_failure),
                        null, null, getString(R.string.ok), (dialogInterface, i) -> finish());
            }
        });
    }

    private void initViolationsSpinner(List<ViolationType> violationTypes) {
        MaterialSpinnerAdapter<ViolationType> mAdapter = new MaterialSpinnerAdapter<>(CreateViolationActivity.this, violationTypes);
        sp_violationType.setAdapter(mAdapter);
        // Reruns on every pick. For type id 100 it shows the extra text field and fetches no
        // templates. For any other id it hides that field and fetches that type's templates.
        sp_violationType.setOnItemSelectedListener((view, position, id, item) -> {
            selectedViolation = (ViolationType) item;
            // getTypeId is compared with equals, which tests the numeric value rather than object
            // identity.
            if (selectedViolation.getTypeId().equals(100)) //Other
                lay_other.setVisibility(View.VISIBLE);
            else {
                lay_other.setVisibility(View.GONE);
                getTemplatesByType(selectedViolation.getTypeId());
            }

            //Hide if visible
            sp_subject.setVisibility(View.GONE);
            // A subject belongs to the previously chosen template, so changing the type hides the
            // spinner and drops the selection.
            selectedSubject = null;
        });
    }

    private void initTemplatesSpinner() {
        // Resets the template, the subject and the preview so nothing from the previous type's
        // list stays visible or selected.
        selectedTemplate = null;
        MaterialSpinnerAdapter<Template> mAdapter = new MaterialSpinnerAdapter<>(CreateViolationActivity.this, templates);
        sp_template.setAdapter(mAdapter);

        //Reset Template and Subject views
        sp_template.setText("");
        sp_template.setHint(getString(R.string.select_template));
        sp_subject.setText("");
        sp_subject.setHint(getString(R.string.select_subject));
        wv_templateBody.setVisibility(View.GONE);
        // Loading an empty HTML string wipes the previous body out of the WebView as well as
        // hiding it.
        wv_templateBody.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        sp_template.setOnItemSelectedListener((view, position, id, item) -> {
            selectedTemplate = (Template) item;
            // The template's HTML text body is rendered as-is, with the same null base URL and
            // encoding that the reset uses.
            wv_templateBody.loadDataWithBaseURL(null, selectedTemplate.getTextBody(), "text/html", "utf-8", null);
            wv_templateBody.setVisibility(View.VISIBLE);

            // The Boolean is checked for null before it is unboxed, so a template without
            // configurations or without the flag simply hides the subject spinner.
            if (selectedTemplate.getTemplateConfigurationsDto() != null && selectedTemplate.getTemplateConfigurationsDto().getHasUserClassSubject() != null
                    && selectedTemplate.getTemplateConfigurationsDto().getHasUserClassSubject()) {
                // The subject spinner is offered only when classes were loaded. Its adapter is
                // built from the subjects list, which may still be empty if the subjects call
                // failed.
                if (classes != null && !classes.isEmpty()) {
                    //Show
                    MaterialSpinnerAdapter<Subject> subjectAdapter = new MaterialSpinnerAdapter<>(CreateViolationActivity.this, subjects);
                    sp_subject.setAdapter(subjectAdapter);
                    sp_subject.setVisibility(View.VISIBLE);
                    sp_subject.setOnItemSelectedListener((view2, position2, id2, item2) -> selectedSubject = (Subject) item2);
                } else {
                    //Dont show and reset subject if selected
                    sp_subject.setVisibility(View.GONE);
                    selectedSubject = null;
                }
            } else {
                //Dont show and reset subject if selected
                sp_subject.setVisibility(View.GONE);
                selectedSubject = null;
            }
        });
    }

    //Add a student as recipient
    private void addStudent() {
        // Until the students response arrives, the add action does nothing.
        if (studentList == null)
            return;

        // A copy is filtered so that studentList keeps every student for later openings of the
        // dialog.
        ArrayList<Student> remainingStudentList = new ArrayList<>(studentList);

        //Remove students who are already selected
        for (Student student : selectedStudentList) {
            // remove drops the first element equal to the student, so the result depends on
            // Student.equals.
            remainingStudentList.remove(student);
        }

        // When every student is already a recipient, the dialog is not shown at all.
        if (remainingStudentList.isEmpty())
            return;

        // The dialog uses a full-screen Material theme, so the picker covers the whole activity.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(CreateViolationActivity.this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) CreateViolationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.add_individuals_layout, null);

        SearchView searchView = dialogView.findViewById(R.id.search);
        ListView lv_individuals = dialogView.findViewById(R.id.lv_individuals);

        TextView txt_cancel = dialogView.findViewById(R.id.txt_cancel);
        TextView txt_select = dialogView.findViewById(R.id.txt_select);

        //set listview of students
        CreateAbsenceStudentAdapter adapter = new CreateAbsenceStudentAdapter(CreateViolationActivity.this, remainingStudentList);

        lv_individuals.setAdapter(adapter);

        //search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty or cleared query resets the adapter filter with an empty string and
                // also clears the ListView's own text filter.
                if (s != null && !TextUtils.isEmpty(s))
                    adapter.filter(s);
                else {
                    adapter.filter("");
                    lv_individuals.clearTextFilter();
                }
                return true;
            }
        });

        //filter
        if (classes != null && !classes.isEmpty()) {
            LinearLayout lay_filters = dialogView.findViewById(R.id.lay_filters);
            SwitchMaterial switchFilter = dialogView.findViewById(R.id.switch_filter);
            MaterialSpinner sp_classFilter = dialogView.findViewById(R.id.sp_classFilter);

            sp_classFilter.setAdapter(new MaterialSpinnerAdapter<>(CreateViolationActivity.this, classes));

            //Show filter if permissions on classes
            lay_filters.setVisibility(View.VISIBLE);

            //Handle switch
            switchFilter.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                // Switching off hides the class spinner and resets the filter, so the full
                // remaining list is shown again.
                if (isChecked)
                    sp_classFilter.setVisibility(View.VISIBLE);
                else {
                    sp_classFilter.setVisibility(View.GONE);
                    adapter.filter("");
                    lv_individuals.clearTextFilter();
                }
            });

            //Filter the list by the selected class
            sp_classFilter.setOnItemSelectedListener((view, position, id, item) -> {
                com.mitanex.b12educator.main.api.objects.Class selectedClass = (com.mitanex.b12educator.main.api.objects.Class) item;
                // Filtering uses the class name, not an id, so the adapter matches students on
                // that text.
                adapter.filterByClass(selectedClass.getClassName());
            });
        }

        mBuilder.setView(dialogView);
        AlertDialog dialog = mBuilder.show();

        //Select button
        txt_select.setOnClickListener(v -> {
            // The dialog stays open until at least one student is ticked.
            if (adapter.getSelectedStudents() == null || adapter.getSelectedStudents().isEmpty()) {
                Toast.makeText(CreateViolationActivity.this, R.string.need_to_select_recipient, Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();
                //Add each new student to the selectedStudent list
                selectedStudentList.addAll(adapter.getSelectedStudents());
                // The whole recipient strip is redrawn from the updated list.
                updateRecipientsView(inflater);
            }
        });

        //Cancel button
        txt_cancel.setOnClickListener(view -> dialog.dismiss());
    }

    private void updateRecipientsView(LayoutInflater inflater) {
        // The strip is rebuilt from scratch each time, so its rows always match
        // selectedStudentList in order.
        lay_recipients.removeAllViews();
        //updates student view
        for (Student student : (ArrayList<Student>) selectedStudentList.clone()) {
            @SuppressLint("InflateParams") View item = inflater.inflate(R.layout.create_recipient_item_layout, null);
            TextView txt_recipient_name = item.findViewById(R.id.txt_recipient_name);
            // Without a full name the row keeps the layout's default text.
            if (student.getFullName() != null)
                txt_recipient_name.setText(student.getFullName());
            // Tapping a name asks for confirmation. Yes removes both that row and the matching
            // list entry, so the two stay in step without a redraw.
            txt_recipient_name.setOnClickListener(view -> Utility.showDialog(CreateViolationActivity.this, getString(R.string.warning),
                    getString(R.string.delete_recipient_warning) + student.getFullName(), getString(R.string.yes),
                    (dialogInterface, i) -> {
                        lay_recipients.removeView(item);
                        selectedStudentList.remove(student);
                    }, getString(R.string.cancel), null));
            //Add the view
            lay_recipients.addView(item);
        }
    }

    /**
     * Builds one request per selected student, all sharing the violation type, date, subject and
     * the extra text of the "Other" type.
     * Either the template id or the free text is sent; the other is null.
     */
    private void send() {
        //Check if all data are correct
        if (!dataIsValid())
            return;

        // The checks run before the connection test, so invalid input is reported even when
        // offline.
        if (Utility.checkInternetConnection(this)) {

            loadingView.setVisibility(View.VISIBLE);
            List<CreateViolationRequest> createViolationRequestList = new ArrayList<>();
            for (Student student : selectedStudentList) {
                CreateViolationRequest request = new CreateViolationRequest();
                request.setUserId(student.getId());
                request.setViolationType(selectedViolation.getTypeId());
                // Parses the field with the same pattern the picker wrote. It then asks
                // DateUtility for the "yyyy-MM-dd'T'HH:mm:ssZ" form, passing the device zone id as
                // the source and "UTC" as the target.
                request.setViolationDateTime(DateUtility.getFormattedDate(et_date.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ssZ",
                        TimeZone.getDefault().getID(), "UTC"));
                // The subject id is sent only when the current template offered a subject and one
                // was picked.
                request.setSubjectId(selectedSubject != null ? selectedSubject.getId() : null);
                // The "Other" type carries its extra text; any other type sends it as null.
                request.setOthersViolationType(selectedViolation.getTypeId().equals(100) ? et_other.getText().toString() : null);
                createViolationRequestList.add(request);
            }

            // The requests go as a single call. dataIsValid guarantees that selectedTemplate is
            // set whenever the template button is checked, so getTemplateId is safe to call here.
            Application.getApiService().createViolation(Utility.getAccessToken(CreateViolationActivity.this), createViolationRequestList,
                    btn_template.isChecked() ? selectedTemplate.getTemplateId() : null,
                    btn_freeText.isChecked() ? et_text.getText().toString() : null).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Any 2xx status counts as success and closes the screen. Otherwise a toast is
                    // shown and the screen keeps its inputs so the user can send again.
                    if (response.isSuccessful()) {
                        Toast.makeText(CreateViolationActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                        finish(); //Close activity
                    } else
                        Toast.makeText(CreateViolationActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(CreateViolationActivity.this, R.string.connection_failure, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(CreateViolationActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in a fixed order: date, type, the extra text for type id 100, the template or
     * free text, then recipients. The first failure shows its toast and returns false.
     */
    private boolean dataIsValid() {
        if (et_date == null || et_date.getText() == null || TextUtils.isEmpty(et_date.getText().toString())) {
            Toast.makeText(CreateViolationActivity.this, R.string.must_select_date, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectedViolation == null) {
            Toast.makeText(CreateViolationActivity.this, R.string.must_select_violation, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectedViolation.getTypeId().equals(100)) { //"Other"
            if (et_other == null || et_other.getText() == null || TextUtils.isEmpty(et_other.getText().toString())) {
                Toast.makeText(CreateViolationActivity.this, R.string.must_specify_other_violation, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The else branch also covers the case where neither radio button is checked, which then
        // needs free text.
        if (btn_template.isChecked()) {
            if (selectedTemplate == null) {
                Toast.makeText(CreateViolationActivity.this, R.string.must_select_template, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (et_text == null || et_text.getText() == null || TextUtils.isEmpty(et_text.getText().toString())) {
                Toast.makeText(CreateViolationActivity.this, R.string.must_write_text, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Recipients are checked last, so a missing date or type is reported before a missing
        // recipient.
        if (selectedStudentList == null || selectedStudentList.isEmpty()) {
            Toast.makeText(CreateViolationActivity.this, R.string.need_to_select_recipient, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

}
