/*
 * Lets the user pick individual recipients from a list passed in as JSON extras, and returns the
 * picked ones as JSON. onCreate decodes the individuals, an optional group hierarchy and the
 * preselected ids, then hands the individuals to RecipientSelectionListAdapter. Both the toolbar
 * search text and the group dropdown drive the adapter's filter, each call passing the query
 * together with the selected group's id. The Done button serializes the adapter's selected
 * children into the "selected_individuals" result extra.
 */
package com.mitanex.b12educator.activities.recipients

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.get
import com.mitanex.b12educator.R
import com.mitanex.b12educator.adapters.recipient.RecipientSelectionListAdapter
import com.mitanex.b12educator.databinding.ActivityIndividualRecipientsBinding
import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.google.gson.Gson

class IndividualRecipientsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityIndividualRecipientsBinding
    private lateinit var individuals: List<IndividualRecipient>
    private var groups: List<GroupRecipient> = ArrayList()
    /**
     * Stays null until a group is picked from the dropdown, so filter calls pass a null group id
     * before then.
     */
    private var selectedGroup: GroupRecipient? = null
    private lateinit var selectedIds: List<Long>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIndividualRecipientsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val menu = binding.toolbar.menu
        // Expects the search item to be the first item in the toolbar menu.
        val searchView = menu[0].actionView as SearchView
        searchView.setIconifiedByDefault(true)
        individuals = Gson().fromJson(intent.getStringExtra("individuals"), IndividualListTypeToken().type)
        // The group extra is optional: a missing or null value becomes an empty list, which hides
        // the group picker further down.
        groups = Gson().fromJson(intent.getStringExtra("groups_hierarchy"), GroupListTypeToken().type) ?: ArrayList()
        selectedIds = Gson().fromJson(intent.getStringExtra("selected_individuals_ids"), SelectedIdsTypeToken().type)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Marks each individual whose id is in the incoming id list, so the adapter starts with
        // those rows already selected.
        for (selected in individuals) {
            selected.isSelected = selectedIds.contains(selected.id)
        }
        binding.rvRecipients.adapter = RecipientSelectionListAdapter(this, individuals)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                /*Use group filter too*/
                (binding.rvRecipients.adapter as RecipientSelectionListAdapter).filter(s, selectedGroup?.id)
                return false
            }
            override fun onQueryTextChange(s: String): Boolean {
                /*Use group filter too*/
                (binding.rvRecipients.adapter as RecipientSelectionListAdapter).filter(s, selectedGroup?.id)
                return false
            }
        })
        binding.btnDone.setOnClickListener {
            val adapter = binding.rvRecipients.adapter as RecipientSelectionListAdapter
            val intent = Intent()
            intent.putExtra("selected_individuals", Gson().toJson(adapter.getSelectedChildren()))
            setResult(RESULT_OK, intent)
            finish()
        }
        // Clears the toolbar title while the expanded search field takes up the toolbar, and the
        // close listener below puts it back.
        searchView.setOnSearchClickListener { m: View? -> binding.toolbar.title = null }
        searchView.setOnCloseListener {
            binding.toolbar.title = getString(R.string.select_individuals)
            // Returning false keeps SearchView's default close behaviour instead of replacing it.
            false
        }
        if (groups.isNotEmpty()) {
            binding.tvGroup.setAdapter(ArrayAdapter(this, R.layout.drop_down_menu_list_item, groups))
            // Position i indexes groups directly because the dropdown adapter was built from that
            // same list.
            binding.tvGroup.setOnItemClickListener { _, _, i, _ ->
                val group = groups[i]
                // Stores the choice so later search-text changes keep this group filter, then
                // reruns the filter with the current query.
                selectedGroup = group
                /*Get search text*/
                val searchView = binding.toolbar.menu[0].actionView as SearchView?
                val searchText = searchView?.query.toString()
                /*Use group filter too*/(binding.rvRecipients.adapter as RecipientSelectionListAdapter?)?.filter(searchText, selectedGroup?.id)
            }
        }
        // With no groups there is nothing to choose, so the whole group picker is removed from the
        // layout.
        binding.spGroup.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE
    }
}
