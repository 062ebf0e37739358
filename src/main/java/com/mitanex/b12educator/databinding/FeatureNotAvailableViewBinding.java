/*
 * Wraps the feature-not-available layout, whose RelativeLayout root is its only bound view,
 * exposing it through getRoot.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.mitanex.b12educator.R;

/**
 * Holds a reference to the root view of the layout file:<br>
 * {@link com.mitanex.b12educator.R.layout#feature_not_available_view}
 */
public final class FeatureNotAvailableViewBinding implements ViewBinding {
  /**
   * Only the root is kept; no children of this layout are looked up.
   */
  private final RelativeLayout rootView;

  private FeatureNotAvailableViewBinding(RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FeatureNotAvailableViewBinding inflate(LayoutInflater inflater) {
    // Builds the layout with no parent, so none of the root's XML layout parameters apply.
    return inflate(inflater, null, false);
  }

  public static FeatureNotAvailableViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.feature_not_available_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind gets the new root because inflation never attaches it.
    return bind(root);
  }

  public static FeatureNotAvailableViewBinding bind(View rootView) {
    if (rootView == null) {
      // Rejects null up front, since nothing else in bind would touch the view before the cast.
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RelativeLayout.
    return new FeatureNotAvailableViewBinding((RelativeLayout) rootView);
  }
}
