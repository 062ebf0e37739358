/*
 * Lets the user edit a message-list filter and hands it back to the caller. The incoming
 * FilterOption extra is changed in place by view listeners, and the same object is returned as the
 * "filters" extra with RESULT_OK by both Apply and Clear. The "communication_type" extra decides
 * which filter controls are set up and shown. Subject, staff and academic-hierarchy choices come
 * from network calls run on an IO coroutine, and their dropdowns are filled back on the main
 * scope. That scope is cancelled in onDestroy, so replies that arrive after the screen closes
 * never reach its views.
 */
package com.mitanex.b12educator.activities.message

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.R
import com.mitanex.b12educator.databinding.ActivityFiltersBinding
import com.mitanex.b12educator.main.CategoryType
import com.mitanex.b12educator.main.CommunicationPages
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.dateToString
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.Extensions.Companion.toDate
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.OrganizationUnitDiscriminator
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.message.FilterOption
import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.mitanex.b12educator.models.subject.Subject
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FiltersActivity : AppCompatActivity() {
    /**
     * Compared against CommunicationPages ordinals, so a missing extra reads as 0 and matches
     * whichever entry has ordinal 0.
     */
    private var pageType: Int = 0
    /**
     * Shared state for every listener below; when the extra is absent this stays null, every
     * `filters?.` write does nothing, and a null extra is returned.
     */
    var filters: FilterOption? = null
    lateinit var binding: ActivityFiltersBinding
    /**
     * Main-thread scope that receives the results of the IO requests; it belongs to this activity
     * and is cancelled with it.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFiltersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        pageType = intent.getIntExtra("communication_type", 0)
        // From API 33 (TIRAMISU) the typed getSerializableExtra overload is used; older releases
        // fall back to the untyped call plus a safe cast, which gives null if the type differs.
        filters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra("filters", FilterOption::class.java)
        else
            intent.getSerializableExtra("filters") as? FilterOption

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnApply.setOnClickListener { finishWithResults() }
        // Clear resets the same twenty fields that the controls can set, then returns at once, so
        // the caller gets an emptied filter without a second tap on Apply.
        binding.btnClear.setOnClickListener {
            filters?.categoryId = null
            filters?.categoryName = null
            filters?.approvalStatus = null
            filters?.approvalStatusName = null
            filters?.creatorUserId = null
            filters?.creatorUserName = null
            filters?.subjectId = null
            filters?.subjectName = null
            filters?.startDate = null
            filters?.endDate = null
            filters?.isUrgent = null
            filters?.isHidden = null
            filters?.isDeleted = null
            filters?.isConversationClosed = null
            filters?.sectionId = null
            filters?.sectionName = null
            filters?.gradeId = null
            filters?.gradeName = null
            filters?.classId = null
            filters?.className = null
            finishWithResults()
        }

        // Each page type sets up only its own controls; a value matching no ordinal shows no
        // controls but still allows Apply and Clear.
        when (pageType) {
            CommunicationPages.INBOX.ordinal -> {
                setupStartDateView()
                setupEndDateView()
                setupUrgentView()
                setupHiddenView()
            }
            CommunicationPages.SENT.ordinal -> {
                // The requests run at the same time, and each fills its own dropdown whenever its
                // reply arrives, so no order between them is required.
                getSubjects()
                setupCategoryView()
                setupApprovalStatusView()
                setupStartDateView()
                setupEndDateView()
            }
            CommunicationPages.FYI.ordinal -> {
                getSubjects()
                getStaff()
                setupCategoryView()
                setupDeletedView()
                setupApprovalStatusView()
                setupStartDateView()
                setupEndDateView()
                setupUrgentView()
            }
            CommunicationPages.CONVERSATIONS.ordinal -> {
                getSubjects()
                getAcademicHierarchy()
                setupCategoryView()
                setupConversationStatusView()
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * The result is RESULT_OK for both Apply and Clear; a back tap through the toolbar calls
     * finish() alone and sets no result.
     */
    private fun finishWithResults() {
        Intent().apply {
            putExtra("filters", filters)
            setResult(RESULT_OK, this)
            finish()
        }
    }

    private fun setupUrgentView() {
        // Unchecking stores null, not false, so turning the switch off removes the urgency
        // condition rather than asking for non-urgent items.
        binding.switchUrgent.setOnCheckedChangeListener { _, isChecked ->
            filters?.isUrgent = if (isChecked) true else null
        }
        // The listener is attached first, so setting isChecked here can trigger it; a checked
        // state writes true back and an unchecked one stores null.
        binding.switchUrgent.isChecked = filters?.isUrgent ?: false
        binding.switchUrgent.visibility = View.VISIBLE
    }

    /**
     * Follows the same pattern as the urgent switch, with null meaning "no hidden filter".
     */
    private fun setupHiddenView() {
        binding.switchHidden.setOnCheckedChangeListener { _, isChecked ->
            filters?.isHidden = if (isChecked) true else null
        }
        binding.switchHidden.isChecked = filters?.isHidden ?: false
        binding.switchHidden.visibility = View.VISIBLE
    }

    /**
     * Follows the same pattern as the urgent switch, with null meaning "no deleted filter".
     */
    private fun setupDeletedView() {
        binding.switchDeleted.setOnCheckedChangeListener { _, isChecked ->
            filters?.isDeleted = if (isChecked) true else null
        }
        binding.switchDeleted.isChecked = filters?.isDeleted ?: false
        binding.switchDeleted.visibility = View.VISIBLE
    }

    /**
     * The id and the display name are stored together, so a later visit can show the label from
     * the FilterOption alone.
     */
    private fun setupCategoryView() {
        val categories = Utils.getCategoryList(this)
        binding.tvCategory.apply {
            setAdapter(ArrayAdapter(this@FiltersActivity, R.layout.drop_down_menu_list_item, categories))
            setOnItemClickListener { _, _, position, _ ->
                this@FiltersActivity.filters?.categoryId = categories[position].id
                this@FiltersActivity.filters?.categoryName = categories[position].name
            }
            // Passing false as the second argument sets the text without filtering the list, so
            // opening the dropdown still shows every category.
            setText(this@FiltersActivity.filters?.categoryName, false)
        }
        binding.spCategory.visibility = View.VISIBLE
    }

    /**
     * The chosen entry's id goes into approvalStatus and its name into approvalStatusName,
     * following the category pattern.
     */
    private fun setupApprovalStatusView() {
        val approvalStatuses = Utils.getApprovalStatusList(this)
        binding.tvApprovalStatus.apply {
            setAdapter(ArrayAdapter(this@FiltersActivity, R.layout.drop_down_menu_list_item, approvalStatuses))
            setOnItemClickListener { _, _, position, _ ->
                this@FiltersActivity.filters?.approvalStatus = approvalStatuses[position].id
                this@FiltersActivity.filters?.approvalStatusName = approvalStatuses[position].name
            }
            setText(this@FiltersActivity.filters?.approvalStatusName, false)
        }
        binding.spApprovalStatus.visibility = View.VISIBLE
    }

    /**
     * Called from getSubjects once the request succeeds; until then the subject dropdown is not
     * made visible.
     */
    fun setupSubjectView(result: List<Subject>) {
        binding.tvSubject.apply {
            setAdapter(ArrayAdapter(this@FiltersActivity, R.layout.drop_down_menu_list_item, result))
            setOnItemClickListener { _, _, position, _ ->
                this@FiltersActivity.filters?.subjectId = result[position].id
                // The name saved is the item's toString(), which is also the text the ArrayAdapter
                // shows for it.
                this@FiltersActivity.filters?.subjectName = result[position].toString()
            }
            setText(this@FiltersActivity.filters?.subjectName, false)
        }
        binding.spSubject.visibility = View.VISIBLE
    }

    /**
     * Called from getStaff; the chosen staff member becomes the creator filter (creatorUserId and
     * creatorUserName).
     */
    fun setupSenderView(result: List<IndividualRecipient>) {
        binding.tvSender.apply {
            setAdapter(ArrayAdapter(this@FiltersActivity, R.layout.drop_down_menu_list_item, result))
            setOnItemClickListener { _, _, position, _ ->
                this@FiltersActivity.filters?.creatorUserId = result[position].id
                this@FiltersActivity.filters?.creatorUserName = result[position].toString()
            }
            setText(this@FiltersActivity.filters?.creatorUserName, false)
        }
        binding.spSender.visibility = View.VISIBLE
    }

    private fun setupConversationStatusView() {
        // The order here defines the mapping used below: index 0 is open, index 1 is closed.
        val statusList = arrayListOf(getString(R.string.open), getString(R.string.closed))
        binding.tvConversationStatus.apply {
            setAdapter(ArrayAdapter(this@FiltersActivity, R.layout.drop_down_menu_list_item, statusList))
            // Position 0 is "open", anything else means closed
            setOnItemClickListener { _, _, position, _ ->
                this@FiltersActivity.filters?.isConversationClosed = position != 0
            }
            // The text is set only when a status is already stored, so a null isConversationClosed
            // leaves the field blank instead of showing "open".
            notNull(this@FiltersActivity.filters?.isConversationClosed) {
                setText(if (it) getString(R.string.closed) else getString(R.string.open), false)
            }
        }
        binding.spConversationStatus.visibility = View.VISIBLE
    }

    /**
     * The end icon works as a clear button, hidden until a start date exists.
     */
    private fun setupStartDateView() {
        binding.startTimeInput.setEndIconVisible(false)
        binding.etStartTime.apply {
            setOnClickListener {
                // The stored value is the dateToString form, and the field shows its formattedDate
                // form.
                Utils.showDateTimePicker(this@FiltersActivity, supportFragmentManager, true) {
                    notNull(it) { date ->
                        val time = date.dateToString()
                        this@FiltersActivity.filters?.startDate = time
                        binding.etStartTime.setText(time.formattedDate())
                        binding.startTimeInput.setEndIconVisible(true)
                    }
                }
            }
        }
        // Clearing the start also clears the end, because an end date may only be chosen after a
        // start and must come later than it.
        binding.startTimeInput.setEndIconOnClickListener {
            filters?.startDate = null
            binding.etStartTime.text = null
            binding.startTimeInput.setEndIconVisible(false)
            filters?.endDate = null
            binding.etEndTime.text = null
            binding.endTimeInput.setEndIconVisible(false)
        }
        // Restores a previously chosen start; the clear icon shows only when one exists.
        binding.etStartTime.setText(filters?.startDate?.formattedDate())
        binding.startTimeInput.setEndIconVisible(filters?.startDate != null)
        binding.startTimeInput.visibility = View.VISIBLE
    }

    /**
     * The end icon clears only the end date and leaves the start date as it is.
     */
    private fun setupEndDateView() {
        binding.endTimeInput.setEndIconVisible(false)
        binding.etEndTime.apply {
            setOnClickListener {
                // An end date can't be picked until a start date is set; instead a snackbar
                // explains why.
                if (this@FiltersActivity.filters?.startDate.isNullOrBlank()) {
                    Snackbar.make(
                        binding.root,
                        getString(R.string.need_to_set_start_time),
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    // The stored start string is turned back into a date to compare against the
                    // picked one.
                    Utils.showDateTimePicker(this@FiltersActivity, supportFragmentManager, true) {
                        notNull(it) { date ->
                            val startDateTime = this@FiltersActivity.filters?.startDate?.toDate()
                            notNull(startDateTime) { dateTime ->
                                if (date.after(dateTime)) {
                                    val time = date.dateToString()
                                    this@FiltersActivity.filters?.endDate = time
                                    binding.etEndTime.setText(time.formattedDate())
                                    binding.endTimeInput.setEndIconVisible(true)
                                } else {
                                    Snackbar.make(binding.root, getString(R.string.end_date_error), Snackbar.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }
            }
        }
        binding.endTimeInput.setEndIconOnClickListener {
            filters?.endDate = null
            binding.etEndTime.text = null
            binding.endTimeInput.setEndIconVisible(false)
        }
        // Restores a previously chosen end; the clear icon shows only when one exists.
        binding.etEndTime.setText(filters?.endDate?.formattedDate())
        binding.endTimeInput.setEndIconVisible(filters?.endDate != null)
        binding.endTimeInput.visibility = View.VISIBLE
    }

    /**
     * Filled from the hierarchy reply; the section id and toString() label are stored as with the
     * other dropdowns.
     */
    fun setupSectionView(sections: List<GroupRecipient>) {
        binding.tvSection.apply {
            setAdapter(ArrayAdapter(this@FiltersActivity, R.layout.drop_down_menu_list_item, sections))
            setOnItemClickListener { _, _, position, _ ->
                this@FiltersActivity.filters?.sectionId = sections[position].id
                this@FiltersActivity.filters?.sectionName = sections[position].toString()
            }
            setText(this@FiltersActivity.filters?.sectionName, false)
        }
        binding.spSection.visibility = View.VISIBLE
    }

    /**
     * Filled from the hierarchy reply, with grade entries only.
     */
    fun setupGradeView(grades: List<GroupRecipient>) {
        binding.tvGrade.apply {
            setAdapter(ArrayAdapter(this@FiltersActivity, R.layout.drop_down_menu_list_item, grades))
            setOnItemClickListener { _, _, position, _ ->
                this@FiltersActivity.filters?.gradeId = grades[position].id
                this@FiltersActivity.filters?.gradeName = grades[position].toString()
            }
            setText(this@FiltersActivity.filters?.gradeName, false)
        }
        binding.spGrade.visibility = View.VISIBLE
    }

    /**
     * Filled from the hierarchy reply, with educational-class entries only.
     */
    fun setupClassView(classes: List<GroupRecipient>) {
        binding.tvClass.apply {
            setAdapter(ArrayAdapter(this@FiltersActivity, R.layout.drop_down_menu_list_item, classes))
            setOnItemClickListener { _, _, position, _ ->
                this@FiltersActivity.filters?.classId = classes[position].id
                this@FiltersActivity.filters?.className = classes[position].toString()
            }
            setText(this@FiltersActivity.filters?.className, false)
        }
        binding.spClass.visibility = View.VISIBLE
    }

    /**
     * Asks for active subjects only (isActive = true); on any failure an error is shown and
     * setupSubjectView is not called, so the subject dropdown is not made visible here.
     */
    private fun getSubjects() {
        // The network call runs on Dispatchers.IO, and the nested scope.launch moves handling back
        // to the main dispatcher, which views need.
        scope.launch(Dispatchers.IO) {
            val response = RetrofitBuilder.apiService.getSubjects(
                accessToken = LocalPreferences.getAccessToken(this@FiltersActivity),
                isActive = true
            )
            scope.launch {
                when (response) {
                    is NetworkResponse.Success -> {
                        setupSubjectView(response.body.result)
                    }
                    is NetworkResponse.ApiError -> {
                        // API errors carry the server's message into showError; the network and
                        // unknown cases pass only an error type.
                        Utils.showError(this@FiltersActivity, ErrorType.API_ERROR, response.body.error.message)
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@FiltersActivity, ErrorType.NETWORK_ERROR)
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@FiltersActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }

    /**
     * Asks only for staff users (isStaff = true); their list fills the sender dropdown on the FYI
     * page.
     */
    private fun getStaff() {
        scope.launch(Dispatchers.IO) {
            val response = RetrofitBuilder.apiService.getUsers(
                accessToken = LocalPreferences.getAccessToken(this@FiltersActivity),
                isStaff = true
            )
            scope.launch {
                when (response) {
                    is NetworkResponse.Success -> {
                        setupSenderView(response.body.result)
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(this@FiltersActivity, ErrorType.API_ERROR, response.body.error.message)
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@FiltersActivity, ErrorType.NETWORK_ERROR)
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@FiltersActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }

    /**
     * One request fills three dropdowns; backwardDepthCount is set from
     * CategoryType.Academic.value.
     */
    private fun getAcademicHierarchy() {
        scope.launch(Dispatchers.IO) {
            val response = RetrofitBuilder.apiService.getAuthorizedHierarchy(
                accessToken = LocalPreferences.getAccessToken(this@FiltersActivity),
                backwardDepthCount = CategoryType.Academic.value
            )
            scope.launch {
                when (response) {
                    is NetworkResponse.Success -> {
                        // The reply is a single flat list split by discriminatorId; entries
                        // matching none of the three values are dropped, and a type with no
                        // entries still shows an empty dropdown.
                        val sections = response.body.result.filter { it.discriminatorId == OrganizationUnitDiscriminator.Section.value }
                        setupSectionView(sections)

                        val grades = response.body.result.filter { it.discriminatorId == OrganizationUnitDiscriminator.Grade.value }
                        setupGradeView(grades)

                        val classes = response.body.result.filter { it.discriminatorId == OrganizationUnitDiscriminator.EducationalClass.value }
                        setupClassView(classes)
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(this@FiltersActivity, ErrorType.API_ERROR, response.body.error.message)
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@FiltersActivity, ErrorType.NETWORK_ERROR)
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@FiltersActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }
}
