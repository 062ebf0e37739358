/*
 * Binds the attendance list layout to typed fields. These include two included layouts, loading
 * and nothing-to-show, each wrapped in its own binding, plus a LinearProgressIndicator, a
 * SwipeRefreshLayout, a RecyclerView, a TabLayout, an app bar and a toolbar. inflate builds the
 * tree from R.layout.activity_attendance and passes the root to bind. bind resolves all eight
 * children by ID in a fixed order and returns a binding only if none is missing. A missing view
 * ends bind with a NullPointerException naming that view's resource.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;

public final class ActivityAttendanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * This field and nothingToShowView are nested bindings over the two included layouts. Callers
   * reach the included views through them rather than through raw Views.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final NothingToShowViewBinding nothingToShowView;

  @NonNull
  public final LinearProgressIndicator paginationLoadingView;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView rvAttendance;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; only bind calls it, after every view has been found non-null.
   */
  private ActivityAttendanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LoadingViewBinding loadingView,
      @NonNull NothingToShowViewBinding nothingToShowView,
      @NonNull LinearProgressIndicator paginationLoadingView,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull RecyclerView rvAttendance,
      @NonNull TabLayout tabLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.paginationLoadingView = paginationLoadingView;
    this.pullRefresh = pullRefresh;
    this.rvAttendance = rvAttendance;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching, so no container supplies the root's layout parameters.
   */
  @NonNull
  public static ActivityAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. Attaching is done by hand next and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttendanceBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing breaks out to the error below.
    int id;
    // id tracks the current lookup so the code after the block can name the missing view. For
    // example, if pull_refresh is absent, the first four lookups succeed, id becomes
    // R.id.pull_refresh, and the break reports it.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      // Built only after the included layout's root is confirmed non-null, like the loading view
      // above.
      NothingToShowViewBinding binding_nothingToShowView = NothingToShowViewBinding.bind(nothingToShowView);

      id = R.id.paginationLoadingView;
      LinearProgressIndicator paginationLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (paginationLoadingView == null) {
        break missingId;
      }

      id = R.id.pull_refresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.rv_attendance;
      RecyclerView rvAttendance = ViewBindings.findChildViewById(rootView, id);
      if (rvAttendance == null) {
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

      // Requires the layout root to be a ConstraintLayout; any other root type throws a
      // ClassCastException at this cast.
      return new ActivityAttendanceBinding((ConstraintLayout) rootView, appBarLayout,
          binding_loadingView, binding_nothingToShowView, paginationLoadingView, pullRefresh,
          rvAttendance, tabLayout, toolbar);
    }
    // Reached only through break; the numeric ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
