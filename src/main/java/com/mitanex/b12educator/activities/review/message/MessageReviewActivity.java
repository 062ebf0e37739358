/*
 * Shows one message on a read-only screen whose sections, status colouring and menu actions depend
 * on the integer "from_page" extra. onCreate builds the shared Message in one of two ways: it
 * parses the "message_json" extra with Gson, or, when "from_notification" is set, it fetches the
 * message by id with getMessageForEdit and copies the EditableMessage result into a new Message.
 * showData then picks one of five showFrom methods, and each runs a fixed sequence of show helpers
 * that read the message field and write into the views looked up by initViews. Approve, reject,
 * return-with-comment, delete, edit, report, history and discussion actions start network calls or
 * other activities; the network actions close this screen on success.
 */
package com.mitanex.b12educator.activities.review.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.allenliu.badgeview.BadgeView;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.discussions.MessageDiscussionsActivity;
import com.mitanex.b12educator.activities.edit.EditMessageActivity;
import com.mitanex.b12educator.activities.report.MessageReportActivity;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.EmptyCallBack;
import com.mitanex.b12educator.main.api.objects.Attachment;
import com.mitanex.b12educator.main.api.objects.EditableMessage;
import com.mitanex.b12educator.main.api.objects.GetMessageForEditResponse;
import com.mitanex.b12educator.main.api.objects.Message;
import com.mitanex.b12educator.main.api.objects.Rejection;
import com.mitanex.b12educator.main.api.objects.Reminder;
import com.mitanex.b12educator.main.api.objects.SelectedRecipients;
import com.mitanex.b12educator.main.customViews.LollipopFixedWebView;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.mitanex.b12educator.main.helpers.DeviceUtility;
import com.mitanex.b12educator.main.helpers.Utility;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Nothing is written to the saved instance state, so a recreated activity rebuilds the screen from
 * the same intent extras, and on the notification path it fetches the message again.
 */
public class MessageReviewActivity extends AppCompatActivity {

    /**
     * View references filled by initViews; every show helper assumes initViews has already run in
     * onCreate.
     */
    private ImageView iv_menu, iv_status, iv_discussion;
    private TextView txt_title, txt_category, txt_reminders, txt_dateHint, txt_date, txt_senderName, txt_fromHint,
            txt_toHint, txt_approvalHint, txt_approvalName, txt_subject, txt_replyComment, txt_recipients,
            txt_calendarText, txt_reject, txt_approve, txt_approver, txt_reply, txt_smsBody;
    /**
     * Renders the HTML body; its settings are applied in initViews and its content is loaded by
     * showTitleAndBody.
     */
    private LollipopFixedWebView wv_body;
    private RelativeLayout lay_status, lay_calendar, lay_reminders, lay_urgent;
    private LinearLayout lay_approvalButtons, lay_replyComment, lay_attachment;

    /**
     * Stays null until the intent JSON is parsed or the fetch in getMessageData succeeds; the show
     * helpers dereference it without checking, so they are only reached through showData after it
     * is set.
     */
    private Message message = null;
    /**
     * One badge instance, created in onCreate and reused, so bind and unbind in showBadge and
     * onResume act on the same badge.
     */
    private BadgeView badgeView;
    /**
     * isFromDiscussion is set only by showFromDiscussions and gates the badge logic in onResume;
     * isBadgeShown records whether showBadge last bound the badge to the discussion icon.
     */
    private boolean isBadgeShown = false, isFromDiscussion = false;
    /**
     * Holds the "from_page" extra, or -1 when it is absent; showData and openMenu compare it with
     * the Constants FROM values, and it is forwarded to the edit screen.
     */
    private int fromPage;
    /**
     * Overlay shown while a request runs; getMessageData and the approval buttons toggle it, while
     * the delete calls in openMenu leave it untouched.
     */
    View loadingView;

    /**
     * Runs after onCreate and again each time the user comes back, for instance from the
     * discussions screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only discussion-origin screens use the badge. When the message arrives through
        // getMessageData, this flag is still false on the first resume, because showData runs
        // later in the response callback.
        if (isFromDiscussion) {
            // If showBadge bound the badge, it is unbound here; otherwise showBadge decides from
            // the unread count, e.g. a count of 2 binds it and sets the flag. isBadgeShown is
            // changed only inside showBadge.
            if (isBadgeShown) badgeView.unbind();
            else showBadge();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_review);

        // Must run first: getMessageData shows loadingView, and the show helpers write into the
        // views found here.
        initViews();
        badgeView = new BadgeView(MessageReviewActivity.this);

        Intent intent = getIntent();
        // -1 marks a missing extra; neither branch below then runs and the screen stays empty.
        fromPage = intent.getIntExtra("from_page", -1);

        if (fromPage != -1) {
            // Notification taps carry only an id, so the full message is fetched; a missing
            // "message_id" extra becomes 0 and is still sent.
            if (intent.getBooleanExtra("from_notification", false)) {
                Integer messageId = intent.getIntExtra("message_id", 0);
                getMessageData(messageId);
            } else {
                // List screens pass the whole message as Gson JSON, so nothing is fetched and
                // showData runs synchronously, before the first onResume.
                String messageJson = intent.getStringExtra("message_json");

                if (messageJson != null) {
                    message = new Gson().fromJson(messageJson, Message.class);

                    // A null JSON string or a null Gson result leaves the views as inflated.
                    if (message != null) showData();
                }
            }
        }
    }

    /**
     * Selects the variant for fromPage; a value matching none of the five cases shows nothing,
     * while the back, menu and expand icons stay wired from initViews.
     */
    private void showData() {
        switch (fromPage) {
            case Constants.FROM_INBOX: //inbox
                showFromInbox();
                break;
            case Constants.FROM_SENT: //sent
                showFromSent();
                break;
            case Constants.FROM_APPROVAL: //approval
                showFromApprovals();
                break;
            case Constants.FROM_DISCUSSION: //discussions
                showFromDiscussions();
                break;
            case Constants.FROM_FYI: //FYI
                showFromFyi();
                break;
        }
    }

