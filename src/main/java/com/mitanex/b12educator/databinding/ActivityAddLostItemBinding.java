/*
 * Binds the views of the add-lost-item layout to typed final fields, so callers reach each view
 * without looking it up. Both inflate overloads build the view tree from
 * R.layout.activity_add_lost_item and pass the root to bind. bind finds each child by ID and wraps
 * the included loading view in its own LoadingViewBinding. It builds the object only once all ten
 * views are found, and otherwise throws an exception naming the first one missing. Every field is
 * set once in the constructor, and the only call order is to create a binding before using its
 * fields.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityAddLostItemBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is kept private and exposed through getRoot, which narrows the
   * return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ChipGroup attachmentsChipGroup;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final MaterialButton btnImage;

  @NonNull
  public final TextInputLayout descriptionInput;

  @NonNull
  public final TextInputEditText etDescription;

  @NonNull
  public final TextInputEditText etTitle;

  /**
   * Held as a nested binding built from the included layout's root, not as a plain View, so the
   * included views are reached through it.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final TextInputLayout titleInput;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind, which passes each argument only after finding it
   * non-null.
   */
  private ActivityAddLostItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ChipGroup attachmentsChipGroup,
      @NonNull MaterialButton btnDone, @NonNull MaterialButton btnImage,
      @NonNull TextInputLayout descriptionInput, @NonNull TextInputEditText etDescription,
      @NonNull TextInputEditText etTitle, @NonNull LoadingViewBinding loadingView,
      @NonNull TextInputLayout titleInput, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.attachmentsChipGroup = attachmentsChipGroup;
    this.btnDone = btnDone;
    this.btnImage = btnImage;
    this.descriptionInput = descriptionInput;
    this.etDescription = etDescription;
    this.etTitle = etTitle;
    this.loadingView = loadingView;
    this.titleInput = titleInput;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout parameters and nothing to attach to.
   */
  @NonNull
  public static ActivityAddLostItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddLostItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attach=false and adds the root by hand below, so the returned root is the
    // layout's own root either way. A non-null parent is still used to build the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_add_lost_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddLostItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing breaks out to the error below.
    int id;
    // id is set just before every lookup, so after a break it names the view not found. For
    // example, if btn_done is absent, the first three lookups succeed, id holds R.id.btn_done, and
    // the message names that resource.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.attachmentsChipGroup;
      ChipGroup attachmentsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsChipGroup == null) {
        break missingId;
      }

      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_image;
      MaterialButton btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      id = R.id.description_input;
      TextInputLayout descriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInput == null) {
        break missingId;
      }

      id = R.id.et_description;
      TextInputEditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.et_title;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The included layout's root is found by ID like any other view, then wrapped by its own
      // binding class.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.title_input;
      TextInputLayout titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws a
      // ClassCastException here.
      return new ActivityAddLostItemBinding((ConstraintLayout) rootView, appBarLayout,
          attachmentsChipGroup, btnDone, btnImage, descriptionInput, etDescription, etTitle,
          binding_loadingView, titleInput, toolbar);
    }
    // Reached only by break. getResourceName turns the numeric ID into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at once rather than return a binding whose @NonNull fields could be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
