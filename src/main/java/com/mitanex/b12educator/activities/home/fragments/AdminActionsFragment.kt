package com.mitanex.b12educator.activities.home.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.attendance.AttendanceActivity
import com.mitanex.b12educator.activities.dismissal.DismissalActivity
import com.mitanex.b12educator.activities.dismissal.TransportationActivity
import com.mitanex.b12educator.activities.document.MyDocumentsActivity
import com.mitanex.b12educator.activities.lostAndFound.LostAndFoundActivity
import com.mitanex.b12educator.adapters.shared.CardsOptionAdapter
import com.mitanex.b12educator.adapters.shared.CardsOptionAdapter.Companion.ViewType
import com.mitanex.b12educator.databinding.FragmentAdminActionsBinding
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.models.shared.CardOption

class AdminActionsFragment : Fragment() {

    private lateinit var binding: FragmentAdminActionsBinding

    /**
     * Initialize the views of the layout.
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment.
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     * The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAdminActionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Setting up view.
     */
    override fun onResume() {
        super.onResume()

        // Cards are rebuilt on every resume, so permission changes made elsewhere show up when the
        // user returns.
        setupViews()
    }

    /**
     * Build the admin action cards allowed by the user's permissions.
     */
    private fun setupViews() {
        // `context` is null when the fragment is detached, and then nothing is built.
        context.notNull {
            val adminActionOptions = mutableListOf<CardOption>()

            // Each group reads the permissions again. Null permissions, or a flag that is null or
            // false, leave that group out, because only an explicit `true` passes. The order of
            // the adds sets the card order: dismissal, transportation, attendance, lost and found,
            // documents.
            LocalPreferences.getUserPermissions(it)?.takeIf { it.hasChildDismissalPage == true }?.apply {
                adminActionOptions.add(CardOption(
                    title = getString(R.string.dismissal),
                    icon = R.drawable.ic_dismissal,
                    intent = Intent(context, DismissalActivity::class.java))
                )
                // Transportation has no flag of its own and appears only together with dismissal.
                adminActionOptions.add(CardOption(
                    title = getString(R.string.transportation),
                    icon = R.drawable.ic_transport,
                    intent = Intent(context, TransportationActivity::class.java))
                )
            }

            LocalPreferences.getUserPermissions(it)?.takeIf { it.hasAttendancePage == true }?.apply {
                adminActionOptions.add(CardOption(
                    title = getString(R.string.attendance),
                    icon = R.drawable.ic_attendance,
                    intent = Intent(context, AttendanceActivity::class.java))
                )
            }

            LocalPreferences.getUserPermissions(it)?.takeIf { it.hasLostAndFoundPage == true }?.apply {
                adminActionOptions.add(CardOption(
                    title = getString(R.string.lost_and_found),
                    icon = R.drawable.ic_inventory,
                    intent = Intent(context, LostAndFoundActivity::class.java))
                )
            }

            LocalPreferences.getUserPermissions(it)?.takeIf { it.hasMyDocumentsPage == true }?.apply {
                adminActionOptions.add(CardOption(
                    title = getString(R.string.my_documents),
                    icon = R.drawable.ic_document,
                    intent = Intent(context, MyDocumentsActivity::class.java))
                )
            }

            // A fresh adapter replaces the old one on each resume. With no permissions the list is
            // empty and no cards show.
            binding.rvOptions.apply {
                // A card whose intent is null does nothing when tapped.
                adapter = CardsOptionAdapter(adminActionOptions, ViewType.ADMIN_ACTIONS) { option ->
                    option.intent.notNull { startActivity(it) }
                }
            }
        }
    }
}
