/*
 * Binds the activity_conversations_list layout to typed fields: app bar, toolbar and tabs, a
 * filters button with a chip group, a pull-to-refresh wrapper, the messages RecyclerView, a linear
 * progress indicator, and nested bindings for the included loading and empty-state layouts. The
 * inflate overloads create the view tree and forward its root to bind. bind resolves the ten
 * required children in alphabetical field order and throws on the first one absent, so a returned
 * binding has no null field.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;

public final class ActivityConversationsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnFilters;

  @NonNull
  public final ChipGroup filtersChipGroup;

  /**
   * Binding of the included layout under R.id.loadingView, distinct from paginationLoadingView,
   * which is a plain LinearProgressIndicator.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final NothingToShowViewBinding nothingToShowView;

  /**
   * A direct view, not a nested binding, so it is stored as found with no extra bind step.
   */
  @NonNull
  public final LinearProgressIndicator paginationLoadingView;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityConversationsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnFilters,
      @NonNull ChipGroup filtersChipGroup, @NonNull LoadingViewBinding loadingView,
      @NonNull NothingToShowViewBinding nothingToShowView,
      @NonNull LinearProgressIndicator paginationLoadingView,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull RecyclerView rvMessages,
      @NonNull TabLayout tabLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnFilters = btnFilters;
    this.filtersChipGroup = filtersChipGroup;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.paginationLoadingView = paginationLoadingView;
    this.pullRefresh = pullRefresh;
    this.rvMessages = rvMessages;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are generated for the root and nothing is attached; the
    // caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_conversations_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationsListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Labeled block: only the return at its end leaves it normally, which means every lookup
    // succeeded; any break falls through to the error path with id set to the failed lookup.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_filters;
      MaterialButton btnFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnFilters == null) {
        break missingId;
      }

      id = R.id.filtersChipGroup;
      ChipGroup filtersChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (filtersChipGroup == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Wrapping happens right after the null check, so an exception from LoadingViewBinding.bind
      // stops the search here, before nothingToShowView is looked up.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      // Wrapped in its own binding the same way; paginationLoadingView is looked up only after
      // this succeeds.
      NothingToShowViewBinding binding_nothingToShowView = NothingToShowViewBinding.bind(nothingToShowView);

      id = R.id.paginationLoadingView;
      // The declared type sets the cast applied to the result, so a view of another class under
      // this id throws ClassCastException instead of being reported as missing.
      LinearProgressIndicator paginationLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (paginationLoadingView == null) {
        break missingId;
      }

      id = R.id.pull_refresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.rv_messages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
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

      // Casting rootView requires a ConstraintLayout root; another root class throws
      // ClassCastException after all lookups passed.
      return new ActivityConversationsListBinding((ConstraintLayout) rootView, appBarLayout,
          btnFilters, filtersChipGroup, binding_loadingView, binding_nothingToShowView,
          paginationLoadingView, pullRefresh, rvMessages, tabLayout, toolbar);
    }
    // Only the first missing id is reported: if both tab_layout and toolbar were absent, the
    // message names tab_layout, because its lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
