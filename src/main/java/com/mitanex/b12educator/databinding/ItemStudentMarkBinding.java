/*
 * Binds the item_student_mark layout: a root ConstraintLayout holding a name TextView, a Material
 * text field held as both a TextInputLayout and a TextInputEditText, a status ImageView, a
 * circular progress indicator and a plain divider View. Calls run one way, from inflate to bind to
 * the private constructor. The resulting fields are final and non-null.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ItemStudentMarkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get no subclass methods without a cast.
   */
  @NonNull
  public final View divider;

  /**
   * Found by its own ID, separately from inputMark; each must carry its ID in the layout or bind
   * throws.
   */
  @NonNull
  public final TextInputEditText etMark;

  @NonNull
  public final TextInputLayout inputMark;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final CircularProgressIndicator progressCircular;

  @NonNull
  public final TextView txtName;

  private ItemStudentMarkBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextInputEditText etMark, @NonNull TextInputLayout inputMark,
      @NonNull ImageView ivStatus, @NonNull CircularProgressIndicator progressCircular,
      @NonNull TextView txtName) {
    this.rootView = rootView;
    this.divider = divider;
    this.etMark = etMark;
    this.inputMark = inputMark;
    this.ivStatus = ivStatus;
    this.progressCircular = progressCircular;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStudentMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStudentMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here. The attach happens in the next step, which
    // throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_student_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStudentMarkBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.et_mark;
      // The lookup result is assigned straight to the declared type. A view with this ID but of
      // another class fails with ClassCastException here, not with the missing-view error.
      TextInputEditText etMark = ViewBindings.findChildViewById(rootView, id);
      if (etMark == null) {
        break missingId;
      }

      id = R.id.input_mark;
      TextInputLayout inputMark = ViewBindings.findChildViewById(rootView, id);
      if (inputMark == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      CircularProgressIndicator progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new ItemStudentMarkBinding((ConstraintLayout) rootView, divider, etMark, inputMark,
          ivStatus, progressCircular, txtName);
    }
    // Reached only through a break, with id set to the first absent view. For example, if
    // iv_status and txt_name are both missing, the message names iv_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
