/*
 * Builds and binds the activity_lost_and_found_preview layout. inflate creates the view tree, and
 * bind checks sixteen required children in a fixed order: fifteen plain views plus one included
 * loading layout, which it wraps in its own binding. It stops at the first missing id and throws a
 * NullPointerException naming it. Only when all are present does bind call the private
 * constructor, which copies them into final public fields. Every path to an instance goes through
 * bind, so no field is ever null.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of activity_lost_and_found_preview. layGuardian and layDelivery are only shown or
 * hidden as a whole.
 */
public final class ActivityLostAndFoundPreviewBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as the ViewBinding root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed MaterialButton, so the assignment in bind fails with ClassCastException, not the
   * missing-view error, if the id sits on another kind of view.
   */
  @NonNull
  public final MaterialButton btnDecline;

  @NonNull
  public final MaterialButton btnDeliver;

  @NonNull
  public final LinearLayout layDelivery;

  @NonNull
  public final LinearLayout layGuardian;

  /**
   * The included loading layout's binding, not its root View.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Each TextView field must match a TextView-compatible view in the layout, or the generic lookup
   * in bind throws ClassCastException on assignment.
   */
  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDeliverAt;

  @NonNull
  public final TextView txtDeliverTo;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtGuardian;

  @NonNull
  public final TextView txtSerial;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtStatusHeader;

  @NonNull
  public final TextView txtTitle;

  /**
   * Seventeen arguments in field order. Private, so only bind, after all lookups pass, creates an
   * instance.
   */
  private ActivityLostAndFoundPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnDecline, @NonNull MaterialButton btnDeliver,
      @NonNull LinearLayout layDelivery, @NonNull LinearLayout layGuardian,
      @NonNull LoadingViewBinding loadingView, @NonNull RecyclerView rvAttachments,
      @NonNull MaterialToolbar toolbar, @NonNull TextView txtDate, @NonNull TextView txtDeliverAt,
      @NonNull TextView txtDeliverTo, @NonNull TextView txtDescription,
      @NonNull TextView txtGuardian, @NonNull TextView txtSerial, @NonNull TextView txtStatus,
      @NonNull TextView txtStatusHeader, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnDecline = btnDecline;
    this.btnDeliver = btnDeliver;
    this.layDelivery = layDelivery;
    this.layGuardian = layGuardian;
    this.loadingView = loadingView;
    this.rvAttachments = rvAttachments;
    this.toolbar = toolbar;
    this.txtDate = txtDate;
    this.txtDeliverAt = txtDeliverAt;
    this.txtDeliverTo = txtDeliverTo;
    this.txtDescription = txtDescription;
    this.txtGuardian = txtGuardian;
    this.txtSerial = txtSerial;
    this.txtStatus = txtStatus;
    this.txtStatusHeader = txtStatusHeader;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLostAndFoundPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLostAndFoundPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; a non-null parent still gives it layout params.
    View root = inflater.inflate(R.layout.activity_lost_and_found_preview, parent, false);
    // attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a failed lookup leaves the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLostAndFoundPreviewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error below can name the missing view.
    int id;
    // Each missing view breaks to the throw after the block; the return inside runs only when all
    // sixteen lookups succeed.
    missingId: {
      id = R.id.btn_decline;
      // findChildViewById searches the root's descendants, not the root itself. It returns null
      // when the id is absent, and that null is what triggers the break.
      MaterialButton btnDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnDecline == null) {
        break missingId;
      }

      id = R.id.btn_deliver;
      MaterialButton btnDeliver = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliver == null) {
        break missingId;
      }

      id = R.id.lay_delivery;
      // Bound as a LinearLayout; its children are not looked up, so bind does not check them.
      LinearLayout layDelivery = ViewBindings.findChildViewById(rootView, id);
      if (layDelivery == null) {
        break missingId;
      }

      id = R.id.lay_guardian;
      LinearLayout layGuardian = ViewBindings.findChildViewById(rootView, id);
      if (layGuardian == null) {
        break missingId;
      }

      // Found as a plain View because it is an included layout's root; its typed access comes from
      // the binding made next.
      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // From here on the field holds the included layout's binding, not this View.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_attachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      // The search is limited to this root's tree, so other layouts that use the same toolbar id
      // do not interfere.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_deliverAt;
      TextView txtDeliverAt = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliverAt == null) {
        break missingId;
      }

      id = R.id.txt_deliverTo;
      TextView txtDeliverTo = ViewBindings.findChildViewById(rootView, id);
      if (txtDeliverTo == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_guardian;
      TextView txtGuardian = ViewBindings.findChildViewById(rootView, id);
      if (txtGuardian == null) {
        break missingId;
      }

      id = R.id.txt_serial;
      TextView txtSerial = ViewBindings.findChildViewById(rootView, id);
      if (txtSerial == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // Checked separately from txt_status: both must exist, and a missing header is reported
      // under its own id.
      id = R.id.txt_statusHeader;
      TextView txtStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtStatusHeader == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityLostAndFoundPreviewBinding((ConstraintLayout) rootView, btnDecline,
          btnDeliver, layDelivery, layGuardian, binding_loadingView, rvAttachments, toolbar,
          txtDate, txtDeliverAt, txtDeliverTo, txtDescription, txtGuardian, txtSerial, txtStatus,
          txtStatusHeader, txtTitle);
    }
    // id holds the value of the lookup that failed, since every break leaves it unchanged.
    // getResourceName throws Resources.NotFoundException if that id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the package:type/entry name, for example one ending in
    // id/txt_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
