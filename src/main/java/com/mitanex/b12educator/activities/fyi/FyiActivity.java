/*
 * Shows the FYI message list. A single request loads all response items into allMessages, and the
 * list view is then fed ten entries at a time as the user scrolls to the bottom. getData starts
 * the request, and its callback hands the result to handleData. handleData builds a fresh
 * FYIAdapter and loads the first page through manageData; the scroll listener calls manageData
 * again with the index after the last one visited. The search box filters through the adapter, and
 * tapping a row opens the review screen with that message as JSON.
 */
package com.mitanex.b12educator.activities.fyi;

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
import com.mitanex.b12educator.activities.fyi.adapter.FYIAdapter;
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

public class FyiActivity extends AppCompatActivity {

    private ListView lv_messages;
    private FYIAdapter adapter;
    private View loadingView;
    /**
     * Full list from the last successful response. manageData pages through it, and the adapter
     * keeps its own copy of it for search.
     */
    private List<Message> allMessages;
    private View nothing_to_show;
    /**
     * Scroll position saved in onPause and reapplied once, after the next page is appended.
     */
    Parcelable state;

    /**
     * The three values below are written by onScroll and read by onScrollStateChanged to tell
     * whether the last row is on screen.
     */
    private int firstShownItem;
    private int ShownItemCount;
    private int TotalItemsCount;
    /**
     * Last index of allMessages visited by manageData; the next page starts at currentIndex + 1.
     */
    private int currentIndex;

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only while no adapter exists: on first show, or after a fetch that never reached
        // handleData. Coming back from another screen keeps the loaded pages and relies on the
        // saved scroll state instead.
        if (adapter == null)
            getData(true);
    }

    @Override
    public void onPause() {
        if (lv_messages != null) {
            if (lv_messages.getAdapter() != null) {
                // Saved only when an adapter is attached, so the state describes a populated list;
                // manageData consumes it after the next append.
                state = lv_messages.onSaveInstanceState();
            }
        }
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fyi);

        // finish() does not end this method, so initViews and the list allocation below still run
        // before the activity closes.
        if (!Utility.checkInternetConnection(FyiActivity.this)) {
            startActivity(new Intent(FyiActivity.this, NoInternetActivity.class));
            finish();
        }

        initViews();
        allMessages = new ArrayList<>();

    }

    public void initViews() {
        SearchView search = findViewById(R.id.search);
        lv_messages = findViewById(R.id.lv_messages);
        loadingView = findViewById(R.id.loadingView);
        nothing_to_show = findViewById(R.id.nothing_to_show);
        ImageView iv_back = findViewById(R.id.iv_back);
        final SwipeRefreshLayout swipeLayout = findViewById(R.id.swipeRefresh);
        // A pull reloads the whole list behind loadingView. The swipe spinner is stopped at once,
        // which leaves loadingView as the only progress indicator.
        swipeLayout.setOnRefreshListener(() -> {
            getData(true);
            swipeLayout.setRefreshing(false);
        });

        iv_back.setOnClickListener(v -> finish());

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (adapter != null) {
                    // An empty query restores the pages loaded so far and also clears the
                    // ListView's own text filter. Returning true marks the change as handled.
                    if (s != null && !TextUtils.isEmpty(s))
                        adapter.filter(s);
                    else {
                        adapter.filter("");
                        lv_messages.clearTextFilter();
                    }
                }

                return true;
            }
        });

        lv_messages.setOnItemClickListener((parent, view, position, id) -> {

            if (adapter != null) {
                // The message is read at click time from the adapter's visible, possibly filtered,
                // list and travels as a Gson JSON string.
                String messageJson = new Gson().toJson(adapter.getItem(position));
                Intent messageReviewIntent = new Intent(this, MessageReviewActivity.class)
                        .putExtra("from_page", Constants.FROM_FYI)
                        .putExtra("message_json", messageJson);
                startActivity(messageReviewIntent);
            }
        });

        lv_messages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

                // Example: with 10 rows loaded and rows 4 to 9 visible, 4 + 6 == 10, so stopping
                // the scroll at the bottom loads the next page.
                if ((firstShownItem + ShownItemCount) == TotalItemsCount) {

                    if (i == SCROLL_STATE_IDLE) {
                        manageData(currentIndex + 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstShownItem = firstVisibleItem;
                ShownItemCount = visibleItemCount;
                TotalItemsCount = totalItemCount;
            }
        });
    }

    public void getData(boolean showLoading) {

        // When offline, NoInternetActivity is opened without finishing this screen.
        if (Utility.checkInternetConnection(FyiActivity.this)) {

            if (showLoading)
                loadingView.setVisibility(View.VISIBLE);

            Application.getApiService().getFyiMessages(Utility.getAccessToken(FyiActivity.this)).enqueue(new Callback<GetMessagesResponse>() {
                @Override
                public void onResponse(Call<GetMessagesResponse> call, Response<GetMessagesResponse> response) {

                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && response.body().getResult().getItems() != null) {

                        // The response list replaces allMessages. Clearing the old list first does
                        // not touch the adapter, which copied it in its constructor.
                        allMessages.clear();
                        allMessages = response.body().getResult().getItems();

                        handleData();
                    }

                    // Hidden for every response. An unsuccessful or empty-bodied one keeps the
                    // previous list and shows no dialog.
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetMessagesResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);

                    Utility.showDialog(FyiActivity.this,
                            getString(R.string.error),
                            getString(R.string.connection_failure),
                            null,
                            null,
                            getString(R.string.ok),
                            null);
                }
            });
        } else
            startActivity(new Intent(FyiActivity.this, NoInternetActivity.class));
    }

    private void handleData() {

        // Each response gets a new adapter whose visible list starts empty, with the whole
        // response as its search source. Earlier pages are dropped, and paging restarts at index
        // 0.
        adapter = new FYIAdapter(FyiActivity.this, new ArrayList<>(), allMessages);
        lv_messages.setAdapter(adapter);

        if (allMessages.isEmpty()) {
            nothing_to_show.setVisibility(View.VISIBLE);
        } else {
            nothing_to_show.setVisibility(View.GONE);
            currentIndex = 0;
            manageData(0);
        }
    }

    private void manageData(int currentIndex) {

        // A start index past the end means every item has been paged in, so further scrolls to the
        // bottom add nothing.
        if (currentIndex >= allMessages.size())
            return;
        else {
            List<Message> nextPage = new ArrayList<>();// holds the next page of up to 10 items to be added to list
            // The loop stores each index in the field before the bounds check. Example: with 25
            // messages, calls with 0, 10 and 20 leave currentIndex at 9, 19 and 25; the next
            // scroll asks for 26 and returns at once. Null entries are skipped, so a page may hold
            // fewer than 10 rows.
            for (int i = currentIndex; i < currentIndex + 10; i++) {

                this.currentIndex = i;

                if (i >= allMessages.size())
                    break;

                if (allMessages.get(i) != null)
                    nextPage.add(allMessages.get(i));
            }

            adapter.add(nextPage);
            adapter.notifyDataSetChanged();
            // Reapplied once, after the next append, so that returning from another screen keeps
            // the scroll position.
            if (state != null) {
                lv_messages.onRestoreInstanceState(state);
                state = null;
            }
        }
    }
}
