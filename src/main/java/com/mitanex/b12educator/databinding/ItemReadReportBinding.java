/*
 * Wraps the item_read_report layout, exposing its root ConstraintLayout plus eight TextViews:
 * class name, name, and a read and a sent text for each of parent, staff and student. inflate
 * builds the view tree and passes its root to bind. bind is the only path to the private
 * constructor, so a binding exists only when all eight children were found.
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

public final class ItemReadReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtClassName;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtParentRead;

  @NonNull
  public final TextView txtParentSent;

  @NonNull
  public final TextView txtStaffRead;

  @NonNull
  public final TextView txtStaffSent;

  @NonNull
  public final TextView txtStudentRead;

  @NonNull
  public final TextView txtStudentSent;

  /**
   * Stores the views as given and does no null checks of its own, because bind has already checked
   * each one.
   */
  private ItemReadReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtClassName, @NonNull TextView txtName, @NonNull TextView txtParentRead,
      @NonNull TextView txtParentSent, @NonNull TextView txtStaffRead,
      @NonNull TextView txtStaffSent, @NonNull TextView txtStudentRead,
      @NonNull TextView txtStudentSent) {
    this.rootView = rootView;
    this.txtClassName = txtClassName;
    this.txtName = txtName;
    this.txtParentRead = txtParentRead;
    this.txtParentSent = txtParentSent;
    this.txtStaffRead = txtStaffRead;
    this.txtStaffSent = txtStaffSent;
    this.txtStudentRead = txtStudentRead;
    this.txtStudentSent = txtStudentSent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReadReportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params from, and
    // the root is returned detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReadReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout params. Attaching is always left to addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_read_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReadReportBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // Lookups run in field-name order, so when several children are absent only the earliest is
    // reported. If both txt_parentSent and txt_studentRead are missing, the block breaks at
    // txt_parentSent and the later ones are never searched.
    missingId: {
      id = R.id.txt_className;
      TextView txtClassName = ViewBindings.findChildViewById(rootView, id);
      if (txtClassName == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_parentRead;
      TextView txtParentRead = ViewBindings.findChildViewById(rootView, id);
      if (txtParentRead == null) {
        break missingId;
      }

      id = R.id.txt_parentSent;
      TextView txtParentSent = ViewBindings.findChildViewById(rootView, id);
      if (txtParentSent == null) {
        break missingId;
      }

      id = R.id.txt_staffRead;
      TextView txtStaffRead = ViewBindings.findChildViewById(rootView, id);
      if (txtStaffRead == null) {
        break missingId;
      }

      id = R.id.txt_staffSent;
      TextView txtStaffSent = ViewBindings.findChildViewById(rootView, id);
      if (txtStaffSent == null) {
        break missingId;
      }

      id = R.id.txt_studentRead;
      TextView txtStudentRead = ViewBindings.findChildViewById(rootView, id);
      if (txtStudentRead == null) {
        break missingId;
      }

      id = R.id.txt_studentSent;
      TextView txtStudentSent = ViewBindings.findChildViewById(rootView, id);
      if (txtStudentSent == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException even
      // though all eight children were found.
      return new ItemReadReportBinding((ConstraintLayout) rootView, txtClassName, txtName,
          txtParentRead, txtParentSent, txtStaffRead, txtStaffSent, txtStudentRead,
          txtStudentSent);
    }
    // getResourceName turns the stored int id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
