/*
 * Shows the inbox: each resume fetches every inbox message in one request, then feeds the list
 * view ten at a time as the user scrolls to the bottom. getData stores the result in allMessages
 * and calls handleData, which builds a fresh InboxAdapter and adds the first page through
 * manageData. The scroll listener asks manageData for the next page once the last row is visible
 * and scrolling has stopped, with currentIndex as the cursor shared between those calls. The
 * scroll state saved in onPause is reapplied after the first page is added. Searching and deleting
 * are handed to the adapter, and tapping a row opens that message, passed as JSON, in
 * MessageReviewActivity.
 */
package com.mitanex.b12educator.activities.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.additional.NoInternetActivity;
import com.mitanex.b12educator.activities.inbox.adapter.InboxAdapter;
import com.mitanex.b12educator.activities.review.message.MessageReviewActivity;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.GetMessagesResponse;
import com.mitanex.b12educator.main.api.objects.Message;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboxActivity extends AppCompatActivity {

    private ListView lv_messages;
    private InboxAdapter adapter;
    private List<Message> allMessages;
    private View loadingView, nothing_to_show;

    /**
     * The first three hold the last values reported by onScroll, which onScrollStateChanged reads
     * to detect that the bottom is on screen; currentIndex is the last index manageData visited in
     * allMessages.
     */
    private int firstShownItem, ShownItemCount, TotalItemsCount, currentIndex;
    /**
     * The list scroll position is saved on pause and reapplied once after the next page is added,
     * so the user keeps their place when coming back.
     */
    Parcelable state;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first one after onCreate, so the list
        // is refetched and rebuilt each time.
        getData(true);
    }

    @Override
    public void onPause() {
        if (lv_messages != null && lv_messages.getAdapter() != null) {
            // Saved only when an adapter is set, so what manageData later restores belongs to a
            // populated list view.
            state = lv_messages.onSaveInstanceState();
        }
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        // When offline, the user is sent to NoInternetActivity and this screen closes.
        if (!Utility.checkInternetConnection(this)) {
            startActivity(new Intent(this, NoInternetActivity.class));
            finish();
        }
        initViews();
        allMessages = new ArrayList<>();
    }

    public void initViews() {
        SearchView searchView = findViewById(R.id.search);
        lv_messages = findViewById(R.id.lv_messages);
        loadingView = findViewById(R.id.loadingView);
        nothing_to_show = findViewById(R.id.nothing_to_show);
        ImageView back = findViewById(R.id.iv_back);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(() -> {
            getData(true);
            // The pull spinner stops at once because getData(true) shows loadingView while the
            // request runs.
            refreshLayout.setRefreshing(false);
        });

        back.setOnClickListener(view -> finish());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (adapter != null) {
                    // An empty query restores the pages loaded so far, and the list view's own
                    // text filter is cleared too.
                    if (s == null || TextUtils.isEmpty(s)) {
                        adapter.filter("");
                        lv_messages.clearTextFilter();
                    } else {
                        adapter.filter(s);
                    }
                }
                return true;
            }
        });
        lv_messages.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter != null) {
                // getItem reads the adapter's shown list, so the position matches the filtered
                // view; the message travels as JSON text in the intent.
                String jsonMessage = new Gson().toJson(adapter.getItem(position));
                startActivity(new Intent(this, MessageReviewActivity.class)
                        .putExtra("from_page", Constants.FROM_INBOX)
                        .putExtra("message_json", jsonMessage));
            }
        });
        lv_messages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // True when the last row is visible and scrolling is idle. For example, first 3 +
                // visible 7 == total 10 asks for the page starting at currentIndex + 1 = 10 after
                // a first page that ended at 9.
                if (firstShownItem + ShownItemCount == TotalItemsCount && scrollState == SCROLL_STATE_IDLE)
                    manageData(currentIndex + 1);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstShownItem = firstVisibleItem;
                ShownItemCount = visibleItemCount;
                TotalItemsCount = totalItemCount;
            }
        });
    }

    public void getData(boolean showLoadingView) {
        if (Utility.checkInternetConnection(this)) {
            if (showLoadingView) loadingView.setVisibility(View.VISIBLE);
            Application.getApiService()
                    .getInboxMessages(Utility.getAccessToken(this))
                    .enqueue(new Callback<GetMessagesResponse>() {
                        @Override
                        public void onResponse(Call<GetMessagesResponse> call, Response<GetMessagesResponse> response) {
                            // Retrofit delivers this on the main thread, so views are touched
                            // directly. The list is replaced only when the whole body chain is
                            // present; otherwise the old list and adapter stay, and only the
                            // loading view is hidden.
                            if (response.isSuccessful() && response.body() != null
                                    && response.body().getResult() != null
                                    && response.body().getResult().getItems() != null) {
                                allMessages.clear();
                                allMessages = response.body().getResult().getItems();
                                handleData();
                            }

                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<GetMessagesResponse> call, Throwable t) {
                            loadingView.setVisibility(View.GONE);
                            // A connection failure leaves the current list in place and reports
                            // the failure in a dialog.
                            Utility.showDialog(InboxActivity.this, getString(R.string.error),
                                    getString(R.string.connection_failure),
                                    null, null, getString(R.string.ok), null);
                        }
                    });
        } else startActivity(new Intent(this, NoInternetActivity.class));
    }

    private void handleData() {
        // The adapter starts with an empty shown list and a copy of every message for searching,
        // so rows appear only as manageData adds pages.
        adapter = new InboxAdapter(this, new ArrayList<>(), allMessages);
        lv_messages.setAdapter(adapter);

        if (allMessages.isEmpty()) {
            nothing_to_show.setVisibility(View.VISIBLE);
        } else {
            nothing_to_show.setVisibility(View.GONE);
            // The cursor is reset because the previous list and its paging position were just
            // replaced.
            currentIndex = 0;
            manageData(currentIndex);
        }
    }

    // Adds the next page of up to 10 messages to the list
    private void manageData(int currentIndex) {
        // A start at or past the end means every message is already shown, so nothing is added.
        if (currentIndex < allMessages.size()) {
            List<Message> temp = new ArrayList<>();
            // this.currentIndex ends on the last index tried. With 25 messages, pages start at 0,
            // 10 and 20, leaving it at 9, 19 and then 25 after the break, so the next call, with
            // 26, does nothing.
            for (int i = currentIndex; i < currentIndex + 10; i++) {
                this.currentIndex = i;
                if (i >= allMessages.size()) break;
                // Null entries are skipped, so a page can hold fewer than ten rows.
                if (allMessages.get(i) != null) temp.add(allMessages.get(i));
            }
            adapter.add(temp);
            adapter.notifyDataSetChanged();

            // The saved position is applied once, after the first page, and then dropped so that
            // later pages don't jump the list back.
            if (state != null) {
                lv_messages.onRestoreInstanceState(state);
                state = null;
            }
        }
    }
}
