/*
 * Shows a paged, filterable and searchable list of messages for the communication page chosen by
 * the launching intent. getMessages fetches one page on the IO dispatcher, then on Main either
 * builds or replaces the adapter (first page) or appends to it (later pages). Scrolling near the
 * end asks for the next page, while pull-to-refresh, search submit or close, and returned filters
 * restart from the first page. skipCount, isLoading, totalMessagesCount and filters are shared by
 * these paths, and loadJob lets a first-page request cancel the one in flight. A preview screen
 * can report a removed message, which is dropped from the adapter without a reload.
 */
package com.mitanex.b12educator.activities.message

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.adapters.message.MessageListAdapter
import com.mitanex.b12educator.databinding.ActivityMessageListBinding
import com.mitanex.b12educator.main.CommunicationPages
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.message.FilterOption
import com.mitanex.b12educator.models.message.MessageList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MessageListActivity : AppCompatActivity() {

    lateinit var binding: ActivityMessageListBinding

    /**
     * Offset sent to the API. It is reset to 0 for a first page and raised by 20 after every
     * response, errors included.
     */
    private var skipCount: Int = 0
    /**
     * Set when a request starts and cleared on Main when its response arrives, so scroll events
     * don't start overlapping page loads.
     */
    private var isLoading: Boolean = false
    /**
     * Compared against CommunicationPages ordinals. It is 0 when the intent has no
     * "communication_type" extra.
     */
    private var pageType: Int = 0
    /**
     * Server total from the last successful response. Paging continues only while skipCount is
     * below it, so no next page is requested before a first page succeeds.
     */
    var totalMessagesCount: Int = 0
    /**
     * Shared with the search view, which writes searchText into it. It is sent to FiltersActivity
     * and replaced by that screen's result.
     */
    var filters: FilterOption = FilterOption()
    private val uiScope = MainScope()
    /**
     * Kept so that a first-page request can cancel a load still running.
     */
    private var loadJob: Job? = null

    /**
     * On RESULT_OK with "remove_item" true and a non-zero "message_id", the message is removed
     * from the adapter locally, without refetching. A 0 id is treated as absent.
     */
    private val messagePreviewResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            notNull(result.data?.getBooleanExtra("remove_item", false)) {
                val messageId = result.data?.getLongExtra("message_id", 0L)
                // remove message from list
                if (it && (messageId != null) && (messageId != 0L)) {
                    (binding.rvMessages.adapter as? MessageListAdapter)?.removeItem(messageId)

                }
          }
        }
    }

    /**
     * Reads the returned FilterOption with the typed getSerializableExtra on API 33 and above, and
     * with a cast on older versions.
     */
    private val filtersResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            notNull(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result.data?.getSerializableExtra("filters", FilterOption::class.java)
                else result.data?.getSerializableExtra("filters") as? FilterOption
            ) {
                // if apply filters
                filters = it
                // Reloads from the first page with the new filters, then rebuilds the chips to
                // match them.
                getMessages(true)
                setupFiltersChipsView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        pageType = intent.getIntExtra("communication_type", 0)

        binding.toolbar.setNavigationOnClickListener{
            finish()
        }

        binding.pullRefresh.setOnRefreshListener {
            getMessages(true)
        }

        binding.btnFilters.setOnClickListener {
            // Sends the current page type and filters with the request to FiltersActivity.
            filtersResult.launch(
                Intent(this, FiltersActivity::class.java)
                    .putExtra("communication_type", pageType)
                    .putExtra("filters", filters)
            )
        }

        setPageTitle()
        setupSearchView()

        getMessages(true)
    }

    override fun onDestroy() {
        // Cancels any running request before the activity is torn down, so its Main-thread block
        // does not touch views afterwards.
        uiScope.cancel()
        super.onDestroy()
    }

    private fun setupSearchView() {
        // Assumes the toolbar's first menu item has a SearchView as its action view. The cast
        // throws otherwise.
        val searchView = binding.toolbar.menu.getItem(0).actionView as SearchView
        searchView.setIconifiedByDefault(true)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                filters.searchText = query
                getMessages(true)
                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        searchView.setOnSearchClickListener {
            // Hides the page title while the search field is open. The close listener restores it.
            binding.toolbar.title = null
        }
        searchView.setOnCloseListener {
            setPageTitle()

            filters.searchText = null
            getMessages(true)
            // Returning false lets the SearchView collapse as usual after the search text is
            // cleared and the list reloaded.
            false
        }
    }

    private fun setPageTitle() {
        // Any pageType not matching the four ordinals leaves the toolbar without a title.
        when (pageType) {
            CommunicationPages.INBOX.ordinal ->
                binding.toolbar.setTitle(R.string.inbox_messages)

            CommunicationPages.SENT.ordinal ->
                binding.toolbar.setTitle(R.string.sent_messages)

            CommunicationPages.FYI.ordinal ->
                binding.toolbar.setTitle(R.string.fyi)

            CommunicationPages.CONVERSATIONS.ordinal ->
                binding.toolbar.setTitle(R.string.conversation_messages)
            else -> binding.toolbar.title = null
        }
    }

    /**
     * Rebuilds the chip group from scratch, with one chip per active filter in a fixed order.
     * Boolean filters count only when true, so null and false both add nothing.
     */
    fun setupFiltersChipsView() {
        binding.filtersChipGroup.removeAllViews()
        val filterTextList = mutableListOf<String>()  // Create a list to hold filter texts

        if (filters.isUrgent == true) filterTextList.add(getString(R.string.urgent))
        if (filters.isHidden == true) filterTextList.add(getString(R.string.hidden))
        if (filters.isDeleted == true) filterTextList.add(getString(R.string.deleted))
        notNull(filters.categoryName) { filterTextList.add(it) }
        notNull(filters.approvalStatusName) { filterTextList.add(it) }
        notNull(filters.creatorUserName) { filterTextList.add(it) }
        notNull(filters.subjectName) { filterTextList.add(it) }
        notNull(filters.startDate) { filterTextList.add(it.formattedDate()) }
        notNull(filters.endDate) { filterTextList.add(it.formattedDate()) }

        // Add chips for each filter in filterTextList (create chipView inside this loop)
        for (filterText in filterTextList) {
            val chipView = Utils.setupChip(
                this,
                filterText,
                null
            )
            binding.filtersChipGroup.addView(chipView)
        }
    }

    /**
     * The adapter and scroll listener are created only on the first call. Later calls pass the
     * list to updateData, so the listener is never added twice.
     */
    fun setupMessagesAdapter(messages: List<MessageList>) {
        if (binding.rvMessages.adapter != null) {
            (binding.rvMessages.adapter as? MessageListAdapter)?.updateData(messages)
        } else {
            // Requires the RecyclerView to already have a LinearLayoutManager. The cast throws
            // otherwise.
            val layoutManager = (binding.rvMessages.layoutManager as LinearLayoutManager)
            // Tapping a message opens its preview. get_conflicts is always false for the inbox and
            // otherwise left to Utils.checkIfNeedConflicts.
            binding.rvMessages.adapter = MessageListAdapter(
                this,
                messages.toMutableList(),
                pageType,
                { message ->
                    // view message preview
                    messagePreviewResult.launch(
                        Intent(this, MessagePreviewActivity::class.java)
                            .putExtra("communication_type", pageType)
                            .putExtra("message_id", message.id)
                            .putExtra("get_conflicts",
                                if (pageType==CommunicationPages.INBOX.ordinal) false
                                else Utils.checkIfNeedConflicts(message))
                    )
                }
            )
            binding.rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // pagination here
                    if (skipCount < totalMessagesCount) {
                        val visibleItemCount = layoutManager.childCount
                        val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val totalItemCount = binding.rvMessages.adapter?.itemCount ?: 0

                        // if other request not finished to prevent unnecessary api request
                        if (!binding.loadingView.root.isVisible) {
                            // Loads more when the visible window reaches the end. For example, 8
                            // visible children with the first fully visible at 12 and 20 items
                            // gives 20 >= 20, so the next page is fetched.
                            // findFirstCompletelyVisibleItemPosition returns -1 when no item is
                            // fully visible.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                // Also dropped inside getMessages if a request is still loading.
                                getMessages(false)
                            }
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }

        // Ends both the pull-to-refresh spinner and the main loader. An empty list shows the
        // nothing-to-show view.
        binding.pullRefresh.isRefreshing = false
        binding.loadingView.root.visibility = View.GONE
        binding.nothingToShowView.root.visibility =
            if (messages.isNotEmpty()) View.GONE
            else View.VISIBLE
    }

    /**
     * Appends a page and hides both loaders. The nothing-to-show view is left as it was.
     */
    fun addMessages(messages: List<MessageList>) {
        (binding.rvMessages.adapter as? MessageListAdapter)?.addData(messages)

        binding.loadingView.root.visibility = View.GONE
        binding.paginationLoadingView.visibility = View.GONE
    }

    fun getMessages(
        isFirstPage: Boolean
    ) {
        // Only one request runs at a time. A page load asked for while another is in flight is
        // dropped, not queued; a first-page request cancels the one in flight.
        if (isLoading && !isFirstPage) return else isLoading = true
        // isLoading stays true here, so the replacement request holds the guard until its own
        // response clears it.
        if (isFirstPage) loadJob?.cancel()

        // The main loader shows only for a first page that was not started by pull-to-refresh.
        binding.loadingView.root.visibility =
            if (binding.pullRefresh.isRefreshing || !isFirstPage) View.GONE
            else View.VISIBLE  // not show main loading view if refresh loading view showed

        binding.paginationLoadingView.visibility =
            if (!isFirstPage) View.VISIBLE else View.GONE

        if (isFirstPage) {
            skipCount = 0
        }

        // skipCount and filters are read when the request body is built on IO, not when
        // getMessages was called.
        loadJob = uiScope.launch(Dispatchers.IO) {
            // For inbox, sent and FYI pages exactly one of isInbox, isSent or isFyi is true. For
            // any other page type all three are null.
            val response = RetrofitBuilder.getApiService().getMessages(
                accessToken = LocalPreferences.getAccessToken(this@MessageListActivity),
                skipCount = skipCount,
                isUrgent = filters.isUrgent,
                startDateTime = filters.startDate,
                endDateTime = filters.endDate,
                messageCategoryId = filters.categoryId,
                approvalStatus = filters.approvalStatus,
                studentId = filters.subjectId,
                creatorUserId = filters.creatorUserId,
                isHidden = filters.isHidden,
                isDeleted = filters.isDeleted,
                searchText = filters.searchText,
                isInbox = if (pageType == CommunicationPages.INBOX.ordinal) true else null,
                isSent = if (pageType == CommunicationPages.SENT.ordinal) true else null,
                isFyi = if (pageType == CommunicationPages.FYI.ordinal) true else null
            )

            // State and view changes are made back on Main.
            launch(Dispatchers.Main) {
                // For example, with a total of 45, requests go out at offsets 0, 20 and 40. After
                // the third, skipCount is 60, which is not below 45, so scrolling requests no
                // more.
                skipCount += 20
                // Cleared here on Main, before the UI work below.
                isLoading = false
                when (response) {
                    is NetworkResponse.Success -> {
                        // Updated only on success. On errors the previous total is kept.
                        totalMessagesCount = response.body.result.totalCount
                        if (isFirstPage) {
                            setupMessagesAdapter(response.body.result.items)
                        } else {
                            // handle pagination
                            addMessages(response.body.result.items)
                        }
                    }
                    is NetworkResponse.ApiError -> {
                        // A first-page error replaces the list with an empty one and shows the
                        // nothing-to-show view; a paging error keeps the list.
                        if (isFirstPage) setupMessagesAdapter(listOf()) else addMessages(listOf())
                        // Shows the API's own error message.
                        Utils.showError(
                            this@MessageListActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }

                    is NetworkResponse.NetworkError -> {
                        if (isFirstPage) setupMessagesAdapter(listOf()) else addMessages(listOf())
                        // Shows a network error. The list is handled the same way as for an API
                        // error.
                        Utils.showError(
                            this@MessageListActivity,
                            ErrorType.NETWORK_ERROR,
                        )
                    }

                    is NetworkResponse.UnknownError -> {
                        if (isFirstPage) setupMessagesAdapter(listOf()) else addMessages(listOf())
                        // Shows an unknown error. The list is handled the same way as for an API
                        // error.
                        Utils.showError(
                            this@MessageListActivity,
                            ErrorType.UNKNOWN_ERROR
                        )
                    }
                }
            }
        }
    }
}
