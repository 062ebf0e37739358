/*
 * Backs a list view of individuals, each row with a checkbox, and tracks which ones are checked.
 * Name search narrows the list. The constructor copies the given list into a backup. filter clears
 * the caller's own list object and refills it from that backup. Selection lives both on each
 * Individual's selected flag and in a list that getSelectedIndividuals returns as is.
 */
package com.mitanex.b12educator.activities.create.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.api.objects.Individual;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreateMessageIndividualsAdapter extends BaseAdapter {
    private Context context;
    private List<Individual> individuals;
    /**
     * Full set of individuals as it was at construction. filter always rebuilds the visible list
     * from here.
     */
    private ArrayList<Individual> individualsArrayList;
    /**
     * Individuals in the order they were checked, kept free of duplicates by the listener.
     */
    private List<Individual> selectedIndividuals;

    public CreateMessageIndividualsAdapter(Context context, List<Individual> individuals) {
        this.context = context;
        this.individuals = individuals;
        this.individualsArrayList = new ArrayList<>();
        this.selectedIndividuals = new ArrayList<>();
        this.individualsArrayList.addAll(individuals);
    }

    @Override
    public int getCount() {
        return individuals.size();
    }

    @Override
    public Individual getItem(int position) {
        return individuals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.individual_selection_list_layout, null);
        }

        MaterialCheckBox checkBox = convertView.findViewById(R.id.cb_individual);
        TextView lblName = convertView.findViewById(R.id.txt_name);
        TextView lblClass = convertView.findViewById(R.id.txt_class);

        // The label prefers the full name, then the activity name, then blank. For example, an
        // entry with a null full name and the activity name "Chess club" shows "Chess club".
        if (individuals.get(position).getFullName() != null){
            lblName.setText(individuals.get(position).getFullName());
        } else if (individuals.get(position).getActivityName() != null) {
            lblName.setText(individuals.get(position).getActivityName());
        } else {
            lblName.setText("");
        }

        if (individuals.get(position).getClassName() != null){
            lblClass.setText(individuals.get(position).getClassName());
        } else {
            lblClass.setText("");
        }


        // Set before setChecked below, so a recycled row's old listener cannot write this
        // position's state onto a different individual.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            individuals.get(position).setSelected(isChecked);
            if(isChecked) {
                // Guards against a second add when a checked row is bound again.
                if(!selectedIndividuals.contains(individuals.get(position))){
                    selectedIndividuals.add(individuals.get(position));
                }
            } else {
                selectedIndividuals.remove(individuals.get(position));
            }
        });

        checkBox.setChecked(individuals.get(position).getSelected());

        return convertView;
    }

    /**
     * Only the full name is searched. Entries shown by their activity name have a null full name,
     * so any non-empty query hides them. For example, "chess" does not keep "Chess club".
     */
    public void filter(String charText) {
        charText = charText.equals("") ? charText : charText.toLowerCase(Locale.getDefault());
        individuals.clear();
        if (charText.length() == 0) {
            individuals.addAll(individualsArrayList);
        } else {
            for (Individual individual : individualsArrayList) {
                if (individual.getFullName() != null
                        && individual.getFullName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    individuals.add(individual);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<Individual> getSelectedIndividuals() {
        return selectedIndividuals;
    }
}
