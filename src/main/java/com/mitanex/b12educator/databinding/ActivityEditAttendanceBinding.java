/*
 * Binds the activity_edit_attendance layout to typed fields. The layout holds an app bar and
 * toolbar, absence, tardiness and done buttons, a toggle group, date, arrival time and body
 * inputs, a template picker, two switches, a WebView and an embedded loading view. inflate creates
 * the tree and passes its root to bind. bind resolves all eighteen child references by id into
 * final fields of one instance and wraps the loading view in a LoadingViewBinding. getRoot returns
 * the top ConstraintLayout, and any missing id aborts binding with an exception naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityEditAttendanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * arrivalTimeInput, bodyInput and dateInput are TextInputLayouts bound apart from etArrivalTime,
   * etBody and etDate. bind requires each of these six views on its own.
   */
  @NonNull
  public final TextInputLayout arrivalTimeInput;

  @NonNull
  public final TextInputLayout bodyInput;

  /**
   * btnAbsence and btnTardiness are typed as plain Button while btnDone is a MaterialButton, so
   * only btnDone exposes MaterialButton methods through this binding.
   */
  @NonNull
  public final Button btnAbsence;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final Button btnTardiness;

  @NonNull
  public final TextInputLayout dateInput;

  @NonNull
  public final TextInputEditText etArrivalTime;

  @NonNull
  public final TextInputEditText etBody;

  @NonNull
  public final TextInputEditText etDate;

  /**
   * Holds the nested LoadingViewBinding built from the view with id loadingView, not that view
   * itself.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  /**
   * spTemplate is typed as a TextInputLayout. tvTemplate, an AutoCompleteTextView with the
   * separate id tv_template, is looked up independently, and both must exist.
   */
  @NonNull
  public final TextInputLayout spTemplate;

  @NonNull
  public final SwitchMaterial switchExcused;

  @NonNull
  public final SwitchMaterial switchSendToParents;

  @NonNull
  public final MaterialButtonToggleGroup toggleButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AutoCompleteTextView tvTemplate;

  @NonNull
  public final WebView webView;

  /**
   * The constructor is private and bind is its only caller. Each argument has therefore passed a
   * null check and comes from the same root.
   */
  private ActivityEditAttendanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextInputLayout arrivalTimeInput,
      @NonNull TextInputLayout bodyInput, @NonNull Button btnAbsence, @NonNull MaterialButton btnDone,
      @NonNull Button btnTardiness, @NonNull TextInputLayout dateInput,
      @NonNull TextInputEditText etArrivalTime, @NonNull TextInputEditText etBody,
      @NonNull TextInputEditText etDate, @NonNull LoadingViewBinding loadingView,
      @NonNull TextInputLayout spTemplate, @NonNull SwitchMaterial switchExcused,
      @NonNull SwitchMaterial switchSendToParents,
      @NonNull MaterialButtonToggleGroup toggleButton, @NonNull MaterialToolbar toolbar,
      @NonNull AutoCompleteTextView tvTemplate, @NonNull WebView webView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.arrivalTimeInput = arrivalTimeInput;
    this.bodyInput = bodyInput;
    this.btnAbsence = btnAbsence;
    this.btnDone = btnDone;
    this.btnTardiness = btnTardiness;
    this.dateInput = dateInput;
    this.etArrivalTime = etArrivalTime;
    this.etBody = etBody;
    this.etDate = etDate;
    this.loadingView = loadingView;
    this.spTemplate = spTemplate;
    this.switchExcused = switchExcused;
    this.switchSendToParents = switchSendToParents;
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
  public static ActivityEditAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout parameters and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attaching happens only through addView below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_edit_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditAttendanceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null result breaks straight to the throw after this block, with id holding the failed
    // lookup. For example, if et_body is missing, the nine lookups before it succeed, the ones
    // after it never run, and the message names et_body.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.arrival_time_input;
      TextInputLayout arrivalTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTimeInput == null) {
        break missingId;
      }

      id = R.id.body_input;
      TextInputLayout bodyInput = ViewBindings.findChildViewById(rootView, id);
      if (bodyInput == null) {
        break missingId;
      }

      id = R.id.btn_absence;
      Button btnAbsence = ViewBindings.findChildViewById(rootView, id);
      if (btnAbsence == null) {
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

      id = R.id.et_arrivalTime;
      TextInputEditText etArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (etArrivalTime == null) {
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

      // loadingView is fetched as a plain View and wrapped only after the null check, so
      // LoadingViewBinding.bind never sees null.
      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.sp_template;
      TextInputLayout spTemplate = ViewBindings.findChildViewById(rootView, id);
      if (spTemplate == null) {
        break missingId;
      }

      id = R.id.switch_excused;
      SwitchMaterial switchExcused = ViewBindings.findChildViewById(rootView, id);
      if (switchExcused == null) {
        break missingId;
      }

      id = R.id.switch_sendToParents;
      SwitchMaterial switchSendToParents = ViewBindings.findChildViewById(rootView, id);
      if (switchSendToParents == null) {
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

      // The WebView is the last lookup, so a layout missing only this view still runs all
      // seventeen earlier lookups and the nested bind before failing.
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order. Several share a type, such as the two
      // switches or the three edit texts, so a swap would compile. The root cast requires a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityEditAttendanceBinding((ConstraintLayout) rootView, appBarLayout,
          arrivalTimeInput, bodyInput, btnAbsence, btnDone, btnTardiness, dateInput,
          etArrivalTime, etBody, etDate, binding_loadingView, spTemplate, switchExcused,
          switchSendToParents, toggleButton, toolbar, tvTemplate, webView);
    }
    // getResourceName turns the stored id into its package:type/entry name for the message. Only
    // the first missing view is reported, even if others are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
