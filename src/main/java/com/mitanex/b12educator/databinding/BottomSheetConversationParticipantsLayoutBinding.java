/*
 * Binds the bottom-sheet participants layout, a CoordinatorLayout holding an app bar, toolbar,
 * scroll container and recycler view, to typed final fields. inflate creates the tree and
 * delegates to bind. bind resolves the four children in a fixed order and stops at the first one
 * that is absent. A binding exists only when all four were found, so none of its fields is null.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds references to the views of the layout file:<br>
 * {@link com.mitanex.b12educator.R.layout#bottom_sheet_conversation_participants_layout}
 */
public final class BottomSheetConversationParticipantsLayoutBinding implements ViewBinding {
  /**
   * The layout root, typed as CoordinatorLayout through the cast in bind.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final NestedScrollView bottomSheet;

  public final RecyclerView rvParticipants;

  public final MaterialToolbar toolbar;

  /**
   * Private so that bind, after every lookup has succeeded, is the only place instances are made.
   */
  private BottomSheetConversationParticipantsLayoutBinding(CoordinatorLayout rootView,
      AppBarLayout appBarLayout, NestedScrollView bottomSheet, RecyclerView rvParticipants,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomSheet = bottomSheet;
    this.rvParticipants = rvParticipants;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static BottomSheetConversationParticipantsLayoutBinding inflate(LayoutInflater inflater) {
    // Convenience form that neither sets a parent nor attaches the new root.
    return inflate(inflater, null, false);
  }

  public static BottomSheetConversationParticipantsLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the add, if requested, is done separately
    // below.
    View root = inflater.inflate(R.layout.bottom_sheet_conversation_participants_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BottomSheetConversationParticipantsLayoutBinding bind(View rootView) {
    int id;
    // The lookups run in the same order as the fields; the first that returns null jumps past the
    // return with id still naming that view.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      NestedScrollView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.rv_participants;
      RecyclerView rvParticipants = ViewBindings.findChildViewById(rootView, id);
      if (rvParticipants == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a CoordinatorLayout.
      return new BottomSheetConversationParticipantsLayoutBinding((CoordinatorLayout) rootView,
          appBarLayout, bottomSheet, rvParticipants, toolbar);
    }
    // id here is always the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The text ends with the full name, e.g. "com.mitanex.b12educator:id/rv_participants".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