    /**
     * Fetches the message by id and rebuilds it as a Message, so notification taps reuse the same
     * show helpers as list taps.
     */
    private void getMessageData(Integer messageId) {
        // Shown before the request and hidden again in both callbacks.
        loadingView.setVisibility(View.VISIBLE);

        // The request is asynchronous; Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can touch views directly.
        Application.getApiService().getMessageForEdit(Utility.getAccessToken(MessageReviewActivity.this), messageId).enqueue(new Callback<GetMessageForEditResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetMessageForEditResponse> call, @NonNull Response<GetMessageForEditResponse> response) {
                // A missing body or result is treated like an error: nothing is shown and only the
                // loading overlay is hidden below.
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    EditableMessage editableMessage = response.body().getResult();

                    // Only the fields set below are copied. Other fields the show helpers read
                    // keep whatever a freshly constructed Message holds, including approvers, last
                    // modification and creation times, SMS text and unread comment count.
                    Message message = new Message();
                    message.setId(editableMessage.getMessageId());
                    message.setTitle(editableMessage.getTitle());
                    message.setBodyHtml(editableMessage.getBodyHTML());
                    message.setBodyText(editableMessage.getBodyText());
                    message.setCategoryId(editableMessage.getCategoryId());
                    message.setCategoryNameAr(editableMessage.getCategoryNameAr());
                    message.setCategoryNameEn(editableMessage.getCategoryName());
                    message.setCategoryType(editableMessage.getCategoryType());
                    message.setSubjectNameEn(editableMessage.getSubjectName());
                    message.setSubjectNameAr(editableMessage.getSubjectNameAr());
                    message.setSubjectId(editableMessage.getSubjectId());
                    message.setMessageStatus(editableMessage.getMessageStatus());
                    message.setUrgent(editableMessage.getIsUrgent());
                    message.setMinutesToWait(editableMessage.getMinutesToWait());
                    message.setAttachments(editableMessage.getAttachments());
                    message.setStartEventDateTime(editableMessage.getStartEventDateTime());
                    message.setEndEventDatetime(editableMessage.getEndEventDatetime());
                    message.setScheduledPushDateTime(editableMessage.getScheduledPushDateTime());
                    message.setAlertRecipientsDateTime(editableMessage.getAlertRecipientsDateTime());
                    message.setApprovalDateTime(editableMessage.getApprovalDateTime());
                    message.setReminders(editableMessage.getReminders());
                    message.setDispatchToGuardiansOnBehalfOfStudents(editableMessage.getDispatchToGuardiansOnBehalfOfStudents());
                    message.setDispatchToRecipients(editableMessage.getDispatchToRecipients());
                    message.setCreatorUser(editableMessage.getCreatorUser());
                    message.setApproverUser(editableMessage.getApproverUser());

                    List<Rejection> rejectionList = editableMessage.getRejections();
                    message.setRejections(rejectionList);

                    // The edit response carries recipient objects while Message keeps plain names,
                    // so each SelectedRecipients is reduced to getName; a null list yields an
                    // empty list, which showRecipients then skips.
                    List<String> selectedGroups = new ArrayList<>();
                    List<String> selectedUsers = new ArrayList<>();

                    if (editableMessage.getSelectedGroupsRecipients() != null) {
                        for (SelectedRecipients g : editableMessage.getSelectedGroupsRecipients()) {
                            selectedGroups.add(g.getName());
                        }
                    }

                    if (editableMessage.getSelectedUsersRecipients() != null) {
                        for (SelectedRecipients u : editableMessage.getSelectedUsersRecipients()) {
                            selectedUsers.add(u.getName());
                        }
                    }
                    message.setSelectedGroupsRecipients(selectedGroups);
                    message.setSelectedUsersRecipients(selectedUsers);

                    // The local variable shadows the field; this assignment publishes the finished
                    // object before showData reads it.
                    MessageReviewActivity.this.message = message;

                    showData();
                }
                // Runs for successful and unsuccessful responses alike.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<GetMessageForEditResponse> call, @NonNull Throwable t) {
                // Network or conversion failures only hide the overlay; the user sees an empty
                // screen and no error message.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up every view once and wires listeners, which can be tapped before any message is
     * loaded.
     */
    private void initViews() {
        loadingView = findViewById(R.id.loadingView);
        lay_replyComment = findViewById(R.id.lay_replyComment);
        txt_replyComment = findViewById(R.id.txt_replyComment);
        lay_urgent = findViewById(R.id.lay_urgent);
        txt_smsBody = findViewById(R.id.txt_smsBody);
        txt_fromHint = findViewById(R.id.txt_fromHint);
        txt_senderName = findViewById(R.id.txt_senderName);
        txt_dateHint = findViewById(R.id.txt_dateHint);
        txt_date = findViewById(R.id.txt_date);
        txt_toHint = findViewById(R.id.txt_toHint);
        txt_recipients = findViewById(R.id.txt_recipients);
        txt_approvalHint = findViewById(R.id.txt_approvalHint);
        txt_approvalName = findViewById(R.id.txt_approvalName);
        txt_category = findViewById(R.id.txt_category);
        txt_subject = findViewById(R.id.txt_subject);
        lay_status = findViewById(R.id.lay_status);
        txt_title = findViewById(R.id.txt_title);
        wv_body = findViewById(R.id.wv_body);
        iv_status = findViewById(R.id.iv_status);
        lay_approvalButtons = findViewById(R.id.lay_approvalButtons);
        txt_approve = findViewById(R.id.txt_approve);
        txt_reject = findViewById(R.id.txt_reject);
        txt_reply = findViewById(R.id.txt_reply);
        lay_reminders = findViewById(R.id.lay_reminders);
        txt_reminders = findViewById(R.id.txt_reminders);
        lay_calendar = findViewById(R.id.lay_calendar);
        txt_calendarText = findViewById(R.id.txt_calendarText);
        lay_attachment = findViewById(R.id.lay_attachment);
        iv_discussion = findViewById(R.id.iv_discussion);
        txt_approver = findViewById(R.id.txt_approver);
        iv_menu = findViewById(R.id.iv_menu);

        ImageView iv_back = findViewById(R.id.iv_back);
        ImageView iv_expand = findViewById(R.id.iv_expand);
        // expandMessage and goToDiscussion check message for null, so these taps do nothing until
        // data arrives.
        iv_expand.setOnClickListener(v -> expandMessage());
        iv_discussion.setOnClickListener(v -> goToDiscussion());
        iv_menu.setOnClickListener(v -> openMenu());
        iv_back.setOnClickListener(v -> finish());

        // JavaScript is enabled for the message HTML, built-in zoom controls are off and caching
        // is disabled.
        wv_body.getSettings().setJavaScriptEnabled(true);
        wv_body.getSettings().setBuiltInZoomControls(false);
        wv_body.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        wv_body.setWebViewClient(new WebViewClient());
    }

    /**
     * Inbox variant: shows the sender and the message date but no category, subject or approval
     * status, and keeps a neutral status background.
     */
    private void showFromInbox() {
        showCreatorUser();
        showTitleAndBody();
        showIsUrgent();
        showRecipients();
        showStartEndTime();
        showReminders();
        showLastModificationTime();
        showAttachments();
        showMenu();
        // Replaces whatever background the layout gave the status strip.
        lay_status.setBackground(getResources().getDrawable(R.drawable.status_neutral));

        // Fire-and-forget: EmptyCallBack ignores the outcome, so a failure is not shown and the
        // screen is drawn regardless.
        updateMessageReadStatus();
    }

    /**
     * Sent variant: omits the sender line and the plain message date; the status icon, background,
     * approver name and dates all come from showApprovalStatus.
     */
    private void showFromSent() {
        showTitleAndBody();
        showIsUrgent();
        showRecipients();
        showStartEndTime();
        showReminders();
        showApprovalStatus();
        showCategoryAndSubject();
        showAttachments();
        showMenu();
        showApprovers();
    }

    /**
     * Approval variant: the same sections as the inbox plus the approve, reject and reply buttons
     * and the approver list; the background is forced neutral and the read status is not updated.
     */
    private void showFromApprovals() {
        showCreatorUser();
        showTitleAndBody();
        showIsUrgent();
        showRecipients();
        showStartEndTime();
        showReminders();
        showLastModificationTime();
        showAttachments();
        showApprovalsButtons();
        showApprovers();
        showMenu();
        lay_status.setBackground(getResources().getDrawable(R.drawable.status_neutral));
    }

    /**
     * FYI variant: the sent sections plus the sender line.
     */
    private void showFromFyi() {
        showCreatorUser();
        showTitleAndBody();
        showIsUrgent();
        showRecipients();
        showStartEndTime();
        showReminders();
        showApprovalStatus();
        showApprovers();
        showCategoryAndSubject();
        showAttachments();
        showMenu();
    }

    /**
     * Discussion variant: the same sections as FYI plus the discussion icon.
     */
    private void showFromDiscussions() {
        // Set before anything else so that onResume manages the unread badge for this screen.
        isFromDiscussion = true;
        showCreatorUser();
        showTitleAndBody();
        showIsUrgent();
        showRecipients();
        showStartEndTime();
        showReminders();
        showApprovalStatus();
        showApprovers();
        showCategoryAndSubject();
        showAttachments();
        showMenu();
        // Only this variant reveals the discussion icon, although its click listener is attached
        // in initViews for every variant.
        iv_discussion.setVisibility(View.VISIBLE);
    }

    /**
     * Appends each approver on its own line after the text already in txt_approver, e.g. ["A",
     * "B"] appends "\nA\nB"; an absent or empty list hides the view.
     */
    private void showApprovers() {
        if (message.getApprovers() != null && !message.getApprovers().isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String approver : message.getApprovers()) {
                stringBuilder.append("\n").append(approver);
            }
            txt_approver.append(stringBuilder);
            txt_approver.setVisibility(View.VISIBLE);
        } else {
            txt_approver.setVisibility(View.GONE);
        }
    }

