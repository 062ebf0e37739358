/*
 * Shows the user's sent messages as a searchable list that reveals them ten at a time. getData
 * fetches the whole set from the API on each resume or swipe refresh. handleData installs a fresh
 * SentAdapter, and manageData appends the next page from allData whenever the list is scrolled to
 * its last row and comes to rest. currentIndex records how far paging has reached and is shared by
 * manageData and the scroll listener. Tapping a row opens the review screen with the message
 * passed as JSON.
 */
package com.mitanex.b12educator.activities.sent;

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
import com.mitanex.b12educator.activities.review.message.MessageReviewActivity;
import com.mitanex.b12educator.activities.sent.adapter.SentAdapter;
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

public class SentMessagesActivity extends AppCompatActivity {

    /* Global Views */
    private View nothing_to_show;
    private ListView lv_messages;
    private View loadingView;
    /**
     * List state saved in onPause and set back to null after its one use in manageData.
     */
    Parcelable state;

    private SentAdapter adapter;
    private List<Message> allData;
    /**
     * Last index manageData stepped onto in allData; the next page starts one past it.
     */
    private int currentIndex;
    /**
     * Filled by onScroll with the latest visible-window values and read when scrolling stops.
     */
    private int firstShownItem,ShownItemCount,TotalItemsCount;

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the screen, including the first start, since onResume
        // follows onCreate.
        getData(true);
    }

    @Override
    public void onPause() {
        if (lv_messages != null && lv_messages.getAdapter() != null) {
            // Saved only after an adapter is set. It is reapplied once in manageData after the next
            // page is appended, which keeps the scroll position across reloads.
            state = lv_messages.onSaveInstanceState();
        }
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_messages);
        // Without a connection the no-internet screen opens and this activity finishes, though
        // onCreate still goes on to set up the views.
        if (!Utility.checkInternetConnection(this)){
            startActivity(new Intent(SentMessagesActivity.this,NoInternetActivity.class));
            finish();
        }

        initViews();
        allData = new ArrayList<>();

    }

    public void initViews(){

        SearchView searchView = findViewById(R.id.search);
        lv_messages = findViewById(R.id.lv_messages);
        loadingView = findViewById(R.id.loadingView);
        nothing_to_show = findViewById(R.id.nothing_to_show);

        ImageView iv_back = findViewById(R.id.iv_back);

        final SwipeRefreshLayout mSwipeRefreshLayout = findViewById(R.id.swipeRefresh);

        // The refresh spinner is stopped at once; the loading view shown by getData stands in for
        // it.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            getData(true);
            mSwipeRefreshLayout.setRefreshing(false);
        });
        iv_back.setOnClickListener(v -> finish());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    // Non-empty text filters the adapter. A null or empty query calls filter with
                    // "" and also clears any text filter on the list.
                    if (newText != null && !TextUtils.isEmpty(newText)) {
                        adapter.filter(newText);
                    }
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
                Message message = adapter.getItem(position);
                // The Message travels to the review screen as a JSON string extra, with FROM_SENT
                // marking the page it came from.
                String messageJson = new Gson().toJson(message);
                startActivity(new Intent(SentMessagesActivity.this, MessageReviewActivity.class).putExtra("from_page", Constants.FROM_SENT)
                        .putExtra("message_json", messageJson));
            }
        });

        lv_messages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when the last row is visible and scrolling has stopped.
                // For example, first 0 plus 10 shown equals 10 total, so manageData(currentIndex +
                // 1) runs.
                if ((firstShownItem + ShownItemCount == TotalItemsCount) && (scrollState == SCROLL_STATE_IDLE)) {
                    manageData(currentIndex + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstShownItem = firstVisibleItem;
                ShownItemCount = visibleItemCount;
                TotalItemsCount = totalItemCount;
            }
        });

    }

    /**
     * The flag only decides whether the loading view is shown; every call here passes true.
     */
    public void getData(boolean isBtnEnabled){
        if (Utility.checkInternetConnection(SentMessagesActivity.this)) {
            if (isBtnEnabled) {
                loadingView.setVisibility(View.VISIBLE);
            }

            Application.getApiService().getSentMessages(Utility.getAccessToken(SentMessagesActivity.this))
                    .enqueue(new Callback<GetMessagesResponse>() {
                        @Override
                        public void onResponse(Call<GetMessagesResponse> call, Response<GetMessagesResponse> response) {

                            // A response missing any level leaves the current list and adapter as
                            // they are, but the loading view is hidden either way.
                            if (response.isSuccessful() && response.body() != null && response.body().getResult() != null
                                    && response.body().getResult().getItems() != null) {
                                allData.clear();
                                // The fetched list replaces allData, and handleData restarts
                                // paging over it.
                                allData = response.body().getResult().getItems();
                                handleData();
                            }

                            loadingView.setVisibility(View.GONE);


                        }

                        @Override
                        public void onFailure(Call<GetMessagesResponse> call, Throwable t) {
                            loadingView.setVisibility(View.GONE);
                            Utility.showDialog(SentMessagesActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), null);
                        }
                    });
        } else {
            // Unlike the check in onCreate, this path leaves the activity open.
            startActivity(new Intent(SentMessagesActivity.this, NoInternetActivity.class));
        }
    }

    private void handleData(){
        // Each fetch builds a new adapter, given a new empty list and the full fetched list;
        // manageData then adds rows to it page by page.
        adapter = new SentAdapter(SentMessagesActivity.this, new ArrayList<Message>(), allData);
        lv_messages.setAdapter(adapter);
        if (allData.isEmpty()) {
            /* show no items page */
            nothing_to_show.setVisibility(View.VISIBLE);
        } else {
            nothing_to_show.setVisibility(View.GONE);
            currentIndex = 0;
            manageData(currentIndex);
        }
    }

    private void manageData(int startingIndex){
        // A start index past the end does nothing, which stops further loads once all rows are
        // added.
        if (startingIndex < allData.size()) {
            List<Message> messagesList = new ArrayList<>();
            // With 25 items: start 0 ends with currentIndex 9, start 10 ends with 19, and start 20
            // adds 20 to 24, sets currentIndex to 25 and breaks. The next call, with start 26,
            // does nothing.
            for (int i = startingIndex; i < startingIndex + 10; i++) {
                currentIndex = i;
                if (i >= allData.size()) {
                    break;
                }
                // Null entries are skipped, so a page can hold fewer than ten rows while
                // currentIndex still moves on.
                if (allData.get(i) != null) {
                    messagesList.add(allData.get(i));
                }
            }
            adapter.add(messagesList);
            adapter.notifyDataSetChanged();
            // The state saved in onPause is applied once, after the first page appended since
            // then, so the list returns to its earlier scroll position.
            if (state != null) {
                lv_messages.onRestoreInstanceState(state);
                state = null;
            }
        }
    }

}
