/*
 * Gives typed access to the views of the activity_dismissal layout that this class binds. These
 * are an app bar and toolbar, a button, a chip group, a SwipeRefreshLayout, a RecyclerView and two
 * included layouts held as nested bindings. inflate builds the tree and always ends in bind, which
 * looks up each required id below the root and either builds the object or throws, naming the
 * first id it could not find.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

public final class ActivityDismissalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnAddClass;

  @NonNull
  public final ChipGroup groupsChipGroup;

  /**
   * loadingView and nothingToShowView hold nested bindings made from included layouts, not raw
   * views.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final NothingToShowViewBinding nothingToShowView;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView rvRequests;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Every parameter after the root has a distinct type, so passing arguments in the wrong order
   * from bind would not compile.
   */
  private ActivityDismissalBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnAddClass,
      @NonNull ChipGroup groupsChipGroup, @NonNull LoadingViewBinding loadingView,
      @NonNull NothingToShowViewBinding nothingToShowView,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull RecyclerView rvRequests,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnAddClass = btnAddClass;
    this.groupsChipGroup = groupsChipGroup;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.pullRefresh = pullRefresh;
    this.rvRequests = rvRequests;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDismissalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDismissalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the return value; parent, when given, only supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_dismissal, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDismissalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order; on a miss, id already holds the id that failed.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_addClass;
      MaterialButton btnAddClass = ViewBindings.findChildViewById(rootView, id);
      if (btnAddClass == null) {
        break missingId;
      }

      id = R.id.groupsChipGroup;
      ChipGroup groupsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (groupsChipGroup == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // Only the include's root must exist here; the nested binding made from it is what gets
      // stored.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
      // Same pattern as loadingView: the found View is wrapped by NothingToShowViewBinding.bind
      // before the next lookup runs.
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      NothingToShowViewBinding binding_nothingToShowView = NothingToShowViewBinding.bind(nothingToShowView);

      id = R.id.pull_refresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.rv_requests;
      RecyclerView rvRequests = ViewBindings.findChildViewById(rootView, id);
      if (rvRequests == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityDismissalBinding((ConstraintLayout) rootView, appBarLayout, btnAddClass,
          groupsChipGroup, binding_loadingView, binding_nothingToShowView, pullRefresh, rvRequests,
          toolbar);
    }
    // Example: with appBarLayout and btn_addClass found but groupsChipGroup absent, id still
    // equals R.id.groupsChipGroup, so the message ends with id/groupsChipGroup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
