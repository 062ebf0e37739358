/*
 * Inflates or binds the activity_timetable layout and keeps a typed reference to each required
 * view in it: app bar and toolbar, seven buttons named for the days of the week, a horizontal
 * scroll view, a toggle group, a list and an included loading layout. Callers either use inflate,
 * which builds the layout and passes its root to bind, or call bind on a view tree they already
 * have. bind looks up every view by ID and either returns an object with all references filled in
 * or throws, so an instance never holds a missing view.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ActivityTimetableBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the view it was given to ConstraintLayout and stores that
   * same object, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnFri;

  @NonNull
  public final Button btnMon;

  @NonNull
  public final Button btnSat;

  @NonNull
  public final Button btnSun;

  @NonNull
  public final Button btnThu;

  @NonNull
  public final Button btnTue;

  @NonNull
  public final Button btnWed;

  @NonNull
  public final HorizontalScrollView daysScrollView;

  /**
   * Holds the binding made from the included loading layout's root view rather than the raw View,
   * so its inner views are reached through this object.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final RecyclerView rvTimeTable;

  @NonNull
  public final MaterialButtonToggleGroup toggleButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the only way to get an instance; it stores each reference as given, and
   * bind calls it only after every lookup has succeeded.
   */
  private ActivityTimetableBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button btnFri, @NonNull Button btnMon,
      @NonNull Button btnSat, @NonNull Button btnSun, @NonNull Button btnThu, @NonNull Button btnTue,
      @NonNull Button btnWed, @NonNull HorizontalScrollView daysScrollView,
      @NonNull LoadingViewBinding loadingView, @NonNull RecyclerView rvTimeTable,
      @NonNull MaterialButtonToggleGroup toggleButton, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnFri = btnFri;
    this.btnMon = btnMon;
    this.btnSat = btnSat;
    this.btnSun = btnSun;
    this.btnThu = btnThu;
    this.btnTue = btnTue;
    this.btnWed = btnWed;
    this.daysScrollView = daysScrollView;
    this.loadingView = loadingView;
    this.rvTimeTable = rvTimeTable;
    this.toggleButton = toggleButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimetableBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams from, so the root's
    // layout_ attributes from the XML take no effect until the caller adds the view to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimetableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the inflater never attaches the view itself; a non-null parent
    // only supplies LayoutParams here, and attaching is done on the next lines. With
    // attachToParent true the parent must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_timetable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimetableBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends in the error below.
    int id;
    // A failed lookup breaks out of this labelled block past the return, with id still holding the
    // ID that was not found. Lookups run in the alphabetical order of the ID names, so when
    // btn_mon and btn_sat are both absent the loop stops at btn_mon, btn_sat is never searched,
    // and only btn_mon is reported.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the views below rootView, not rootView itself; if the ID
      // belongs to a view of another type, the assignment throws ClassCastException.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_fri;
      Button btnFri = ViewBindings.findChildViewById(rootView, id);
      if (btnFri == null) {
        break missingId;
      }

      id = R.id.btn_mon;
      Button btnMon = ViewBindings.findChildViewById(rootView, id);
      if (btnMon == null) {
        break missingId;
      }

      id = R.id.btn_sat;
      Button btnSat = ViewBindings.findChildViewById(rootView, id);
      if (btnSat == null) {
        break missingId;
      }

      id = R.id.btn_sun;
      Button btnSun = ViewBindings.findChildViewById(rootView, id);
      if (btnSun == null) {
        break missingId;
      }

      id = R.id.btn_thu;
      Button btnThu = ViewBindings.findChildViewById(rootView, id);
      if (btnThu == null) {
        break missingId;
      }

      id = R.id.btn_tue;
      Button btnTue = ViewBindings.findChildViewById(rootView, id);
      if (btnTue == null) {
        break missingId;
      }

      id = R.id.btn_wed;
      Button btnWed = ViewBindings.findChildViewById(rootView, id);
      if (btnWed == null) {
        break missingId;
      }

      id = R.id.days_scroll_view;
      HorizontalScrollView daysScrollView = ViewBindings.findChildViewById(rootView, id);
      if (daysScrollView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Reached only once the included root exists; that View is passed to LoadingViewBinding.bind
      // and its result, not the View, goes into the new object.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_timeTable;
      RecyclerView rvTimeTable = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeTable == null) {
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

      // The cast throws ClassCastException when the bound view is not a ConstraintLayout, even if
      // every child was found.
      return new ActivityTimetableBinding((ConstraintLayout) rootView, appBarLayout, btnFri, btnMon,
          btnSat, btnSun, btnThu, btnTue, btnWed, daysScrollView, binding_loadingView, rvTimeTable,
          toggleButton, toolbar);
    }
    // getResourceName turns the numeric ID into its full name of the form package:id/entry, so a
    // missing button shows up as …:id/btn_mon instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
