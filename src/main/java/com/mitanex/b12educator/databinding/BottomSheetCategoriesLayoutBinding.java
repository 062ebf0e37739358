/*
 * Gives typed access to the views of the bottom-sheet categories layout, so callers use final
 * fields instead of repeated id lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind finds each required child by id, throws a NullPointerException naming the
 * first one it cannot find, and otherwise calls the private constructor. The binding only holds
 * references to views that live in the inflated tree.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds references to the views of the layout file:<br>
 * {@link com.mitanex.b12educator.R.layout#bottom_sheet_categories_layout}
 */
public final class BottomSheetCategoriesLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts whatever root it gets to CoordinatorLayout, so a layout with
   * another root type fails there with a ClassCastException.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final NestedScrollView bottomSheet;

  public final RecyclerView rvCategoryTypes;

  public final MaterialToolbar toolbar;

  public final View topNotch;

  private BottomSheetCategoriesLayoutBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout,
      NestedScrollView bottomSheet, RecyclerView rvCategoryTypes, MaterialToolbar toolbar,
      View topNotch) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomSheet = bottomSheet;
    this.rvCategoryTypes = rvCategoryTypes;
    this.toolbar = toolbar;
    this.topNotch = topNotch;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static BottomSheetCategoriesLayoutBinding inflate(LayoutInflater inflater) {
    // With a null parent the root's XML layout parameters have no container to be resolved
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static BottomSheetCategoriesLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given so the inflater returns the layout's
    // own root, not the parent, and bind always gets the right view to search.
    View root = inflater.inflate(R.layout.bottom_sheet_categories_layout, parent, false);
    // parent must not be null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BottomSheetCategoriesLayoutBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of this labelled block leaves id set to
    // the first view not found; the checks follow field order, so if toolbar and top_notch are
    // both absent only toolbar is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      NestedScrollView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.rv_categoryTypes;
      RecyclerView rvCategoryTypes = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryTypes == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_notch;
      View topNotch = ViewBindings.findChildViewById(rootView, id);
      if (topNotch == null) {
        break missingId;
      }

      return new BottomSheetCategoriesLayoutBinding((CoordinatorLayout) rootView, appBarLayout,
          bottomSheet, rvCategoryTypes, toolbar, topNotch);
    }
    // Only reached through a break, so id holds the last value assigned above.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "com.mitanex.b12educator:id/toolbar".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
