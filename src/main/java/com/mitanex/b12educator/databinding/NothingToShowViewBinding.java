/*
 * Wraps the nothing_to_show_view layout, exposing only its root RelativeLayout because no child
 * views are bound. Either inflate overload inflates the layout and hands the view to bind, which
 * rejects null and casts it.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitanex.b12educator.R;

public final class NothingToShowViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private NothingToShowViewBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NothingToShowViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NothingToShowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nothing_to_show_view, parent, false);
    // The root is added manually after unattached inflation, so attachToParent true needs a
    // non-null parent or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NothingToShowViewBinding bind(@NonNull View rootView) {
    // A null view fails immediately with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root other than a RelativeLayout throws ClassCastException at this cast.
    return new NothingToShowViewBinding((RelativeLayout) rootView);
  }
}
