/*
 * Shows a bottom sheet that lists the announcement categories the current user may create, grouped
 * by type and built from the stored user permissions. When the adapter reports a chosen option, it
 * opens the message-creation screen and closes the sheet. The dialog is captured when it is
 * created so that onCreateView and onStart can reach its behavior. A state callback collapses the
 * app bar to zero height while the sheet is collapsed and restores it to the theme's action bar
 * height when the sheet is fully expanded.
 */
package com.mitanex.b12educator.activities.home.fragments.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.message.CreateMessageActivity
import com.mitanex.b12educator.adapters.communication.CommunicationCategoryTypesAdapter
import com.mitanex.b12educator.databinding.BottomSheetCategoriesLayoutBinding
import com.mitanex.b12educator.main.Category
import com.mitanex.b12educator.main.CategoryType
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.models.shared.CommunicationCategoryOption
import com.mitanex.b12educator.models.shared.CommunicationCategoryTypeOption
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CategoriesBottomSheet : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateDialog, which the DialogFragment framework calls before onCreateView, so
     * onCreateView and onStart can safely read it; any earlier access would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Set only in onCreateView; hideAppBar, showAppBar and the state callback all read it, so none
     * of them may run before inflation.
     */
    private lateinit var binding: BottomSheetCategoriesLayoutBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment's own onCreateDialog returns a
        // BottomSheetDialog.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetCategoriesLayoutBinding.inflate(inflater, container, false)
        // MATCH_PARENT is -1, the same value as BottomSheetBehavior.PEEK_HEIGHT_AUTO, so the
        // behavior works out the peek height itself rather than using a fixed pixel size.
        bottomSheetDialog.behavior.peekHeight = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheetDialog.behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // Only the three settled states below change anything; dragging, settling and
            // half-expanded states leave the app bar and notch as they were.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Fully expanded: give the app bar its height and hide the notch so the toolbar
                // with its close action becomes the header.
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    showAppBar()
                    binding.topNotch.visibility = View.GONE
                }
                // Collapsed again: reverse the expanded change so the notch is shown and the app
                // bar takes no space.
                if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    hideAppBar()
                    binding.topNotch.visibility = View.VISIBLE
                }
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    // Swiping the sheet fully down only hides its view; dismissing also removes
                    // the fragment and its dialog.
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // The toolbar is only visible while expanded, so this close action is reachable only in
        // that state.
        binding.toolbar.setNavigationOnClickListener { dismiss() }
        binding.rvCategoryTypes.apply {
            // The chosen option's display name and category are passed as extras, with is_edit set
            // to false; these keys must match the ones CreateMessageActivity reads.
            adapter =
                CommunicationCategoryTypesAdapter(getCategoryOptions()) { categoryTypeOption ->
                    startActivity(
                        Intent(
                            context,
                            CreateMessageActivity::class.java
                        ).putExtra("create_message_title", categoryTypeOption.categoryName)
                            .putExtra(
                                "create_message_category",
                                categoryTypeOption.category
                            ).putExtra("is_edit", false)
                    )
                    // The sheet is closed after the launch, so it is not still open when the user
                    // comes back from the new screen.
                    dismiss()
                }
        }

        // The sheet begins collapsed (see onStart), and the callback fires only on state changes,
        // so the app bar is hidden here to match that starting state.
        hideAppBar()

        return binding.root
    }

    /**
     * Types are added in a fixed order: Academic, Administrative, Logistics, Activity, Staff,
     * Financial, Counseling, StudentAffairs, Health. A type appears only when at least one of its
     * flags is exactly true; a null flag counts as false. For example, if only hasSMSAnnouncement
     * is true, the result is one Administrative entry holding just the SMS option.
     */
    private fun getCategoryOptions(): MutableList<CommunicationCategoryTypeOption> {
        val categoryOptions = mutableListOf<CommunicationCategoryTypeOption>()
        // The list stays empty unless both the context and the stored permissions pass through
        // these notNull blocks, so the adapter can receive an empty list.
        context.notNull { context ->
            LocalPreferences.getUserPermissions(context).notNull { permissions ->
                if (permissions.hasAcademicAnnouncement == true || permissions.hasAcademicExamAnnouncement == true || permissions.hasAcademicAssignmentAnnouncement == true) {
                    // Lists only the academic sub-options the user is permitted, so each sub-list
                    // is never empty when the group is added.
                    val options = mutableListOf<CommunicationCategoryOption>()
                    if (permissions.hasAcademicAnnouncement == true) {
                        options.add(
                            CommunicationCategoryOption(
                                Category.ACADEMIC_ANNOUNCEMENT,
                                context.getString(R.string.category_academic_announcement)
                            )
                        )
                    }

                    // Options are listed in this order: announcement, assignment, exam, which
                    // differs from the order of the flags in the group check above.
                    if (permissions.hasAcademicAssignmentAnnouncement == true) {
                        options.add(
                            CommunicationCategoryOption(
                                Category.ACADEMIC_ASSIGNMENT,
                                context.getString(R.string.category_assignment_announcement)
                            )
                        )
                    }

                    if (permissions.hasAcademicExamAnnouncement == true) {
                        options.add(
                            CommunicationCategoryOption(
                                Category.ACADEMIC_EXAM,
                                context.getString(R.string.category_exam_announcement)
                            )
                        )
                    }

                    // The group's display name comes from resources, so it follows the device
                    // locale, like every label in this method.
                    categoryOptions.add(
                        CommunicationCategoryTypeOption(
                            CategoryType.Academic,
                            context.getString(R.string.category_academic),
                            options
                        )
                    )
                }

                // The administrative group follows the same pattern: the group is created if
                // either flag is true, and it holds only the permitted options.
                if (permissions.hasAdministrativeAnnouncement == true || permissions.hasSMSAnnouncement == true) {
                    val options = mutableListOf<CommunicationCategoryOption>()
                    if (permissions.hasAdministrativeAnnouncement == true) {
                        options.add(
                            CommunicationCategoryOption(
                                Category.ADMINISTRATIVE_ANNOUNCEMENT,
                                context.getString(R.string.category_administrative_announcement)
                            )
                        )
                    }

                    if (permissions.hasSMSAnnouncement == true) {
                        options.add(
                            CommunicationCategoryOption(
                                Category.ADMINISTRATIVE_SMS_ANNOUNCEMENT,
                                context.getString(R.string.category_sms_announcement)
                            )
                        )
                    }

                    categoryOptions.add(
                        CommunicationCategoryTypeOption(
                            CategoryType.Administrative,
                            context.getString(R.string.category_administrative),
                            options
                        )
                    )
                }

                // Each remaining type maps one flag to a group with exactly one option, so a group
                // is either absent or has a single entry.
                if (permissions.hasLogisticsAnnouncement == true) {
                    categoryOptions.add(
                        CommunicationCategoryTypeOption(
                            CategoryType.Logistics,
                            context.getString(R.string.category_logistics),
                            arrayListOf(
                                CommunicationCategoryOption(
                                    Category.LOGISTICS_ANNOUNCEMENT,
                                    context.getString(R.string.category_logistics_announcement)
                                )
                            )
                        )
                    )
                }

                if (permissions.hasActivityAnnouncement == true) {
                    categoryOptions.add(
                        CommunicationCategoryTypeOption(
                            CategoryType.Activity,
                            context.getString(R.string.category_activity),
                            arrayListOf(
                                CommunicationCategoryOption(
                                    Category.ACTIVITY_ANNOUNCEMENT,
                                    context.getString(R.string.category_activity_announcement)
                                )
                            )
                        )
                    )
                }

                if (permissions.hasStaffAnnouncement == true) {
                    categoryOptions.add(
                        CommunicationCategoryTypeOption(
                            CategoryType.Staff,
                            context.getString(R.string.category_staff),
                            arrayListOf(
                                CommunicationCategoryOption(
                                    Category.STAFF_ANNOUNCEMENT,
                                    context.getString(R.string.category_staff_announcement)
                                )
                            )
                        )
                    )
                }

                if (permissions.hasFinancialAnnouncement == true) {
                    categoryOptions.add(
                        CommunicationCategoryTypeOption(
                            CategoryType.Financial,
                            context.getString(R.string.category_financial),
                            arrayListOf(
                                CommunicationCategoryOption(
                                    Category.FINANCIAL_ANNOUNCEMENT,
                                    context.getString(R.string.category_financial_announcement)
                                )
                            )
                        )
                    )
                }

                if (permissions.hasCounselingAnnouncement == true) {
                    categoryOptions.add(
                        CommunicationCategoryTypeOption(
                            CategoryType.Counseling,
                            context.getString(R.string.category_counseling),
                            arrayListOf(
                                CommunicationCategoryOption(
                                    Category.COUNSELING_ANNOUNCEMENT,
                                    context.getString(R.string.category_counseling_announcement)
                                )
                            )
                        )
                    )
                }

                if (permissions.hasStudentAffairsAnnouncement == true) {
                    categoryOptions.add(
                        CommunicationCategoryTypeOption(
                            CategoryType.StudentAffairs,
                            context.getString(R.string.category_student_affairs),
                            arrayListOf(
                                CommunicationCategoryOption(
                                    Category.STUDENT_AFFAIRS_ANNOUNCEMENT,
                                    context.getString(R.string.category_student_affairs_announcement)
                                )
                            )
                        )
                    )
                }

                if (permissions.hasHealthAnnouncement == true) {
                    categoryOptions.add(
                        CommunicationCategoryTypeOption(
                            CategoryType.Health,
                            context.getString(R.string.category_health),
                            arrayListOf(
                                CommunicationCategoryOption(
                                    Category.HEALTH_ANNOUNCEMENT,
                                    context.getString(R.string.category_health_announcement)
                                )
                            )
                        )
                    )
                }
            }
        }
        // The list is built once when the adapter is created; permission changes made while the
        // sheet is open are not reflected.
        return categoryOptions
    }

    /**
     * Runs on every start, including a return from the background, so an expanded sheet is reset
     * to collapsed; the callback then hides the app bar again.
     */
    override fun onStart() {
        super.onStart()
        // The dialog is created before onStart, so bottomSheetDialog is already set here.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Reassigning the modified layoutParams makes the view request a new layout; changing the
     * height field alone would not trigger a redraw.
     */
    private fun hideAppBar() {
        binding.appBarLayout.layoutParams.also {
            it.height = 0
            binding.appBarLayout.layoutParams = it
        }
    }

    private fun showAppBar() {
        binding.appBarLayout.layoutParams.also {
            // Uses the theme's action bar height in pixels, so the expanded header matches a
            // standard toolbar.
            it.height = getActionBarSize()
            binding.appBarLayout.layoutParams = it
        }
    }

    /**
     * Reads actionBarSize from the current theme and returns its pixel dimension, truncated to an
     * Int. It returns 0 if the attribute is not defined, and it throws via requireContext if the
     * fragment is not attached.
     */
    private fun getActionBarSize(): Int {
        val array = requireContext().theme.obtainStyledAttributes(
            intArrayOf(androidx.appcompat.R.attr.actionBarSize)
        )
        val size = array.getDimension(0, 0f).toInt()
        // The TypedArray comes from a shared pool and must be recycled after reading; the value is
        // copied into size first.
        array.recycle()
        return size
    }
}
