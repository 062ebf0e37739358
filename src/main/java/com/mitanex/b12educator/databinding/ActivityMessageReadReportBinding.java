/*
 * Holds typed references to the views of the message read report layout, so an activity can reach
 * them without calling findViewById itself. Callers get an instance from inflate, which inflates
 * the layout and hands its root to bind, or they call bind directly on a root they already
 * inflated. bind looks up each required child by id in a fixed order and throws on the first one
 * that is absent, so a binding that is returned never carries a null view. Every field is set once
 * in the private constructor, and the class keeps no other state.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

public final class ActivityMessageReadReportBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot as the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The six cards and six text views form read and sent pairs for parents, staff and students, and
   * each is checked separately in bind.
   */
  @NonNull
  public final MaterialCardView cardParentRead;

  @NonNull
  public final MaterialCardView cardParentSent;

  @NonNull
  public final MaterialCardView cardStaffRead;

  @NonNull
  public final MaterialCardView cardStaffSent;

  @NonNull
  public final MaterialCardView cardStudentRead;

  @NonNull
  public final MaterialCardView cardStudentSent;

  /**
   * This field holds a binding object, not a bare view: bind passes the child found under this id
   * to LoadingViewBinding.bind and stores the result.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final RecyclerView rvReport;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtParentRead;

  @NonNull
  public final TextView txtParentSent;

  @NonNull
  public final TextView txtStaffRead;

  @NonNull
  public final TextView txtStaffSent;

  @NonNull
  public final TextView txtStudentRead;

  @NonNull
  public final TextView txtStudentSent;

  /**
   * Private, so instances come only from bind, which passes in only views it has already found.
   */
  private ActivityMessageReadReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialCardView cardParentRead,
      @NonNull MaterialCardView cardParentSent, @NonNull MaterialCardView cardStaffRead,
      @NonNull MaterialCardView cardStaffSent, @NonNull MaterialCardView cardStudentRead,
      @NonNull MaterialCardView cardStudentSent, @NonNull LoadingViewBinding loadingView,
      @NonNull RecyclerView rvReport, @NonNull MaterialToolbar toolbar,
      @NonNull TextView txtParentRead, @NonNull TextView txtParentSent,
      @NonNull TextView txtStaffRead, @NonNull TextView txtStaffSent,
      @NonNull TextView txtStudentRead, @NonNull TextView txtStudentSent) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.cardParentRead = cardParentRead;
    this.cardParentSent = cardParentSent;
    this.cardStaffRead = cardStaffRead;
    this.cardStaffSent = cardStaffSent;
    this.cardStudentRead = cardStudentRead;
    this.cardStudentSent = cardStudentSent;
    this.loadingView = loadingView;
    this.rvReport = rvReport;
    this.toolbar = toolbar;
    this.txtParentRead = txtParentRead;
    this.txtParentSent = txtParentSent;
    this.txtStaffRead = txtStaffRead;
    this.txtStaffSent = txtStaffSent;
    this.txtStudentRead = txtStudentRead;
    this.txtStudentSent = txtStudentSent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received, and attaching it to a window is left
    // to the caller.
    return rootView;
  }

  @NonNull
  public static ActivityMessageReadReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageReadReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root rather than the
    // parent, while a non-null parent still shapes the root's layout params. When attaching is
    // requested it happens afterward through addView, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_message_read_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws after the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMessageReadReportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before the search, and any null result breaks out of this
    // labeled block, so the code after the block knows which id was missing. For example, if
    // card_staff_read is absent, the lookups for appBarLayout, card_parent_read and
    // card_parent_sent succeed, id holds R.id.card_staff_read at the break, and the exception
    // names that resource.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.card_parent_read;
      MaterialCardView cardParentRead = ViewBindings.findChildViewById(rootView, id);
      if (cardParentRead == null) {
        break missingId;
      }

      id = R.id.card_parent_sent;
      MaterialCardView cardParentSent = ViewBindings.findChildViewById(rootView, id);
      if (cardParentSent == null) {
        break missingId;
      }

      id = R.id.card_staff_read;
      MaterialCardView cardStaffRead = ViewBindings.findChildViewById(rootView, id);
      if (cardStaffRead == null) {
        break missingId;
      }

      id = R.id.card_staff_sent;
      MaterialCardView cardStaffSent = ViewBindings.findChildViewById(rootView, id);
      if (cardStaffSent == null) {
        break missingId;
      }

      id = R.id.card_student_read;
      MaterialCardView cardStudentRead = ViewBindings.findChildViewById(rootView, id);
      if (cardStudentRead == null) {
        break missingId;
      }

      id = R.id.card_student_sent;
      MaterialCardView cardStudentSent = ViewBindings.findChildViewById(rootView, id);
      if (cardStudentSent == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The found child is bound at once, so the checks inside LoadingViewBinding.bind run before
      // rv_report and the later views are looked up.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_report;
      RecyclerView rvReport = ViewBindings.findChildViewById(rootView, id);
      if (rvReport == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_parentRead;
      TextView txtParentRead = ViewBindings.findChildViewById(rootView, id);
      if (txtParentRead == null) {
        break missingId;
      }

      id = R.id.txt_parentSent;
      TextView txtParentSent = ViewBindings.findChildViewById(rootView, id);
      if (txtParentSent == null) {
        break missingId;
      }

      id = R.id.txt_staffRead;
      TextView txtStaffRead = ViewBindings.findChildViewById(rootView, id);
      if (txtStaffRead == null) {
        break missingId;
      }

      id = R.id.txt_staffSent;
      TextView txtStaffSent = ViewBindings.findChildViewById(rootView, id);
      if (txtStaffSent == null) {
        break missingId;
      }

      id = R.id.txt_studentRead;
      TextView txtStudentRead = ViewBindings.findChildViewById(rootView, id);
      if (txtStudentRead == null) {
        break missingId;
      }

      id = R.id.txt_studentSent;
      TextView txtStudentSent = ViewBindings.findChildViewById(rootView, id);
      if (txtStudentSent == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, and any other root type fails
      // here with ClassCastException after every lookup has passed.
      return new ActivityMessageReadReportBinding((ConstraintLayout) rootView, appBarLayout,
          cardParentRead, cardParentSent, cardStaffRead, cardStaffSent, cardStudentRead,
          cardStudentSent, binding_loadingView, rvReport, toolbar, txtParentRead, txtParentSent,
          txtStaffRead, txtStaffSent, txtStudentRead, txtStudentSent);
    }
    // This line is reached only through a break, and getResourceName turns the numeric id into its
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout edit that drops or renames a required id therefore fails at bind time with that
    // name, instead of leaving a null field to be hit later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
