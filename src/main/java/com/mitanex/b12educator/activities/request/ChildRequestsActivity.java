/*
 * Shows child requests fetched from the API, lets the user narrow them to chosen classes, and
 * reloads them on a timer. onCreate builds the views and then starts two independent async calls.
 * getClasses loads the class tree and opens the class-picker dialog. getData loads requests into a
 * new ChildRequestAdapter and starts a 20-second countdown that calls getData again. The dialog's
 * cascading spinners write the pick into selectedGroup, which groupSelected moves into
 * selectedGroups; that list is reapplied through filterByClass after every reload, so the filter
 * survives refreshes.
 */
package com.mitanex.b12educator.activities.request;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.request.adapter.ChildRequestAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.api.objects.ChildRequestResponse;
import com.mitanex.b12educator.main.api.objects.GetTreeResponse;
import com.mitanex.b12educator.main.api.objects.TreeChild;
import com.mitanex.b12educator.main.helpers.Utility;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildRequestsActivity extends AppCompatActivity {
    private ListView lv_requests;
    private View loadingView, nothing_to_show;
    private ChildRequestAdapter adapter;
    /**
     * Root level of the class tree; starts as an empty list and is replaced by the API result,
     * which may be null.
     */
    private List<TreeChild> groupsList;
    /**
     * Item last picked in the spinner dialog, waiting for Select; reset to null once it is used or
     * cancelled.
     */
    private TreeChild selectedGroup;
    /**
     * Groups the request list is filtered by. groupSelected keeps it so that no entry's code is a
     * prefix of another's.
     */
    private ArrayList<TreeChild> selectedGroups;
    private LinearLayout classes_layout;
    /**
     * Auto-refresh timer; at most one is kept, and it is cancelled in onDestroy.
     */
    private CountDownTimer counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_requests);
        initViews();
        getClasses();
        // Both calls run at once and their callbacks may arrive in either order, which is why
        // getData reapplies selectedGroups whenever a fresh adapter is built.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from calling getData after the activity is gone.
        if (counter != null)
            counter.cancel();
        super.onDestroy();
    }

    private void initViews() {
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView btn_addClass = findViewById(R.id.btn_addClass);
        SwipeRefreshLayout swipeRefresh = findViewById(R.id.swipeRefresh);
        nothing_to_show = findViewById(R.id.nothing_to_show);
        loadingView = findViewById(R.id.loadingView);
        lv_requests = findViewById(R.id.lv_requests);
        classes_layout = findViewById(R.id.classes_layout);
        // Stays hidden until the first group is chosen in groupSelected.
        lv_requests.setVisibility(View.GONE);

        iv_back.setOnClickListener(view -> finish());
        swipeRefresh.setOnRefreshListener(() -> {
            getData();
            // The swipe indicator is cleared at once; loadingView shows progress for the request
            // instead.
            swipeRefresh.setRefreshing(false);
        });
        groupsList = new ArrayList<>();
        selectedGroups = new ArrayList<>();

        btn_addClass.setOnClickListener(view -> {
            // groupsList becomes null if the tree response had no result, and the dialog needs a
            // list to build its first spinner.
            if (groupsList != null)
                showClassSelection();
        });
    }

    private void showClassSelection() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
            View dialogView = inflater.inflate(R.layout.add_groups_layout, null);
            LinearLayout lay_dropDown = dialogView.findViewById(R.id.lay_dropDown);
            TextView txt_cancel = dialogView.findViewById(R.id.txt_cancel);
            TextView txt_select = dialogView.findViewById(R.id.txt_select);
            // A non-null childList makes addSpinnerView start a fresh level map for this dialog,
            // with the root level at index 0.
            addSpinnerView(inflater, lay_dropDown, groupsList, null, 0, null);
            myAlertDialog.setView(dialogView);
            AlertDialog dialog = myAlertDialog.show();
            txt_select.setOnClickListener(view -> {
                // Select does nothing, and the dialog stays open, until some spinner item has been
                // picked.
                if (selectedGroup != null) {
                    dialog.dismiss();
                    groupSelected();
                }
            });
            txt_cancel.setOnClickListener(view -> {
                dialog.dismiss();
                // Clears the pending pick so the next dialog starts fresh.
                selectedGroup = null;
            });
        }
    }

    private void updateViews() {
        // A null adapter means requests have not loaded yet or the load failed, so the empty view
        // stays hidden in that case.
        if (adapter != null && adapter.getCount() == 0) {
            nothing_to_show.setVisibility(View.VISIBLE);
        } else {
            nothing_to_show.setVisibility(View.GONE);
        }
    }

    private void groupSelected() {
        if (selectedGroup != null) {
            // Skip a group already covered by a selected parent group
            for (TreeChild group : selectedGroups) {
                // Codes are compared as prefixes. If "10" is already selected, a new "105" is
                // skipped. Picking the same group twice is also skipped, because a code starts
                // with itself.
                if (selectedGroup.getCode().startsWith(group.getCode())) {
                    selectedGroup = null;
                    return;
                }
            }
            // Drop selected subgroups now covered by the new group
            for (TreeChild group : (ArrayList<TreeChild>) selectedGroups.clone()) {
                // For example, a new "10" removes an already selected "105" and "107".
                if (group.getCode().startsWith(selectedGroup.getCode())) {
                    selectedGroups.remove(group);
                }
            }
            selectedGroups.add(selectedGroup);
            // If the adapter does not exist yet, getData applies selectedGroups once the requests
            // arrive.
            if (selectedGroups != null && adapter != null)
                adapter.filterByClass(selectedGroups);
            updateClassesLayout();
            updateViews();
            lv_requests.setVisibility(View.VISIBLE);
        }
    }

    private void updateClassesLayout() {
        // Rebuilds every chip from selectedGroups on each call instead of appending only the new
        // one.
        classes_layout.removeAllViews();

        for (TreeChild group : selectedGroups) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View viewItem = inflater.inflate(R.layout.create_recipient_item_layout, null);
            TextView txt_recipient_name = viewItem.findViewById(R.id.txt_recipient_name);
            txt_recipient_name.setText(group.getDisplayName());
            // Tapping a chip asks for confirmation. On yes, the chip and every selected group with
            // the same id are removed, and the filter is reapplied.
            txt_recipient_name.setOnClickListener(view -> Utility.showDialog(ChildRequestsActivity.this, getString(R.string.warning), getString(R.string.delete_recipient_warning) + " " + group.getDisplayName(), getString(R.string.yes), (dialogInterface, i) -> {
                classes_layout.removeView(viewItem);
                for (TreeChild selected : (ArrayList<TreeChild>) selectedGroups.clone()) {
                    // Matches by id with equals, so an entry whose id is null is never removed
                    // here.
                    if (selected != null && selected.getId() != null && selected.getId().equals(group.getId())) {
                        selectedGroups.remove(selected);
                    }
                }
                if (selectedGroups != null && adapter != null)
                    adapter.filterByClass(selectedGroups);
                updateViews();
            }, getString(R.string.cancel), null));
            classes_layout.addView(viewItem);
        }
        // The pending pick has been consumed by groupSelected, so it is cleared.
        selectedGroup = null;
    }

    // Adds one spinner level; selecting an item with children adds the next level below it
    private void addSpinnerView(LayoutInflater inflater, LinearLayout lay_dropDown, List<TreeChild> childList, TreeChild selectedItem, int index, HashMap<Integer, View> mapView) {
        View viewItem = inflater.inflate(R.layout.add_classes_menu_item_layout, null);
        MaterialSpinner spinner = viewItem.findViewById(R.id.spinner);

        MaterialSpinnerAdapter materialSpinnerAdapter;
        if (childList != null) {
            // Only the root call passes childList. It creates the index-to-view map, and nested
            // calls (childList null) reuse it through mapView.
            mapView = new HashMap<>();
            materialSpinnerAdapter = new MaterialSpinnerAdapter(ChildRequestsActivity.this, childList);
        } else {
            // Nested levels list the children of the item picked one level up; selectedItem is
            // non-null there because only items with children trigger this call.
            materialSpinnerAdapter = new MaterialSpinnerAdapter(ChildRequestsActivity.this, selectedItem.getChildren());
        }

        spinner.setAdapter(materialSpinnerAdapter);
        lay_dropDown.addView(viewItem);
        final HashMap<Integer, View> views = mapView;
        // Records this level's view under its depth, so a later pick can remove every level below
        // it.
        views.put(index, viewItem);
        MaterialSpinner.OnItemSelectedListener onItemSelectedListener = (view, position, id, item) -> {
            TreeChild treeChild = (TreeChild) item;
            // Any picked item becomes the pending choice, including one with children, so Select
            // can take an intermediate group.
            selectedGroup = treeChild;
            // A leaf pick removes all deeper spinners (keys above index). The map entries are not
            // removed, and later levels overwrite them by key.
            if (item == null || treeChild.getChildren() == null || treeChild.getChildren().isEmpty()) {
                Iterator<Map.Entry<Integer, View>> iterator = views.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, View> integerViewEntry = iterator.next();
                    if (integerViewEntry.getKey() > index) {
                        lay_dropDown.removeView(integerViewEntry.getValue());
                    }
                }
            } else {
                // Example: picking at level 0 an item with children removes the views at levels 1
                // and below, then adds a new spinner at index 1 listing that item's children.
                int currentIndex = index + 1;
                Set<Map.Entry<Integer, View>> entries = views.entrySet();
                Iterator<Map.Entry<Integer, View>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, View> integerViewEntry = iterator.next();
                    if (integerViewEntry.getKey() >= currentIndex) {
                        lay_dropDown.removeView(integerViewEntry.getValue());
                    }
                }
                addSpinnerView(inflater, lay_dropDown, null, treeChild, currentIndex, views);
            }
        };
        spinner.setOnItemSelectedListener(onItemSelectedListener);
        // A level with a single item picks it automatically. Because the listener recurses, a
        // chain of single-child levels expands down to the first level with several choices or to
        // a leaf.
        if (materialSpinnerAdapter.getItems().size() == 1) {
            spinner.setSelectedIndex(0);
            // The view argument is null because the listener never uses it.
            onItemSelectedListener.onItemSelected(null, 0, materialSpinnerAdapter.getItemId(0), materialSpinnerAdapter.getItem(0));
        }
    }

    private void getData() {
        // Without a connection nothing happens: no toast, and the loading view is not shown.
        if (Utility.checkInternetConnection(this)) {
            loadingView.setVisibility(View.VISIBLE);
            Application.getApiService().getChildRequests(Utility.getAccessToken(this))
                    .enqueue(new Callback<ChildRequestResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<ChildRequestResponse> call, @NonNull Response<ChildRequestResponse> response) {
                            // The response can arrive after the activity is destroyed; touching
                            // views then is skipped.
                            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
                                return;
                            if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                                // Each reload builds a new adapter from the fresh list, which
                                // drops any filtering done on the old one, so the filter is
                                // applied again below.
                                adapter = new ChildRequestAdapter(ChildRequestsActivity.this, response.body().getResult());
                                lv_requests.setAdapter(adapter);
                                // The timer is restarted only after a successful load. A failed
                                // load or a failure callback leaves auto-refresh stopped until a
                                // swipe refresh.
                                startCounter();
                                if (adapter != null && selectedGroups != null)
                                    adapter.filterByClass(selectedGroups);
                            } else {
                                Toast.makeText(ChildRequestsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                            updateViews();
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(@NonNull Call<ChildRequestResponse> call, @NonNull Throwable t) {
                            Toast.makeText(ChildRequestsActivity.this, getString(R.string.connection_failure), Toast.LENGTH_SHORT).show();
                            loadingView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void getClasses() {
        if (Utility.checkInternetConnection(this)) {
            Application.getApiService().getAllClassesTree(Utility.getAccessToken(this))
                    .enqueue(new Callback<GetTreeResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<GetTreeResponse> call, @NonNull Response<GetTreeResponse> response) {
                            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
                                return;
                            if (response.isSuccessful() && response.body() != null) {
                                // May set groupsList to null if the body carries no result.
                                groupsList = response.body().getResult();
                                // The class picker opens automatically once the tree arrives.
                                showClassSelection();
                            }
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(@NonNull Call<GetTreeResponse> call, @NonNull Throwable t) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    // Reloads the requests after 20 seconds
    private void startCounter() {
        if (counter != null)
            counter.cancel();
        // Runs 20000 ms in total. The 1000 ms ticks do nothing, and only onFinish matters.
        counter = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                getData();
            }
        }.start();
    }
}
