/*
 * Wraps the drop-down list item layout, whose root TextView is its only view, giving it a typed
 * getRoot and inflate helpers.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.mitanex.b12educator.R;

/**
 * Holds a reference to the root view of the layout file:<br>
 * {@link com.mitanex.b12educator.R.layout#drop_down_menu_list_item}
 */
public final class DropDownMenuListItemBinding implements ViewBinding {
  /**
   * The whole layout is this single TextView, so the binding has no other fields.
   */
  private final TextView rootView;

  private DropDownMenuListItemBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static DropDownMenuListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DropDownMenuListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the TextView itself, not the parent, goes to bind.
    View root = inflater.inflate(R.layout.drop_down_menu_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DropDownMenuListItemBinding bind(View rootView) {
    // With no child lookups, this is the only check for a null view; the exception message is just
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type fails this cast with ClassCastException.
    return new DropDownMenuListItemBinding((TextView) rootView);
  }
}
