/*
 * Shows a paged list of conversations with tabs for all conversations and chats, search, filters
 * and pull-to-refresh, or a list narrowed to one message when a nonzero "message_id" extra is
 * passed. Every load goes through getConversations, which calls the API on the IO dispatcher and
 * then either replaces the adapter data for a first page or appends a later page. Paging depends
 * on the shared fields skipCount, maxCount, isLoading and totalMessagesCount, plus the filters
 * object that search, tabs and FiltersActivity results all change before a first-page reload.
 */
package com.mitanex.b12educator.activities.conversations

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.message.FiltersActivity
import com.mitanex.b12educator.adapters.conversation.ConversationListAdapter
import com.mitanex.b12educator.databinding.ActivityConversationsListBinding
import com.mitanex.b12educator.main.CommunicationPages
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.conversation.Conversation
import com.mitanex.b12educator.models.message.FilterOption
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConversationsListActivity : AppCompatActivity() {
    private lateinit var binding: ActivityConversationsListBinding
    /**
     * Set to true when a request starts and back to false when its response arrives, so
     * scroll-driven page calls are ignored in between.
     */
    private var isLoading: Boolean = false
    /**
     * Offset of the next request: reset to 0 for a first page and raised by maxCount after every
     * response, including failed ones.
     */
    private var skipCount = 0
    /**
     * Server total from the last successful response; the scroll listener stops asking for pages
     * once skipCount reaches it.
     */
    var totalMessagesCount = 0
    /**
     * Page size, normally 20. Example: after two pages skipCount is 40, onResume sets this to 40,
     * the refetch loads items 0 to 39, and afterwards skipCount is 40 and this is 20 again.
     */
    private var maxCount = 20
    var filters = FilterOption()

    /**
     * A nonzero value narrows the screen to one message: tabs hidden, toolbar menu cleared and the
     * id sent with each request.
     */
    private var messageId: Long? = 0L
    private var loadJob: Job? = null

    /**
     * Ordinals are compared with tab positions, so the enum order must match the tab order in the
     * layout.
     */
    private enum class ConversationType{
        AllConversations,
        Chat,
    }

    /**
     * Registered as a field so the launcher exists before the activity starts, as the result API
     * requires.
     */
    private val filtersResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data

            // Android 13 and later use the typed getSerializableExtra; older versions cast, giving
            // null when the extra is not a FilterOption.
            @Suppress("DEPRECATION")
            val filterOption = if (data == null) null
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) data.getSerializableExtra("filters", FilterOption::class.java)
            else data.getSerializableExtra("filters") as? FilterOption

            // The returned options replace the current filters entirely, then the list reloads
            // from the first page and the chips are rebuilt.
            Extensions.notNull(filterOption) { filterResult ->
                filters = filterResult
                getConversations(true)

                setupFiltersChipsView()
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationsListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        messageId = intent.getLongExtra("message_id", 0L)
        binding.tabLayout.visibility = if ((messageId == null || messageId == 0L)) View.VISIBLE else View.GONE

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Filters can only be edited on the all-conversations tab.
                binding.btnFilters.visibility = if (tab?.position == ConversationType.AllConversations.ordinal) View.VISIBLE else View.GONE

                // Clears the list at once so the previous tab's items are not shown while the new
                // tab loads.
                setupConversationsAdapter(arrayListOf())

                // Switching to chats drops every filter except the search text; switching back
                // does not restore them.
                if (tab?.position == ConversationType.Chat.ordinal) {
                    val searchText = filters.searchText
                    filters = FilterOption(
                        searchText = searchText
                    )

                    setupFiltersChipsView()
                }

                getConversations(true)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })

        binding.pullRefresh.setOnRefreshListener { getConversations(true) }

        // setupSearchView expects menu item 0 to hold a SearchView, so it only runs when the menu
        // is kept.
        if (messageId != null && messageId != 0L) binding.toolbar.menu.clear()
        else {
            @Suppress("DEPRECATION")
            setupSearchView()
        }

        binding.btnFilters.setOnClickListener {
            // The current filters are passed so FiltersActivity can start from them.
            filtersResult.launch(
                Intent(this, FiltersActivity::class.java)
                    .putExtra("communication_type", CommunicationPages.CONVERSATIONS.ordinal)
                    .putExtra("filters", filters)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reload as many items as were already loaded
        if (skipCount > 0) maxCount = skipCount
        // Runs on every resume, including the first one right after onCreate, so returning from a
        // conversation shows fresh data.
        getConversations(true)
    }

    override fun onDestroy() {
        // The load coroutine runs in its own scope that is not tied to the activity, so cancelling
        // it here keeps it from touching views after destroy.
        loadJob?.cancel()
        super.onDestroy()
    }

    private fun setupSearchView() {
        val searchView =  (binding.toolbar.menu.getItem(0).actionView as SearchView)
        searchView.setIconifiedByDefault(true)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                // The query is stored in the shared filters, so it stays when switching to the
                // chat tab.
                filters.searchText = query
                getConversations(true)
                // Returning false lets the SearchView carry out its default submit behaviour.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

        searchView.setOnSearchClickListener {
            binding.toolbar.title = null
        }


        // Closing the search restores the toolbar title, drops the search text and reloads the
        // first page.
        searchView.setOnCloseListener {
            binding.toolbar.title = getString(R.string.conversation_messages)
            filters.searchText = null
            getConversations(true)
            false
        }

    }

    /**
     * The first call creates the adapter and the scroll listener once; later calls only swap the
     * data, so the listener is never added twice.
     */
    fun setupConversationsAdapter(data: List<Conversation>) {
        if (binding.rvMessages.adapter != null) {
            Extensions.restoreState(binding.rvMessages)
            (binding.rvMessages.adapter as ConversationListAdapter?)?.updateData(data,binding.tabLayout.selectedTabPosition == ConversationType.Chat.ordinal)

        } else {
            val layoutManager = binding.rvMessages.layoutManager as LinearLayoutManager
            binding.rvMessages.adapter =
                ConversationListAdapter(
                    this,
                    data.toMutableList(),
                    messageId != null && messageId != 0L,
                    binding.tabLayout.selectedTabPosition == ConversationType.Chat.ordinal,
                    {
                        // from_message_preview is always true on the chat tab; on the other tab it
                        // is true only when the screen is narrowed to a message.
                        startActivity(Intent(this, ConversationActivity::class.java).putExtra(
                            "conversation_id", it.conversationId).putExtra("from_message_preview", if (binding.tabLayout.selectedTabPosition != ConversationType.Chat.ordinal) (messageId != null && messageId != 0L) else true))
                    }
                )

            binding.rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    // No more pages are requested once the offset reaches the server total.
                    if (skipCount < totalMessagesCount) {
                        val visibleItemCount: Int = layoutManager.childCount
                        val firstCompletelyVisible: Int = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val totalItemCount: Int = binding.rvMessages.adapter?.itemCount ?: 0

                        // Example: 8 child views, first fully visible item 12, 20 items loaded: 8
                        // + 12 >= 20, so the next page loads. Nothing loads while the full-screen
                        // loader shows.
                        if (binding.loadingView.root.visibility != View.VISIBLE && (visibleItemCount + firstCompletelyVisible >= totalItemCount)) {
                            // Repeated scroll events during a load are dropped by the isLoading
                            // check in getConversations.
                            getConversations(false)
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }

        binding.pullRefresh.isRefreshing = false
        binding.loadingView.root.visibility = View.GONE
        binding.nothingToShowView.root.visibility = if (data.isNotEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Appends a later page and hides both loaders; the empty view is left as it is.
     */
    fun addConversations(data: List<Conversation>) {
        (binding.rvMessages.adapter as ConversationListAdapter?)?.addData(data)
        binding.loadingView.root.visibility = View.GONE
        binding.paginationLoadingView.visibility = View.GONE
    }

    /**
     * Chips show only non-null values, in this order: open or closed, category, subject, section,
     * grade, class.
     */
    fun setupFiltersChipsView() {
        binding.filtersChipGroup.removeAllViews()
        val values = arrayListOf<String>()
        Extensions.notNull(filters.isConversationClosed) { closed ->
            values.add(if (closed) getString(R.string.closed) else getString(R.string.open))
        }
        Extensions.notNull(filters.categoryName) { values.add(it) }
        Extensions.notNull(filters.subjectName) { values.add(it) }
        Extensions.notNull(filters.sectionName) { values.add(it) }
        Extensions.notNull(filters.gradeName) { values.add(it) }
        Extensions.notNull(filters.className) { values.add(it) }

        for (value in values) {
            val chip = Utils.setupChip(this, value, null)
            binding.filtersChipGroup.addView(chip)
        }
    }

    /**
     * A first page resets the offset and replaces the list; any other call appends the next page.
     */
    fun getConversations(isFirstPage: Boolean) {
        // A page call made while a request is in flight is dropped, not queued, so scroll events
        // cannot start overlapping page loads. A first-page call replaces the request in flight.
        if (isFirstPage || !isLoading) {
            if (isFirstPage) loadJob?.cancel()
            isLoading = true

            // Pull-to-refresh shows its own spinner, so the full-screen loader appears only for
            // first pages that were not started by a pull.
            binding.loadingView.root.visibility = if (binding.pullRefresh.isRefreshing || !isFirstPage) View.GONE else View.VISIBLE
            binding.paginationLoadingView.visibility = if (isFirstPage) View.GONE else View.VISIBLE
            if (isFirstPage) skipCount = 0

            loadJob = CoroutineScope(Dispatchers.Main).launch {
                val result = withContext(Dispatchers.IO) { RetrofitBuilder.apiService.getConversations(
                    LocalPreferences.getAccessToken(this@ConversationsListActivity),
                    skipCount,
                    maxCount,
                    isChat = binding.tabLayout.selectedTabPosition == ConversationType.Chat.ordinal,
                    isConversationClosed = filters.isConversationClosed,
                    categoryId = filters.categoryId,
                    searchText = filters.searchText,
                    messageId = if (messageId != null && messageId != 0L) messageId else null,
                    subjectId = filters.subjectId,
                    sectionId = filters.sectionId,
                    gradeId = filters.gradeId,
                    classId = filters.classId) }

                // The offset moves forward by the requested size whatever the result, and the page
                // size goes back to 20 after any enlarged onResume load.
                skipCount += maxCount
                maxCount = 20
                isLoading = false

                // Response handling is launched after the paging state is updated, still on the
                // main dispatcher.
                launch {
                    when (result) {
                        is NetworkResponse.Success -> {
                            // The total is updated only on success, so after an error paging keeps
                            // the previous limit.
                            totalMessagesCount = result.body.result.totalCount
                            if (isFirstPage) setupConversationsAdapter(result.body.result.items)
                            else addConversations(result.body.result.items)
                        }

                        is NetworkResponse.ApiError -> {
                            // Any error, even on a later page, clears the whole list and shows the
                            // empty view before the error message.
                            setupConversationsAdapter(arrayListOf())
                            Utils.showError(this@ConversationsListActivity, ErrorType.API_ERROR, result.body.error.message)
                        }

                        is NetworkResponse.NetworkError -> {
                            setupConversationsAdapter(arrayListOf())
                            Utils.showError(this@ConversationsListActivity, ErrorType.NETWORK_ERROR)
                        }

                        is NetworkResponse.UnknownError -> {
                            setupConversationsAdapter(arrayListOf())
                            Utils.showError(this@ConversationsListActivity, ErrorType.UNKNOWN_ERROR)
                        }
                    }
                }
            }
        }
    }
}
