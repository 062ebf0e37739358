/*
 * Binds the item_weekly_plan_day_editable layout: a root ConstraintLayout with a Material button,
 * four TextInputEditText fields for assignment, exam, notes and topic, an ImageView and a day
 * TextView. Both inflate overloads end in bind, the sole caller of the private constructor. A
 * binding is therefore either complete with all seven views or not created at all.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ItemWeeklyPlanDayEditableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnImage;

  /**
   * Each edit text is found by its own ID, and no TextInputLayout is held here.
   */
  @NonNull
  public final TextInputEditText etAssignment;

  @NonNull
  public final TextInputEditText etExam;

  @NonNull
  public final TextInputEditText etNotes;

  @NonNull
  public final TextInputEditText etTopic;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView txtDay;

  private ItemWeeklyPlanDayEditableBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnImage, @NonNull TextInputEditText etAssignment,
      @NonNull TextInputEditText etExam, @NonNull TextInputEditText etNotes,
      @NonNull TextInputEditText etTopic, @NonNull ImageView ivImage, @NonNull TextView txtDay) {
    this.rootView = rootView;
    this.btnImage = btnImage;
    this.etAssignment = etAssignment;
    this.etExam = etExam;
    this.etNotes = etNotes;
    this.etTopic = etTopic;
    this.ivImage = ivImage;
    this.txtDay = txtDay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeeklyPlanDayEditableBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is neither attached nor given layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeeklyPlanDayEditableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps the inflated root as the
    // view passed to bind in both cases. attachToParent true requires a non-null parent, or
    // addView throws.
    View root = inflater.inflate(R.layout.item_weekly_plan_day_editable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeeklyPlanDayEditableBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      id = R.id.btn_image;
      // A view with this ID that is not a MaterialButton fails here with ClassCastException, not
      // with the missing-view error below.
      MaterialButton btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      id = R.id.et_assignment;
      TextInputEditText etAssignment = ViewBindings.findChildViewById(rootView, id);
      if (etAssignment == null) {
        break missingId;
      }

      id = R.id.et_exam;
      TextInputEditText etExam = ViewBindings.findChildViewById(rootView, id);
      if (etExam == null) {
        break missingId;
      }

      id = R.id.et_notes;
      TextInputEditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.et_topic;
      TextInputEditText etTopic = ViewBindings.findChildViewById(rootView, id);
      if (etTopic == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.txt_day;
      TextView txtDay = ViewBindings.findChildViewById(rootView, id);
      if (txtDay == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; otherwise ClassCastException follows even after
      // all seven children are found.
      return new ItemWeeklyPlanDayEditableBinding((ConstraintLayout) rootView, btnImage,
          etAssignment, etExam, etNotes, etTopic, ivImage, txtDay);
    }
    // Reached only through a break. For example, with btn_image missing, id is R.id.btn_image and
    // none of the six later views are searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