    /**
     * Only reveals the icon; the items are built on each tap in openMenu.
     */
    private void showMenu() {
        iv_menu.setVisibility(View.VISIBLE);
    }

    /**
     * Styles the badge as a 15 by 15 red circle at the top end with the given spacing. It is bound
     * to the discussion icon only when the unread comment count is above zero; a null or zero
     * count unbinds it.
     */
    private void showBadge() {
        badgeView
                .setWidthAndHeight(15, 15)
                .setBadgeBackground(Color.RED)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setShape(BadgeView.SHAPE_CIRCLE)
                .setSpace(0, 5);
        if (message.getNumberOfUnreadComments() != null && message.getNumberOfUnreadComments() > 0) {
            badgeView.bind(iv_discussion);
            isBadgeShown = true;
        } else {
            badgeView.unbind();
            isBadgeShown = false;
        }
    }

    /**
     * Tells the server the inbox message has been read; called once per showFromInbox.
     */
    private void updateMessageReadStatus() {
        Application.getApiService().updateMessageReadStatus(
                Utility.getAccessToken(MessageReviewActivity.this), message.getId())
                .enqueue(new EmptyCallBack<>());
    }

    /**
     * Reveals the approval buttons and attaches their handlers; each handler checks connectivity
     * before sending and reads message.getId at tap time.
     */
    private void showApprovalsButtons() {
        lay_approvalButtons.setVisibility(View.VISIBLE);

        txt_approve.setOnClickListener(v -> {
            // Offline taps send nothing and only show a toast.
            if (Utility.checkInternetConnection(MessageReviewActivity.this)) {
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().approveMessage(Utility.getAccessToken(MessageReviewActivity.this),
                        message.getId()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call,
                                           @NonNull Response<ResponseBody> response) {
                        // A successful response closes the screen; any other status shows a toast
                        // and keeps it open, so the user can tap again.
                        if (response.isSuccessful()) {
                            Toast.makeText(MessageReviewActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MessageReviewActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // Transport failures use a dialog rather than a toast; the overlay is
                        // hidden either way.
                        Utility.showDialog(MessageReviewActivity.this,
                                getString(R.string.error), getString(R.string.connection_failure),
                                null, null, getString(R.string.ok), null);
                        loadingView.setVisibility(View.GONE);
                    }
                });
            } else
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        });

        // Same flow as approve, calling rejectMessage.
        txt_reject.setOnClickListener(v -> {
            if (Utility.checkInternetConnection(MessageReviewActivity.this)) {
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().rejectMessage(Utility.getAccessToken(MessageReviewActivity.this),
                        message.getId()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call,
                                           @NonNull Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Toast.makeText(MessageReviewActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MessageReviewActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Utility.showDialog(MessageReviewActivity.this,
                                getString(R.string.error), getString(R.string.connection_failure),
                                null, null, getString(R.string.ok), null);
                        loadingView.setVisibility(View.GONE);
                    }
                });
            } else
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        });

