/*
 * Shows a list of attachments, decoded from JSON in the launching intent, and renders the selected
 * one in a WebView. `selectedIndex` is the shared state: thumbnail taps, swipes and the toolbar
 * menu all read or change it, and `loadWebView` draws whichever attachment it points to.
 * `onCreate` decodes the list before building the adapter and the WebView, because setting up the
 * WebView loads the first page at once. Downloads go through the system DownloadManager once
 * storage permissions are held, and sharing sends only the file URL as text.
 */
package com.mitanex.b12educator.activities.attachment

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.mitanex.b12educator.R
import com.mitanex.b12educator.adapters.attachment.AttachmentsAdapter
import com.mitanex.b12educator.databinding.ActivityAttachmentsBinding
import com.mitanex.b12educator.main.Constants
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.FileUtils
import com.mitanex.b12educator.main.OnSwipeTouchListener
import com.mitanex.b12educator.main.TouchListener
import com.mitanex.b12educator.models.attachment.Attachment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale

class AttachmentsActivity : AppCompatActivity(), TouchListener {

    private lateinit var binding: ActivityAttachmentsBinding
    /**
     * Starts from the "attachment_position" extra, defaulting to 0, and is not range-checked here,
     * so callers must pass a position inside the list; `List.get` throws for an index outside it.
     */
    var selectedIndex = 0
    private var attachments : List<Attachment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAttachmentsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        selectedIndex = intent.getIntExtra("attachment_position", 0)

        val json = intent.getStringExtra("attachments")
        val gson = Gson()
        val listType: Type = object : TypeToken<List<Attachment>>() {}.type
        // Gson returns null for a null JSON string, so a missing extra leaves `attachments` null
        // and every `notNull` block below is skipped.
        attachments = gson.fromJson(json, listType)

        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_share -> {
                    // Both menu actions act on the attachment at the current `selectedIndex`, so
                    // they follow swipes and thumbnail taps.
                    notNull(attachments?.get(selectedIndex)) { shareClicked(it) }
                }
                R.id.menu_download -> {
                    notNull(attachments?.get(selectedIndex)) { downloadClicked(it) }
                }
            }
            // Returns true for every menu item, which marks the click as handled.
            true
        }

        // The adapter must exist before `setupWebView`, since its first load casts
        // `rvAttachments.adapter`; with null attachments neither the adapter nor the load happens.
        setupAttachmentsAdapter()
        setupWebView()
    }

    private fun setupWebView() {
       binding.webView.webViewClient = object : WebViewClient() {
           override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
               super.onPageStarted(view, url, favicon)
               binding.loadingView.root.visibility = View.VISIBLE
           }

           override fun onPageFinished(view: WebView?, url: String?) {
               super.onPageFinished(view, url)
               // Reload when the page came back without a title (viewer failed to render)
               notNull(url) {
                   if(view?.title.isNullOrBlank())
                        view?.loadUrl(it)
               }
               // Hides the spinner even when a reload was just issued; that reload's
               // `onPageStarted` shows it again.
               binding.loadingView.root.visibility = View.GONE
           }
       }

        binding.webView.settings.apply {
            setSupportZoom(true)
            javaScriptEnabled= true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
        }

        // The swipe listener calls back into `onSwipeLeft` and `onSwipeRight` below.
        binding.webView.setOnTouchListener(OnSwipeTouchListener(this ,this))

        loadWebView()
    }

    private fun setupAttachmentsAdapter() {
        notNull(attachments) {
            binding.rvAttachments.adapter = AttachmentsAdapter(this, it, true, AttachmentsAdapter.Companion.AttachmentSize.SMALL) { index ->
                    selectedIndex = index
                    loadWebView()
                }
        }
    }

    fun loadWebView(){
        notNull(attachments?.get(selectedIndex)) {
            (binding.rvAttachments.adapter as AttachmentsAdapter).selectAttachment(selectedIndex)

            binding.toolbar.title = it.fileName
            // Office documents and PDFs are shown through the Google Docs viewer
            if (it.fileExtension.lowercase(Locale.ENGLISH).contains(".doc") || it.fileExtension.lowercase(Locale.ENGLISH).contains(".pp") || it.fileExtension.lowercase(Locale.ENGLISH).contains(".pdf") || it.fileExtension.lowercase(Locale.ENGLISH).contains(".xl")) {
                // `Uri.encode` escapes the file URL, so its own "?" and "&" stay inside the
                // viewer's url parameter instead of splitting its query.
                binding.webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(it.fileURL))
            } else {
                binding.webView.loadUrl(it.fileURL)
            }
        }
    }

    override fun onSwipeLeft() {
        super.onSwipeLeft()
        notNull(attachments) {
            // Advances only while a next item exists: with 3 items and index 2, 3 < 3 fails and
            // the view stays put.
            if(selectedIndex + 1 < it.size) {
                selectedIndex += 1
                loadWebView()
            }
        }
    }

    override fun onSwipeRight() {
        super.onSwipeRight()
        notNull(attachments) {
            // Steps back only down to index 0.
            if(selectedIndex - 1 >= 0) {
                selectedIndex -= 1
                loadWebView()
            }
        }
    }

    fun downloadClicked(attachment: Attachment){
        // Both read and write permission must already be granted; otherwise this call only
        // requests them and returns without downloading.
        if (ActivityCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED){
            val request = DownloadManager.Request(Uri.parse(attachment.fileURL))
            request.setDescription(getString(R.string.downloading_file))
            request.setTitle(attachment.fileName)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // Saves into the public Downloads folder under the name built by
            // `FileUtils.getEnglishFileName`.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                FileUtils.getEnglishFileName(attachment.fileName, attachment.fileExtension))
            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // `enqueue` returns at once, and the system notification reports progress and
            // completion.
            downloadManager.enqueue(request)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), Constants.RC_DOWNLOAD_PERMISSION)
        }
    }

    fun shareClicked(attachment: Attachment) {
        // Shares the URL as plain text, not the file's contents.
        val sendIntent: Intent = Intent().apply{
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
            putExtra(Intent.EXTRA_TEXT, attachment.fileURL)
        }
        val shareIntent = Intent.createChooser(sendIntent, "Share URL")
        startActivity(shareIntent)
    }

}
