/*
 * Holds shared values: backend and OAuth endpoint strings, client identifiers, shared preference
 * keys and file name, date patterns, notification and message type codes, request codes and intent
 * extra keys. The endpoint URIs are built by appending paths to the base URL, so changing it moves
 * the authorization and token endpoints too. Small integers repeat across groups, for example 1 is
 * FROM_INBOX, STATUS_APPROVED and WEEKLY_PLAN_TOPIC, so a code only has meaning together with the
 * group it is compared against.
 */
package com.mitanex.b12educator.main;

public interface Constants {
    /**
     * Retrofit rejects a base URL that does not end in a slash, and the endpoint paths below are
     * appended with no separator of their own.
     */
    String BACKEND_BASE_URL = BackendSetting.url("", "https://backend.example/");
    String AUTH_HEADER = "Basic ";

    /**
     * For example the base URL followed by "connect/authorize", with the slash coming from the
     * base.
     */
    String AUTHORIZATION_END_POINT_URI = BACKEND_BASE_URL + "connect/authorize";
    String TOKEN_END_POINT_URI = BACKEND_BASE_URL + "connect/token";
    String REDIRECT_URI = "b12.b12.mobileapps:/oauth2callback";

    String PASS_SECRET = "<PASS_SECRET>";
    String PASS_CLIENT_ID = "passAuthentication";
    /**
     * Joined as client id, colon, secret, the user and password form that HTTP Basic
     * authentication encodes after the "Basic " prefix in AUTH_HEADER.
     */
    String AUTH_USER_PASSWORD = PASS_CLIENT_ID + ":" + PASS_SECRET;
    String CLIENT_ID = "mobileapps";

    String ADDITIONAL_PARAMETER_TENANT_ID = "tenant_id";
    /**
     * acr_values is the OpenID Connect request parameter used here to name the preferred identity
     * provider.
     */
    String ADDITIONAL_PARAMETER_PREFERRED_IDP = "acr_values";

    /**
     * Scopes are space separated; in OpenID Connect offline_access requests a refresh token.
     */
    String SCOPE = "openid profile offline_access default-api";

    // Shared preferences constants
    String PREF_TENANT_ID = "tenant_id";
    String PREF_REFRESH_TOKEN = "access_token";
    String PREF_ACCESS_TOKEN = "refresh_token";
    String PREF_TOKEN_EXPIRY = "expires_in";
    String PREF_PREFERRED_IDP = "preferred_idp";
    String PREF_LOGGED_WITH_PASSWORD = "logged_in_with_password";
    String PREF_PERMISSIONS = "permissions";

    //Shared preferences name
    String SHARED_PREF_NAME = "educator_preferences";

    // Date time formats
    String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * hh with aa gives a 12-hour clock with a marker, for example 02:30 PM.
     */
    String DATE_TIME_DISPLAY_FORMAT = "dd/MM/yyyy hh:mm aa";
    String DATE_TIME_OFFSET_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    String DATE_TIME_OFFSET_LONG_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ";

    String SECRET = "<SECRET>";

    // Notification types
    String NOTIFICATION_TYPE = "notification_type";
    /**
     * Codes 0 to 5, each distinct, read under the NOTIFICATION_TYPE key.
     */
    int NOTIFICATION_INBOX_MESSAGE = 0;
    int NOTIFICATION_APPROVAL_WEEKLYPLAN = 1;
    int NOTIFICATION_APPROVAL_MESSAGE = 2;
    int NOTIFICATION_DISCUSSION = 3;
    int NOTIFICATION_SENT_MESSAGE_APPROVED = 4;
    int NOTIFICATION_SENT_MESSAGE_REJECTED = 5;

    /* OneSignal Account */
    String ONESIGNAL_APP_ID = "<ONESIGNAL_APP_ID>";

    // Permission constants
    int REQUEST_PERMISSION = 321;
    /**
     * Request codes 321, 998, 999, 555 and 888 are all different, so results for permissions,
     * files, recording, downloads and updates can be told apart.
     */
    int RC_FILE = 998;
    int RC_RECORD = 999;
    int RC_DOWNLOAD_PERMISSION = 555;