        // Return-with-comment: collects free text in a dialog and sends it with the message id.
        txt_reply.setOnClickListener(v -> {

            AlertDialog.Builder dialog = new AlertDialog.Builder(MessageReviewActivity.this);

            // A new EditText is created on every tap, so each dialog starts empty.
            final EditText editText = new EditText(MessageReviewActivity.this);

            dialog.setTitle(getString(R.string.return_with_comment));

            dialog.setView(editText);

            // The AlertDialog positive button dismisses the dialog on click, whatever the checks
            // below decide.
            dialog.setPositiveButton(getString(R.string.reply), (dialog1, which) -> {
                if (Utility.checkInternetConnection(MessageReviewActivity.this)) {
                    // Whitespace-only input passes this check, since TextUtils.isEmpty only tests
                    // for an empty string.
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        loadingView.setVisibility(View.VISIBLE);
                        Application.getApiService().returnMessageWithComment(
                                Utility.getAccessToken(MessageReviewActivity.this), message.getId(),
                                editText.getText().toString()).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(@NonNull Call<ResponseBody> call,
                                                   @NonNull Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    Toast.makeText(MessageReviewActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(MessageReviewActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                                }
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                Utility.showDialog(MessageReviewActivity.this,
                                        getString(R.string.error), getString(R.string.connection_failure),
                                        null, null, getString(R.string.ok), null);
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // The dialog is already gone, so the user must tap reply again to retry.
                        Toast.makeText(this, R.string.must_add_message, Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();

            });
            // A null listener just dismisses the dialog.
            dialog.setNegativeButton(getString(R.string.cancel), null);
            dialog.show();
        });

    }

    /**
     * Adds one row per non-null attachment to lay_attachment, in list order; a null or empty list
     * hides the container.
     */
    private void showAttachments() {
        if (message.getAttachments() != null && !message.getAttachments().isEmpty()) {
            lay_attachment.setVisibility(View.VISIBLE);

            for (Attachment attachment : message.getAttachments()) {
                if (attachment != null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null root, so layout attributes on the row's root are
                    // dropped and lay_attachment supplies default layout parameters when the row
                    // is added.
                    View view = inflater.inflate(R.layout.attachment_list_layout, null);

                    TextView text = view.findViewById(R.id.txt_name);
                    ImageView imageView = view.findViewById(R.id.img);

                    if (attachment.getFileName() != null)
                        text.setText(attachment.getFileName());

                    Utility.setAttachmentImage(attachment, null, imageView);

                    // The listener captures this attachment and this row, so each row opens its
                    // own file.
                    view.setOnClickListener(v -> {
                        if (Utility.checkInternetConnection(MessageReviewActivity.this)) {
                            Intent intent = new Intent(MessageReviewActivity.this, AttachmentPreviewActivity.class);
                            Gson gson = new Gson();

                            intent.putExtra("selected_attachment", gson.toJson(attachment));
                            // With one attachment only the selected one is sent; with more, the
                            // preview also receives the full list and the tapped row's index.
                            if (message.getAttachments().size() > 1) {
                                ViewGroup viewGroup = (ViewGroup) view.getParent();
                                // The index is the row's position among lay_attachment's children,
                                // which are added in the order of the attachment list.
                                int positionOfView = viewGroup.indexOfChild(view);

                                intent.putExtra("other_attachments", gson.toJson(new ArrayList<>(message.getAttachments())));
                                intent.putExtra("selected_attachment_index", positionOfView);
                            }
                            startActivity(intent);
                        } else {
                            // Offline taps show a dialog and start nothing.
                            Utility.showDialog(MessageReviewActivity.this,
                                    getString(R.string.error), getString(R.string.no_connection), null, null,
                                    getString(R.string.ok), null);
                        }
                    });
                    lay_attachment.addView(view);
                }
            }
        } else
            lay_attachment.setVisibility(View.GONE);
    }

    /**
     * Prefers the last modification time and falls back to the creation time; if both are null,
     * the date hint and date keep their earlier content.
     */
    private void showLastModificationTime() {
        if (message.getLastModificationTime() != null) {
            txt_dateHint.setText(R.string.message_date);

            // The input is parsed with a millisecond pattern, unlike event and reminder times,
            // which use a zone-offset pattern, so each pattern must match how the server formats
            // that field. The output is day/month/year with a 12-hour clock and an AM/PM marker,
            // converted from UTC to the device's default zone.
            txt_date.setText(DateUtility.getFormattedDate(
                    message.getLastModificationTime(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));

        } else if (message.getCreationTime() != null) {
            txt_dateHint.setText(R.string.message_date);

            txt_date.setText(DateUtility.getFormattedDate(
                    message.getCreationTime(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));

        }
    }

    /**
     * Picks the Arabic names only when the device locale string is exactly "ar", and the English
     * names otherwise; a null name leaves that view in its layout state.
     */
    private void showCategoryAndSubject() {
        if (DeviceUtility.getDeviceLocale().equals("ar")) {
            if (message.getCategoryNameAr() != null) {
                txt_category.setText(message.getCategoryNameAr());
                txt_category.setVisibility(View.VISIBLE);
            }
            if (message.getSubjectNameAr() != null) {
                txt_subject.setText(message.getSubjectNameAr());
                txt_subject.setVisibility(View.VISIBLE);
            }
        } else {
            if (message.getCategoryNameEn() != null) {
                txt_category.setText(message.getCategoryNameEn());
                txt_category.setVisibility(View.VISIBLE);
            }
            if (message.getSubjectNameEn() != null) {
                txt_subject.setText(message.getSubjectNameEn());
                txt_subject.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the status icon, the background, the approval hint and name, and the date line from the
     * message status; a null status changes nothing, and an unknown status only gets the neutral
     * background.
     */
    private void showApprovalStatus() {
        if (message.getMessageStatus() != null)
            switch (message.getMessageStatus()) {
                // The approver name and the approval date each appear only when present; otherwise
                // the hint and date lines keep their earlier text.
                case Constants.STATUS_APPROVED: // approved
                    iv_status.setImageResource(R.drawable.ic_approved);
                    lay_status.setBackground(getResources().getDrawable(R.drawable.status_approved));
                    if (message.getApproverUser() != null) {
                        txt_approvalHint.setText(R.string.approved_by);
                        txt_approvalName.setText(message.getApproverUser());
                    }
                    if (message.getApprovalDateTime() != null) {
                        txt_dateHint.setText(R.string.date_of_approval);
                        txt_date.setText(DateUtility.getFormattedDate(
                                message.getApprovalDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
                    }
                    break;

                // Only the hint is set here; the date line comes from showLastModificationTime.
                case Constants.STATUS_PENDING: // pending approval
                    iv_status.setImageResource(R.drawable.ic_pending);
                    lay_status.setBackground(getResources().getDrawable(R.drawable.status_pending));
                    txt_approvalHint.setText(R.string.pending_approval);
                    showLastModificationTime();
                    break;

                case Constants.STATUS_REJECTED: // rejected
                    iv_status.setImageResource(R.drawable.ic_rejected);
                    lay_status.setBackground(getResources().getDrawable(R.drawable.status_rejected));

                    // Only the first rejection entry is used, and when its rejector name is null
                    // nothing beyond the icon and background is shown.
                    if (message.getRejections() != null && !message.getRejections().isEmpty() &&
                            message.getRejections().get(0).getMessageRejectorName() != null) {
                        txt_approvalHint.setText(R.string.rejected_by);
                        txt_approvalName.setText(message.getRejections().get(0).getMessageRejectorName());
                        txt_dateHint.setText(R.string.date_of_rejection);

                        txt_date.setText(DateUtility.getFormattedDate(
                                message.getRejections().get(0).getRejectionDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
                    }
                    break;

                // Shows the first rejection entry's name, date and comment. Unlike the rejected
                // case, it checks the entry itself for null rather than the rejector name, and it
                // labels the date with the message date hint.
                case Constants.STATUS_RETURNED_WITH_COMMENTS: // returned with comment
                    iv_status.setImageResource(R.drawable.ic_returned_with_comments);
                    lay_status.setBackground(getResources().getDrawable(R.drawable.status_returned_with_comment));

                    if (message.getRejections() != null && !message.getRejections().isEmpty() &&
                            message.getRejections().get(0) != null) {
                        txt_approvalHint.setText(R.string.returned_with_comment_by);
                        txt_approvalName.setText(message.getRejections().get(0).getMessageRejectorName());

                        txt_dateHint.setText(R.string.message_date);
                        txt_date.setText(DateUtility.getFormattedDate(
                                message.getRejections().get(0).getRejectionDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));

                        txt_replyComment.setText(message.getRejections().get(0).getMessageRejectionComment());
                        // The comment box stays hidden for every other status.
                        lay_replyComment.setVisibility(View.VISIBLE);
                    }
                    break;

                // Covers any status not matched above.
                default:
                    lay_status.setBackground(getResources().getDrawable(R.drawable.status_neutral));
                    break;
            }

    }

    /**
     * Appends one formatted line per reminder, each ending in a newline, after any text already in
     * txt_reminders; the container stays hidden when there are none.
     */
    private void showReminders() {
        if (message.getReminders() != null && !message.getReminders().isEmpty()) {
            for (Reminder reminder : message.getReminders()) {
                // Reminder times use the zone-offset input pattern rather than the millisecond
                // pattern used for message dates.
                txt_reminders.append(DateUtility.getFormattedDate(reminder.getReminderDateTime(),
                        "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa",
                        "UTC", TimeZone.getDefault().getID()) + "\n");
            }
            lay_reminders.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the event start and, only when a start exists, the end, giving "start - " followed by
     * a newline and the end; with no start the calendar row stays as inflated, even if an end
     * exists.
     */
    private void showStartEndTime() {
        if (message.getStartEventDateTime() != null) {
            txt_calendarText.setText(DateUtility.getFormattedDate(message.getStartEventDateTime(),
                    "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
            lay_calendar.setVisibility(View.VISIBLE);
            if (message.getEndEventDatetime() != null) {
                txt_calendarText.append(" - \n" + DateUtility.getFormattedDate(message.getEndEventDatetime(),
                        "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
            }
        }
    }

    /**
     * Joins group names and then user names with ", ", e.g. groups [G1] and users [U1, U2] build
     * "G1, U1, U2, ", and the last two characters are cut to give "G1, U1, U2".
     */
    private void showRecipients() {
        StringBuilder stringBuilder = new StringBuilder();

        if (message.getSelectedGroupsRecipients() != null && !message.getSelectedGroupsRecipients().isEmpty()) {
            for (String group : message.getSelectedGroupsRecipients())
                stringBuilder.append(group).append(", ");
        }

        if (message.getSelectedUsersRecipients() != null && !message.getSelectedUsersRecipients().isEmpty()) {
            for (String user : message.getSelectedUsersRecipients())
                stringBuilder.append(user).append(", ");
        }

        // A non-empty builder always ends with the two-character separator, so removing two
        // characters drops exactly that; with no recipients the hint and text stay as inflated.
        if (!stringBuilder.toString().isEmpty()) {
            txt_toHint.setVisibility(View.VISIBLE);
            txt_recipients.setText(stringBuilder.substring(0, stringBuilder.length() - 2));
        }
    }

    /**
     * Only a Boolean true counts; null or false leaves the urgent row as inflated. When the
     * message is urgent, the SMS text appears under its label, and a null SMS text hides that
     * line.
     */
    private void showIsUrgent() {
        if (message.getIsUrgent() != null && message.getIsUrgent()) {
            lay_urgent.setVisibility(View.VISIBLE);

            if (message.getSmsText() != null) {
                txt_smsBody.setText(getString(R.string.sms_body));
                txt_smsBody.append("\n" + message.getSmsText());
                txt_smsBody.setVisibility(View.VISIBLE);
            } else
                txt_smsBody.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the HTML in a body with dir="auto" so the WebView takes text direction from the
     * content, letting right-to-left text display in the right direction; a null title or body
     * leaves that view unchanged.
     */
    private void showTitleAndBody() {
        if (message.getTitle() != null)
            txt_title.setText(message.getTitle());

        if (message.getBodyHtml() != null) {
            // A null base URL makes the page load with about:blank as its origin.
            wv_body.loadDataWithBaseURL(null, "<body dir=\"auto\">" + message.getBodyHtml() + "</body>", "text/html", "utf-8", null);
        }
    }

    /**
     * Shows the sender label and name only when a creator is present.
     */
    private void showCreatorUser() {
        if (message.getCreatorUser() != null) {
            txt_fromHint.setVisibility(View.VISIBLE);
            txt_senderName.setText(message.getCreatorUser());
        }
    }

    /**
     * Starts the separate body screen with the raw HTML; the null check covers taps before the
     * message has loaded or when it has no HTML body.
     */
    private void expandMessage() {
        if (message != null && message.getBodyHtml() != null) {
            Intent intent = new Intent(MessageReviewActivity.this, MessageBodyReviewActivity.class);
            intent.putExtra("message_body_html", message.getBodyHtml());
            startActivity(intent);
        }
    }

    /**
     * Builds the popup menu afresh on each tap from fromPage and the message category, so the
     * items match the current message.
     */
    private void openMenu() {
        // The wrapper applies PopupTheme to the popup.
        ContextThemeWrapper ctw = new ContextThemeWrapper(MessageReviewActivity.this, R.style.PopupTheme);
        PopupMenu popupMenu = new PopupMenu(ctw, iv_menu);

        switch (fromPage) {
            case Constants.FROM_INBOX: // inbox
                popupMenu.getMenu().add(Menu.NONE, R.id.item_delete, Menu.NONE, R.string.delete)
                        .setIcon(R.drawable.ic_delete_white);
                break;
            case Constants.FROM_SENT: // sent
                // Editing is offered unless the category is one of five excluded kinds; delete,
                // report and action history are always offered for sent messages.
                if (message.getCategoryId() != Constants.ADMIN_VIOLATION &&
                        message.getCategoryId() != Constants.ADMIN_ABSENCE &&
                        message.getCategoryId() != Constants.ACADEMIC_WEEKLY_PLAN &&
                        message.getCategoryId() != Constants.ACADEMIC_MARKS &&
                        message.getCategoryId() != Constants.ONLINE_MEETING) {
                    popupMenu.getMenu().add(Menu.NONE, R.id.item_edit, Menu.NONE, R.string.edit)
                            .setIcon(R.drawable.ic_edit_white);
                }
                popupMenu.getMenu().add(Menu.NONE, R.id.item_delete, Menu.NONE, R.string.delete)
                        .setIcon(R.drawable.ic_delete_white);
                popupMenu.getMenu().add(Menu.NONE, R.id.item_report, Menu.NONE, R.string.report)
                        .setIcon(R.drawable.ic_report_white);
                popupMenu.getMenu().add(Menu.NONE, R.id.item_history, Menu.NONE, R.string.message_action_history)
                        .setIcon(R.drawable.ic_history);
                break;
            case Constants.FROM_APPROVAL: // approvals
                // Approvals exclude only three categories from editing, so ACADEMIC_WEEKLY_PLAN
                // and ACADEMIC_MARKS messages can still be edited from here.
                if (message.getCategoryId() != Constants.ADMIN_VIOLATION &&
                        message.getCategoryId() != Constants.ADMIN_ABSENCE &&
                        message.getCategoryId() != Constants.ONLINE_MEETING) {
                    popupMenu.getMenu().add(Menu.NONE, R.id.item_edit, Menu.NONE, R.string.edit)
                            .setIcon(R.drawable.ic_edit_white);
                }
                popupMenu.getMenu().add(Menu.NONE, R.id.item_delete, Menu.NONE, R.string.delete)
                        .setIcon(R.drawable.ic_delete_white);
                popupMenu.getMenu().add(Menu.NONE, R.id.item_history, Menu.NONE, R.string.message_action_history)
                        .setIcon(R.drawable.ic_history);
                break;
            // Discussion screens get discussions, report and history, but never edit or delete.
            case Constants.FROM_DISCUSSION: // discussions
                popupMenu.getMenu().add(Menu.NONE, R.id.item_discussions, Menu.NONE, R.string.discussions)
                        .setIcon(R.drawable.ic_discussions_white);
                popupMenu.getMenu().add(Menu.NONE, R.id.item_report, Menu.NONE, R.string.report)
                        .setIcon(R.drawable.ic_report_white);
                popupMenu.getMenu().add(Menu.NONE, R.id.item_history, Menu.NONE, R.string.message_action_history)
                        .setIcon(R.drawable.ic_history);

                break;
            case Constants.FROM_FYI: // fyi
                // Edit and delete appear only when stored permissions exist and report approval
                // rights; a null permissions object or null flag counts as no. LocalPreferences is
                // queried up to three times.
                if (LocalPreferences.getPermissions(MessageReviewActivity.this) != null &&
                        LocalPreferences.getPermissions(MessageReviewActivity.this).getCanApproveMessages() != null &&
                        LocalPreferences.getPermissions(MessageReviewActivity.this).getCanApproveMessages()) {
                    if (message.getCategoryId() != Constants.ADMIN_VIOLATION &&
                            message.getCategoryId() != Constants.ADMIN_ABSENCE &&
                            message.getCategoryId() != Constants.ACADEMIC_WEEKLY_PLAN &&
                            message.getCategoryId() != Constants.ACADEMIC_MARKS &&
                            message.getCategoryId() != Constants.ONLINE_MEETING) {
                        popupMenu.getMenu().add(Menu.NONE, R.id.item_edit, Menu.NONE, R.string.edit)
                                .setIcon(R.drawable.ic_edit_white);
                    }
                    popupMenu.getMenu().add(Menu.NONE, R.id.item_delete, Menu.NONE, R.string.delete)
                            .setIcon(R.drawable.ic_delete_white);
                }
                popupMenu.getMenu().add(Menu.NONE, R.id.item_report, Menu.NONE, R.string.report)
                        .setIcon(R.drawable.ic_report_white);
                popupMenu.getMenu().add(Menu.NONE, R.id.item_history, Menu.NONE, R.string.message_action_history)
                        .setIcon(R.drawable.ic_history);

                break;
        }

        // MenuBuilder is AppCompat's internal menu class; forcing optional icons makes the setIcon
        // calls above visible in the popup, and the instanceof check avoids a failed cast if
        // another Menu type is returned.
        if (popupMenu.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        }

        // Handles the chosen item by id; items not added for this fromPage never arrive here.
        popupMenu.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {

                case R.id.item_discussions:
                    goToDiscussion();
                    break;

                case R.id.item_history:
                    goToMessageActionHistory();
                    break;

                // Warns first; only OK opens the editor with the category, id and origin page, and
                // this screen stays open underneath.
                case R.id.item_edit:
                    Utility.showDialog(MessageReviewActivity.this,
                            getString(R.string.warning), getString(R.string.edit_warning),
                            getString(R.string.ok), (dialog, which) -> {
                                Intent intent = new Intent(MessageReviewActivity.this, EditMessageActivity.class);
                                intent.putExtra("message_type", message.getCategoryId());
                                intent.putExtra("message_id", message.getId());
                                intent.putExtra("from_page", fromPage);
                                startActivity(intent);
                            }, getString(R.string.cancel), null);
                    break;

                // Opens the report screen with the message's category and id, without a
                // confirmation.
                case R.id.item_report:
                    Intent intent = new Intent(MessageReviewActivity.this, MessageReportActivity.class);
                    intent.putExtra("message_type", message.getCategoryId());
                    intent.putExtra("message_id", message.getId());
                    startActivity(intent);
                    break;

                // Both branches ask for confirmation, then send a one-element id list: inbox
                // messages go to deleteInboxMessage and every other origin to deleteMessage. No
                // loading overlay is shown; success shows a toast and closes the screen, while
                // HTTP errors and transport failures only show a toast.
                case R.id.item_delete:
                    if (fromPage == Constants.FROM_INBOX) {
                        Utility.showDialog(MessageReviewActivity.this, getString(R.string.warning),
                                getString(R.string.are_you_sure_delete), getString(R.string.yes), (dialog, which) -> {

                                    List<Integer> messageIds = new ArrayList<>();
                                    messageIds.add(message.getId());
                                    Application.getApiService().deleteInboxMessage(Utility.getAccessToken(MessageReviewActivity.this), messageIds)
                                            .enqueue(new Callback<ResponseBody>() {
                                                @Override
                                                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                                    if (response.isSuccessful()) {
                                                        Toast.makeText(MessageReviewActivity.this, R.string.done_successfully,
                                                                Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    } else {
                                                        Toast.makeText(MessageReviewActivity.this, R.string.something_went_wrong,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                                    Toast.makeText(MessageReviewActivity.this, R.string.connection_failure,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }, getString(R.string.cancel), null);

                    } else {
                        Utility.showDialog(MessageReviewActivity.this, getString(R.string.warning),
                                getString(R.string.are_you_sure_delete), getString(R.string.yes), (dialog, which) -> {

                                    List<Integer> messageIds = new ArrayList<>();
                                    messageIds.add(message.getId());

                                    Application.getApiService().deleteMessage(Utility.getAccessToken(MessageReviewActivity.this), messageIds)
                                            .enqueue(new Callback<ResponseBody>() {
                                                @Override
                                                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                                    if (response.isSuccessful()) {
                                                        Toast.makeText(MessageReviewActivity.this, R.string.done_successfully,
                                                                Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    } else {
                                                        Toast.makeText(MessageReviewActivity.this, R.string.something_went_wrong,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                                    Toast.makeText(MessageReviewActivity.this, R.string.connection_failure,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }, getString(R.string.cancel), null);
                    }
                    break;
            }

            // Returning false reports the click as not consumed; each case above has already done
            // its work.
            return false;
        });
        popupMenu.show();
    }

    /**
     * Requires a loaded message with an id, and passes only that id.
     */
    private void goToMessageActionHistory(){
        if (message != null && message.getId() != null) {
            Intent intent = new Intent(MessageReviewActivity.this, MessageActionHistoryActivity.class);
            intent.putExtra("message_id", message.getId());
            startActivity(intent);
        }
    }

    /**
     * Passes the id and the creator's name, which may be null; reached from the discussion icon
     * and from the discussions menu item.
     */
    private void goToDiscussion() {
        if (message != null && message.getId() != null) {
            startActivity(new Intent(MessageReviewActivity.this, MessageDiscussionsActivity.class)
                            .putExtra("message_id", message.getId())
                            .putExtra("creator_user_name", message.getCreatorUser())
            );
        }
    }

}
