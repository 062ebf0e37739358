/*
 * Runs the home screen. On start it checks Google Play for an app update when Play services are
 * present, reports the device's details, fetches the user's permissions and wires the tile views.
 * Permissions arrive asynchronously. When they do, they are stored locally, reveal the matching
 * tiles and build a full-screen menu dialog, opened by the floating button, that starts the
 * create, marks and other screens. Each resume refetches the counts for the badges and either
 * resumes an unfinished immediate update or offers to restart after a finished download. Update
 * flows report back through onActivityResult, which either continues setup or, for a cancelled
 * immediate update, sends the user to an update screen; the fields hold the shared state: view
 * references, update manager and listener, chosen update type and menu dialog.
 */
package com.mitanex.b12educator.activities.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.additional.NoInternetActivity;
import com.mitanex.b12educator.activities.additional.UpdateActivity;
import com.mitanex.b12educator.activities.approvals.ApprovalsActivity;
import com.mitanex.b12educator.activities.create.absence.CreateAbsenceActivity;
import com.mitanex.b12educator.activities.create.message.CreateMessageActivity;
import com.mitanex.b12educator.activities.create.violation.CreateViolationActivity;
import com.mitanex.b12educator.activities.create.weeklyPlan.CreateWeeklyPlanActivity;
import com.mitanex.b12educator.activities.discussions.DiscussionsActivity;
import com.mitanex.b12educator.activities.fyi.FyiActivity;
import com.mitanex.b12educator.activities.inbox.InboxActivity;
import com.mitanex.b12educator.activities.marks.MarksActivity;
import com.mitanex.b12educator.activities.request.ChildRequestsActivity;
import com.mitanex.b12educator.activities.sent.SentMessagesActivity;
import com.mitanex.b12educator.activities.settings.SettingsActivity;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.ApiService;
import com.mitanex.b12educator.main.api.EmptyCallBack;
import com.mitanex.b12educator.main.api.objects.GetMessagesCountsResponse;
import com.mitanex.b12educator.main.api.objects.GetUserPermissionsResponse;
import com.mitanex.b12educator.main.api.objects.MessagesCounts;
import com.mitanex.b12educator.main.api.objects.UpdateUserDeviceInfoRequest;
import com.mitanex.b12educator.main.api.objects.UserPermissions;
import com.mitanex.b12educator.main.helpers.DeviceUtility;
import com.mitanex.b12educator.main.helpers.Utility;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view fields stay null until initViews runs from continueToApp, and the menu dialog stays
 * null until the first successful permissions response, so code that can run earlier than those
 * steps must check for null.
 */
public class HomeActivity extends AppCompatActivity {


    /**
     * Tile containers and the three badge containers, all looked up in initViews;
     * handlePermissions reveals the tiles and updateBadges shows or hides the badges.
     */
    private RelativeLayout inbox_badge, approvals_badge, discussions_badge,
            lay_inbox, lay_sent, lay_approvals, lay_childRequests, lay_fyi, lay_discussions, lay_settings;
    /**
     * Count labels inside the badges; updateBadges writes each count as decimal text, for example
     * "3".
     */
    private TextView txt_inbox_badge_count, txt_approvals_badge_count, txt_discussions_badge_count;
    /**
     * Floating button that opens the menu dialog; initFloatingButton makes it visible once a
     * dialog is being built.
     */
    private FloatingActionButton fab;
    /**
     * Install-state listener registered in checkForUpdates; it removes itself when the install
     * reports INSTALLED and is also removed in onDestroy.
     */
    private InstallStateUpdatedListener updatedListener;
    /**
     * Type requested in checkForUpdates, FLEXIBLE unless the installed version is stale long
     * enough; onActivityResult reads it to decide what a cancelled flow means.
     */
    private int updateType = AppUpdateType.FLEXIBLE;
    /**
     * Set only in checkForUpdates, which runs only when Play services are available; every other
     * use sits behind that same check or inside listeners registered there, and onDestroy checks
     * it for null.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Builder for the full-screen menu dialog, replaced on each call of initFloatingButton.
     */
    private AlertDialog.Builder alert;
    /**
     * Menu dialog built by initFloatingButton and shown by openFloatingButtonMenu; null until
     * permissions have been applied once.
     */
    private AlertDialog dialog;


