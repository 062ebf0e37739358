/*
 * Binds the attendance-approvals fragment layout, which has two included layouts, a pagination
 * progress bar, a swipe-to-refresh container and a recycler view. inflate builds the tree and
 * hands the root to bind. bind checks five ids in field order: the two included views are wrapped
 * in their own bindings, LoadingViewBinding and NothingToShowViewBinding, when they are found. The
 * other three are kept as typed views. The first id not found ends the search with a
 * NullPointerException that names it.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds references to the views of the layout file:<br>
 * {@link com.mitanex.b12educator.R.layout#fragment_attendance_approvals}
 */
public final class FragmentAttendanceApprovalsBinding implements ViewBinding {
  /**
   * The layout root, cast to ConstraintLayout in bind.
   */
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the included view with id loadingView, not the view itself.
   */
  public final LoadingViewBinding loadingView;

  /**
   * A nested binding for the included view with id nothingToShowView.
   */
  public final NothingToShowViewBinding nothingToShowView;

  /**
   * A separate LinearProgressIndicator from the nested loading view, looked up by its own id.
   */
  public final LinearProgressIndicator paginationLoadingView;

  public final SwipeRefreshLayout pullRefresh;

  public final RecyclerView rvAttendance;

  private FragmentAttendanceApprovalsBinding(ConstraintLayout rootView,
      LoadingViewBinding loadingView, NothingToShowViewBinding nothingToShowView,
      LinearProgressIndicator paginationLoadingView, SwipeRefreshLayout pullRefresh,
      RecyclerView rvAttendance) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.paginationLoadingView = paginationLoadingView;
    this.pullRefresh = pullRefresh;
    this.rvAttendance = rvAttendance;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentAttendanceApprovalsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAttendanceApprovalsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root even when a parent is
    // given.
    View root = inflater.inflate(R.layout.fragment_attendance_approvals, parent, false);
    if (attachToParent) {
      // A true flag needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentAttendanceApprovalsBinding bind(View rootView) {
    int id;
    // Every lookup sets id first, so a break leaves it naming the failed view; if pull_refresh is
    // absent, rv_attendance is never checked and pull_refresh is the id reported.
    missingId: {
      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Wrapped right away, so if a later lookup fails this binding is built and then discarded
      // when the method throws.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      // Same pattern as the loading view: found as a plain View, then passed to its own bind.
      NothingToShowViewBinding binding_nothingToShowView = NothingToShowViewBinding.bind(nothingToShowView);

      id = R.id.paginationLoadingView;
      // Checked after both included layouts; its absence is reported only if those two were found.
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

      // Passes the nested bindings, not the raw included views, in constructor field order.
      return new FragmentAttendanceApprovalsBinding((ConstraintLayout) rootView,
          binding_loadingView, binding_nothingToShowView, paginationLoadingView, pullRefresh,
          rvAttendance);
    }
    // Reached only through a break, so id is that of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the full resource name, e.g. "com.mitanex.b12educator:id/pull_refresh".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
