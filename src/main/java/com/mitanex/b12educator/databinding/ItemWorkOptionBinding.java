/*
 * Wraps the item_work_option layout so callers get its root RelativeLayout plus the card, icon and
 * name views as typed fields. Both inflate overloads end in bind, which looks up each child by id
 * and builds the binding only when all three are found, otherwise failing with the missing view's
 * resource name.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemWorkOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView containerLay;

  @NonNull
  public final ImageView ivOptionIcon;

  @NonNull
  public final TextView txtOptionName;

  private ItemWorkOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView containerLay, @NonNull ImageView ivOptionIcon,
      @NonNull TextView txtOptionName) {
    this.rootView = rootView;
    this.containerLay = containerLay;
    this.ivOptionIcon = ivOptionIcon;
    this.txtOptionName = txtOptionName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView returns the inflated root instead of
    // the parent. Passing attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.item_work_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkOptionBinding bind(@NonNull View rootView) {
    // Tracks the last looked-up id so a missing child view can be reported by name.
    int id;
    // Any null lookup breaks out to the throw below, skipping the remaining lookups. Only the
    // first missing view is named: if iv_optionIcon is absent, id still holds R.id.iv_optionIcon
    // and txt_optionName is never checked.
    missingId: {
      id = R.id.container_lay;
      MaterialCardView containerLay = ViewBindings.findChildViewById(rootView, id);
      if (containerLay == null) {
        break missingId;
      }

      id = R.id.iv_optionIcon;
      ImageView ivOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionIcon == null) {
        break missingId;
      }

      id = R.id.txt_optionName;
      TextView txtOptionName = ViewBindings.findChildViewById(rootView, id);
      if (txtOptionName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ItemWorkOptionBinding((RelativeLayout) rootView, containerLay, ivOptionIcon,
          txtOptionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
