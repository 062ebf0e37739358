/*
 * Binds the activity_create_attendance layout to typed fields: app bar and toolbar, date and body
 * text inputs with their TextInputLayouts, a template dropdown, a button toggle group, four
 * buttons, a students RecyclerView, a WebView, and a nested binding for the included loading
 * layout. inflate creates the tree and hands the root to bind. bind checks the sixteen required
 * children in alphabetical field order and throws on the first absent one, so a returned binding
 * has every field set.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityCreateAttendanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextInputLayout bodyInput;

  /**
   * Typed as plain Button, unlike btnDone and btnAddIndividual, so the lookup accepts any Button
   * subclass under this id, MaterialButton included.
   */
  @NonNull
  public final Button btnAbsence;

  @NonNull
  public final MaterialButton btnAddIndividual;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final Button btnTardiness;

  @NonNull
  public final TextInputLayout dateInput;

  @NonNull
  public final TextInputEditText etBody;

  @NonNull
  public final TextInputEditText etDate;

  /**
   * Nested binding for the included layout; unlike the two conversation bindings, this one holds
   * no empty-state binding.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final RecyclerView rvStudents;

  @NonNull
  public final TextInputLayout spTemplate;

  @NonNull
  public final MaterialButtonToggleGroup toggleButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Found under its own id, R.id.tv_template, in a lookup separate from spTemplate; both are
   * required.
   */
  @NonNull
  public final AutoCompleteTextView tvTemplate;

  @NonNull
  public final WebView webView;

  /**
   * Private: instances come only from bind, after every argument has been found non-null.
   */
  private ActivityCreateAttendanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextInputLayout bodyInput,
      @NonNull Button btnAbsence, @NonNull MaterialButton btnAddIndividual,
      @NonNull MaterialButton btnDone, @NonNull Button btnTardiness,
      @NonNull TextInputLayout dateInput, @NonNull TextInputEditText etBody,
      @NonNull TextInputEditText etDate, @NonNull LoadingViewBinding loadingView,
      @NonNull RecyclerView rvStudents, @NonNull TextInputLayout spTemplate,
      @NonNull MaterialButtonToggleGroup toggleButton, @NonNull MaterialToolbar toolbar,
      @NonNull AutoCompleteTextView tvTemplate, @NonNull WebView webView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bodyInput = bodyInput;
    this.btnAbsence = btnAbsence;
    this.btnAddIndividual = btnAddIndividual;
    this.btnDone = btnDone;
    this.btnTardiness = btnTardiness;
    this.dateInput = dateInput;
    this.etBody = etBody;
    this.etDate = etDate;
    this.loadingView = loadingView;
    this.rvStudents = rvStudents;
    this.spTemplate = spTemplate;
    this.toggleButton = toggleButton;
    this.toolbar = toolbar;
    this.tvTemplate = tvTemplate;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    // One-argument form: null parent and attach off, so the attach branch below never runs from
    // here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params here; attaching happens on the next lines
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAttendanceBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Every lookup first stores its id, so whichever check breaks out leaves id pointing at that
    // view; e.g. if et_date and webView were both absent, only et_date is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.body_input;
      TextInputLayout bodyInput = ViewBindings.findChildViewById(rootView, id);
      if (bodyInput == null) {
        break missingId;
      }

      id = R.id.btn_absence;
      // Generic lookup: the result is cast to the declared type, so a view of an incompatible
      // class under btn_absence throws ClassCastException rather than reaching the missing-view
      // error.
      Button btnAbsence = ViewBindings.findChildViewById(rootView, id);
      if (btnAbsence == null) {
        break missingId;
      }

      id = R.id.btn_addIndividual;
      MaterialButton btnAddIndividual = ViewBindings.findChildViewById(rootView, id);
      if (btnAddIndividual == null) {
        break missingId;
      }

      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_tardiness;
      Button btnTardiness = ViewBindings.findChildViewById(rootView, id);
      if (btnTardiness == null) {
        break missingId;
      }

      id = R.id.date_input;
      TextInputLayout dateInput = ViewBindings.findChildViewById(rootView, id);
      if (dateInput == null) {
        break missingId;
      }

      id = R.id.et_body;
      TextInputEditText etBody = ViewBindings.findChildViewById(rootView, id);
      if (etBody == null) {
        break missingId;
      }

      id = R.id.et_date;
      TextInputEditText etDate = ViewBindings.findChildViewById(rootView, id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Exceptions from LoadingViewBinding.bind propagate straight out, so rv_students and the
      // later views go unchecked.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_students;
      RecyclerView rvStudents = ViewBindings.findChildViewById(rootView, id);
      if (rvStudents == null) {
        break missingId;
      }

      id = R.id.sp_template;
      TextInputLayout spTemplate = ViewBindings.findChildViewById(rootView, id);
      if (spTemplate == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      MaterialButtonToggleGroup toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_template;
      AutoCompleteTextView tvTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplate == null) {
        break missingId;
      }

      id = R.id.webView;
      // Last lookup; reaching the return means all sixteen children were found.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast demands a ConstraintLayout root; the lookups above do not check the root's own
      // class.
      return new ActivityCreateAttendanceBinding((ConstraintLayout) rootView, appBarLayout,
          bodyInput, btnAbsence, btnAddIndividual, btnDone, btnTardiness, dateInput, etBody, etDate,
          binding_loadingView, rvStudents, spTemplate, toggleButton, toolbar, tvTemplate, webView);
    }
    // Builds the message from the package-qualified name, such as "Missing required view with ID:
    // com.mitanex.b12educator:id/webView"; the NullPointerException carries no other data.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
