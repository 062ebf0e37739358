/*
 * Builds the home screen's "my work" option cards and opens the chosen screen when a card is
 * tapped. Each CardOption carries a label, an icon and an Intent. CardsOptionAdapter reports the
 * tapped card back to the click callback, which starts that card's Intent. The list is rebuilt on
 * every resume, so a permission saved in LocalPreferences since the last visit is picked up. The
 * timetable card is always first, and the weekly plans card is added only when permitted.
 */
package com.mitanex.b12educator.activities.home.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.timetable.TimetableActivity
import com.mitanex.b12educator.activities.weeklyPlan.WeeklyPlansActivity
import com.mitanex.b12educator.adapters.shared.CardsOptionAdapter
import com.mitanex.b12educator.adapters.shared.CardsOptionAdapter.Companion.ViewType.MY_WORK
import com.mitanex.b12educator.databinding.FragmentMyWorkBinding
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.models.shared.CardOption

class MyWorkFragment : Fragment() {

    private lateinit var binding: FragmentMyWorkBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMyWorkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt here rather than in onCreateView, so permissions are read again on
        // each return to the fragment, and a fresh adapter replaces the old one.
        setupViews()
    }

    private fun setupViews() {
        context.notNull {
            val myWorkList = arrayListOf<CardOption?>()
            myWorkList += CardOption(getString(R.string.timetable), R.drawable.ic_timetable, Intent(context, TimetableActivity::class.java))

            // If there are no stored permissions, or the flag is null, the comparison is false and
            // the card is left out.
            if (LocalPreferences.getUserPermissions(it)?.hasWeeklyPlansPage == true)
                myWorkList += CardOption(getString(R.string.weekly_plans), R.drawable.ic_weekly_plan, Intent(context, WeeklyPlansActivity::class.java))

            binding.rvOptions.adapter = CardsOptionAdapter(myWorkList, MY_WORK) { myWork ->
                myWork.intent.notNull {
                    startActivity(it)
                }
            }
        }
    }

}
