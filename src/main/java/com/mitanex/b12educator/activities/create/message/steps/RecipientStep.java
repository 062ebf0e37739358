/*
 * Provides the recipient-selection step of a multi-step message-creation flow, where the user
 * picks groups from a tree through cascading drop-downs and picks individuals from a searchable
 * list. onCreateView reads the message type, and initViews maps it to a category, wires the click
 * listeners and starts the network loads for the group tree and the individuals; academic types
 * load subjects first and reload both per chosen subject. Picks accumulate in two recipient lists
 * that updateRecipientsView shows as removable rows, while groupSelected keeps the group list free
 * of codes already covered by a chosen prefix. verifyStep checks the lists and writes them, with
 * the dispatch flags, through the host activity's MessageDataManager, and onSelected restores them
 * when the step is shown again.
 */
package com.mitanex.b12educator.activities.create.message.steps;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.create.RecipientModel;
import com.mitanex.b12educator.activities.create.message.MessageDataManager;
import com.mitanex.b12educator.activities.create.message.MessageDataModel;
import com.mitanex.b12educator.activities.create.message.adapter.CreateMessageIndividualsAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.GetIndividualsResponse;
import com.mitanex.b12educator.main.api.objects.GetSubjectsResponse;
import com.mitanex.b12educator.main.api.objects.GetTreeResponse;
import com.mitanex.b12educator.main.api.objects.Individual;
import com.mitanex.b12educator.main.api.objects.Subject;
import com.mitanex.b12educator.main.api.objects.TreeChild;
import com.mitanex.b12educator.main.helpers.Utility;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stepper step that blocks navigation until onNextClicked decides; the host activity must
 * implement MessageDataManager or onAttach throws.
 */
public class RecipientStep extends Fragment implements BlockingStep {

    /**
     * The host activity, set in onAttach; verifyStep saves into it and onSelected reads back from
     * it.
     */
    private MessageDataManager dataManager;

    /**
     * Taken from the "message_type" argument, or -1 when the fragment has no arguments; it picks
     * every endpoint and visibility rule below.
     */
    private int messageType;
    /**
     * Set only for the financial, student affairs and counseling types; every other type keeps the
     * int default 0, which the default branches of the loaders send as the category.
     */
    private int categoryType;

    private LinearLayout lay_recipients;
    private RadioButton rad_guardians, rad_student;
    private TextView txt_addClasses, txt_addIndividuals;

    View loadingView;
    MaterialSpinner sp_subject;
    private MaterialSpinnerAdapter<Subject> subjectAdapter;
    /**
     * Groups the user has chosen so far; groupSelected keeps it so that no entry's code starts
     * with another entry's code.
     */
    private ArrayList<TreeChild> recipientsGroupsList;
    /**
     * Individuals the user has chosen so far; the add-individuals dialog offers only entries of
     * individualList that are not already in here.
     */
    private ArrayList<Individual> recipientsIndividualsList;

    /**
     * Candidate individuals from the server; null until a load succeeds, and the add-individuals
     * button then only shows a toast.
     */
    List<Individual> individualList;
    /**
     * Root nodes of the group tree from the server; null until a load succeeds, and the add-groups
     * button does nothing while it is null.
     */
    List<TreeChild> groupsList;
    /**
     * The deepest node picked in the open group dialog, set by the spinner listener in
     * addSpinnerView and cleared after each group is added.
     */
    private TreeChild selectedGroup;

    TextView txt_radio_helper;
    RadioGroup radio_group;

