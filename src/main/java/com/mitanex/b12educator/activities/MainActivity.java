/*
 * Serves as the launch screen: on every resume it checks connectivity, refreshes the auth token on
 * a background thread, and then routes the user. With no connection it opens NoInternetActivity
 * instead, and when that screen closes onResume runs again and repeats the check. Once the refresh
 * ends with a non-empty stored access token, showNextView reads notification extras from the
 * launching Intent. It then either opens HomeActivity alone or stacks the screens that lead to the
 * notified item, and finishes this activity.
 */
package com.mitanex.b12educator.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.additional.NoInternetActivity;
import com.mitanex.b12educator.activities.approvals.ApprovalsActivity;
import com.mitanex.b12educator.activities.discussions.DiscussionsActivity;
import com.mitanex.b12educator.activities.discussions.MessageDiscussionsActivity;
import com.mitanex.b12educator.activities.discussions.UserMessageDiscussionActivity;
import com.mitanex.b12educator.activities.home.HomeActivity;
import com.mitanex.b12educator.activities.inbox.InboxActivity;
import com.mitanex.b12educator.activities.review.message.MessageReviewActivity;
import com.mitanex.b12educator.activities.review.weeklyPlan.WeeklyPlanReviewActivity;
import com.mitanex.b12educator.activities.sent.SentMessagesActivity;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.helpers.AppAuth;
import com.mitanex.b12educator.main.helpers.Utility;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

public class MainActivity extends AppCompatActivity {
    /**
     * Routing lives here rather than in onCreate so it reruns each time the activity returns to
     * the foreground, for example after NoInternetActivity closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        continueToApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * The token refresh starts only when a connection is present; otherwise NoInternetActivity
     * covers this screen, and this method runs again on the next resume.
     */
    private void continueToApp(){
        if (Utility.checkInternetConnection(MainActivity.this)){
            new RefreshTokenTask().execute();
        }else{
            Intent intent = new Intent(MainActivity.this, NoInternetActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Every branch ends in finish(), so this launcher screen leaves the back stack once it has
     * routed the user. A launch without from_notification, or with it but without
     * notification_type, goes straight to HomeActivity.
     */
    private void showNextView(){
        Intent intent = getIntent();
        boolean isFromNotification = intent.getBooleanExtra("from_notification", false);
        if (isFromNotification){
            String notificationType = intent.getStringExtra("notification_type");
            if (notificationType != null){
                int typeId = Integer.parseInt(notificationType);
                String messageId = intent.getStringExtra("message_id");
                String weeklyPlanId = intent.getStringExtra("weekly_plan_id");
                String subjectId = intent.getStringExtra("subject_id");
                String discussionAuthorId = intent.getStringExtra("discussion_author_id");
                // Each id extra arrives as text. An absent value and the literal text "null" both
                // leave the id at 0, so "42" gives 42 while "null" gives 0. Non-numeric text, here
                // or in notification_type, makes parseInt throw NumberFormatException.
                int id = 0;
                int authorId = 0;
                if (messageId != null && !messageId.equals("null")){
                    id = Integer.parseInt(messageId);
                }
                int planId = 0;
                if (weeklyPlanId != null && !weeklyPlanId.equals("null")){
                    planId = Integer.parseInt(weeklyPlanId);
                }
                int subId = 0;
                if (subjectId != null && !subjectId.equals("null")){
                    subId = Integer.parseInt(subjectId);
                }
                if (discussionAuthorId != null && !discussionAuthorId.equals("null")){
                    authorId = Integer.parseInt(discussionAuthorId);
                }
                // Each case starts HomeActivity, then a list screen, then the detail screen, in
                // that order, so the detail opens on top and back walks through the list to Home.
                // An unknown type id falls to default and opens only HomeActivity.
                switch (typeId){
                    case Constants.NOTIFICATION_INBOX_MESSAGE:
                        startActivity(new Intent(this, HomeActivity.class));
                        startActivity(new Intent(this, InboxActivity.class));
                        startActivity(new Intent(this, MessageReviewActivity.class).putExtra("message_id", id).putExtra("from_notification", true).putExtra("from_page", Constants.FROM_INBOX));
                        finish();
                        break;
                    case Constants.NOTIFICATION_APPROVAL_WEEKLYPLAN:
                        startActivity(new Intent(this, HomeActivity.class));
                        startActivity(new Intent(this, ApprovalsActivity.class));
                        startActivity(new Intent(this, WeeklyPlanReviewActivity.class).putExtra("weekly_plan_id", planId).putExtra("subject_id", subId).putExtra("from_notification", true));
                        finish();
                        break;
                    case Constants.NOTIFICATION_APPROVAL_MESSAGE:
                        startActivity(new Intent(this, HomeActivity.class));
                        startActivity(new Intent(this, ApprovalsActivity.class));
                        startActivity(new Intent(this, MessageReviewActivity.class).putExtra("message_id", id).putExtra("from_notification", true).putExtra("from_page", Constants.FROM_APPROVAL));
                        finish();
                        break;
                    // Discussion notifications stack five screens, ending at the thread picked by
                    // message_id and discussion_author_id.
                    case Constants.NOTIFICATION_DISCUSSION:
                        startActivity(new Intent(this, HomeActivity.class));
                        startActivity(new Intent(this, DiscussionsActivity.class));
                        startActivity(new Intent(this, MessageReviewActivity.class).putExtra("message_id", id).putExtra("from_notification", true).putExtra("from_page", Constants.FROM_DISCUSSION));
                        startActivity(new Intent(this, MessageDiscussionsActivity.class).putExtra("message_id", id));
                        startActivity(new Intent(this, UserMessageDiscussionActivity.class).putExtra("message_id", id).putExtra("from_notification", true).putExtra("discussion_author_id", authorId));
                        finish();
                        break;
                    // Approved and rejected sent messages share one path through the sent-messages
                    // list.
                    case Constants.NOTIFICATION_SENT_MESSAGE_APPROVED:
                    case Constants.NOTIFICATION_SENT_MESSAGE_REJECTED:
                        startActivity(new Intent(this, HomeActivity.class));
                        startActivity(new Intent(this, SentMessagesActivity.class));
                        startActivity(new Intent(this, MessageReviewActivity.class).putExtra("message_id", id).putExtra("from_notification", true).putExtra("from_page", Constants.FROM_SENT));
                        finish();
                        break;
                    default:
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                        break;
                }
            }else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        }else {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    /**
     * AppAuth.refreshNewToken runs off the main thread in doInBackground. onPostExecute then runs
     * on the main thread, where the navigation is started using the enclosing activity's context
     * and intent.
     */
    private class RefreshTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AppAuth.refreshNewToken(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Navigation happens only when the refresh left a non-empty access token in
            // LocalPreferences; otherwise nothing further is started from here.
            if (!LocalPreferences.getAccessToken(MainActivity.this).equals("")){
                showNextView();
            }
        }
    }
}
