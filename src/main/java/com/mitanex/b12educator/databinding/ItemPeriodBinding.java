/*
 * Wraps the item_period layout so callers reach its root ConstraintLayout and three TextViews
 * through final fields. Both inflate overloads inflate the layout and pass the root to bind. Only
 * bind calls the private constructor, and it either returns a binding with every field filled or
 * throws, so no field is ever null.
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

public final class ItemPeriodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtClassName;

  @NonNull
  public final TextView txtPeriod;

  @NonNull
  public final TextView txtSubject;

  private ItemPeriodBinding(@NonNull ConstraintLayout rootView, @NonNull TextView txtClassName,
      @NonNull TextView txtPeriod, @NonNull TextView txtSubject) {
    this.rootView = rootView;
    this.txtClassName = txtClassName;
    this.txtPeriod = txtPeriod;
    this.txtSubject = txtSubject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it without attaching
    // the root. Attaching is done in the next step, so attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_period, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPeriodBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      id = R.id.txt_className;
      TextView txtClassName = ViewBindings.findChildViewById(rootView, id);
      if (txtClassName == null) {
        break missingId;
      }

      id = R.id.txt_period;
      TextView txtPeriod = ViewBindings.findChildViewById(rootView, id);
      if (txtPeriod == null) {
        break missingId;
      }

      id = R.id.txt_subject;
      TextView txtSubject = ViewBindings.findChildViewById(rootView, id);
      if (txtSubject == null) {
        break missingId;
      }

      return new ItemPeriodBinding((ConstraintLayout) rootView, txtClassName, txtPeriod, txtSubject);
    }
    // id still holds the lookup that failed. If txt_period is absent, the block breaks at the
    // second check, txt_subject is never searched, and the message names txt_period.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
