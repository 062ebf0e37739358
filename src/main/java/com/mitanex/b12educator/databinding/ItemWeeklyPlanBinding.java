/*
 * Binds the item_weekly_plan layout: a root ConstraintLayout with two plain Views, colorView and
 * divider, and section, status and subject TextViews. The inflate overloads inflate the layout and
 * call bind. bind looks up each child and alone calls the private constructor, so a returned
 * binding always has all five fields set.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;

public final class ItemWeeklyPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View colorView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView txtSection;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtSubject;

  private ItemWeeklyPlanBinding(@NonNull ConstraintLayout rootView, @NonNull View colorView,
      @NonNull View divider, @NonNull TextView txtSection, @NonNull TextView txtStatus,
      @NonNull TextView txtSubject) {
    this.rootView = rootView;
    this.colorView = colorView;
    this.divider = divider;
    this.txtSection = txtSection;
    this.txtStatus = txtStatus;
    this.txtSubject = txtSubject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeeklyPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeeklyPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, but the inflater never attaches the root to it. The explicit
    // addView below handles attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_weekly_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeeklyPlanBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // The five lookups share one id variable, and after a break it holds the failing ID. With
    // txt_status missing, colorView, divider and txt_section are found, the check at txt_status
    // breaks, and txt_subject is never searched.
    missingId: {
      id = R.id.colorView;
      View colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.txt_section;
      TextView txtSection = ViewBindings.findChildViewById(rootView, id);
      if (txtSection == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txt_subject;
      TextView txtSubject = ViewBindings.findChildViewById(rootView, id);
      if (txtSubject == null) {
        break missingId;
      }

      return new ItemWeeklyPlanBinding((ConstraintLayout) rootView, colorView, divider, txtSection,
          txtStatus, txtSubject);
    }
    // The thrown NullPointerException carries the resource name, not the numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
