/*
 * Inflates or binds the activity_weekly_plans layout and keeps typed references to its app bar,
 * toolbar, list, dropdown field with its layout, a text view and an included loading layout.
 * inflate creates the view tree and forwards its root to bind, which finds each view by ID and
 * builds the object only when every one exists. A missing view stops the lookups and throws with
 * that view's resource name.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityWeeklyPlansBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Stores the binding made from the included loading layout's root, not the root View, so its
   * inner views are reached through it.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final RecyclerView rvWeeklyPlans;

  @NonNull
  public final TextInputLayout spWeek;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AutoCompleteTextView tvWeek;

  @NonNull
  public final TextView txtNoAuthorization;

  /**
   * Private and called only from bind once every lookup has succeeded, so all seven view fields
   * are non-null in any instance.
   */
  private ActivityWeeklyPlansBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LoadingViewBinding loadingView,
      @NonNull RecyclerView rvWeeklyPlans, @NonNull TextInputLayout spWeek,
      @NonNull MaterialToolbar toolbar, @NonNull AutoCompleteTextView tvWeek,
      @NonNull TextView txtNoAuthorization) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.loadingView = loadingView;
    this.rvWeeklyPlans = rvWeeklyPlans;
    this.spWeek = spWeek;
    this.toolbar = toolbar;
    this.tvWeek = tvWeek;
    this.txtNoAuthorization = txtNoAuthorization;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeeklyPlansBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root's XML layout_ attributes get no LayoutParams until the
    // caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeeklyPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching; the view is added only by the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_weekly_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeeklyPlansBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends in the error below.
    int id;
    // A failed lookup breaks out with id left on the ID just tried, so the error names that view.
    // Lookups run in the alphabetical order of the ID names: if sp_week and tv_week are both
    // missing, only sp_week is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The include is found by its own ID first, so its absence is reported as loadingView; the
      // found View is then passed to LoadingViewBinding.bind.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_weeklyPlans;
      RecyclerView rvWeeklyPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvWeeklyPlans == null) {
        break missingId;
      }

      id = R.id.sp_week;
      TextInputLayout spWeek = ViewBindings.findChildViewById(rootView, id);
      if (spWeek == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_week;
      AutoCompleteTextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      id = R.id.txt_noAuthorization;
      TextView txtNoAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (txtNoAuthorization == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the bound view is not a ConstraintLayout,
      // even with every child present.
      return new ActivityWeeklyPlansBinding((ConstraintLayout) rootView, appBarLayout,
          binding_loadingView, rvWeeklyPlans, spWeek, toolbar, tvWeek, txtNoAuthorization);
    }
    // getResourceName turns the numeric ID into its full name of the form package:id/entry for the
    // message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
