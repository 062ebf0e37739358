/*
 * Binds the item_weekly_plan_day layout: a root ConstraintLayout with an ImageView and TextViews
 * for the day, topic, assignment, exam, note and an image header. inflate produces the view tree
 * and passes its root to bind. bind searches for the seven children in a fixed order, builds the
 * binding only when each is found, and throws on the first one that is not.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;

public final class ItemWeeklyPlanDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView txtAssignment;

  @NonNull
  public final TextView txtDay;

  @NonNull
  public final TextView txtExam;

  @NonNull
  public final TextView txtImageHeader;

  @NonNull
  public final TextView txtNote;

  @NonNull
  public final TextView txtTopic;

  /**
   * Keeps the given views as final fields; only bind calls this, after checking each view for
   * null.
   */
  private ItemWeeklyPlanDayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivImage,
      @NonNull TextView txtAssignment, @NonNull TextView txtDay, @NonNull TextView txtExam,
      @NonNull TextView txtImageHeader, @NonNull TextView txtNote, @NonNull TextView txtTopic) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.txtAssignment = txtAssignment;
    this.txtDay = txtDay;
    this.txtExam = txtExam;
    this.txtImageHeader = txtImageHeader;
    this.txtNote = txtNote;
    this.txtTopic = txtTopic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeeklyPlanDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument inflate with a null parent and attachToParent false, so nothing is
    // attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeeklyPlanDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater never attaches the root itself.
    // Attaching happens once in addView below, which throws NullPointerException if attachToParent
    // is true and parent is null.
    View root = inflater.inflate(R.layout.item_weekly_plan_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeeklyPlanDayBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // The order here decides which ID is reported. If iv_image is present but txt_day and txt_note
    // are absent, id is R.id.txt_day at the break and txt_note is never checked.
    missingId: {
      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.txt_assignment;
      TextView txtAssignment = ViewBindings.findChildViewById(rootView, id);
      if (txtAssignment == null) {
        break missingId;
      }

      id = R.id.txt_day;
      TextView txtDay = ViewBindings.findChildViewById(rootView, id);
      if (txtDay == null) {
        break missingId;
      }

      id = R.id.txt_exam;
      TextView txtExam = ViewBindings.findChildViewById(rootView, id);
      if (txtExam == null) {
        break missingId;
      }

      id = R.id.txt_imageHeader;
      TextView txtImageHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtImageHeader == null) {
        break missingId;
      }

      id = R.id.txt_note;
      TextView txtNote = ViewBindings.findChildViewById(rootView, id);
      if (txtNote == null) {
        break missingId;
      }

      id = R.id.txt_topic;
      TextView txtTopic = ViewBindings.findChildViewById(rootView, id);
      if (txtTopic == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new ItemWeeklyPlanDayBinding((ConstraintLayout) rootView, ivImage, txtAssignment,
          txtDay, txtExam, txtImageHeader, txtNote, txtTopic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
