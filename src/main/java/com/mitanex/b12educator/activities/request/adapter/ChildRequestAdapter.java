/*
 * Adapter that lists child requests, filters them by class code prefix, and completes a request
 * through the API. requestsArrayList is a full copy taken at construction. requests is the visible
 * list and is the same list object the caller passed in, so filtering and removals change that
 * list too. filterByClass rebuilds requests from the copy. A completed request is removed from
 * both lists after the server confirms it, so it does not return on the next filter.
 */
package com.mitanex.b12educator.activities.request.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.api.objects.ChildRequest;
import com.mitanex.b12educator.main.api.objects.CompleteChildRequest;
import com.mitanex.b12educator.main.api.objects.TreeChild;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildRequestAdapter extends BaseAdapter {
    private Context context;
    /**
     * Unfiltered source of truth that filterByClass reads from.
     */
    private List<ChildRequest> requestsArrayList;
    /**
     * Visible rows; getCount, getItem and getView all read this list.
     */
    private List<ChildRequest> requests;

    public ChildRequestAdapter(Context context, List<ChildRequest> requests) {
        this.context = context;
        this.requests = requests;
        requestsArrayList = new ArrayList<>();
        requestsArrayList.addAll(requests);
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public ChildRequest getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids shift whenever the list is filtered or an
        // item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its texts and click listener are reset below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.child_request_list_layout, null);
        }
        TextView txt_studentName = convertView.findViewById(R.id.txt_studentName);
        TextView txt_className = convertView.findViewById(R.id.txt_className);
        TextView txt_date = convertView.findViewById(R.id.txt_date);
        MaterialButton btn_done = convertView.findViewById(R.id.btn_done);

        final ChildRequest request = requests.get(position);
        if (request != null) {
            txt_studentName.setText(request.childName != null ? request.childName : "");
            txt_className.setText(context.getString(R.string.class_name) + " " + (request._class != null && request._class.getClassName() != null ? request._class.getClassName() : ""));
            // Passes creationTime with a UTC zone, a seven-digit-fraction input pattern and an
            // "hh:mm a" output pattern, targeting the device's default time zone.
            txt_date.setText(context.getString(R.string.message_date) + " " + DateUtility.getFormattedDate(request.creationTime,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ", "hh:mm a",
                    "UTC", TimeZone.getDefault().getID()));
            // Completion needs a confirmation dialog; only "yes" sends the request.
            btn_done.setOnClickListener(view ->
                    Utility.showDialog(context, context.getString(R.string.warning), context.getString(R.string.complete_pickup_request), context.getString(R.string.yes), (dialogInterface, i) -> {
                        completePickup(request);
                    }, context.getString(R.string.cancel), null));
        }
        return convertView;
    }

    private void completePickup(ChildRequest request){
        List<Integer> ids = new ArrayList<>();
        // The API takes a list of ids, and exactly one is sent here.
        ids.add(request.id);
        CompleteChildRequest completeChildRequest = new CompleteChildRequest(ids);
        Application.getApiService().completeChildRequest(Utility.getAccessToken(context), completeChildRequest).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    // Removed from both lists so the request neither shows now nor reappears when
                    // filterByClass rebuilds from the copy.
                    requests.remove(request);
                    requestsArrayList.remove(request);
                    notifyDataSetChanged();
                } else{
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.connection_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void filterByClass(ArrayList<TreeChild> classes) {
        List<String> classNames = new ArrayList<>();
        // The visible list is emptied first and refilled from requestsArrayList, so filters never
        // stack.
        requests.clear();
        for (TreeChild _class : classes) {
            classNames.add(_class.getCode());
        }
        // An empty class list means no filter, and every request is shown.
        if (!classNames.isEmpty()) {
            for (String name : classNames) {
                if (!name.equals("")) {
                    // Both sides are lowercased in the default locale, so "10A" matches a selected
                    // code "10a".
                    name = name.toLowerCase(Locale.getDefault());
                }
                for (ChildRequest request : requestsArrayList) {
                    // Prefix match: code "10" keeps requests in classes "10", "10A" and "105". A
                    // request whose class has a null code would throw here.
                    if (request != null && request.get_class() != null && request.get_class().getCode().toLowerCase(Locale.getDefault()).startsWith(name)) {
                        requests.add(request);
                    }
                }
            }
        } else {
            requests.addAll(requestsArrayList);
        }
        notifyDataSetChanged();
    }
}
