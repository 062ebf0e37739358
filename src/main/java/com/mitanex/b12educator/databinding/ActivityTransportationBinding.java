/*
 * Inflates or binds the activity_transportation layout and keeps a typed reference to each
 * required view: app bar and toolbar, a button, a date field with its layout, a chip group, a
 * list, a nested scroll view, a dropdown field with its layout, and two included layouts. inflate
 * builds the layout and hands the root to bind; bind can also be called on an existing view tree.
 * bind finds every view by ID and builds the object only when all are present, otherwise it throws
 * naming the first missing ID. Both included layouts are wrapped in their own binding objects
 * before being stored.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityTransportationBinding implements ViewBinding {
  /**
   * The layout's top view; it is the same object passed to bind, cast to ConstraintLayout, and is
   * what getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnAddClass;

  @NonNull
  public final TextInputLayout dateInput;

  @NonNull
  public final TextInputEditText etDate;

  @NonNull
  public final ChipGroup groupsChipGroup;

  /**
   * Both this field and nothingToShowView hold binding objects made from an included layout's
   * root, not the root View itself.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final NothingToShowViewBinding nothingToShowView;

  @NonNull
  public final RecyclerView rvTransportation;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextInputLayout spType;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AutoCompleteTextView tvType;

  /**
   * Only bind calls this, after every view has been found, so each final field is non-null once an
   * instance exists.
   */
  private ActivityTransportationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnAddClass,
      @NonNull TextInputLayout dateInput, @NonNull TextInputEditText etDate,
      @NonNull ChipGroup groupsChipGroup, @NonNull LoadingViewBinding loadingView,
      @NonNull NothingToShowViewBinding nothingToShowView,
      @NonNull RecyclerView rvTransportation, @NonNull NestedScrollView scrollView,
      @NonNull TextInputLayout spType, @NonNull MaterialToolbar toolbar,
      @NonNull AutoCompleteTextView tvType) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnAddClass = btnAddClass;
    this.dateInput = dateInput;
    this.etDate = etDate;
    this.groupsChipGroup = groupsChipGroup;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.rvTransportation = rvTransportation;
    this.scrollView = scrollView;
    this.spType = spType;
    this.toolbar = toolbar;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransportationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching; the returned root has no LayoutParams from a parent
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransportationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the view is added at most once, by the addView
    // below. attachToParent true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_transportation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransportationBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends in the error below.
    int id;
    // Each failed lookup breaks out of this block with id set to the ID just tried. The checks run
    // in the alphabetical order of the ID names, so if et_date and tv_type are both missing, the
    // error names et_date and the later lookups never run.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_addClass;
      // The search covers the views below rootView but not rootView itself; a view with this ID
      // but another type makes the assignment throw ClassCastException.
      MaterialButton btnAddClass = ViewBindings.findChildViewById(rootView, id);
      if (btnAddClass == null) {
        break missingId;
      }

      id = R.id.date_input;
      TextInputLayout dateInput = ViewBindings.findChildViewById(rootView, id);
      if (dateInput == null) {
        break missingId;
      }

      id = R.id.et_date;
      TextInputEditText etDate = ViewBindings.findChildViewById(rootView, id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.groupsChipGroup;
      ChipGroup groupsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (groupsChipGroup == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The included root was found first and only then wrapped, so a missing include is reported
      // by its own ID, R.id.loadingView, through the error below.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      // Same pattern as the loading include: the found View goes to NothingToShowViewBinding.bind
      // and the result is stored.
      NothingToShowViewBinding binding_nothingToShowView = NothingToShowViewBinding.bind(nothingToShowView);

      id = R.id.rv_transportation;
      RecyclerView rvTransportation = ViewBindings.findChildViewById(rootView, id);
      if (rvTransportation == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sp_type;
      TextInputLayout spType = ViewBindings.findChildViewById(rootView, id);
      if (spType == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_type;
      AutoCompleteTextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the bound root is of another
      // type, even after all child lookups succeeded.
      return new ActivityTransportationBinding((ConstraintLayout) rootView, appBarLayout,
          btnAddClass, dateInput, etDate, groupsChipGroup, binding_loadingView,
          binding_nothingToShowView, rvTransportation, scrollView, spType, toolbar, tvType);
    }
    // Only reached through a break; getResourceName gives the ID's full name of the form
    // package:id/entry, so the message shows which view is missing instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
