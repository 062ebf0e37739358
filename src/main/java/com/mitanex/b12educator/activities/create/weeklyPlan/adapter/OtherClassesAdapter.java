/*
 * Backs a list of classes with one checkbox row each, showing the class name and a weekly-plan
 * icon. Each row's checkbox writes its state back into the matching OtherClass through setCheck
 * and keeps selectedClasses in step, so a caller reads the picked classes through
 * getSelectedClasses once the user is done.
 */
package com.mitanex.b12educator.activities.create.weeklyPlan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.api.objects.OtherClass;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.List;

public class OtherClassesAdapter extends BaseAdapter {
    private Context context;
    private List<OtherClass> classes;
    /**
     * Filled only by the checkbox listener in getView; it holds the same OtherClass objects as
     * classes, in the order they were added.
     */
    private List<OtherClass> selectedClasses;

    //Constructor to initialize values
    public OtherClassesAdapter(Context context,List<OtherClass> classes) {
        this.context = context;
        this.classes = classes;
        selectedClasses = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public OtherClass getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //Inflate the view
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Rows are inflated only when the list has none to recycle, so the name and checkbox state
        // are set again on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_select_other_classes, null);
        }
        MaterialCheckBox checkBox = convertView.findViewById(R.id.cb_selectClass);
        TextView className = convertView.findViewById(R.id.txt_className);
        ImageView hasWeeklyPlan = convertView.findViewById(R.id.iv_has_weeklyPlan);

        if(classes.get(position).getClassName() != null)
            className.setText(classes.get(position).getClassName());
        else
            className.setText("");

        if(classes.get(position).getAlreadyHasWeeklyPlan() != null){
            if(classes.get(position).getAlreadyHasWeeklyPlan())
                hasWeeklyPlan.setImageResource(R.drawable.ic_has_weekly_plan_yes);
            else
                hasWeeklyPlan.setImageResource(R.drawable.ic_has_weekly_plan_no);
        }

        // The listener is replaced before setChecked below, so a recycled row's old listener,
        // bound to another position, does not fire for this item; the new one fires when
        // setChecked changes the state, which brings selectedClasses in line with the stored
        // check.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            classes.get(position).setCheck(isChecked);
            if(isChecked){
                // The contains check keeps a class from being added twice, since rebinding a
                // checked item into an unchecked recycled row reports true again.
                if(!selectedClasses.contains(classes.get(position)))
                    selectedClasses.add(classes.get(position));
            }
            else selectedClasses.remove(classes.get(position));
        });

        checkBox.setChecked(classes.get(position).getCheck());
        return convertView;
    }

    public List<OtherClass> getSelectedClasses(){
        return selectedClasses;
    }
}
