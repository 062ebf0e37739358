/*
 * Loads the action history of one message from the API and lists it in a ListView. The message id
 * comes from the intent; a missing or zero id makes no request. A failed or malformed response, or
 * a network failure, shows a toast. An empty history shows a toast and closes the screen.
 */
package com.mitanex.b12educator.activities.review.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.review.message.adapter.MessageActionHistoryAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.api.objects.MessageActionHistory;
import com.mitanex.b12educator.main.api.objects.MessageActionHistoryResponse;
import com.mitanex.b12educator.main.helpers.Utility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActionHistoryActivity extends AppCompatActivity {

    private View loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_action_history);
        loadingView = findViewById(R.id.loadingView);
        ImageView iv_close = findViewById(R.id.btn_back);
        iv_close.setOnClickListener(v -> finish());

        int messageId = getIntent().getIntExtra("message_id", 0);
        if (messageId != 0)
            getData(messageId);

    }

    private void getData(int messageId) {
        loadingView.setVisibility(View.VISIBLE);
        // The access token is sent with the id; Retrofit runs the call in the background and
        // delivers the callbacks on the main thread.
        Application.getApiService().getMessageActionHistory(Utility.getAccessToken(this), messageId).enqueue(new Callback<MessageActionHistoryResponse>() {
            @Override
            public void onResponse(Call<MessageActionHistoryResponse> call, Response<MessageActionHistoryResponse> response) {
                // All three conditions must hold before the list is built; otherwise a generic
                // error toast appears. The spinner is hidden either way.
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null)
                    initList(response.body().getResult());
                else
                    Toast.makeText(MessageActionHistoryActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MessageActionHistoryResponse> call, Throwable t) {
                // Transport failures get a separate connection message, distinct from the
                // server-error toast.
                loadingView.setVisibility(View.GONE);
                Toast.makeText(MessageActionHistoryActivity.this, R.string.connection_failure, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void initList(List<MessageActionHistory> list) {
        // An empty history is treated as nothing to show: the user is told and the activity closes
        // instead of showing a blank list.
        if (list.isEmpty()) {
            Toast.makeText(this, R.string.no_actions_history_available, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ListView lv_actions = findViewById(R.id.lv_actions);
            MessageActionHistoryAdapter adapter = new MessageActionHistoryAdapter(this, list);
            lv_actions.setAdapter(adapter);
        }
    }
}
