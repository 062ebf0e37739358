/*
 * Shows the user's discussion messages in a searchable list, loading the full set from the API and
 * handing it to the adapter ten rows at a time as the user scrolls. getData runs on every resume
 * and on swipe-to-refresh; its callback calls handleData, which builds a fresh adapter and adds
 * the first page through manageData. The scroll listener records visible positions in onScroll and
 * asks manageData for the page after currentIndex once the list comes to rest at its last row.
 */
package com.mitanex.b12educator.activities.discussions;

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
import com.mitanex.b12educator.activities.discussions.adapters.DiscussionsAdapter;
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

public class DiscussionsActivity extends AppCompatActivity {
    /**
     * Last values reported by onScroll, plus currentIndex, the index in allMessages of the last
     * row handed to the adapter.
     */
    private int ShownItemCount, firstShownItem, TotalItemsCount, currentIndex;
    private ListView lv_messages;
    private View loadingView, nothing_to_show;
    private List<Message> allMessages;
    private DiscussionsAdapter adapter;
    /**
     * List scroll position saved in onPause; null when nothing is waiting to be restored.
     */
    Parcelable state;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so returning from a message review
        // refetches and rebuilds the list.
        getData();
    }

    @Override
    public void onPause() {
        // Saved only once an adapter is set; manageData restores it once, after the next page is added.
        if (lv_messages != null && lv_messages.getAdapter() != null)
            state = lv_messages.onSaveInstanceState();
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussions);
        // finish does not stop this method, so initViews and the list setup still run before the
        // activity closes.
        if (!Utility.checkInternetConnection(this)){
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
        ImageView iv_back = findViewById(R.id.iv_back);
        SwipeRefreshLayout swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(() -> {
            // getData only enqueues the request, so the refresh spinner is hidden right away and
            // loadingView shows progress instead.
            getData();
            swipeRefresh.setRefreshing(false);
        });

        //Close the activity when the back button is clicked
        iv_back.setOnClickListener(v -> finish());

        //Filter the data when the search text changes
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    // An empty query passes an empty string to the adapter and also clears the
                    // list's own text filter.
                    if (newText != null && !TextUtils.isEmpty(newText))
                        adapter.filter(newText);
                    else {
                        adapter.filter("");
                        lv_messages.clearTextFilter();
                    }
                }
                return true;
            }
        });

        //Show message reviews on click
        lv_messages.setOnItemClickListener((adapterView, view, i, l) -> {
            if (adapter != null) {
                // The tapped Message is serialized to JSON with Gson and sent as an extra, with
                // FROM_DISCUSSION as from_page.
                Message message = adapter.getItem(i);
                //string json message variable to pass to activity with intent
                Gson gson = new Gson();
                String messageJson = gson.toJson(message);
                startActivity(new Intent(this, MessageReviewActivity.class)
                        .putExtra("from_page", Constants.FROM_DISCUSSION)
                        .putExtra("message_json", messageJson));
            }
        });

        //Manage the load on scrolling
        lv_messages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //Load the next page when the list stops at its end
                if ((firstShownItem + ShownItemCount == TotalItemsCount) && (scrollState == SCROLL_STATE_IDLE))
                    manageData(currentIndex + 1);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only stores the positions; loading is left to onScrollStateChanged, so a page is
                // requested once per stop rather than on every scroll frame.
                firstShownItem = firstVisibleItem;
                ShownItemCount = visibleItemCount;
                TotalItemsCount = totalItemCount;
            }
        });
    }

    public void getData() {
        //Check for internet connection before the request and if connection failed go to NoInternetActivity
        if (Utility.checkInternetConnection(this)) {
            loadingView.setVisibility(View.VISIBLE);
            String accessToken = Utility.getAccessToken(this);
            Call<GetMessagesResponse> callGetDiscussionMessages = Application.getApiService().getDiscussionMessages(accessToken);
            callGetDiscussionMessages.enqueue(new Callback<GetMessagesResponse>() {
                @Override
                public void onResponse(Call<GetMessagesResponse> call, Response<GetMessagesResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // A response without a result or items leaves the current list and
                            // adapter untouched, though the loading view is still hidden below.
                            if (response.body().getResult() != null && response.body().getResult().getItems() != null) {
                                allMessages.clear();
                                // The field now refers to the response's own list, which
                                // handleData passes to the new adapter.
                                allMessages = response.body().getResult().getItems();
                                handleData();
                            }
                        }
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetMessagesResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                    Utility.showDialog(DiscussionsActivity.this,
                            getString(R.string.error),
                            getString(R.string.connection_failure),
                            null,
                            null,
                            getString(R.string.ok),
                            null);
                }
            });
        } else startActivity(new Intent(this, NoInternetActivity.class));
    }

    //Handle the data and set it to the adapter
    private void handleData() {
        // The new adapter starts with an empty shown list and is given allMessages as well; rows
        // appear only as manageData adds pages.
        adapter = new DiscussionsAdapter(this, new ArrayList<>(), allMessages);
        lv_messages.setAdapter(adapter);
        if (allMessages.isEmpty())
            nothing_to_show.setVisibility(View.VISIBLE);
        else {
            nothing_to_show.setVisibility(View.GONE);
            // Resetting currentIndex starts paging again from the top after each reload.
            currentIndex = 0;
            manageData(0);
        }
    }

    private void manageData(int index) {
        if(index < allMessages.size()) {
            List<Message> messages = new ArrayList<>();
            // Takes up to ten items starting at index. With 25 messages, calls with 0, 10 and 20
            // add rows 0-9, 10-19 and 20-24, leaving currentIndex at 9, 19 and 24; the next call
            // with 25 fails the size check and adds nothing.
            for (int i = index; i < (index + 10) && i < allMessages.size(); i++) {
                // currentIndex advances even for null entries, which are skipped, so the next page
                // still starts after them.
                currentIndex = i;
                if (allMessages.get(i) != null)
                    messages.add(allMessages.get(i));
            }
            adapter.add(messages);
            adapter.notifyDataSetChanged();

            //Restore the list position, which resets on adapter changes
            if (state != null) {
                lv_messages.onRestoreInstanceState(state);
                state = null;
            }
        }
    }
}
