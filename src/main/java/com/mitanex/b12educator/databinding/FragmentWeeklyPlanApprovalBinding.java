/*
 * Builds and binds the fragment_weekly_plan_approval layout. inflate creates the view tree and
 * always finishes in bind. bind finds four required children: two included layouts, which it wraps
 * in their own bindings, plus the refresh container and the list. If any of them is missing, bind
 * throws a NullPointerException naming the first absent id. Otherwise it passes them to the
 * private constructor, which keeps them in final fields.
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

/**
 * Holds the views of fragment_weekly_plan_approval. The loading and empty-state entries are
 * bindings of included layouts.
 */
public final class FragmentWeeklyPlanApprovalBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as the ViewBinding root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the included loading layout's binding, not its root View.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final NothingToShowViewBinding nothingToShowView;

  /**
   * Bound separately from rvWeeklyPlans, which bind finds by its own id rather than through this
   * container.
   */
  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView rvWeeklyPlans;

  /**
   * Private: reached only from bind after all four lookups pass.
   */
  private FragmentWeeklyPlanApprovalBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingViewBinding loadingView, @NonNull NothingToShowViewBinding nothingToShowView,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull RecyclerView rvWeeklyPlans) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.pullRefresh = pullRefresh;
    this.rvWeeklyPlans = rvWeeklyPlans;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeeklyPlanApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeeklyPlanApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; a non-null parent still gives it layout params.
    View root = inflater.inflate(R.layout.fragment_weekly_plan_approval, parent, false);
    // attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a failed lookup leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentWeeklyPlanApprovalBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error below can name the missing view.
    int id;
    // Each missing id breaks to the throw after the block; the return inside needs all four
    // lookups to succeed.
    missingId: {
      id = R.id.loadingView;
      // findChildViewById searches below the root, not the root itself, and gives null when the id
      // is absent.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Wraps the included root in its own binding, which is what the field keeps.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      NothingToShowViewBinding binding_nothingToShowView = NothingToShowViewBinding.bind(nothingToShowView);

      // Checked before the list, so if both are missing the error names pull_refresh.
      id = R.id.pull_refresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.rv_weeklyPlans;
      RecyclerView rvWeeklyPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvWeeklyPlans == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentWeeklyPlanApprovalBinding((ConstraintLayout) rootView, binding_loadingView,
          binding_nothingToShowView, pullRefresh, rvWeeklyPlans);
    }
    // id still holds the failed lookup's value. getResourceName throws Resources.NotFoundException
    // if that id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the package:type/entry name of that id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
