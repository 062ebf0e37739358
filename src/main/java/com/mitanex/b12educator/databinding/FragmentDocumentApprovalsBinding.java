/*
 * Wraps the fragment_document_approvals layout, rooted at a ConstraintLayout, exposing a
 * SwipeRefreshLayout, a RecyclerView and two included sub-layouts as nested bindings. The inflate
 * overloads build the tree and hand it to bind. bind looks up each child by ID in a fixed order
 * and wraps each included view in its own binding class as soon as it is found. It throws a
 * NullPointerException naming the first ID that is absent.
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

public final class FragmentDocumentApprovalsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding over the included view with ID loadingView, built by LoadingViewBinding.bind
   * rather than kept as a raw View.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final NothingToShowViewBinding nothingToShowView;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView rvDocuments;

  private FragmentDocumentApprovalsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingViewBinding loadingView,
      @NonNull NothingToShowViewBinding nothingToShowView,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull RecyclerView rvDocuments) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.pullRefresh = pullRefresh;
    this.rvDocuments = rvDocuments;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentApprovalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentApprovalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_document_approvals, parent, false);
    // The layout was inflated unattached, so addView is the only place the root joins parent; a
    // true flag therefore needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentApprovalsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.loadingView;
      // Typed as plain View because only its nested binding is kept, so no class check happens at
      // this lookup.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The nested binding is created before the next lookup runs, so it is built even if a later
      // ID turns out to be missing.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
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

      id = R.id.rv_documents;
      RecyclerView rvDocuments = ViewBindings.findChildViewById(rootView, id);
      if (rvDocuments == null) {
        break missingId;
      }

      // Passes the nested bindings, not the raw included views, so the two fields hold binding
      // objects.
      return new FragmentDocumentApprovalsBinding((ConstraintLayout) rootView, binding_loadingView,
          binding_nothingToShowView, pullRefresh, rvDocuments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
