/*
 * Binds the activity_document_edit layout to typed fields for its app bar, done button, parameter
 * list, toolbar and an embedded loading view. inflate creates the tree and passes its root to
 * bind. bind finds each view by id in a fixed order, wraps the loading view in a
 * LoadingViewBinding, and builds one instance around the root. A missing view aborts binding with
 * an exception naming the first id not found.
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityDocumentEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnDone;

  /**
   * Holds the nested binding built from the view with id loadingView, not that view itself.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final RecyclerView rvParameters;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityDocumentEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnDone,
      @NonNull LoadingViewBinding loadingView, @NonNull RecyclerView rvParameters,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnDone = btnDone;
    this.loadingView = loadingView;
    this.rvParameters = rvParameters;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_document_edit, parent, false);
    // The inflater does not attach the view; this call does, so a null parent with attachToParent
    // true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // loadingView is found as a plain View and passed to LoadingViewBinding.bind only after the
      // null check, so that bind never receives null.
      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_parameters;
      RecyclerView rvParameters = ViewBindings.findChildViewById(rootView, id);
      if (rvParameters == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments follow the lookup order. The root is cast to ConstraintLayout, so a layout with
      // another root type fails here.
      return new ActivityDocumentEditBinding((ConstraintLayout) rootView, appBarLayout, btnDone,
          binding_loadingView, rvParameters, toolbar);
    }
    // Reached only through a break. For example, if rv_parameters is missing, the three earlier
    // lookups and the loading-view wrap have already run, and the message names rv_parameters in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
