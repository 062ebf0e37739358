/*
 * Builds and binds the activity_lost_and_found layout. inflate creates the view tree and always
 * finishes in bind. bind looks up each required child by id and wraps the two included layouts in
 * their own bindings. It then passes everything to the private constructor, which stores it in
 * final fields. If a child is absent, bind stops at the first missing id and throws; it never
 * returns a partly filled binding. Callers then show getRoot and reach children through the public
 * fields.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds the views of activity_lost_and_found. The loading and empty-state entries are bindings of
 * included layouts.
 */
public final class ActivityLostAndFoundBinding implements ViewBinding {
  /**
   * Private; it is exposed only through getRoot, which is what the ViewBinding interface returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the included layout's own binding rather than its root View, so its children are reached
   * through this field.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final NothingToShowViewBinding nothingToShowView;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private: the only caller is bind, and it calls this only after every lookup has succeeded.
   */
  private ActivityLostAndFoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingViewBinding loadingView, @NonNull NothingToShowViewBinding nothingToShowView,
      @NonNull RecyclerView rvItems, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.rvItems = rvItems;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLostAndFoundBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLostAndFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; a non-null parent still gives it layout params.
    View root = inflater.inflate(R.layout.activity_lost_and_found, parent, false);
    // attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a failed lookup throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLostAndFoundBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error below can name the missing view.
    int id;
    // Labeled block: each failed lookup breaks to the throw after it, and each success falls
    // through to the next lookup. The return inside is reached only when all five are found.
    missingId: {
      id = R.id.loadingView;
      // findChildViewById searches below the root, not the root itself, and returns null when the
      // id is absent.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The included root is handed to its own binding's bind, so the field holds that binding.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      NothingToShowViewBinding binding_nothingToShowView = NothingToShowViewBinding.bind(nothingToShowView);

      // The lookup order decides which id the error names: with both rv_items and toolbar missing,
      // rv_items is reported because it is checked first.
      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityLostAndFoundBinding((ConstraintLayout) rootView, binding_loadingView,
          binding_nothingToShowView, rvItems, tabLayout, toolbar);
    }
    // id still holds the failed lookup's value. getResourceName returns its package:type/entry
    // name and throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
