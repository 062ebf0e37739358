/*
 * Fetches the classes the user is authorized for and shows them as cards. onCreateView inflates
 * the binding and calls getMyClasses, which requests the authorized hierarchy on the IO dispatcher
 * using the stored access token, filtered to educational class units of the academic category. The
 * result is handled on the main dispatcher: success fills the adapter through setupAdapter, and
 * each error kind shows a matching error. The request is made once per view creation.
 */
package com.mitanex.b12educator.activities.home.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mitanex.b12educator.activities.classes.ClassActivity
import com.mitanex.b12educator.adapters.classes.ClassesCardsAdapter
import com.mitanex.b12educator.databinding.FragmentMyClassesBinding
import com.mitanex.b12educator.main.CategoryType
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.OrganizationUnitDiscriminator
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.recipient.GroupRecipient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyClassesFragment : Fragment() {

    private lateinit var binding: FragmentMyClassesBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMyClassesBinding.inflate(inflater, container, false)

        getMyClasses()

        return binding.root
    }

    /**
     * Touches views, so it is called from the main dispatcher after the binding exists; an empty
     * list leaves an empty adapter and shows the no-authorization text.
     */
    fun setupAdapter(classes: List<GroupRecipient>) {

        context.notNull { ctx ->
            binding.rvClasses.adapter = ClassesCardsAdapter(
                classes,
            ) {
                // only users allowed to see marks can open a class
                if (LocalPreferences.getUserPermissions(ctx)?.hasMarksPage == true)
                    // Without hasMarksPage (false or null) a tap does nothing; otherwise the
                    // tapped GroupRecipient is passed under the "class" extra.
                    startActivity(
                        Intent(
                            binding.rvClasses.context,
                            ClassActivity::class.java
                        ).putExtra("class", it)
                    )
            }
        }

        binding.txtNoAuthorization.visibility = if (classes.isEmpty()) View.VISIBLE else View.GONE

    }

    private fun getMyClasses() =
        context.notNull { ctx ->
            CoroutineScope(Dispatchers.IO).launch {

                val result = RetrofitBuilder.apiService.getAuthorizedHierarchy(
                    LocalPreferences.getAccessToken(ctx),
                    unitType = OrganizationUnitDiscriminator.EducationalClass.value,
                    categoryType = CategoryType.Academic.value
                )

                // Switches back to the main thread because both setupAdapter and Utils.showError
                // work with the UI.
                CoroutineScope(Dispatchers.Main).launch {
                    // Covers all four response kinds; only ApiError forwards a server-supplied
                    // message to the error display.
                    when (result) {
                        is NetworkResponse.Success -> {
                            setupAdapter(result.body.result)
                        }

                        is NetworkResponse.ApiError -> {
                            Utils.showError(
                                ctx,
                                ErrorType.API_ERROR,
                                message = result.body.error.message
                            )

                        }

                        is NetworkResponse.NetworkError -> {
                            Utils.showError(
                                ctx,
                                ErrorType.NETWORK_ERROR
                            )
                        }

                        is NetworkResponse.UnknownError -> {
                            Utils.showError(
                                ctx,
                                ErrorType.UNKNOWN_ERROR
                            )
                        }
                    }
                }
            }
        }

}
