/*
 * Binds the document-types bottom sheet to typed fields for its app bar, scroll container,
 * recycler view and toolbar. Callers either inflate the layout, with or without a parent, or bind
 * an existing root. Both routes end in bind, which either returns a complete binding or throws, so
 * a caller never gets a binding with null fields.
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
 * {@link com.mitanex.b12educator.R.layout#bottom_sheet_document_types_layout}
 */
public final class BottomSheetDocumentTypesLayoutBinding implements ViewBinding {
  /**
   * Root handed back by getRoot; its type is fixed by the cast in bind.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final NestedScrollView bottomSheet;

  public final RecyclerView rvDocumentTypes;

  public final MaterialToolbar toolbar;

  private BottomSheetDocumentTypesLayoutBinding(CoordinatorLayout rootView,
      AppBarLayout appBarLayout, NestedScrollView bottomSheet, RecyclerView rvDocumentTypes,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomSheet = bottomSheet;
    this.rvDocumentTypes = rvDocumentTypes;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static BottomSheetDocumentTypesLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BottomSheetDocumentTypesLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Returns the layout's root because attachToRoot is false; with true it would return parent
    // and bind would search the wrong view.
    View root = inflater.inflate(R.layout.bottom_sheet_document_types_layout, parent, false);
    if (attachToParent) {
      // Attaching is left to the caller's flag; a true flag with a null parent fails here with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static BottomSheetDocumentTypesLayoutBinding bind(View rootView) {
    int id;
    // A null result at any step breaks out with id pointing at that view; for example, a layout
    // without rv_documentTypes reports that id even if toolbar is also missing.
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

      id = R.id.rv_documentTypes;
      RecyclerView rvDocumentTypes = ViewBindings.findChildViewById(rootView, id);
      if (rvDocumentTypes == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached once all four lookups have returned views, in field order.
      return new BottomSheetDocumentTypesLayoutBinding((CoordinatorLayout) rootView, appBarLayout,
          bottomSheet, rvDocumentTypes, toolbar);
    }
    // The numeric id is mapped to its name through the root view's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the full resource name, e.g. "com.mitanex.b12educator:id/rv_documentTypes".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
