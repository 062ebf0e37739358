/*
 * Builds the communication home screen: onCreateView inflates the binding and wires the floating
 * button to the categories bottom sheet, and every onResume rebuilds the cover image and the list
 * of option cards. Inbox and sent cards are added unconditionally, while the FYI, approvals and
 * conversations cards depend on permission flags read from LocalPreferences. Each card carries an
 * Intent that the adapter's click callback starts. Because the list is rebuilt on resume, a new
 * adapter replaces the previous one each time and stored permission changes show up when the user
 * returns.
 */
package com.mitanex.b12educator.activities.home.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.approvals.ApprovalsActivity
import com.mitanex.b12educator.activities.conversations.ConversationsListActivity
import com.mitanex.b12educator.activities.home.fragments.dialogs.CategoriesBottomSheet
import com.mitanex.b12educator.activities.message.MessageListActivity
import com.mitanex.b12educator.adapters.shared.CardsOptionAdapter
import com.mitanex.b12educator.adapters.shared.CardsOptionAdapter.Companion.ViewType
import com.mitanex.b12educator.databinding.FragmentCommunicationBinding
import com.mitanex.b12educator.main.CommunicationPages
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.models.shared.CardOption
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class CommunicationFragment : Fragment() {

    /**
     * Assigned in onCreateView; setupViews relies on it, which holds because onResume always
     * follows view creation.
     */
    private lateinit var binding: FragmentCommunicationBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentCommunicationBinding.inflate(inflater, container, false)

        binding.floatingActionButton.setOnClickListener {
            openCategoriesBottomSheet()
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here rather than once in onCreateView keeps the cover image and cards in step
        // with whatever profile and permissions are stored when the fragment comes back into view.
        setupViews()
    }

    private fun setupViews() =
        context.notNull { ctx ->

            // setup cover image
            val options = arrayListOf<CardOption>()
            // The safe call yields a null URL when no profile info is stored, and that null is
            // handed to Glide as is.
            Glide.with(ctx)
                .load(LocalPreferences.getProfileInfo(ctx)?.tenantCoverImageUrl)
                .transform(
                    CenterInside(),
                    RoundedCorners(24)
                )
                .into(binding.ivCoverImage)

            // The order of these adds fixes the card order; for example, a user whose only true
            // flag is hasApprovalsPage sees three cards: inbox, sent, approvals.
            options.add(
                CardOption(
                    title = getString(R.string.inbox_messages),
                    icon = R.drawable.ic_inbox,
                    intent = Intent(context, MessageListActivity::class.java)
                        .putExtra("communication_type", CommunicationPages.INBOX.ordinal)
                )
            )

            options.add(
                CardOption(
                    title = getString(R.string.sent_messages),
                    icon = R.drawable.ic_send,
                    intent = Intent(context, MessageListActivity::class.java)
                        .putExtra("communication_type", CommunicationPages.SENT.ordinal)
                )
            )

            // Comparing with true treats missing permissions (null) the same as false, so the card
            // is left out.
            if (LocalPreferences.getUserPermissions(ctx)?.hasFYIPage == true)
                options.add(
                    CardOption(
                        title = getString(R.string.fyi),
                        icon = R.drawable.ic_info,
                        intent = Intent(context, MessageListActivity::class.java)
                            .putExtra("communication_type", CommunicationPages.FYI.ordinal)
                    )
                )


            if (LocalPreferences.getUserPermissions(ctx)?.hasApprovalsPage == true)
                options.add(
                    CardOption(
                        title = getString(R.string.approval_messages),
                        icon = R.drawable.ic_approval,
                        intent = Intent(context, ApprovalsActivity::class.java)
                    )
                )

            if (LocalPreferences.getUserPermissions(ctx)?.hasConversationsPage == true)
                options.add(
                    CardOption(
                        title = getString(R.string.conversation_messages),
                        icon = R.drawable.ic_conversation,
                        intent = Intent(context, ConversationsListActivity::class.java)
                    )
                )

            // Every card built above sets an intent, and the click callback starts it.
            binding.rvOptions.adapter = CardsOptionAdapter(
                options,
                ViewType.COMMUNICATION
            ) { option ->
                option.intent.notNull {
                    startActivity(it)
                }
            }
        }

    private fun openCategoriesBottomSheet() {
        val dialog = CategoriesBottomSheet()
        // Shown through the parent's fragment manager under a fixed tag.
        dialog.show(parentFragmentManager, "CATEGORIES_BOTTOM_SHEET")
    }
}
