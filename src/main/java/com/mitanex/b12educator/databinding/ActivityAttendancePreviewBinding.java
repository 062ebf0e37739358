/*
 * Binds the attendance preview layout to nineteen typed fields. These are an app bar, a toolbar, a
 * MaterialCardView, a LinearLayout, the included loading view wrapped in LoadingViewBinding, a
 * RecyclerView, a NestedScrollView, a WebView and eleven TextViews. inflate builds the tree from
 * R.layout.activity_attendance_preview and passes the root to bind, which resolves every view by
 * ID in one fixed sequence. The binding is constructed only when all nineteen are found. The first
 * absent ID stops the sequence and is reported by name in a NullPointerException.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

public final class ActivityAttendancePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Bound with its own MaterialCardView type, so callers get the card's API rather than a plain
   * View.
   */
  @NonNull
  public final MaterialCardView cardApprovers;

  /**
   * Bound separately from txtArrivalTime; each of the two is resolved by its own ID.
   */
  @NonNull
  public final LinearLayout layArrivalTime;

  /**
   * A nested binding built from the included layout's root once that root is found.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final RecyclerView rvAttachments;

  /**
   * Found like any other child. The lookup searches the whole tree below the root, so views inside
   * this scroll view are found as well.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtApprovers;

  @NonNull
  public final TextView txtArrivalTime;

  @NonNull
  public final TextView txtAttachmentsHeader;

  @NonNull
  public final TextView txtCreatorName;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtExcused;

  @NonNull
  public final TextView txtParentRead;

  @NonNull
  public final TextView txtParentReadHeader;

  @NonNull
  public final TextView txtSectionName;

  @NonNull
  public final TextView txtStudentName;

  @NonNull
  public final TextView txtTemplate;

  @NonNull
  public final TextView txtType;

  @NonNull
  public final WebView webView;

  /**
   * Private. The arguments arrive in the same order bind looks them up, and all are non-null by
   * then.
   */
  private ActivityAttendancePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialCardView cardApprovers,
      @NonNull LinearLayout layArrivalTime, @NonNull LoadingViewBinding loadingView,
      @NonNull RecyclerView rvAttachments, @NonNull NestedScrollView scrollView,
      @NonNull MaterialToolbar toolbar, @NonNull TextView txtApprovers,
      @NonNull TextView txtArrivalTime, @NonNull TextView txtAttachmentsHeader,
      @NonNull TextView txtCreatorName, @NonNull TextView txtDate, @NonNull TextView txtExcused,
      @NonNull TextView txtParentRead, @NonNull TextView txtParentReadHeader,
      @NonNull TextView txtSectionName, @NonNull TextView txtStudentName,
      @NonNull TextView txtTemplate, @NonNull TextView txtType, @NonNull WebView webView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.cardApprovers = cardApprovers;
    this.layArrivalTime = layArrivalTime;
    this.loadingView = loadingView;
    this.rvAttachments = rvAttachments;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.txtApprovers = txtApprovers;
    this.txtArrivalTime = txtArrivalTime;
    this.txtAttachmentsHeader = txtAttachmentsHeader;
    this.txtCreatorName = txtCreatorName;
    this.txtDate = txtDate;
    this.txtExcused = txtExcused;
    this.txtParentRead = txtParentRead;
    this.txtParentReadHeader = txtParentReadHeader;
    this.txtSectionName = txtSectionName;
    this.txtStudentName = txtStudentName;
    this.txtTemplate = txtTemplate;
    this.txtType = txtType;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation: no parent, so no container supplies layout parameters.
   */
  @NonNull
  public static ActivityAttendancePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendancePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters. Attaching is done by hand next and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_attendance_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttendancePreviewBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing breaks out to the error below.
    int id;
    // Each of the nineteen lookups is preceded by setting id, so a break always leaves id on the
    // absent view. For example, if txt_excused is missing, the twelve lookups before it succeed
    // and the message names txt_excused's resource.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.card_approvers;
      MaterialCardView cardApprovers = ViewBindings.findChildViewById(rootView, id);
      if (cardApprovers == null) {
        break missingId;
      }

      id = R.id.lay_arrivalTime;
      LinearLayout layArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (layArrivalTime == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Built once the included layout's root is known to be non-null.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_attachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_approvers;
      TextView txtApprovers = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovers == null) {
        break missingId;
      }

      id = R.id.txt_arrivalTime;
      TextView txtArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (txtArrivalTime == null) {
        break missingId;
      }

      id = R.id.txt_attachmentsHeader;
      TextView txtAttachmentsHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtAttachmentsHeader == null) {
        break missingId;
      }

      id = R.id.txt_creatorName;
      TextView txtCreatorName = ViewBindings.findChildViewById(rootView, id);
      if (txtCreatorName == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_excused;
      TextView txtExcused = ViewBindings.findChildViewById(rootView, id);
      if (txtExcused == null) {
        break missingId;
      }

      id = R.id.txt_parentRead;
      TextView txtParentRead = ViewBindings.findChildViewById(rootView, id);
      if (txtParentRead == null) {
        break missingId;
      }

      id = R.id.txt_parentReadHeader;
      TextView txtParentReadHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtParentReadHeader == null) {
        break missingId;
      }

      id = R.id.txt_sectionName;
      TextView txtSectionName = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionName == null) {
        break missingId;
      }

      id = R.id.txt_studentName;
      TextView txtStudentName = ViewBindings.findChildViewById(rootView, id);
      if (txtStudentName == null) {
        break missingId;
      }

      id = R.id.txt_template;
      TextView txtTemplate = ViewBindings.findChildViewById(rootView, id);
      if (txtTemplate == null) {
        break missingId;
      }

      id = R.id.txt_type;
      TextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type throws a ClassCastException at this
      // cast.
      return new ActivityAttendancePreviewBinding((ConstraintLayout) rootView, appBarLayout,
          cardApprovers, layArrivalTime, binding_loadingView, rvAttachments, scrollView, toolbar,
          txtApprovers, txtArrivalTime, txtAttachmentsHeader, txtCreatorName, txtDate, txtExcused,
          txtParentRead, txtParentReadHeader, txtSectionName, txtStudentName, txtTemplate, txtType,
          webView);
    }
    // Reached only by break; getResourceName maps the ID back to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at once rather than return a binding with a null field under its @NonNull annotations.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
