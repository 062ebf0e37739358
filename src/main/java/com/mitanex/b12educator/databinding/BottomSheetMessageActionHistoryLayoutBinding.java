/*
 * Binds the message action-history bottom sheet, whose children include an included loading view
 * that is exposed as its own nested binding. inflate builds the tree and calls bind. bind looks up
 * six ids in field order, wraps the loading view in LoadingViewBinding as soon as it is found, and
 * throws a NullPointerException naming the first id it cannot find. All lookups are made against
 * the root handed to bind.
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
 * {@link com.mitanex.b12educator.R.layout#bottom_sheet_message_action_history_layout}
 */
public final class BottomSheetMessageActionHistoryLayoutBinding implements ViewBinding {
  /**
   * The root; bind casts the view it receives to CoordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final NestedScrollView bottomSheet;

  /**
   * A nested binding rather than a raw view, built from the child with id loadingView.
   */
  public final LoadingViewBinding loadingView;

  public final RecyclerView rvHistory;

  public final MaterialToolbar toolbar;

  public final View topNotch;

  private BottomSheetMessageActionHistoryLayoutBinding(CoordinatorLayout rootView,
      AppBarLayout appBarLayout, NestedScrollView bottomSheet, LoadingViewBinding loadingView,
      RecyclerView rvHistory, MaterialToolbar toolbar, View topNotch) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomSheet = bottomSheet;
    this.loadingView = loadingView;
    this.rvHistory = rvHistory;
    this.toolbar = toolbar;
    this.topNotch = topNotch;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static BottomSheetMessageActionHistoryLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BottomSheetMessageActionHistoryLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is always the layout root, whether or not a parent is
    // passed.
    View root = inflater.inflate(R.layout.bottom_sheet_message_action_history_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BottomSheetMessageActionHistoryLayoutBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so on break it names the first missing view in the
    // order appBarLayout, bottomSheet, loadingView, rv_history, toolbar, top_notch.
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

      id = R.id.loadingView;
      // Looked up as a plain View because it is only checked here and then wrapped by its own
      // binding.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Built before the remaining checks run, so if a later view is missing this nested binding
      // is created and then dropped when the method throws.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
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

      // Receives the nested binding, not the raw loading view, in the constructor's field order.
      return new BottomSheetMessageActionHistoryLayoutBinding((CoordinatorLayout) rootView,
          appBarLayout, bottomSheet, binding_loadingView, rvHistory, toolbar, topNotch);
    }
    // Reached only after a break, with id naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Names the view in full, e.g. "com.mitanex.b12educator:id/top_notch".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
