/*
 * Binds the activity_conversation layout to typed fields: the app bar and toolbar, four
 * MaterialButtons, four ImageButtons, an EditText, a LinearLayout and a RelativeLayout, a
 * pull-to-refresh wrapper, the comments RecyclerView, and two nested bindings for included loading
 * and empty-state layouts. inflate builds the tree and passes the root to bind. bind looks up the
 * seventeen required children one by one in alphabetical field order. It either returns a fully
 * populated instance or throws naming the first id it could not find.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityConversationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final MaterialButton btnDisable;

  @NonNull
  public final ImageButton btnFile;

  @NonNull
  public final ImageButton btnGallery;

  @NonNull
  public final MaterialButton btnMessage;

  @NonNull
  public final MaterialButton btnParticipants;

  @NonNull
  public final ImageButton btnRecord;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final LinearLayout layAttach;

  @NonNull
  public final RelativeLayout layInput;

  /**
   * Holds a binding object for the included layout rather than the view itself; bind wraps the
   * view found under R.id.loadingView.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  /**
   * Like loadingView, a nested binding made from the view under R.id.nothingToShowView.
   */
  @NonNull
  public final NothingToShowViewBinding nothingToShowView;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final RecyclerView rvComments;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so instances come only from bind, which passes in only views it has found non-null.
   */
  private ActivityConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnClose,
      @NonNull MaterialButton btnDisable, @NonNull ImageButton btnFile,
      @NonNull ImageButton btnGallery, @NonNull MaterialButton btnMessage,
      @NonNull MaterialButton btnParticipants, @NonNull ImageButton btnRecord,
      @NonNull ImageButton btnSend, @NonNull EditText etInput, @NonNull LinearLayout layAttach,
      @NonNull RelativeLayout layInput, @NonNull LoadingViewBinding loadingView,
      @NonNull NothingToShowViewBinding nothingToShowView, @NonNull SwipeRefreshLayout pullRefresh,
      @NonNull RecyclerView rvComments, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnClose = btnClose;
    this.btnDisable = btnDisable;
    this.btnFile = btnFile;
    this.btnGallery = btnGallery;
    this.btnMessage = btnMessage;
    this.btnParticipants = btnParticipants;
    this.btnRecord = btnRecord;
    this.btnSend = btnSend;
    this.etInput = etInput;
    this.layAttach = layAttach;
    this.layInput = layInput;
    this.loadingView = loadingView;
    this.nothingToShowView = nothingToShowView;
    this.pullRefresh = pullRefresh;
    this.rvComments = rvComments;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; the view is attached just below when asked,
    // so a null parent works only with attachToParent false.
    View root = inflater.inflate(R.layout.activity_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Lookups run in a fixed order and each assigns id first; the first null breaks out with id
    // still naming that view, and the remaining lookups are skipped.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById is generic and its result is cast to the declared type, so a view of a
      // different class under this id throws ClassCastException rather than breaking out.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_close;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_disable;
      MaterialButton btnDisable = ViewBindings.findChildViewById(rootView, id);
      if (btnDisable == null) {
        break missingId;
      }

      id = R.id.btnFile;
      ImageButton btnFile = ViewBindings.findChildViewById(rootView, id);
      if (btnFile == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      ImageButton btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btn_message;
      MaterialButton btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.btn_participants;
      MaterialButton btnParticipants = ViewBindings.findChildViewById(rootView, id);
      if (btnParticipants == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      ImageButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btn_send;
      ImageButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.lay_attach;
      LinearLayout layAttach = ViewBindings.findChildViewById(rootView, id);
      if (layAttach == null) {
        break missingId;
      }

      id = R.id.lay_input;
      RelativeLayout layInput = ViewBindings.findChildViewById(rootView, id);
      if (layInput == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // Fetched as a plain View because the stored field is a binding built from it next.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Any exception from LoadingViewBinding.bind leaves this method at once, before the later
      // views are looked up.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.nothingToShowView;
      View nothingToShowView = ViewBindings.findChildViewById(rootView, id);
      if (nothingToShowView == null) {
        break missingId;
      }
      // Same pattern as the loading view: the found view is wrapped in its own binding before the
      // search moves on.
      NothingToShowViewBinding binding_nothingToShowView = NothingToShowViewBinding.bind(nothingToShowView);

      id = R.id.pull_refresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.rv_comments;
      RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout; any other root type
      // throws ClassCastException even after every child was found.
      return new ActivityConversationBinding((ConstraintLayout) rootView, appBarLayout, btnClose,
          btnDisable, btnFile, btnGallery, btnMessage, btnParticipants, btnRecord, btnSend, etInput,
          layAttach, layInput, binding_loadingView, binding_nothingToShowView, pullRefresh,
          rvComments, toolbar);
    }
    // getResourceName gives the package-qualified name, so a missing rv_comments reports "Missing
    // required view with ID: com.mitanex.b12educator:id/rv_comments".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
