/*
 * Wraps the fragment_my_classes layout, rooted at a ConstraintLayout, giving direct fields for an
 * AppBarLayout, a MaterialToolbar, a RecyclerView and a TextView. Inflation and binding are split.
 * inflate creates the tree and always ends in bind, while bind alone can wrap a tree inflated
 * elsewhere, provided it holds all four IDs.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentMyClassesBinding implements ViewBinding {
  /**
   * The cast in bind fixes this type, so the root of the bound tree must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView rvClasses;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtNoAuthorization;

  /**
   * Private, so every instance comes from bind after all four lookups succeeded.
   */
  private FragmentMyClassesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RecyclerView rvClasses,
      @NonNull MaterialToolbar toolbar, @NonNull TextView txtNoAuthorization) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.rvClasses = rvClasses;
    this.toolbar = toolbar;
    this.txtNoAuthorization = txtNoAuthorization;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyClassesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyClassesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root, not the parent; the addView below does
    // the attaching only when asked.
    View root = inflater.inflate(R.layout.fragment_my_classes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyClassesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.rv_classes;
      RecyclerView rvClasses = ViewBindings.findChildViewById(rootView, id);
      if (rvClasses == null) {
        break missingId;
      }

      // The toolbar ID is searched among the root's descendants independently of appBarLayout, so
      // the binding does not require the toolbar to sit inside the app bar.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_noAuthorization;
      TextView txtNoAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (txtNoAuthorization == null) {
        break missingId;
      }

      return new FragmentMyClassesBinding((ConstraintLayout) rootView, appBarLayout, rvClasses,
          toolbar, txtNoAuthorization);
    }
    // Only the first missing ID is named; for example, with rv_classes and txt_noAuthorization
    // both absent, the message names rv_classes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
