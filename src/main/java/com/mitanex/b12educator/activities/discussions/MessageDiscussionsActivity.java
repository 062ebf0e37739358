/*
 * Lists the discussions under one message, fetched from the API by the message_id passed in the
 * starting intent. onCreate reads the id and creator name, onResume requests the data whenever the
 * id is not 0, and the callback swaps in a new adapter and puts back the scroll position saved in
 * onPause. Tapping a row serializes that discussion to JSON and opens
 * UserMessageDiscussionActivity with it and the creator name.
 */
package com.mitanex.b12educator.activities.discussions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.additional.NoInternetActivity;
import com.mitanex.b12educator.activities.discussions.adapters.MessageDiscussionsAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.api.objects.GetMessageDiscussionsResponse;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageDiscussionsActivity extends AppCompatActivity {
    /**
     * Read with a default of 0, so a missing message_id extra means no request is ever made.
     */
    private Integer messageID;
    private String creatorUserName;
    private MessageDiscussionsAdapter adapter;
    private ListView lv_discussions;
    private View loadingView;
    /**
     * Saved in onPause and never cleared here, so every later reload restores the last saved
     * position.
     */
    Parcelable state;

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has set messageID by now, so unboxing it here does not meet null.
        if (messageID != 0) getData();
    }

    @Override
    public void onPause() {
        if (lv_discussions != null && lv_discussions.getAdapter() != null)
            state = lv_discussions.onSaveInstanceState();
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_discussions);
        initViews();
        //Get all the data that we need from the previous activity
        Intent intent = getIntent();
        // Read after initViews; the click listener uses creatorUserName only when a row is tapped,
        // by which time it is set.
        messageID = intent.getIntExtra("message_id", 0);
        creatorUserName = intent.getStringExtra("creator_user_name");
    }

    private void initViews() {
        lv_discussions = findViewById(R.id.lv_discussions);
        loadingView = findViewById(R.id.loadingView);
        ImageView iv_back = findViewById(R.id.iv_back);

        //Close the activity when the back button is clicked
        iv_back.setOnClickListener(v -> finish());

        //Go to user's message discussion activity on click
        lv_discussions.setOnItemClickListener((adapterView, view, i, l) -> {
            if (adapter != null) {
                //string json messageDiscussion variable to pass to activity with intent
                Gson gson = new Gson();
                // Each tap sends the tapped item as JSON along with the creator name, passed on
                // unchanged from this activity's own intent.
                String messageDiscussionJson = gson.toJson(adapter.getItem(i));
                startActivity(new Intent(this, UserMessageDiscussionActivity.class)
                        .putExtra("message_discussion_json", messageDiscussionJson)
                        .putExtra("creator_user_name", creatorUserName));
            }
        });
    }

    private void getData() {
        //Check for internet connection before the request and if connection failed go to NoInternetActivity
        if (Utility.checkInternetConnection(this)) {
            loadingView.setVisibility(View.VISIBLE);
            String accessToken = Utility.getAccessToken(this);
            Call<GetMessageDiscussionsResponse> callGetMessageDiscussions = Application.getApiService().getMessageDiscussions(accessToken, messageID);
            callGetMessageDiscussions.enqueue(new Callback<GetMessageDiscussionsResponse>() {
                @Override
                public void onResponse(Call<GetMessageDiscussionsResponse> call, Response<GetMessageDiscussionsResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // An empty or missing result keeps whatever adapter is already shown,
                            // or an empty list on the first load.
                            if (response.body().getResult() != null && !response.body().getResult().isEmpty()) {
                                //Set the data to the adapter
                                adapter = new MessageDiscussionsAdapter(MessageDiscussionsActivity.this, response.body().getResult());
                                lv_discussions.setAdapter(adapter);

                                //Restore the previous list position after reloading the data
                                if (state != null)
                                    lv_discussions.onRestoreInstanceState(state);
                            }
                        }
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetMessageDiscussionsResponse> call, Throwable t) {
                    // A failed call only hides the loading view, with no message shown and the
                    // list left as it was.
                    loadingView.setVisibility(View.GONE);
                }
            });
        } else startActivity(new Intent(this, NoInternetActivity.class));
    }
}