    /**
     * Kept from onCreateView because the dialogs and recipient rows are inflated later, inside
     * click handlers.
     */
    private LayoutInflater inflater;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.step_select_recipient, container, false);
        this.inflater = inflater;
        // Must run before initViews, because initViews and the loaders it calls branch on
        // messageType.
        messageType = getArguments() != null ? getArguments().getInt("message_type") : -1;
        // Starts network requests whose callbacks write individualList and groupsList, not the
        // recipient lists created below; the recipient lists are only touched from user actions,
        // which come after this method returns.
        initViews(view);

        recipientsGroupsList = new ArrayList<>();
        recipientsIndividualsList = new ArrayList<>();
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast so that verifyStep and onSelected can rely on dataManager being set.
        if (context instanceof MessageDataManager) {
            dataManager = (MessageDataManager) context;
        } else {
            throw new RuntimeException("MessageDataManager not implemented in activity");
        }
    }

    /**
     * Binds the views, applies the per-type visibility rules, then wires the listeners and fires
     * both loads; the loads run at the same time and share one loading view.
     */
    private void initViews(View view) {
        loadingView = view.findViewById(R.id.loadingView);
        lay_recipients = view.findViewById(R.id.lay_recipients);
        rad_guardians = view.findViewById(R.id.rad_guardians);
        rad_student = view.findViewById(R.id.rad_student);
        txt_addClasses = view.findViewById(R.id.txt_addClasses);
        txt_addIndividuals = view.findViewById(R.id.txt_addIndividuals);
        sp_subject = view.findViewById(R.id.sp_subject);
        txt_radio_helper = view.findViewById(R.id.txt_radio_helper);
        radio_group = view.findViewById(R.id.radio_group);

        // Types not listed here fall through with no change; for example an academic type leaves
        // categoryType at 0 and all buttons visible, and initClickListeners hides those buttons
        // later.
        switch (messageType){
            case Constants.FINANCIAL_ANNOUNCEMENT:
                categoryType = Constants.MESSAGE_CATEGORY_FINANCIAL;
                break;
            case Constants.STUDENT_AFFAIRS_ANNOUNCEMENT:
                categoryType = Constants.MESSAGE_CATEGORY_STUDENT_AFFAIRS;
                break;
            case Constants.COUNSELING_ANNOUNCEMENT:
                categoryType = Constants.MESSAGE_CATEGORY_COUNSELING;
                break;
            case Constants.BUS_ANNOUNCEMENT:
                // Bus messages go to trips only, so the individuals button is hidden and
                // initClickListeners does not wire it.
                txt_addIndividuals.setVisibility(View.GONE);
                break;
            case Constants.STAFF_ANNOUNCEMENT:
                // Staff messages hide the guardian/student choice; with neither radio checked,
                // verifyStep dispatches to both.
                txt_radio_helper.setVisibility(View.GONE);
                radio_group.setVisibility(View.GONE);
                break;
        }

        initClickListeners();
        getGroupsData();
        getIndividualsData();
    }

    /**
     * Loads the candidate individuals from the endpoint that matches the message type and stores
     * them in individualList. Every branch handles the reply the same way: it keeps the items only
     * when the body, the result and the item list are all present, otherwise it shows an error
     * dialog whose OK button finishes the activity. The loading view is hidden whether or not the
     * load works.
     */
    private void getIndividualsData() {
        switch (messageType) {
            case Constants.ADMIN_ANNOUNCEMENT:
            case Constants.ADMIN_ABSENCE:
            case Constants.ADMIN_VIOLATION:
                Application.getApiService().getAdminIndividuals(Utility.getAccessToken(getContext())).enqueue(new Callback<GetIndividualsResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // A reply with a null result or a null item list counts as an error, the
                        // same as an HTTP failure.
                        if (response.isSuccessful() && response.body() != null
                                && ((GetIndividualsResponse) response.body()).getResult() != null
                                && ((GetIndividualsResponse) response.body()).getResult().getItems() != null) {
                            individualList = ((GetIndividualsResponse) response.body()).getResult().getItems();
                        }else if (getContext() != null) {
                            Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), (dialog, which) ->
                                    getActivity().finish());
                        }
                        // Hidden after either outcome; whichever of the two parallel loads
                        // finishes first hides the spinner that getGroupsData showed.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // A network failure also ends in a dialog that closes the whole activity,
                        // since the step cannot work without the candidate list.
                        loadingView.setVisibility(View.GONE);
                        if (getContext() != null) Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), (dialog, which) ->
                                getActivity().finish());
                    }
                });
                break;
            case Constants.STAFF_ANNOUNCEMENT:
                Application.getApiService().getStaffIndividuals(Utility.getAccessToken(getContext())).enqueue(new Callback<GetIndividualsResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() != null
                                && ((GetIndividualsResponse) response.body()).getResult() != null
                                && ((GetIndividualsResponse) response.body()).getResult().getItems() != null) {
                            individualList = ((GetIndividualsResponse) response.body()).getResult().getItems();
                        }else if (getContext() != null) {
                            Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), (dialog, which) ->
                                    getActivity().finish());
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        if (getContext() != null) Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), (dialog, which) ->
                                getActivity().finish());
                    }
                });
                break;
            case Constants.ACTIVITY_ANNOUNCEMENT:
                Application.getApiService().getActivitiesIndividuals(Utility.getAccessToken(getContext())).enqueue(new Callback<GetIndividualsResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() != null
                                && ((GetIndividualsResponse) response.body()).getResult() != null
                                && ((GetIndividualsResponse) response.body()).getResult().getItems() != null) {
                            individualList = ((GetIndividualsResponse) response.body()).getResult().getItems();
                        }else if (getContext() != null) {
                            Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), (dialog, which) ->
                                    getActivity().finish());
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        if (getContext() != null) Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), (dialog, which) ->
                                getActivity().finish());
                    }

                });
                break;
            // Reached by the category types and also by the academic types; for academic types the
            // subject listener later replaces individualList with the result for the chosen
            // subject.
            default:
                // categoryType is 0 here unless initViews set one of the three categories.
                Application.getApiService().getAuthorizedNonAcademicClassesMembers(Utility.getAccessToken(getContext()), categoryType).enqueue(new Callback<GetIndividualsResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() != null
                                && ((GetIndividualsResponse) response.body()).getResult() != null
                                && ((GetIndividualsResponse) response.body()).getResult().getItems() != null) {
                            individualList = ((GetIndividualsResponse) response.body()).getResult().getItems();
                        }else if (getContext() != null) {
                            Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), (dialog, which) ->
                                    getActivity().finish());
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        if (getContext() != null) Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), (dialog, which) ->
                                getActivity().finish());
                    }
                });
                break;
        }

    }

    /**
     * Picks the group tree for the message type, relabels the add-groups button to match it, and
     * stores the roots in groupsList. Unlike the individuals load, a failed tree load shows no
     * dialog: groupsList stays null and the add-groups button stays inert.
     */
    private void getGroupsData() {
        switch (messageType) {
            case Constants.ACADEMIC_ASSIGNMENT:
            case Constants.ACADEMIC_EXAM:
            case Constants.ACADEMIC_ANNOUNCEMENT:
                // Academic trees depend on a subject, so only the subject list is loaded here; the
                // tree comes from the subject spinner's listener.
                getSubjects();
                break;
            case Constants.ADMIN_ANNOUNCEMENT:
                txt_addClasses.setText(R.string.group);
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().getAdministrativeTree(Utility.getAccessToken(getContext())).enqueue(new Callback<GetTreeResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // A successful reply whose result is null still leaves groupsList
                            // null, and the button stays inert.
                            groupsList = ((GetTreeResponse) response.body()).getResult();
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
                break;
            case Constants.ACTIVITY_ANNOUNCEMENT:
                txt_addClasses.setText(R.string.activities);
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().getActivitiesTree(Utility.getAccessToken(getContext())).enqueue(new Callback<GetTreeResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() != null) {
                            groupsList = ((GetTreeResponse) response.body()).getResult();
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
                break;
            case Constants.STAFF_ANNOUNCEMENT:
                txt_addClasses.setText(R.string.group);
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().getStaffGroupsTree(Utility.getAccessToken(getContext())).enqueue(new Callback<GetTreeResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() != null) {
                            groupsList = ((GetTreeResponse) response.body()).getResult();
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
                break;
            case Constants.BUS_ANNOUNCEMENT:
                txt_addClasses.setText(R.string.trips);
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().getTripsTree(Utility.getAccessToken(getContext())).enqueue(new Callback<GetTreeResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() != null) {
                            groupsList = ((GetTreeResponse) response.body()).getResult();
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
                break;
            // Covers the financial, student affairs and counseling types, scoped by categoryType.
            default:
                txt_addClasses.setText(R.string.group);
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().getNonAcademicAuthorizedTree(Utility.getAccessToken(getContext()), categoryType).enqueue(new Callback<GetTreeResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() != null) {
                            groupsList = ((GetTreeResponse) response.body()).getResult();
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    private void initClickListeners() {
        // Opens the cascading group picker. selectedGroup is reset first so that an earlier pick
        // cannot be submitted without choosing again.
        txt_addClasses.setOnClickListener(view -> {
            if (groupsList != null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                View dialogView = inflater.inflate(R.layout.add_groups_layout, null);
                LinearLayout lay_dropDown = dialogView.findViewById(R.id.lay_dropDown);
                TextView txt_cancel = dialogView.findViewById(R.id.txt_cancel);
                TextView txt_select = dialogView.findViewById(R.id.txt_select);
                selectedGroup = null;
                // Builds the root level, level 0, from the tree roots; passing a list creates a
                // fresh level map for this dialog.
                addSpinnerView(lay_dropDown, groupsList, null, 0, null);
                alertDialog.setView(dialogView);
                final AlertDialog dialog = alertDialog.show();
                txt_select.setOnClickListener(v -> {
                    if (selectedGroup != null) {
                        dialog.dismiss();
                        // The node's selectable flag decides whether the node itself is added or
                        // its selectable descendants are expanded into the list.
                        groupSelected(selectedGroup.getIsSelectable());
                    } else Toast.makeText(getContext(), R.string.need_to_select_recipient, Toast.LENGTH_SHORT).show();
                });
                txt_cancel.setOnClickListener(view1 -> {
                    dialog.dismiss();
                    // Cleared so that a later groupSelected call cannot act on a pick from a
                    // dialog the user cancelled.
                    selectedGroup = null;
                });
            }
        });
        // Not wired for bus messages, whose button initViews already hid.
        if (messageType != Constants.BUS_ANNOUNCEMENT) {
            txt_addIndividuals.setOnClickListener(view -> {
                if (individualList != null) {
                    // Works on a copy so that removing the chosen entries leaves individualList
                    // intact for the next time the dialog opens; removal relies on List.remove,
                    // which matches entries with equals.
                    ArrayList<Individual> list = new ArrayList<>(individualList);
                    for (Individual individual : recipientsIndividualsList) {
                        list.remove(individual);
                    }
                    // When every candidate is already chosen, the dialog is not opened and a toast
                    // is shown instead.
                    if (!list.isEmpty()){
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        View dialogView = inflater.inflate(R.layout.add_individuals_layout, null);
                        SearchView searchView = dialogView.findViewById(R.id.search);
                        ListView listView = dialogView.findViewById(R.id.lv_individuals);
                        TextView txt_cancel = dialogView.findViewById(R.id.txt_cancel);
                        TextView txt_select = dialogView.findViewById(R.id.txt_select);
                        CreateMessageIndividualsAdapter adapter = new CreateMessageIndividualsAdapter(getContext(), list);
                        listView.setAdapter(adapter);
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                // An empty query resets the adapter filter with "", so the full
                                // list comes back when the user clears the search box.
                                if (newText != null && !TextUtils.isEmpty(newText)) {
                                    adapter.filter(newText);
                                } else {
                                    adapter.filter("");
                                    listView.clearTextFilter();
                                }

                                // Returning true marks the change as handled by the adapter filter
                                // above.
                                return true;
                            }
                        });
                        alertDialog.setView(dialogView);
                        final AlertDialog dialog = alertDialog.show();
                        txt_select.setOnClickListener(v -> {
                            // The dialog stays open until at least one individual is ticked.
                            if (adapter.getSelectedIndividuals() != null && !adapter.getSelectedIndividuals().isEmpty()) {
                                dialog.dismiss();
                                // Appended without a duplicate check; the dialog's list already
                                // left out anyone chosen before.
                                recipientsIndividualsList.addAll(adapter.getSelectedIndividuals());
                                updateRecipientsView();
                            } else
                                Toast.makeText(getContext(), R.string.need_to_select_recipient, Toast.LENGTH_SHORT).show();
                        });
                        txt_cancel.setOnClickListener(view1 -> dialog.dismiss());
                    } else {
                        Toast.makeText(getContext(), R.string.no_individuals, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.no_individuals, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Academic messages hide every recipient control until a subject is picked; the subject
        // listener shows them again.
        if (messageType == Constants.ACADEMIC_ANNOUNCEMENT || messageType == Constants.ACADEMIC_ASSIGNMENT || messageType == Constants.ACADEMIC_EXAM) {
            txt_addClasses.setVisibility(View.GONE);
            txt_addIndividuals.setVisibility(View.GONE);
            txt_radio_helper.setVisibility(View.GONE);
            radio_group.setVisibility(View.GONE);
        }

        // Picking a subject resets the whole selection and reloads both the tree and the
        // individuals for that subject, because recipients from another subject no longer apply.
        sp_subject.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<Subject>) (view, position, id, item) -> {
            // The listener is active only after getSubjects has set the adapter, since the
            // position is read through it.
            if (subjectAdapter != null) {
                loadingView.setVisibility(View.VISIBLE);
                lay_recipients.removeAllViews();
                recipientsGroupsList.clear();
                recipientsIndividualsList.clear();
                Application.getApiService().getAcademicTree(Utility.getAccessToken(getContext()), subjectAdapter.get(position).getId()).enqueue(new Callback<GetTreeResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // Drops a reply for a subject the user has already moved away from. Such a
                        // reply returns before hiding the loading view; the reply for the current
                        // subject hides it.
                        if (position != sp_subject.getSelectedIndex()) return;
                        if (response.isSuccessful() && response.body() != null) {
                            // Replaces any tree from an earlier subject, so the group dialog
                            // always shows the current subject's classes.
                            groupsList = ((GetTreeResponse) response.body()).getResult();
                        }else if (getContext() != null) {
                            Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), (dialog, which) ->
                                    getActivity().finish());
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        if (getContext() != null) Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), (dialog, which) ->
                                getActivity().finish());
                    }
                });
                // Runs in parallel with the tree request above; each reply checks the selected
                // index on its own.
                Application.getApiService().getAcademicIndividuals(Utility.getAccessToken(getContext()), subjectAdapter.get(position).getId()).enqueue(new Callback<GetIndividualsResponse>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (position != sp_subject.getSelectedIndex()) return;
                        if (response.isSuccessful() && response.body() != null
                                && ((GetIndividualsResponse) response.body()).getResult() != null
                                && ((GetIndividualsResponse) response.body()).getResult().getItems() != null) {
                            individualList = ((GetIndividualsResponse) response.body()).getResult().getItems();
                        }else if (getContext() != null) {
                            Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), (dialog, which) ->
                                    getActivity().finish());
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        if (getContext() != null) Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), (dialog, which) ->
                                getActivity().finish());
                    }
                });
                // Shown as soon as the requests are sent; until the replies arrive, the add
                // buttons see the previous or null lists.
                txt_addClasses.setVisibility(View.VISIBLE);
                txt_addIndividuals.setVisibility(View.VISIBLE);
                txt_radio_helper.setVisibility(View.VISIBLE);
                radio_group.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Adds selectedGroup to the chosen groups, treating codes as paths where a child's code starts
     * with its parent's code. A pick already covered by a chosen group is ignored. A selectable
     * pick replaces its chosen descendants. A non-selectable pick adds its selectable descendants.
     */
    private void groupSelected(boolean isSelectable) {
        if (selectedGroup != null) {
            for (TreeChild child : recipientsGroupsList) {
                // Covers both an exact repeat and a descendant; for example, with "01" chosen,
                // picking "0102" gives "0102".startsWith("01") and the pick is dropped.
                if (selectedGroup.getCode().startsWith(child.getCode())) {
                    selectedGroup = null;
                    return;
                }
            }
            if (isSelectable) {
                // Iterates a clone because entries are removed from the list inside the loop; for
                // example, with "0102" and "0103" chosen, picking "01" removes both and then adds
                // "01".
                for (TreeChild child : (ArrayList<TreeChild>) recipientsGroupsList.clone()) {
                    if (child.getCode().startsWith(selectedGroup.getCode()))
                        recipientsGroupsList.remove(child);
                }
                recipientsGroupsList.add(selectedGroup);
            } else {
                if (selectedGroup.getChildren() != null && !selectedGroup.getChildren().isEmpty()) {
                    // A grouping node cannot be sent to directly, so its selectable descendants
                    // stand in for it.
                    addAllSelectableChildren(selectedGroup.getChildren());
                } else {
                    Toast.makeText(getContext(), R.string.need_to_select_group, Toast.LENGTH_SHORT).show();
                    // Returns without refreshing or clearing selectedGroup, because nothing was
                    // added.
                    return;
                }
            }
            updateRecipientsView();
        }
    }

    /**
     * Walks the subtree depth first and adds each selectable node not already covered by a chosen
     * prefix. It does not go below a selectable node, since that node already covers its own
     * descendants. Non-selectable nodes are only searched through their children.
     */
    private void addAllSelectableChildren(List<TreeChild> children) {
        for (TreeChild child : children) {
            if (child.getIsSelectable()) {
                boolean cancel = false;
                for (TreeChild targetChild : recipientsGroupsList) {
                    // Only checks for an ancestor or an equal code already chosen; chosen
                    // descendants of this child are not removed here.
                    if (child.getCode().startsWith(targetChild.getCode())) {
                        cancel = true;
                        break;
                    }
                }
                if (!cancel) recipientsGroupsList.add(child);
            } else if (child.getChildren() != null && !child.getChildren().isEmpty())
                addAllSelectableChildren(child.getChildren());
        }
    }


    /**
     * Rebuilds the recipient rows from scratch, groups first and then individuals. Each row asks
     * for confirmation on tap before it removes itself and its list entry. It also clears
     * selectedGroup, so every successful group add ends with no pending pick.
     */
    private void updateRecipientsView() {
        lay_recipients.removeAllViews();
        for (TreeChild child : recipientsGroupsList) {
            View childView = inflater.inflate(R.layout.create_recipient_item_layout, null);
            TextView txt_recipient_name = childView.findViewById(R.id.txt_recipient_name);
            txt_recipient_name.setText(child.getDisplayName());
            txt_recipient_name.setOnClickListener(view1 ->
                    Utility.showDialog(getContext(), getString(R.string.warning), getString(R.string.delete_recipient_warning) + " " + child.getDisplayName(), getString(R.string.yes), (dialog, which) -> {
                        lay_recipients.removeView(childView);
                        // Removes by id through a clone, so every list entry with the same id as
                        // the tapped group goes, whichever object it is.
                        for (TreeChild targetChild : (ArrayList<TreeChild>) recipientsGroupsList.clone())
                            if (targetChild != null && targetChild.getId() != null && targetChild.getId().equals(child.getId()))
                                recipientsGroupsList.remove(targetChild);
                    }, getString(R.string.cancel), null));
            lay_recipients.addView(childView);
        }
        // Loops over a copy of the list; the removal lambdas run later on tap and remove the
        // individual from the live list.
        for (Individual individual : (ArrayList<Individual>) recipientsIndividualsList.clone()) {
            View childView = inflater.inflate(R.layout.create_recipient_item_layout, null);
            TextView txt_recipient_name = childView.findViewById(R.id.txt_recipient_name);
            // Falls back to the activity name; if both names are null, the row keeps the layout's
            // default text.
            if (individual.getFullName() != null) {
                txt_recipient_name.setText(individual.getFullName());
            } else if (individual.getActivityName() != null) {
                txt_recipient_name.setText(individual.getActivityName());
            }
            txt_recipient_name.setOnClickListener(view1 ->
                    Utility.showDialog(getContext(), getString(R.string.warning), getString(R.string.delete_recipient_warning), getString(R.string.yes), (dialog, which) -> {
                        lay_recipients.removeView(childView);
                        recipientsIndividualsList.remove(individual);
                    }, getString(R.string.cancel), null));
            lay_recipients.addView(childView);
        }
        selectedGroup = null;
    }

    // Adds a drop-down level to the group picker; deeper levels are added when a node with children is picked.
    private void addSpinnerView(LinearLayout dropDownLayout, List<TreeChild> children, TreeChild father, int position, HashMap<Integer, View> map) {
        // Each level is its own inflated view holding one spinner, added below the previous level
        // in dropDownLayout.
        View childView = inflater.inflate(R.layout.add_classes_menu_item_layout, null);
        MaterialSpinner spinner = childView.findViewById(R.id.spinner);
        MaterialSpinnerAdapter<TreeChild> innerAdapter;
        // The root call passes the list and starts a new map from level index to level view;
        // deeper calls pass null and the parent node, and share the root's map.
        if (children != null) {
            innerAdapter = new MaterialSpinnerAdapter<>(getContext(), children);
            map = new HashMap<>();
        } else {
            innerAdapter = new MaterialSpinnerAdapter<>(getContext(), father.getChildren());
        }
        spinner.setAdapter(innerAdapter);
        dropDownLayout.addView(childView);
        // A new level at an index already in the map replaces that entry, so the map keeps the
        // latest view for each level.
        map.put(position, childView);
        // Copied into a local variable that the lambda can capture, because the parameter map is
        // reassigned above.
        HashMap<Integer, View> hashMap = map;
        MaterialSpinner.OnItemSelectedListener<TreeChild> listener = (view, i, id, item) -> {
            // Every pick, at any level, becomes the candidate; the last level picked decides what
            // txt_select submits.
            selectedGroup = item;
            if (item != null && item.getChildren() != null && !item.getChildren().isEmpty()) {
                // Levels at nextPosition and beyond belong to the old pick, so they are removed
                // before the new level is added; for example, picking at level 0 clears levels 1
                // and 2 and then adds a fresh level 1.
                int nextPosition = position + 1;
                for (Map.Entry<Integer, View> entry : hashMap.entrySet())
                    if (entry.getKey() >= nextPosition) dropDownLayout.removeView(entry.getValue());
                addSpinnerView(dropDownLayout, null, item, nextPosition, hashMap);
            } else {
                // A leaf pick only trims the levels below it.
                for (Map.Entry<Integer, View> entry : hashMap.entrySet())
                    if (entry.getKey() > position) dropDownLayout.removeView(entry.getValue());
            }
        };
        spinner.setOnItemSelectedListener(listener);
        // A level with exactly one item selects it at once and fires the listener by hand, so a
        // chain of single-child nodes opens down to the first real choice.
        if (innerAdapter.getItems().size() == 1) {
            spinner.setSelectedIndex(0);
            listener.onItemSelected(null, 0, innerAdapter.getItemId(0), innerAdapter.get(0));
        }
    }

    /**
     * Loads the subjects for academic messages, only when the device reports a connection;
     * otherwise nothing loads and the recipient buttons stay hidden.
     */
    private void getSubjects() {
        if (Utility.checkInternetConnection(getContext())) {
            loadingView.setVisibility(View.VISIBLE);
            Application.getApiService().getSubjects(Utility.getAccessToken(getContext())).enqueue(new Callback<GetSubjectsResponse>() {
                @Override
                public void onResponse(Call call, Response response) {
                    // An empty subject list is treated like a failure: the subject spinner stays
                    // as laid out and no adapter is set, so the subject listener never runs.
                    if (response.isSuccessful() && response.body() != null
                            && ((GetSubjectsResponse) response.body()).getResult() != null
                            && ((GetSubjectsResponse) response.body()).getResult().getItems() != null
                            && !((GetSubjectsResponse) response.body()).getResult().getItems().isEmpty()) {
                        subjectAdapter = new MaterialSpinnerAdapter<>(getContext(), ((GetSubjectsResponse) response.body()).getResult().getItems());
                        sp_subject.setAdapter(subjectAdapter);
                        sp_subject.setVisibility(View.VISIBLE);
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Runs when the stepper shows this step and restores the lists saved by verifyStep, so coming
     * back keeps earlier picks on screen.
     */
    @Override
    public void onSelected() {
        if (dataManager != null && dataManager.getData() != null){
            // Replaces the live list with the saved list object, so later edits change the saved
            // data too.
            if (dataManager.getData().getRecipientGroupsList() != null)recipientsGroupsList = dataManager.getData().getUserGroupsList();
            if (dataManager.getData().getRecipientIndividualsList() != null)recipientsIndividualsList = dataManager.getData().getUserIndividualsList();
            updateRecipientsView();
        }
    }

    /**
     * verifyStep both checks the step and saves it, so advancing always follows a save.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback onNextClickedCallback) {
        if (verifyStep() == null) onNextClickedCallback.goToNextStep();
        else Toast.makeText(getContext(), R.string.need_to_select_recipient, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback onBackClickedCallback) {

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback onCompleteClickedCallback) {

    }

    /**
     * Returns null and saves the step when at least one recipient is chosen, and, for academic
     * types, a subject is selected. Any failure returns an error and saves nothing; the checks run
     * in that order, so a missing subject is reported only after the recipient check passes.
     */
    @Override
    public VerificationError verifyStep() {
        if (recipientsGroupsList == null || recipientsIndividualsList == null ||
                (recipientsGroupsList.isEmpty() && recipientsIndividualsList.isEmpty()))
            return new VerificationError("Need to select recipients first");
        //populate data manager if the step is valid
        MessageDataModel data = new MessageDataModel();
        data.setMessageType(messageType);
        if (messageType == Constants.ACADEMIC_EXAM || messageType == Constants.ACADEMIC_ASSIGNMENT || messageType == Constants.ACADEMIC_ANNOUNCEMENT) {
            // Also guards against getSubjects never having filled the adapter.
            if (subjectAdapter == null || sp_subject == null || subjectAdapter.get(sp_subject.getSelectedIndex()) == null)
                return new VerificationError("Must select subject");
            else
                data.setSubject(subjectAdapter.get(sp_subject.getSelectedIndex()));
        }
        // Exactly one radio checked picks that audience only; with neither checked, as when the
        // staff type hides the group, both guardians and students get the message.
        if (rad_guardians.isChecked()) {
            data.setDispatchToGuardians(true);
            data.setDispatchToStudents(false);
        } else if (rad_student.isChecked()) {
            data.setDispatchToGuardians(false);
            data.setDispatchToStudents(true);
        } else {
            data.setDispatchToGuardians(true);
            data.setDispatchToStudents(true);
        }
        if (!recipientsIndividualsList.isEmpty()) {
            List<RecipientModel> list = new ArrayList<>();
            for (Individual individual : recipientsIndividualsList) {
                // Individuals fall back from full name to activity name to class name, and to an
                // empty string when all three are null.
                String name = "";
                if (individual.getFullName() != null) name = individual.getFullName();
                else if (individual.getActivityName() != null) name = individual.getActivityName();
                else if (individual.getClassName() != null) name = individual.getClassName();
                // Stores only id and display name, which is all the later steps read from the
                // individual lists.
                list.add(new RecipientModel(individual.getId(), name));
            }
            data.setRecipientIndividualsList(list);
        }
        if (!recipientsGroupsList.isEmpty()) {
            List<RecipientModel> list = new ArrayList<>();
            for (TreeChild group : recipientsGroupsList) {
                list.add(new RecipientModel(group.getId(), group.getDisplayName()));
            }
            data.setRecipientGroupsList(list);
        }
        // The raw lists are saved as well, so onSelected can rebuild the rows with their tree
        // codes and names.
        data.setUserGroupsList(recipientsGroupsList);
        data.setUserIndividualsList(recipientsIndividualsList);
        // Saves a new model each time, replacing whatever the manager held from an earlier pass.
        dataManager.saveData(data);
        return null;
    }


    /**
     * This step reports a failed check through the toast in onNextClicked, so this handler adds
     * nothing.
     */
    @Override
    public void onError(@NonNull VerificationError verificationError) {

    }
}
