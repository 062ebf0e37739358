/*
 * Shows lost-and-found items in three tabs (lost, requested, delivered), each fetched from the API
 * with the stored access token and listed in a RecyclerView. Tab selection and onResume both pick
 * a loader by tab position. Each loader shows the loading view, fetches on the IO dispatcher, then
 * switches to Main to hide the loading view and either build the adapter or show an error. A
 * shared generation counter lets only the newest request update the screen. The toolbar menu opens
 * the add screen, and the adapter's item callback opens the preview screen.
 */
package com.mitanex.b12educator.activities.lostAndFound

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.R
import com.mitanex.b12educator.adapters.lostAndFound.LostAndFoundAdapter
import com.mitanex.b12educator.databinding.ActivityLostAndFoundBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.lostAndFound.LostItem
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LostAndFoundActivity : AppCompatActivity() {
    lateinit var binding: ActivityLostAndFoundBinding
    /**
     * Counts loads started; each loader keeps its own copy, and a response is applied only while
     * that copy still equals this field. Example: tab 0 starts generation 1, then tab 1 starts
     * generation 2; when tab 0's reply arrives, 1 != 2, so it is dropped.
     */
    private var loadGeneration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLostAndFoundBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab or an unknown position falls back to lost items.
                when(tab?.position) {
                    0 -> getLostItems()
                    1 -> getRequestedItems()
                    2 -> getDeliveredItems()
                    else -> getLostItems()
                }
            }

            // Reselecting the current tab does not reload it.
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_create -> {
                    startActivity(Intent(this, AddLostItemActivity::class.java))
                }
            }
            // Every menu click is reported as handled, including items other than menu_create.
            true
        }
    }

    /**
     * Reloads the current tab each time the screen returns, so the list is refreshed after coming
     * back from the add screen; a position of -1 (no tab selected) falls to lost items.
     */
    override fun onResume() {
        super.onResume()
        when(binding.tabLayout.selectedTabPosition) {
            1 -> getRequestedItems()
            2 -> getDeliveredItems()
            else -> getLostItems()
        }
    }

    /**
     * Builds a new adapter for each result, so the old list is replaced rather than merged.
     */
    fun setupAdapter(data: List<LostItem>, itemType: LostAndFoundAdapter.Companion.ItemType) {
        // The preview screen must read the item under the "lost_item" key.
        val adapter = LostAndFoundAdapter(this, data, itemType) { item ->
            startActivity(
                Intent(this, LostAndFoundPreviewActivity::class.java)
                    .putExtra("lost_item", item)
            )
        }
        binding.rvItems.adapter = adapter

        // An empty result shows the nothing-to-show view instead of a blank list.
        if (data.isEmpty())
            binding.nothingToShowView.root.visibility = View.VISIBLE
        else
            binding.nothingToShowView.root.visibility = View.GONE
    }

    // lost items
    private fun getLostItems() {
        // Shown before the request and hidden only by the response that still holds the current
        // generation.
        binding.loadingView.root.visibility = View.VISIBLE
        // Pre-increment, so this load owns the new value and every earlier load becomes stale.
        val generation = ++loadGeneration
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on the IO dispatcher, so the token read and the request stay off the main
            // thread.
            val response = RetrofitBuilder.apiService.getLostItems(LocalPreferences.getAccessToken(this@LostAndFoundActivity))
            CoroutineScope(Dispatchers.Main).launch {
                // A newer load has started, so this reply must not touch the views or hide the
                // newer load's spinner.
                if (generation != loadGeneration) return@launch
                binding.loadingView.root.visibility = View.GONE
                // A response that matches none of the four types leaves the loading view hidden
                // and shows nothing.
                if (response is NetworkResponse.Success) {
                    setupAdapter(response.body.result, LostAndFoundAdapter.Companion.ItemType.LOST)
                } else if (response is NetworkResponse.ApiError) {
                    Utils.showError(this@LostAndFoundActivity, ErrorType.API_ERROR, response.body.error.message)
                } else if (response is NetworkResponse.NetworkError) {
                    Utils.showError(this@LostAndFoundActivity, ErrorType.NETWORK_ERROR)
                } else if (response is NetworkResponse.UnknownError) {
                    Utils.showError(this@LostAndFoundActivity, ErrorType.UNKNOWN_ERROR)
                }
            }
        }
    }

    // requested items
    private fun getRequestedItems() {
        binding.loadingView.root.visibility = View.VISIBLE
        // Same generation handling as getLostItems, with the requested-items endpoint.
        val generation = ++loadGeneration
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.getRequestedItems(LocalPreferences.getAccessToken(this@LostAndFoundActivity))
            CoroutineScope(Dispatchers.Main).launch {
                if (generation != loadGeneration) return@launch
                binding.loadingView.root.visibility = View.GONE
                if (response is NetworkResponse.Success) {
                    setupAdapter(response.body.result, LostAndFoundAdapter.Companion.ItemType.REQUESTED)
                } else if (response is NetworkResponse.ApiError) {
                    Utils.showError(this@LostAndFoundActivity, ErrorType.API_ERROR, response.body.error.message)
                } else if (response is NetworkResponse.NetworkError) {
                    Utils.showError(this@LostAndFoundActivity, ErrorType.NETWORK_ERROR)
                } else if (response is NetworkResponse.UnknownError) {
                    Utils.showError(this@LostAndFoundActivity, ErrorType.UNKNOWN_ERROR)
                }
            }
        }
    }

    // delivered items
    private fun getDeliveredItems() {
        binding.loadingView.root.visibility = View.VISIBLE
        // Same generation handling as getLostItems, with the delivered-items endpoint.
        val generation = ++loadGeneration
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.getDeliveredItems(LocalPreferences.getAccessToken(this@LostAndFoundActivity))
            CoroutineScope(Dispatchers.Main).launch {
                if (generation != loadGeneration) return@launch
                binding.loadingView.root.visibility = View.GONE
                if (response is NetworkResponse.Success) {
                    setupAdapter(response.body.result, LostAndFoundAdapter.Companion.ItemType.DELIVERED)
                } else if (response is NetworkResponse.ApiError) {
                    Utils.showError(this@LostAndFoundActivity, ErrorType.API_ERROR, response.body.error.message)
                } else if (response is NetworkResponse.NetworkError) {
                    Utils.showError(this@LostAndFoundActivity, ErrorType.NETWORK_ERROR)
                } else if (response is NetworkResponse.UnknownError) {
                    Utils.showError(this@LostAndFoundActivity, ErrorType.UNKNOWN_ERROR)
                }
            }
        }
    }
}
