/*
 * Binds the rich editor layout: an app bar and toolbar, a CustomRichEditor, and a set of
 * formatting ImageButtons beside a HorizontalScrollView. inflate inflates the layout and passes
 * its root to bind, which finds all twenty children by id in alphabetical field order and either
 * builds the binding or throws on the first one not found. This class sets no listeners, so wiring
 * the buttons to the editor is left to the code that holds the binding.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.CustomRichEditor;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityRichEditorBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton actionAlignCenter;

  @NonNull
  public final ImageButton actionAlignLeft;

  @NonNull
  public final ImageButton actionAlignRight;

  @NonNull
  public final ImageButton actionBold;

  @NonNull
  public final ImageButton actionDirectionLtr;

  @NonNull
  public final ImageButton actionDirectionRtl;

  @NonNull
  public final ImageButton actionIndent;

  @NonNull
  public final ImageButton actionInsertBullets;

  @NonNull
  public final ImageButton actionInsertLink;

  @NonNull
  public final ImageButton actionInsertNumbers;

  @NonNull
  public final ImageButton actionItalic;

  @NonNull
  public final ImageButton actionOutdent;

  @NonNull
  public final ImageButton actionRedo;

  @NonNull
  public final ImageButton actionStrikethrough;

  /**
   * The only action field typed as a HorizontalScrollView rather than an ImageButton.
   */
  @NonNull
  public final HorizontalScrollView actionToolbar;

  @NonNull
  public final ImageButton actionUnderline;

  @NonNull
  public final ImageButton actionUndo;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The view found under the editor id must be a CustomRichEditor or a subclass, or the typed
   * assignment in bind fails.
   */
  @NonNull
  public final CustomRichEditor editor;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, and bind is its only caller, passing twenty-one non-null arguments with the root
   * first and the rest in field order.
   */
  private ActivityRichEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton actionAlignCenter, @NonNull ImageButton actionAlignLeft,
      @NonNull ImageButton actionAlignRight, @NonNull ImageButton actionBold,
      @NonNull ImageButton actionDirectionLtr, @NonNull ImageButton actionDirectionRtl,
      @NonNull ImageButton actionIndent, @NonNull ImageButton actionInsertBullets,
      @NonNull ImageButton actionInsertLink, @NonNull ImageButton actionInsertNumbers,
      @NonNull ImageButton actionItalic, @NonNull ImageButton actionOutdent,
      @NonNull ImageButton actionRedo, @NonNull ImageButton actionStrikethrough,
      @NonNull HorizontalScrollView actionToolbar, @NonNull ImageButton actionUnderline,
      @NonNull ImageButton actionUndo, @NonNull AppBarLayout appBarLayout,
      @NonNull CustomRichEditor editor, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.actionAlignCenter = actionAlignCenter;
    this.actionAlignLeft = actionAlignLeft;
    this.actionAlignRight = actionAlignRight;
    this.actionBold = actionBold;
    this.actionDirectionLtr = actionDirectionLtr;
    this.actionDirectionRtl = actionDirectionRtl;
    this.actionIndent = actionIndent;
    this.actionInsertBullets = actionInsertBullets;
    this.actionInsertLink = actionInsertLink;
    this.actionInsertNumbers = actionInsertNumbers;
    this.actionItalic = actionItalic;
    this.actionOutdent = actionOutdent;
    this.actionRedo = actionRedo;
    this.actionStrikethrough = actionStrikethrough;
    this.actionToolbar = actionToolbar;
    this.actionUnderline = actionUnderline;
    this.actionUndo = actionUndo;
    this.appBarLayout = appBarLayout;
    this.editor = editor;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root passed to bind, unchanged.
    return rootView;
  }

  @NonNull
  public static ActivityRichEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRichEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root, and when attachToParent is
    // true the root is added with addView instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_rich_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRichEditorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records the id, looks up the view and breaks on null, so after a break id names
    // the first missing child in this order. For example, a layout that lacks both action_italic
    // and editor breaks at action_italic, the eleventh lookup, and only that id is reported.
    missingId: {
      id = R.id.action_align_center;
      ImageButton actionAlignCenter = ViewBindings.findChildViewById(rootView, id);
      if (actionAlignCenter == null) {
        break missingId;
      }

      id = R.id.action_align_left;
      ImageButton actionAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (actionAlignLeft == null) {
        break missingId;
      }

      id = R.id.action_align_right;
      ImageButton actionAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (actionAlignRight == null) {
        break missingId;
      }

      id = R.id.action_bold;
      ImageButton actionBold = ViewBindings.findChildViewById(rootView, id);
      if (actionBold == null) {
        break missingId;
      }

      id = R.id.action_direction_ltr;
      ImageButton actionDirectionLtr = ViewBindings.findChildViewById(rootView, id);
      if (actionDirectionLtr == null) {
        break missingId;
      }

      id = R.id.action_direction_rtl;
      ImageButton actionDirectionRtl = ViewBindings.findChildViewById(rootView, id);
      if (actionDirectionRtl == null) {
        break missingId;
      }

      id = R.id.action_indent;
      ImageButton actionIndent = ViewBindings.findChildViewById(rootView, id);
      if (actionIndent == null) {
        break missingId;
      }

      id = R.id.action_insert_bullets;
      ImageButton actionInsertBullets = ViewBindings.findChildViewById(rootView, id);
      if (actionInsertBullets == null) {
        break missingId;
      }

      id = R.id.action_insert_link;
      ImageButton actionInsertLink = ViewBindings.findChildViewById(rootView, id);
      if (actionInsertLink == null) {
        break missingId;
      }

      id = R.id.action_insert_numbers;
      ImageButton actionInsertNumbers = ViewBindings.findChildViewById(rootView, id);
      if (actionInsertNumbers == null) {
        break missingId;
      }

      id = R.id.action_italic;
      ImageButton actionItalic = ViewBindings.findChildViewById(rootView, id);
      if (actionItalic == null) {
        break missingId;
      }

      id = R.id.action_outdent;
      ImageButton actionOutdent = ViewBindings.findChildViewById(rootView, id);
      if (actionOutdent == null) {
        break missingId;
      }

      id = R.id.action_redo;
      ImageButton actionRedo = ViewBindings.findChildViewById(rootView, id);
      if (actionRedo == null) {
        break missingId;
      }

      id = R.id.action_strikethrough;
      ImageButton actionStrikethrough = ViewBindings.findChildViewById(rootView, id);
      if (actionStrikethrough == null) {
        break missingId;
      }

      id = R.id.action_toolbar;
      // Although it is a container, it is looked up and null-checked like the buttons, so removing
      // its id from the layout makes bind throw.
      HorizontalScrollView actionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (actionToolbar == null) {
        break missingId;
      }

      id = R.id.action_underline;
      ImageButton actionUnderline = ViewBindings.findChildViewById(rootView, id);
      if (actionUnderline == null) {
        break missingId;
      }

      id = R.id.action_undo;
      ImageButton actionUndo = ViewBindings.findChildViewById(rootView, id);
      if (actionUndo == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.editor;
      // The assignment casts whatever view has this id to CustomRichEditor, so a view of another
      // class fails with ClassCastException rather than with the missing-view exception.
      CustomRichEditor editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This line is reached only when all twenty lookups returned non-null, and the root itself
      // must be a ConstraintLayout for the cast.
      return new ActivityRichEditorBinding((ConstraintLayout) rootView, actionAlignCenter,
          actionAlignLeft, actionAlignRight, actionBold, actionDirectionLtr, actionDirectionRtl,
          actionIndent, actionInsertBullets, actionInsertLink, actionInsertNumbers, actionItalic,
          actionOutdent, actionRedo, actionStrikethrough, actionToolbar, actionUnderline, actionUndo,
          appBarLayout, editor, toolbar);
    }
    // This line runs only after a break, and getResourceName gives the readable name of the id
    // left in id.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with that name, so in the example above it names the
    // action_italic id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
