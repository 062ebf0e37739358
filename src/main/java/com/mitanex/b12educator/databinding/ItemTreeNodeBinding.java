/*
 * Binds the item_tree_node layout, whose root is a LinearLayout rather than a ConstraintLayout, to
 * a Material checkbox, an arrow ImageView and a node TextView. inflate hands the new root to bind,
 * which finds all three children or throws. getRoot returns that same root typed as LinearLayout.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ItemTreeNodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox checkbox;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView txtNode;

  private ItemTreeNodeBinding(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox checkbox,
      @NonNull ImageView ivArrow, @NonNull TextView txtNode) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.ivArrow = ivArrow;
    this.txtNode = txtNode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTreeNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTreeNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. attachToParent is applied by addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tree_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTreeNodeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // checkbox is searched first, so when it is absent the error names R.id.checkbox whatever
      // the state of the other two.
      id = R.id.checkbox;
      MaterialCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.txt_node;
      TextView txtNode = ViewBindings.findChildViewById(rootView, id);
      if (txtNode == null) {
        break missingId;
      }

      // bind must receive a LinearLayout root. A root of another type passes every lookup and then
      // throws ClassCastException here.
      return new ItemTreeNodeBinding((LinearLayout) rootView, checkbox, ivArrow, txtNode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