    /**
     * Starts with a slash so it can be appended straight to a directory path.
     */
    String RECORDED_AUDIO_PATH_NAME = "/recorded_audio.wav";
    String SELECTED_ATTACHMENT = "selected_attachment";
    String SELECTED_ATTACHMENT_INDEX = "selected_attachment_index";

    // Constants for inbox details view
    String FROM_NOTIFICATION = "from_notification";
    String MESSAGE_TYPE = "message_type";
    String MESSAGE_ID = "message_id";
    String MESSAGE_OTHER_ATTACHMENT = "other_attachments";
    String MESSAGE_DISCUSSION_JSON = "message_discussion_json";

    // Constants for weekly plan message
    String WEEKLY_PLAN_ID = "weekly_plan_id";
    String WEEKLY_PLAN_JSON = "weekly_plan_json";

    // Constants for create message fragment
    String CREATE_MESSAGE_TITLE = "create_message_title";
    String MESSAGE_JSON = "message_json";
    String FROM_PAGE = "from_page";
    String CREATOR_USER_NAME = "creator_user_name";
    String SUBJECT_ID = "subject_id";
    String DISCUSSION_AUTHOR_ID = "discussion_author_id";
    String MESSAGE_BODY = "message_body_html";

    //Constants for message page name
    int FROM_INBOX = 1;
    int FROM_SENT = 2;
    int FROM_APPROVAL = 3;
    int FROM_DISCUSSION = 4;
    int FROM_FYI = 5;

    // Request code from in app update
    int IN_APP_UPDATE_REQUEST_CODE = 888;
    /**
     * Declared as a boxed Integer, unlike the int constants around it.
     */
    Integer DAYS_FOR_FLEXIBLE_UPDATE = 10;

    // Message category id constants
    int MESSAGE_CATEGORY_ACADEMIC = 1;
    int MESSAGE_CATEGORY_ADMINISTRATIVE = 2;
    int MESSAGE_CATEGORY_LOGISTICS = 3;
    int MESSAGE_CATEGORY_ACTIVITY = 4;
    int MESSAGE_CATEGORY_STAFF = 5;
    int MESSAGE_CATEGORY_FINANCIAL = 6;
    int MESSAGE_CATEGORY_COUNSELING = 7;
    int MESSAGE_CATEGORY_STUDENT_AFFAIRS = 8;

    // Message type constants
    int ACADEMIC_ASSIGNMENT = 19;
    int ACADEMIC_EXAM = 20;
    int ACADEMIC_ANNOUNCEMENT = 21;
    int ADMIN_ANNOUNCEMENT = 22;
    int ACTIVITY_ANNOUNCEMENT = 24;
    int STAFF_ANNOUNCEMENT = 25;
    int BUS_ANNOUNCEMENT = 27;
    int ACADEMIC_WEEKLY_PLAN = 28;
    int ONLINE_MEETING = 29;
    int ACADEMIC_MARKS = 30;
    int ADMIN_ABSENCE = 32;
    int ADMIN_VIOLATION = 33;
    int FINANCIAL_ANNOUNCEMENT = 38;
    int STUDENT_AFFAIRS_ANNOUNCEMENT = 39;
    int COUNSELING_ANNOUNCEMENT = 40;

    // Weekly plan type constants
    int WEEKLY_PLAN_TOPIC = 1;
    int WEEKLY_PLAN_ASSIGNMENT = 2;
    int WEEKLY_PLAN_EXAM = 3;
    int WEEKLY_PLAN_NOTES = 4;

    // Weekly plan status constants
    int STATUS_APPROVED = 1;
    int STATUS_PENDING = 2;
    int STATUS_REJECTED = 3;
    int STATUS_RETURNED_WITH_COMMENTS = 4;

    // sent approve message constants
    int ACTION_APPROVE = 2;
    int ACTION_REJECT = 3;
    int ACTION_CREATE = 0;
    int ACTION_EDIT = 1;
    int ACTION_DELETE = 4;
    int ACTION_RETURNED_WITH_COMMENT = 5;

    String BEHAVIOURAL_OFFENCE = "behavioural_offence";
}
