/*
 * Binds the admin-actions fragment layout, a ConstraintLayout with an app bar, toolbar and options
 * recycler view, to typed final fields. Both inflate overloads create the tree and call bind. bind
 * resolves the three children in a fixed order and either returns a binding with every field set
 * or throws a NullPointerException naming the first missing id.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds references to the views of the layout file:<br>
 * {@link com.mitanex.b12educator.R.layout#fragment_admin_actions}
 */
public final class FragmentAdminActionsBinding implements ViewBinding {
  /**
   * Root returned by getRoot; typed by the cast in bind.
   */
  private final ConstraintLayout rootView;

  public final AppBarLayout appBarLayout;

  public final RecyclerView rvOptions;

  public final MaterialToolbar toolbar;

  private FragmentAdminActionsBinding(ConstraintLayout rootView, AppBarLayout appBarLayout,
      RecyclerView rvOptions, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.rvOptions = rvOptions;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentAdminActionsBinding inflate(LayoutInflater inflater) {
    // No parent and no attach; the caller adds the root to a container if needed.
    return inflate(inflater, null, false);
  }

  public static FragmentAdminActionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false gives layout parameters fitted to that parent while
    // still returning the layout's own root.
    View root = inflater.inflate(R.layout.fragment_admin_actions, parent, false);
    // When attachToParent is true parent must be non-null, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentAdminActionsBinding bind(View rootView) {
    int id;
    // Each step records its id before searching, so a break leaves id set to the missing view; if
    // rv_options and toolbar are both absent, rv_options is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.rv_options;
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException for a root that is not a ConstraintLayout.
      return new FragmentAdminActionsBinding((ConstraintLayout) rootView, appBarLayout, rvOptions,
          toolbar);
    }
    // id is the last id assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full name, e.g. "com.mitanex.b12educator:id/rv_options".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
