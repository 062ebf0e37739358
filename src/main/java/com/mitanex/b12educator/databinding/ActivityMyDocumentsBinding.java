/*
 * Binds the my documents layout to typed fields: inflate inflates the layout and passes the root
 * to bind, which finds each required child by id and fails at once on the first one missing. The
 * children under loadingView and nothingToShowView are passed through their own binding classes
 * and stored as those bindings rather than as plain views. Fields are final and are set only by
 * the private constructor.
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

public final class ActivityMyDocumentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LoadingViewBinding loadingView;

  /**
   * bind fills this field from NothingToShowViewBinding.bind, so callers reach that layout's inner
   * views through it.
   */
  @NonNull
  public final NothingToShowViewBinding nothingToShowView;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView rvDocuments;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityMyDocumentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LoadingViewBinding loadingView,
      @NonNull NothingToShowViewBinding nothingToShowView,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull RecyclerView rvDocuments,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.pullRefresh = pullRefresh;
    this.rvDocuments = rvDocuments;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without being attached, then added explicitly when
    // attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.activity_my_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyDocumentsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null from any lookup breaks out with id still holding that view's id, which the code after
    // the block resolves. Lookups run in field order, so if both pull_refresh and toolbar are
    // absent, pull_refresh is the one reported.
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
      // Binding here means the checks inside NothingToShowViewBinding.bind run before
      // pull_refresh, rv_documents and toolbar are looked up.
      NothingToShowViewBinding binding_nothingToShowView = NothingToShowViewBinding.bind(nothingToShowView);

      id = R.id.pull_refresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.rv_documents;
      RecyclerView rvDocuments = ViewBindings.findChildViewById(rootView, id);
      if (rvDocuments == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ActivityMyDocumentsBinding((ConstraintLayout) rootView, appBarLayout,
          binding_loadingView, binding_nothingToShowView, pullRefresh, rvDocuments, toolbar);
    }
    // getResourceName resolves the id left in id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