    @Override
    protected void onResume() {

        super.onResume();

        // Closes the menu whenever the activity returns to the front, so coming back from a screen
        // launched from the menu shows the plain home view.
        if (dialog != null)
            dialog.dismiss();

        // appUpdateManager exists only on this branch, because onCreate ran checkForUpdates under
        // the same condition.
        if (Utility.isPlayServicesAvailable(this)) {

            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo -> {

                        // An update flow this app started that has not finished reports this
                        // state; the flow is restarted as IMMEDIATE with the same request code, so
                        // its result also reaches onActivityResult, but updateType is not changed
                        // here.
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                            try {
                                appUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo,
                                        AppUpdateType.IMMEDIATE,
                                        HomeActivity.this,
                                        Constants.IN_APP_UPDATE_REQUEST_CODE);

                            } catch (IntentSender.SendIntentException e) {
                                // A failure to launch the flow is only logged and the home screen
                                // stays in use.
                                e.printStackTrace();
                            }

                        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {

                            // A flexible update that finished downloading while the activity was
                            // away is offered again for install.
                            popupSnackbarForCompleteUpdate();
                        }
                    });
        }

        // lay_settings is null only before initViews, and handlePermissions is the only code here
        // that makes it visible, so GONE means no permissions response has been applied yet; the
        // request is sent again on each resume until one is.
        if (lay_settings != null) {
            if (lay_settings.getVisibility() == View.GONE)
                getPermissions();
        }


        // Counts are fetched on every resume, so badges follow changes made in screens opened from
        // here; a failed call leaves the badges as they were.
        Application.getApiService().getUserMessagesCounts(Utility.getAccessToken(HomeActivity.this)).enqueue(new Callback<GetMessagesCountsResponse>() {
            @Override
            public void onResponse(Call<GetMessagesCountsResponse> call, Response<GetMessagesCountsResponse> response) {

                // Non-2xx responses and an empty body or result are ignored without any message.
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getResult() != null) {
                        updateBadges(response.body().getResult());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMessagesCountsResponse> call, Throwable t) {
            }
        });

    }

    /**
     * Sets each badge on its own: it is shown with its count only when the count is non-null and
     * above zero and its tile exists and is VISIBLE; otherwise it is hidden. For example, 3 unread
     * inbox messages with the inbox tile visible shows "3", while 0, null or a tile not yet
     * revealed hides it. Badges hidden because counts arrived before permissions stay hidden until
     * the next resume fetch. The badge views are used without null checks; initViews sets them in
     * onCreate on both branches, before any resume.
     */
    private void updateBadges(MessagesCounts counts) {

        if (counts.getNumberOfUnreadInboxMessages() != null &&
                counts.getNumberOfUnreadInboxMessages() > 0 &&
                lay_inbox != null && lay_inbox.getVisibility() == View.VISIBLE) {

            txt_inbox_badge_count.setText(String.valueOf(counts.getNumberOfUnreadInboxMessages()));
            inbox_badge.setVisibility(View.VISIBLE);

        } else {

            inbox_badge.setVisibility(View.GONE);
        }


        // Pending approval items, under the same rule as the inbox badge.
        if (counts.getNumberOfApprovalItems() != null &&
                counts.getNumberOfApprovalItems() > 0 &&
                lay_approvals != null && lay_approvals.getVisibility() == View.VISIBLE) {

            txt_approvals_badge_count.setText(String.valueOf(counts.getNumberOfApprovalItems()));
            approvals_badge.setVisibility(View.VISIBLE);

        } else {

            approvals_badge.setVisibility(View.GONE);
        }


        // Unhandled discussions, under the same rule as the inbox badge.
        if (counts.getNumberOfUnhandledDiscussions() != null &&
                counts.getNumberOfUnhandledDiscussions() > 0 &&
                lay_discussions != null && lay_discussions.getVisibility() == View.VISIBLE) {

            txt_discussions_badge_count.setText(String.valueOf(counts.getNumberOfUnhandledDiscussions()));
            discussions_badge.setVisibility(View.VISIBLE);

        } else {

            discussions_badge.setVisibility(View.GONE);
        }
    }


    /**
     * Both branches reach continueToApp: directly when Play services are missing, or at the end of
     * checkForUpdates, which does not wait for the update check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before continueToApp looks up views and before the snackbar looks
        // up home_layout.
        setContentView(R.layout.activity_home);

        if (Utility.isPlayServicesAvailable(this))
            checkForUpdates();
        else
            continueToApp();
    }

    /**
     * Starts an asynchronous Play update check and registers the install listener, then continues
     * setup at once; if an update is offered, its flow opens over the already set-up home screen
     * and its result arrives in onActivityResult.
     */
    private void checkForUpdates() {

        appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Follows a flexible download: DOWNLOADED offers the restart snackbar and INSTALLED
        // removes this listener from the manager.
        updatedListener = state -> {

            if (state.installStatus() == InstallStatus.DOWNLOADED) {

                popupSnackbarForCompleteUpdate();

            } else if (state.installStatus() == InstallStatus.INSTALLED) {

                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(updatedListener);
                }
            }
        };

        // Registered before any flow starts, so a download begun by the flow below is reported.
        appUpdateManager.registerListener(updatedListener);


        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {

            // Only UPDATE_AVAILABLE starts a flow; any other availability leaves the app running
            // without a prompt.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

                try {

                    // Versions that are stale for too long are forced to update immediately
                    if (appUpdateInfo.clientVersionStalenessDays() != null &&
                            appUpdateInfo.clientVersionStalenessDays() >= Constants.DAYS_FOR_FLEXIBLE_UPDATE) {

                        // With staleness equal to DAYS_FOR_FLEXIBLE_UPDATE or higher the type
                        // becomes IMMEDIATE; one day less, or an unknown (null) staleness, keeps
                        // FLEXIBLE.
                        updateType = AppUpdateType.IMMEDIATE;
                    }

                    // The chosen type stays in updateType, so onActivityResult can tell whether a
                    // cancelled flow must block the app.
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            updateType,
                            HomeActivity.this,
                            Constants.IN_APP_UPDATE_REQUEST_CODE);

                } catch (IntentSender.SendIntentException e) {

                    // A failure to launch the flow is only logged and setup already continued
                    // below.
                    e.printStackTrace();
                }
            }
        });

        // Runs synchronously, before the update check answers, so the home screen is set up
        // whether or not an update is found.
        continueToApp();
    }

    /**
     * Runs the setup steps that need the content view. onActivityResult calls it again after an
     * update flow, which repeats all three steps, including the permissions request, the device
     * report and the rebinding of click listeners.
     */
    private void continueToApp() {

        // Without a connection the offline screen is started on top, but the setup below still
        // runs; a failing permissions request then shows its retry dialog.
        if (!Utility.checkInternetConnection(HomeActivity.this))
            startActivity(new Intent(HomeActivity.this, NoInternetActivity.class));

        // The request is sent before initViews, but Retrofit delivers its callback later on the
        // main thread, after this method returns, so the view fields used by handlePermissions are
        // set by then.
        getPermissions();

        // The device report is sent without waiting; nothing below depends on its reply.
        updateDeviceInfo();

        initViews();
    }

    /**
     * Looks up the tiles, badges and floating button and binds each tile to its screen; every id
     * must exist in activity_home, since the results are used without null checks.
     */
    private void initViews() {

        lay_inbox = findViewById(R.id.lay_inbox);
        lay_sent = findViewById(R.id.lay_sent);
        lay_approvals = findViewById(R.id.lay_approvals);
        lay_fyi = findViewById(R.id.lay_fyi);
        lay_discussions = findViewById(R.id.lay_discussions);
        lay_settings = findViewById(R.id.lay_settings);
        lay_childRequests = findViewById(R.id.lay_childRequests);
        fab = findViewById(R.id.fab);

        lay_inbox.setOnClickListener(v -> goToInbox());
        lay_sent.setOnClickListener(v -> goToSent());
        lay_approvals.setOnClickListener(v -> goToApprovals());
        lay_fyi.setOnClickListener(v -> goToFYI());
        lay_discussions.setOnClickListener(v -> goToDiscussions());
        lay_settings.setOnClickListener(v -> goToSettings());
        lay_childRequests.setOnClickListener(v -> goToChildRequests());

        // Badge views are only looked up here; their visibility is decided later by updateBadges.
        inbox_badge = findViewById(R.id.inbox_badge);
        txt_inbox_badge_count = findViewById(R.id.txt_inbox_badge_count);
        approvals_badge = findViewById(R.id.approvals_badge);
        txt_approvals_badge_count = findViewById(R.id.txt_approvals_badge_count);
        discussions_badge = findViewById(R.id.discussions_badge);
        txt_discussions_badge_count = findViewById(R.id.txt_discussions_badge_count);

        // The button only shows the dialog; until initFloatingButton has built one, a tap does
        // nothing.
        fab.setOnClickListener(v -> openFloatingButtonMenu());
        fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_floating_button));
    }

    /**
     * Sends the device's id, OS version, model, maker, app version, locale, time zone, push and
     * notification details, and power-saving, GPS and accessibility states to the server along
     * with the user's access token.
     */
    private void updateDeviceInfo() {

        ApiService apiService = Application.getApiService();

        String accessToken = Utility.getAccessToken(HomeActivity.this);

        // Arguments are positional and must follow the UpdateUserDeviceInfoRequest constructor's
        // order; the second one is the fixed value 1.
        UpdateUserDeviceInfoRequest request =
                new UpdateUserDeviceInfoRequest(
                        DeviceUtility.getDeviceId(HomeActivity.this),
                        1,
                        DeviceUtility.getAndroidVersion(),
                        DeviceUtility.getDeviceModel(HomeActivity.this),
                        DeviceUtility.getDeviceManufacturer(HomeActivity.this),
                        DeviceUtility.getAppVersion(HomeActivity.this),
                        DeviceUtility.getDeviceLocale(),
                        DeviceUtility.getPushNotificationNumber(),
                        DeviceUtility.getOneSignalPlayerId(),
                        DeviceUtility.isNotificationsEnabled(HomeActivity.this),
                        DeviceUtility.isGpsEnabled(HomeActivity.this),
                        DeviceUtility.getIsPowerSavingModeEnabled(HomeActivity.this),
                        DeviceUtility.getTimeZone(),
                        DeviceUtility.isAccessibilityEnabled(HomeActivity.this));

        // The call is enqueued with EmptyCallBack and this method does not look at its result.
        apiService
                .updateDeviceInfo(accessToken, request)
                .enqueue(new EmptyCallBack<>());
    }

    /**
     * Fetches the user's permissions; a successful result is saved to LocalPreferences and then
     * applied to the views by handlePermissions. A network failure shows an error dialog whose
     * listener calls this method again, so the user can keep retrying. An HTTP error or empty
     * result does nothing here, leaving the settings-visibility check in onResume to retry.
     */
    private void getPermissions() {

        Application.getApiService().getUserPermissions(Utility.getAccessToken(HomeActivity.this)).enqueue(new Callback<GetUserPermissionsResponse>() {
            @Override
            public void onResponse(Call<GetUserPermissionsResponse> call, Response<GetUserPermissionsResponse> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getResult() != null) {
                        LocalPreferences.savePermissions(HomeActivity.this, response.body().getResult());
                        handlePermissions(response.body().getResult());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetUserPermissionsResponse> call, Throwable t) {

                // Each failure opens a new dialog, and its listener starts another request, which
                // can fail and open another.
                Utility.showDialog(HomeActivity.this,
                        getString(R.string.error),
                        getString(R.string.connection_failure),
                        null,
                        null,
                        getString(R.string.ok),
                        (dialog, which) -> getPermissions());
            }
        });
    }

    /**
     * Applies permissions to the home tiles: settings is always shown and each other tile is made
     * visible when its flag is true. A false flag leaves the tile as it was, since nothing here
     * hides a tile. The menu is then built from the same permissions.
     */
    private void handlePermissions(UserPermissions permissions) {

        // Making settings visible also marks permissions as applied for the check in onResume.
        lay_settings.setVisibility(View.VISIBLE);

        if (permissions.getIsInboxPageEnabled())
            lay_inbox.setVisibility(View.VISIBLE);
        if (permissions.getIsSentPageEnabled())
            lay_sent.setVisibility(View.VISIBLE);
        if (permissions.getIsApprovalsPageEnabled())
            lay_approvals.setVisibility(View.VISIBLE);
        if (permissions.getIsFyiPageEnabled())
            lay_fyi.setVisibility(View.VISIBLE);
        if (permissions.getIsDiscussionsPageEnabled())
            lay_discussions.setVisibility(View.VISIBLE);
        if (permissions.getIsChildPickupRequestsEnabled())
            lay_childRequests.setVisibility(View.VISIBLE);

        // The menu is built last, after the tiles, and it also reveals the floating button.
        initFloatingButton(permissions);
    }

    /**
     * Builds the menu dialog from floatin_button_layout. Each of the eight category headers is
     * shown only when its category flag is true, and its entries only when their own flags are.
     * Tapping a header toggles its panel and hides the other seven, so after any tap at most one
     * panel is open. The new dialog replaces any earlier one in the dialog field, and the floating
     * button is made visible at the end.
     */
    private void initFloatingButton(UserPermissions permissions) {

        // The full-screen light Material theme makes the menu cover the whole home screen.
        alert = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the view is handed to the dialog through setView at the end.
        View view = inflater.inflate(R.layout.floatin_button_layout, null);

        ImageView iv_back = view.findViewById(R.id.iv_back);

        // Each category is a header row plus a sub-panel of entries; panels change visibility only
        // through the header listeners below.
        LinearLayout lay_academic = view.findViewById(R.id.lay_academic);
        LinearLayout lay_academic_sub = view.findViewById(R.id.lay_sub_academic);

        LinearLayout lay_administrative = view.findViewById(R.id.lay_administrative);
        LinearLayout lay_administrative_sub = view.findViewById(R.id.lay_sub_administrative);

        LinearLayout lay_activities = view.findViewById(R.id.lay_activities);
        LinearLayout lay_activities_sub = view.findViewById(R.id.lay_sub_activities);

        LinearLayout lay_bus = view.findViewById(R.id.lay_bus);
        LinearLayout lay_bus_sub = view.findViewById(R.id.lay_sub_bus);

        LinearLayout lay_staff = view.findViewById(R.id.lay_staff);
        LinearLayout lay_staff_sub = view.findViewById(R.id.lay_sub_staff);

        LinearLayout lay_financial = view.findViewById(R.id.lay_financial);
        LinearLayout lay_financial_sub = view.findViewById(R.id.lay_sub_financial);

        LinearLayout lay_student_affairs = view.findViewById(R.id.lay_student_affairs);
        LinearLayout lay_student_affairs_sub = view.findViewById(R.id.lay_sub_student_affairs);

        LinearLayout lay_Counseling = view.findViewById(R.id.lay_Counseling);
        LinearLayout lay_counseling_sub = view.findViewById(R.id.lay_sub_counseling);

        // Entry rows; an entry in a category whose flag is false gets no listener here, and only
        // its header is hidden.
        TextView assignmentItem = view.findViewById(R.id.item_academic_assignment);
        TextView announcementItem = view.findViewById(R.id.item_academic_announcement);
        TextView admin_announcementItem = view.findViewById(R.id.item_administrative_announcement);
        TextView acti_announcementItem = view.findViewById(R.id.item_activity_announcement);
        TextView bus_announcementItem = view.findViewById(R.id.item_bus_announcement);
        TextView staffAnnouncementItem = view.findViewById(R.id.item_staff_announcement);
        TextView examItem = view.findViewById(R.id.item_academic_exam);
        TextView absenceItem = view.findViewById(R.id.item_admin_absence);
        TextView violationItem = view.findViewById(R.id.item_admin_violation);
        TextView weeklyPlanItem = view.findViewById(R.id.item_academic_weekly_plan);
        TextView marksItem = view.findViewById(R.id.item_academic_marks);
        TextView financialAnnouncementItem = view.findViewById(R.id.item_financial_announcement);
        TextView student_affairsAnnouncementItem = view.findViewById(R.id.item_student_affairs_announcement);
        TextView counselingAnnouncementItem = view.findViewById(R.id.item_counseling_announcement);

        //Academic
        if (permissions.getHasAcademicCategoryTypeEnabled()) {

            // The tapped panel flips between VISIBLE and GONE while the other seven panels are
            // forced GONE.
            lay_academic.setOnClickListener(v -> {

                if (lay_academic_sub.getVisibility() == View.VISIBLE) {

                    lay_academic_sub.setVisibility(View.GONE);

                } else {

                    lay_academic_sub.setVisibility(View.VISIBLE);
                }

                lay_administrative_sub.setVisibility(View.GONE);
                lay_activities_sub.setVisibility(View.GONE);
                lay_bus_sub.setVisibility(View.GONE);
                lay_staff_sub.setVisibility(View.GONE);
                lay_financial_sub.setVisibility(View.GONE);
                lay_counseling_sub.setVisibility(View.GONE);
                lay_student_affairs_sub.setVisibility(View.GONE);

            });

            lay_academic.setVisibility(View.VISIBLE);

            if (permissions.getHasAcademicAnnouncementCategoryEnabled()) {

                announcementItem.setVisibility(View.VISIBLE);

                // CreateMessageActivity gets the category through the message_type extra and the
                // title as a string resource id, an int rather than text; every announcement entry
                // below sends the same two extras.
                announcementItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateMessageActivity.class)
                                .putExtra("message_type", Constants.ACADEMIC_ANNOUNCEMENT)
                                .putExtra("create_message_title", R.string.announcement)));

            } else {
                announcementItem.setVisibility(View.GONE);
            }

            if (permissions.getHasAssignmentCategoryEnabled()) {

                assignmentItem.setVisibility(View.VISIBLE);

                assignmentItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateMessageActivity.class)
                                .putExtra("message_type", Constants.ACADEMIC_ASSIGNMENT)
                                .putExtra("create_message_title", R.string.assignment)));

            } else {
                assignmentItem.setVisibility(View.GONE);
            }

            if (permissions.getHasExamCategoryEnabled()) {

                examItem.setVisibility(View.VISIBLE);

                examItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateMessageActivity.class)
                                .putExtra("message_type", Constants.ACADEMIC_EXAM)
                                .putExtra("create_message_title", R.string.exam)));

            } else {
                examItem.setVisibility(View.GONE);
            }

            if (permissions.getHasWeeklyPlanCategoryCategoryEnabled()) {

                weeklyPlanItem.setVisibility(View.VISIBLE);

                // Weekly plans open their own screen with no extras.
                weeklyPlanItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateWeeklyPlanActivity.class)));

            } else {
                weeklyPlanItem.setVisibility(View.GONE);
            }

            // Marks has no flag of its own: it is shown whenever the academic category is.
            marksItem.setVisibility(View.VISIBLE);

            marksItem.setOnClickListener(v ->
                    startActivity(new Intent(HomeActivity.this, MarksActivity.class)));

        } else {

            lay_academic.setVisibility(View.GONE);
        }

        //Administrative
        if (permissions.getHasAdministrativeCategoryTypeEnabled()) {

            // Same toggle rule as the academic header: this panel flips, the other seven are
            // hidden.
            lay_administrative.setOnClickListener(v -> {
                if (lay_administrative_sub.getVisibility() == View.VISIBLE) {
                    lay_administrative_sub.setVisibility(View.GONE);
                } else {
                    lay_administrative_sub.setVisibility(View.VISIBLE);
                }
                lay_academic_sub.setVisibility(View.GONE);
                lay_activities_sub.setVisibility(View.GONE);
                lay_bus_sub.setVisibility(View.GONE);
                lay_staff_sub.setVisibility(View.GONE);
                lay_financial_sub.setVisibility(View.GONE);
                lay_counseling_sub.setVisibility(View.GONE);
                lay_student_affairs_sub.setVisibility(View.GONE);
            });

            lay_administrative.setVisibility(View.VISIBLE);

            // Absence and violation entries open their own screens with no extras; only the
            // announcement entry sends message_type.
            if (permissions.getHasAdministrativeAbsenseCategoryEnabled()) {

                absenceItem.setVisibility(View.VISIBLE);

                absenceItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateAbsenceActivity.class)));

            } else {
                absenceItem.setVisibility(View.GONE);
            }

            if (permissions.getHasAdministrativeAnnouncementCategoryEnabled()) {

                admin_announcementItem.setVisibility(View.VISIBLE);

                admin_announcementItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateMessageActivity.class)
                                .putExtra("message_type", Constants.ADMIN_ANNOUNCEMENT)
                                .putExtra("create_message_title", R.string.announcement)));

            } else {
                admin_announcementItem.setVisibility(View.GONE);
            }

            if (permissions.getHasAdministrativeViolationCategoryEnabled()) {

                violationItem.setVisibility(View.VISIBLE);

                violationItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateViolationActivity.class)));

            } else {
                violationItem.setVisibility(View.GONE);
            }

        } else {

            lay_administrative.setVisibility(View.GONE);
        }

        //Staff
        if (permissions.getHasStaffCategoryTypeEnabled()) {

            // Staff has a single announcement entry, with the same toggle rule for its header.
            lay_staff.setOnClickListener(v -> {
                if (lay_staff_sub.getVisibility() == View.VISIBLE) {
                    lay_staff_sub.setVisibility(View.GONE);
                } else {
                    lay_staff_sub.setVisibility(View.VISIBLE);
                }
                lay_academic_sub.setVisibility(View.GONE);
                lay_administrative_sub.setVisibility(View.GONE);
                lay_activities_sub.setVisibility(View.GONE);
                lay_bus_sub.setVisibility(View.GONE);
                lay_financial_sub.setVisibility(View.GONE);
                lay_counseling_sub.setVisibility(View.GONE);
                lay_student_affairs_sub.setVisibility(View.GONE);
            });

            lay_staff.setVisibility(View.VISIBLE);

            if (permissions.getHasStaffAnnouncementCategoryEnabled()) {

                staffAnnouncementItem.setVisibility(View.VISIBLE);

                staffAnnouncementItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateMessageActivity.class)
                                .putExtra("message_type", Constants.STAFF_ANNOUNCEMENT)
                                .putExtra("create_message_title", R.string.announcement)));

            } else {
                staffAnnouncementItem.setVisibility(View.GONE);
            }
        } else {
            lay_staff.setVisibility(View.GONE);
        }

        //Bus
        if (permissions.getHasBusesCategoryTypeEnabled()) {

            // Bus has a single announcement entry, with the same toggle rule for its header.
            lay_bus.setOnClickListener(v -> {
                if (lay_bus_sub.getVisibility() == View.VISIBLE) {
                    lay_bus_sub.setVisibility(View.GONE);
                } else {
                    lay_bus_sub.setVisibility(View.VISIBLE);
                }
                lay_academic_sub.setVisibility(View.GONE);
                lay_administrative_sub.setVisibility(View.GONE);
                lay_activities_sub.setVisibility(View.GONE);
                lay_staff_sub.setVisibility(View.GONE);
                lay_financial_sub.setVisibility(View.GONE);
                lay_counseling_sub.setVisibility(View.GONE);
                lay_student_affairs_sub.setVisibility(View.GONE);
            });

            lay_bus.setVisibility(View.VISIBLE);

            if (permissions.getHasBusesAnnouncementCategoryEnabled()) {

                bus_announcementItem.setVisibility(View.VISIBLE);

                bus_announcementItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateMessageActivity.class)
                                .putExtra("message_type", Constants.BUS_ANNOUNCEMENT)
                                .putExtra("create_message_title", R.string.announcement)));

            } else {
                bus_announcementItem.setVisibility(View.GONE);
            }
        } else {
            lay_bus.setVisibility(View.GONE);
        }

        //Activities
        if (permissions.getHasActivitiesCategoryTypeEnabled()) {

            // Activities has a single announcement entry, with the same toggle rule for its
            // header.
            lay_activities.setOnClickListener(v -> {
                if (lay_activities_sub.getVisibility() == View.VISIBLE) {
                    lay_activities_sub.setVisibility(View.GONE);
                } else {
                    lay_activities_sub.setVisibility(View.VISIBLE);
                }
                lay_academic_sub.setVisibility(View.GONE);
                lay_administrative_sub.setVisibility(View.GONE);
                lay_bus_sub.setVisibility(View.GONE);
                lay_staff_sub.setVisibility(View.GONE);
                lay_financial_sub.setVisibility(View.GONE);
                lay_counseling_sub.setVisibility(View.GONE);
                lay_student_affairs_sub.setVisibility(View.GONE);
            });

            lay_activities.setVisibility(View.VISIBLE);

            if (permissions.getHasActivitiesAnnouncementCategoryEnabled()) {

                acti_announcementItem.setVisibility(View.VISIBLE);

                acti_announcementItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateMessageActivity.class)
                                .putExtra("message_type", Constants.ACTIVITY_ANNOUNCEMENT)
                                .putExtra("create_message_title", R.string.announcement)));

            } else {
                acti_announcementItem.setVisibility(View.GONE);
            }
        } else {
            lay_activities.setVisibility(View.GONE);
        }

        //Financial
        if (permissions.getHasFinancialCategoryTypeEnabled()) {

            // Financial has a single announcement entry, with the same toggle rule for its header.
            lay_financial.setOnClickListener(v -> {
                if (lay_financial_sub.getVisibility() == View.VISIBLE) {
                    lay_financial_sub.setVisibility(View.GONE);
                } else {
                    lay_financial_sub.setVisibility(View.VISIBLE);
                }
                lay_academic_sub.setVisibility(View.GONE);
                lay_administrative_sub.setVisibility(View.GONE);
                lay_bus_sub.setVisibility(View.GONE);
                lay_staff_sub.setVisibility(View.GONE);
                lay_activities_sub.setVisibility(View.GONE);
                lay_counseling_sub.setVisibility(View.GONE);
                lay_student_affairs_sub.setVisibility(View.GONE);
            });

            lay_financial.setVisibility(View.VISIBLE);

            if (permissions.getHasFinancialAnnouncementCategoryEnabled()) {

                financialAnnouncementItem.setVisibility(View.VISIBLE);

                financialAnnouncementItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateMessageActivity.class)
                                .putExtra("message_type", Constants.FINANCIAL_ANNOUNCEMENT)
                                .putExtra("create_message_title", R.string.announcement)));

            } else {
                financialAnnouncementItem.setVisibility(View.GONE);
            }
        } else {
            lay_financial.setVisibility(View.GONE);
        }

        //Student Affairs
        if (permissions.getHasStudentAffairsCategoryTypeEnabled()) {

            // Student affairs has a single announcement entry, with the same toggle rule for its
            // header.
            lay_student_affairs.setOnClickListener(v -> {
                if (lay_student_affairs_sub.getVisibility() == View.VISIBLE) {
                    lay_student_affairs_sub.setVisibility(View.GONE);
                } else {
                    lay_student_affairs_sub.setVisibility(View.VISIBLE);
                }
                lay_academic_sub.setVisibility(View.GONE);
                lay_administrative_sub.setVisibility(View.GONE);
                lay_bus_sub.setVisibility(View.GONE);
                lay_staff_sub.setVisibility(View.GONE);
                lay_financial_sub.setVisibility(View.GONE);
                lay_counseling_sub.setVisibility(View.GONE);
                lay_activities_sub.setVisibility(View.GONE);
            });

            lay_student_affairs.setVisibility(View.VISIBLE);

            if (permissions.getHasStudentAffairsAnnouncementCategoryEnabled()) {

                student_affairsAnnouncementItem.setVisibility(View.VISIBLE);

                student_affairsAnnouncementItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateMessageActivity.class)
                                .putExtra("message_type", Constants.STUDENT_AFFAIRS_ANNOUNCEMENT)
                                .putExtra("create_message_title", R.string.announcement)));

            } else {
                student_affairsAnnouncementItem.setVisibility(View.GONE);
            }
        } else {
            lay_student_affairs.setVisibility(View.GONE);
        }

        //Counseling
        if (permissions.getHasCounselingCategoryTypeEnabled()) {

            // Counseling has a single announcement entry, with the same toggle rule for its
            // header.
            lay_Counseling.setOnClickListener(v -> {
                if (lay_counseling_sub.getVisibility() == View.VISIBLE) {
                    lay_counseling_sub.setVisibility(View.GONE);
                } else {
                    lay_counseling_sub.setVisibility(View.VISIBLE);
                }
                lay_academic_sub.setVisibility(View.GONE);
                lay_administrative_sub.setVisibility(View.GONE);
                lay_bus_sub.setVisibility(View.GONE);
                lay_staff_sub.setVisibility(View.GONE);
                lay_financial_sub.setVisibility(View.GONE);
                lay_activities_sub.setVisibility(View.GONE);
                lay_student_affairs_sub.setVisibility(View.GONE);
            });

            lay_Counseling.setVisibility(View.VISIBLE);

            if (permissions.getHasCounselingAnnouncementCategoryEnabled()) {

                counselingAnnouncementItem.setVisibility(View.VISIBLE);

                counselingAnnouncementItem.setOnClickListener(v ->
                        startActivity(new Intent(HomeActivity.this, CreateMessageActivity.class)
                                .putExtra("message_type", Constants.COUNSELING_ANNOUNCEMENT)
                                .putExtra("create_message_title", R.string.announcement)));

            } else {
                counselingAnnouncementItem.setVisibility(View.GONE);
            }
        } else {
            lay_Counseling.setVisibility(View.GONE);
        }

        // dialog is read when the arrow is tapped, not now, so it refers to the dialog created
        // below.
        iv_back.setOnClickListener(v -> {

            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // The button is made visible here, once a dialog is about to exist for it to open.
        fab.setVisibility(View.VISIBLE);
        alert.setView(view);
        // create() builds the dialog without showing it; openFloatingButtonMenu shows it on
        // demand.
        dialog = alert.create();
    }

    private void goToInbox() {
        startActivity(new Intent(HomeActivity.this, InboxActivity.class));
    }

    private void goToSent() {
        startActivity(new Intent(HomeActivity.this, SentMessagesActivity.class));
    }

    private void goToApprovals() {
        startActivity(new Intent(HomeActivity.this, ApprovalsActivity.class));
    }

    private void goToFYI() {
        startActivity(new Intent(HomeActivity.this, FyiActivity.class));
    }

    private void goToDiscussions() {

        startActivity(new Intent(HomeActivity.this, DiscussionsActivity.class));
    }

    private void goToSettings() {

        startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
    }

    /** Called by the Kotlin home tabs: true opens settings, as the settings tile does. */
    public void settingsClicked(boolean open) {
        // A false argument does nothing.
        if (open)
            goToSettings();
    }

    private void goToChildRequests() {

        startActivity(new Intent(HomeActivity.this, ChildRequestsActivity.class));
    }

    private void openFloatingButtonMenu() {

        // The null check covers taps that happen before any permissions response has built the
        // dialog.
        if (dialog != null)
            dialog.show();
    }

    /**
     * Handles the result of update flows started with IN_APP_UPDATE_REQUEST_CODE; other request
     * codes only reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.IN_APP_UPDATE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                // An accepted update flow runs the whole setup again.
                continueToApp();

            } else if (updateType == AppUpdateType.IMMEDIATE) {

                // A non-OK result while updateType is IMMEDIATE opens UpdateActivity instead of
                // continuing. updateType is IMMEDIATE only when checkForUpdates chose it, so a
                // cancelled flow restarted from onResume goes to the next branch when the field is
                // still FLEXIBLE.
                startActivity(new Intent(HomeActivity.this, UpdateActivity.class));

            } else {
                // A cancelled flexible update lets setup continue as usual.
                continueToApp();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Both fields stay null when Play services were unavailable at creation, hence the check
        // before removing the listener.
        if (appUpdateManager != null && updatedListener != null)
            appUpdateManager.unregisterListener(updatedListener);

        super.onDestroy();
    }

    /**
     * Shows an indefinite snackbar on home_layout that stays until acted on or dismissed; RESTART
     * calls completeUpdate on the Play update manager to install the downloaded update, which
     * restarts the app.
     */
    private void popupSnackbarForCompleteUpdate() {

        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.home_layout),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());

        snackbar.show();
    }
}
