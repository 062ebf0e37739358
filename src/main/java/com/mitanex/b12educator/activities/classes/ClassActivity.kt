/*
 * Displays one class, taken from the intent extra "class", as a toolbar titled with its display
 * name above a list of option cards. onCreate must read the class before setupOptions runs,
 * because each card's intent forwards that same object.
 */
package com.mitanex.b12educator.activities.classes

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.mitanex.b12educator.R
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.activities.marks.MarksActivity
import com.mitanex.b12educator.adapters.shared.CardsOptionAdapter
import com.mitanex.b12educator.databinding.ActivityClassBinding
import com.mitanex.b12educator.main.Extensions
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.mitanex.b12educator.models.shared.CardOption

class ClassActivity : AppCompatActivity() {
    private lateinit var binding: ActivityClassBinding
    private var educationalClass: GroupRecipient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityClassBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // From API 33 the typed overload is used. Older versions fall back to an untyped lookup
        // with a safe cast, so a missing or mismatched extra leaves educationalClass null.
        educationalClass =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("class", GroupRecipient::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra("class") as? GroupRecipient
                }

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.title = educationalClass?.displayName

        setupOptions()
    }

    private fun setupOptions() {
        val context = this
        val cards = mutableListOf<CardOption>()

        // If no permissions are stored, or hasMarksPage is false or null, the adapter receives an
        // empty list.
        LocalPreferences.getUserPermissions(context)?.let {
            if (it.hasMarksPage == true) {
                cards += CardOption(
                        getString(R.string.marks),
                        R.drawable.ic_checklist,
                        Intent(context, MarksActivity::class.java)
                                .putExtra("class", educationalClass)
                )
            }
        }

        binding.rvOptions.adapter =
                CardsOptionAdapter(cards, CardsOptionAdapter.Companion.ViewType.MY_CLASS) { card ->
                    Extensions.notNull(card.intent) { startActivity(it) }
                }
    }
}
