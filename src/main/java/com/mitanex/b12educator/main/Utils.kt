/*
 * Gathers helpers used across screens. They cover error and confirmation dialogs, Material date
 * and time pickers that return a Date through a callback, and device-state checks for network,
 * GPS, accessibility, notifications, power saving and permissions. They also build media chooser
 * intents and chip views, and turn numeric category and approval-status ids into localized labels
 * or groups. No member keeps state between calls; each takes the Context it needs as a parameter,
 * and several cast it to Activity or AppCompatActivity, so callers must pass an activity.
 * showError funnels into showDialog, and showDateTimePicker opens its time picker only after the
 * date picker is confirmed.
 */
package com.mitanex.b12educator.main

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.MediaStore
import android.view.View
import android.view.accessibility.AccessibilityManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.models.message.MessageList
import com.mitanex.b12educator.models.shared.LocalCategory
import com.mitanex.b12educator.models.shared.MessageApprovalStatus
import com.google.android.material.chip.Chip
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Has no fields, so every result depends only on the arguments and on the device state read during
 * the call.
 */
object Utils {


    /**
     * Launches the report call on a new CoroutineScope using the IO dispatcher and returns at
     * once, so the caller gets no result and the work is not tied to any screen's lifecycle.
     */
    fun sendEmailToB12(text: String) {
        CoroutineScope(Dispatchers.IO).launch {
            RetrofitBuilder.errorReportApiService.reportErrorToB12(text)
        }
    }

    /**
     * Reads the default locale on every call, so a runtime language change is seen the next time
     * this is asked.
     */
    fun isDeviceArabic(): Boolean {
        return Locale.getDefault().language.contains("ar")
    }

    /**
     * Same check as isDeviceArabic, made against the French language code.
     */
    fun isDeviceFrench(): Boolean {
        return Locale.getDefault().language.contains("fr")
    }

    /**
     * NETWORK_ERROR and UNKNOWN_ERROR both replace any passed message with a fixed localized
     * string; for every other ErrorType the caller's message is shown as given and may be null.
     * The dialog has a single dismiss button, and with finish set, pressing it also finishes the
     * host activity.
     */
    fun showError(
        context: Context,
        errorType: ErrorType,
        message: String? = null,
        finish: Boolean = false,
    ) {
        // Starts from the caller's text so that only the two generic error types override it.
        var displayedMessage = message
        if (errorType == ErrorType.NETWORK_ERROR)
            displayedMessage = context.getString(R.string.network_error)
        else if (errorType == ErrorType.UNKNOWN_ERROR)
            displayedMessage = context.getString(R.string.unknown_error)

        // Title is the generic error string, no positive button is given, and the dismiss label
        // goes in the negative slot.
        showDialog(
            context,
            context.getString(R.string.error),
            displayedMessage,
            null,
            null,
            context.getString(R.string.dismiss),
            if (finish) DialogInterface.OnClickListener { _, _ -> (context as Activity).finish() } else null
        )
    }

    /**
     * Shows a Material alert. A null button label leaves that button out, and a null listener lets
     * the button simply close the dialog. The context must be an Activity, since it is cast before
     * anything is built.
     */
    fun showDialog(
        context: Context,
        title: String?,
        message: String?,
        positiveButton: String?,
        positiveButtonListener: DialogInterface.OnClickListener?,
        negativeButton: String?,
        negativeButtonListener: DialogInterface.OnClickListener?,
    ) {
        // Showing a dialog on an activity that is already finishing can fail with a window error,
        // so in that case the call does nothing.
        if ((context as Activity).isFinishing) return
        // Not cancelable: back presses and outside taps are ignored, so the user must choose one
        // of the buttons.
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButton, positiveButtonListener)
            .setNegativeButton(negativeButton, negativeButtonListener)
            .setCancelable(false)
            .show()
    }

    /**
     * Counts the device as online only when the active network uses Wi-Fi, cellular or Ethernet
     * transport; it does not test whether that network actually reaches the internet.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the capabilities API is used; older devices fall back to the deprecated
        // NetworkInfo.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No active network, or no capabilities for it, both mean offline.
            val network: Network = connectivityManager.activeNetwork ?: return false
            val capabilities: NetworkCapabilities =
                connectivityManager.getNetworkCapabilities(network) ?: return false
            // A network whose only transport is something else, such as Bluetooth, returns false
            // here.
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } else {
            // Before API 23, a connected active network of any type counts as available.
            @Suppress("DEPRECATION")
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            @Suppress("DEPRECATION")
            return networkInfo != null && networkInfo.isConnected
        }
    }

    /**
     * Shows a date picker, then on confirmation a 12-hour time picker preset to 12:00.
     * dateSelected is called with the combined local date and time only when both pickers are
     * confirmed, so cancelling either means no callback. With onlyFutureDates, days before today
     * are disabled; otherwise no constraints are set.
     */
    fun showDateTimePicker(context: Context,
                           supportFragmentManager: FragmentManager,
                           onlyFutureDates: Boolean,
                           dateSelected: (Date) -> Unit) {
        // The picker opens on today, given as UTC-midnight milliseconds as the Material date
        // picker expects.
        val datePicker =
            MaterialDatePicker.Builder.datePicker()
                .setTitleText(context.getString(R.string.date))
                .setCalendarConstraints(
                    if (onlyFutureDates)
                        CalendarConstraints.Builder()
                            .setValidator(DateValidatorPointForward.now())
                            .build()
                    else null
                )
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                .build()

        // dateLong is midnight UTC of the chosen day.
        datePicker.addOnPositiveButtonClickListener { dateLong ->
            val timePicker =
                MaterialTimePicker.Builder()
                    .setTimeFormat(TimeFormat.CLOCK_12H)
                    .setHour(12)
                    .setMinute(0)
                    .setTitleText(R.string.date)
                    .build()

            timePicker.addOnPositiveButtonClickListener {
                // The local calendar starts from dateLong, but its year, month and day are then
                // copied from a UTC view of the same instant. Example: choosing the 5th in a zone
                // five hours behind UTC gives midnight UTC on the 5th, which is 19:00 on the 4th
                // locally. Reading the fields in UTC restores the 5th, and the local calendar is
                // set to that day.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = dateLong
                val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                utcCalendar.timeInMillis = dateLong
                calendar.set(utcCalendar.get(Calendar.YEAR), utcCalendar.get(Calendar.MONTH), utcCalendar.get(Calendar.DAY_OF_MONTH))

                // The time picker reports the hour in 24-hour form whatever its display format, so
                // 3:30 PM sets hour 15 and minute 30.
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                calendar.set(Calendar.MINUTE, timePicker.minute)
                // Drops seconds so the result lands on a whole minute.
                calendar.clear(Calendar.SECOND)

                dateSelected(calendar.time)
            }
            // The time picker uses the activity's own fragment manager rather than the one passed
            // in, so the context must be an AppCompatActivity.
            timePicker.show((context as AppCompatActivity).supportFragmentManager, null)
        }
        // Only the date picker is shown here; the time picker appears from its confirm listener.
        datePicker.show(supportFragmentManager, null)
    }

    /**
     * Combines the picked hour and minute with today's local date from the current clock. No
     * initial time is set, so the picker opens on its default.
     */
    fun showTimePicker(context: Context, dateSelected: (Date) -> Unit) {
        val timePicker =
            MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setTitleText(R.string.date)
                .build()

        timePicker.addOnPositiveButtonClickListener {
            // Calendar.getInstance() supplies today's date in the default zone; only hour, minute
            // and seconds are replaced.
            val calendar = Calendar.getInstance()

            calendar.set(Calendar.HOUR_OF_DAY, timePicker.hour)
            calendar.set(Calendar.MINUTE, timePicker.minute)
            calendar.clear(Calendar.SECOND)

            dateSelected(calendar.time)
        }
        // Same AppCompatActivity cast requirement as in showDateTimePicker.
        timePicker.show((context as AppCompatActivity).supportFragmentManager, null)
    }

    /**
     * Unlike showDateTimePicker, this returns midnight UTC of the chosen day, not local midnight,
     * so formatting the Date in a zone behind UTC shows the evening before.
     */
    fun showDatePicker(
        context: Context,
        supportFragmentManager: FragmentManager,
        dateSelected: (Date) -> Unit,
    ) {
        val datePicker =
            MaterialDatePicker.Builder.datePicker()
                .setTitleText(context.getString(R.string.date))
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                .build()

        datePicker.addOnPositiveButtonClickListener {
            // A UTC calendar keeps the selection's day unchanged, and the clear and set calls pin
            // its time to 00:00:00 UTC.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendar.timeInMillis = it
            calendar.clear(Calendar.SECOND)
            calendar.clear(Calendar.MINUTE)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            dateSelected(calendar.time)
        }
        datePicker.show(supportFragmentManager, null)
    }

    /**
     * Returns false at the first permission not granted and skips the rest; an empty array returns
     * true.
     */
    fun allPermissionsGranted(context: Context, permissions: Array<String>): Boolean {
        for (item in permissions) {
            if (ContextCompat.checkSelfPermission(context, item)
                == PackageManager.PERMISSION_GRANTED
            ) {
                continue
            } else
                return false
        }
        return true
    }

    /**
     * Builds a chooser whose main targets are gallery apps picking one or more images or videos,
     * with camera capture apps offered alongside. The camera writes its photo to cameraUri, so the
     * caller must pass a writable URI and read the image from it after the result. Gallery picks
     * come back in the result data instead.
     */
    fun getGalleryCameraChooserIntent(cameraUri: Uri): Intent {
        val galleryIntent = Intent(Intent.ACTION_PICK)
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*")
        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera intent is the only extra entry; the gallery intent stays the chooser's
        // primary target.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)

        // Chooser of filesystem options.
        val chooserIntent = Intent.createChooser(galleryIntent, "Choose")

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))

        return chooserIntent
    }

    /**
     * Same structure as getGalleryCameraChooserIntent, but the gallery side offers images only and
     * asks for a single item.
     */
    fun getGalleryCameraChooserSingleSelectIntent(cameraUri: Uri): Intent {
        val galleryIntent = Intent(Intent.ACTION_PICK)
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)

        val chooserIntent = Intent.createChooser(galleryIntent, "Choose")

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))

        return chooserIntent
    }

    /**
     * Inflates a Chip from item_chip with no parent, so the caller must attach the returned view
     * itself. The layout's root has to be a Chip, or the cast throws.
     */
    fun setupChip(context: Context, displayName: String?, closeListener: (() -> Unit)?): View {
        val chip = View.inflate(context, R.layout.item_chip, null) as Chip
        chip.text = displayName
        // A null listener removes the close icon entirely.
        if (closeListener == null)
            chip.closeIcon = null
        else {
            // Wraps the listener so the caller's callback receives no arguments and never sees the
            // chip.
            chip.setOnCloseIconClickListener {
                closeListener()
            }
        }
        return chip
    }

    /**
     * A missing service counts as disabled. isEnabled reports whether any accessibility service,
     * such as a screen reader, is turned on.
     */
    fun isAccessibilityEnabled(context: Context): Boolean {
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        return am?.isEnabled == true
    }

    /**
     * Checks the GPS provider only; having network-based location on does not make this true.
     */
    fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }

    /**
     * Reports the app-wide notification switch for this app.
     */
    fun isNotificationsEnabled(context: Context): Boolean {
        val notificationManager = NotificationManagerCompat.from(context)
        return notificationManager.areNotificationsEnabled()
    }

    /**
     * Direct cast: unlike the other checks, a missing power service throws instead of returning
     * false.
     */
    fun getIsPowerSavingModeEnabled(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isPowerSaveMode
    }

    /**
     * Returns a localized label for a category id, or null for ids without a label here. That
     * includes ids that getCategoryTypeFromId still groups, such as ACADEMIC_COMMENT or
     * STAFF_PREPARATION. The labelled ids and strings match getCategoryList entry for entry, so
     * both must change together.
     */
    fun getCategoryNameFromId(context: Context, id: Int): String? {
        return when (id) {
            Category.ACADEMIC_FEEDBACK.value -> {
                context.getString(R.string.category_academic_feedback)
            }
            Category.ADMINISTRATIVE_FEEDBACK.value -> {
                context.getString(R.string.category_administrative_feedback)
            }
            Category.ACTIVITIES_FEEDBACK.value -> {
                context.getString(R.string.category_activities_feedback)
            }
            Category.STUDENT_AFFAIRS_FEEDBACK.value -> {
                context.getString(R.string.category_student_affairs_feedback)
            }
            Category.FINANCIAL_FEEDBACK.value -> {
                context.getString(R.string.category_financial_feedback)
            }
            Category.COUNSELING_FEEDBACK.value -> {
                context.getString(R.string.category_counseling_feedback)
            }
            Category.HEALTH_FEEDBACK.value -> {
                context.getString(R.string.category_health_feedback)
            }
            Category.LOGISTICS_FEEDBACK.value -> {
                context.getString(R.string.category_logistics_feedback)
            }
            Category.STAFF_FEEDBACK.value -> {
                context.getString(R.string.category_staff_feedback)
            }
            Category.ACADEMIC_ASSIGNMENT.value -> {
                context.getString(R.string.category_assignment_announcement)
            }
            Category.ACADEMIC_EXAM.value -> {
                context.getString(R.string.category_exam_announcement)
            }
            Category.ACADEMIC_ANNOUNCEMENT.value -> {
                context.getString(R.string.category_academic_announcement)
            }
            Category.ACADEMIC_WEEKLY_PLAN.value -> {
                context.getString(R.string.category_weekly_plan)
            }
            Category.ADMINISTRATIVE_ANNOUNCEMENT.value -> {
                context.getString(R.string.category_administrative_announcement)
            }
            Category.ADMINISTRATIVE_SMS_ANNOUNCEMENT.value -> {
                context.getString(R.string.category_sms_announcement)
            }
            Category.ADMINISTRATIVE_ABSENCE.value -> {
                context.getString(R.string.category_absence)
            }
            Category.LOGISTICS_ANNOUNCEMENT.value -> {
                context.getString(R.string.category_logistics_announcement)
            }
            Category.ACTIVITY_ANNOUNCEMENT.value -> {
                context.getString(R.string.category_activity_announcement)
            }
            Category.STAFF_ANNOUNCEMENT.value -> {
                context.getString(R.string.category_staff_announcement)
            }
            Category.FINANCIAL_ANNOUNCEMENT.value -> {
                context.getString(R.string.category_financial_announcement)
            }
            Category.COUNSELING_ANNOUNCEMENT.value -> {
                context.getString(R.string.category_counseling_announcement)
            }
            Category.STUDENT_AFFAIRS_ANNOUNCEMENT.value -> {
                context.getString(R.string.category_student_affairs_announcement)
            }
            Category.HEALTH_ANNOUNCEMENT.value -> {
                context.getString(R.string.category_health_announcement)
            }
            else -> null
        }
    }

    /**
     * Groups a category id under its CategoryType value; for instance, ACADEMIC_EXAM gives
     * Academic and HEALTH_ANNOUNCEMENT gives Health. Unknown ids return null. This covers more ids
     * than getCategoryNameFromId, so a non-null type does not promise a label.
     */
    fun getCategoryTypeFromId(id: Int): Int? {
        return when (id) {
            Category.ACADEMIC_FEEDBACK.value
            ,Category.ACADEMIC_ASSIGNMENT.value
            ,Category.ACADEMIC_EXAM.value
            ,Category.ACADEMIC_ANNOUNCEMENT.value
            ,Category.ACADEMIC_COMMENT.value
            ,Category.ACADEMIC_WEEKLY_PLAN.value
            ,Category.ACADEMIC_ONLINE_MEETING.value -> {
                CategoryType.Academic.value
            }
            Category.ADMINISTRATIVE_FEEDBACK.value
            ,Category.ADMINISTRATIVE_ANNOUNCEMENT.value
            ,Category.ADMINISTRATIVE_ABSENCE.value
            ,Category.ADMINISTRATIVE_VIOLATION.value
            ,Category.ADMINISTRATIVE_WARNING.value
            ,Category.ADMINISTRATIVE_CALENDAR.value
            ,Category.ADMINISTRATIVE_SMS_ANNOUNCEMENT.value -> {
                CategoryType.Administrative.value
            }
            Category.ACTIVITIES_FEEDBACK.value,
            Category.ACTIVITY_ANNOUNCEMENT.value-> {
                CategoryType.Activity.value
            }
            Category.STUDENT_AFFAIRS_FEEDBACK.value,
            Category.STUDENT_AFFAIRS_ANNOUNCEMENT.value-> {
                CategoryType.StudentAffairs.value
            }
            Category.FINANCIAL_FEEDBACK.value,
            Category.FINANCIAL_ANNOUNCEMENT.value -> {
                CategoryType.Financial.value
            }
            Category.COUNSELING_FEEDBACK.value,
            Category.COUNSELING_ANNOUNCEMENT.value -> {
                CategoryType.Counseling.value
            }
            Category.HEALTH_FEEDBACK.value,
            Category.HEALTH_ANNOUNCEMENT.value -> {
                CategoryType.Health.value
            }
            Category.LOGISTICS_FEEDBACK.value,
            Category.LOGISTICS_ANNOUNCEMENT.value-> {
                CategoryType.Logistics.value
            }
            Category.STAFF_FEEDBACK.value,
            Category.STAFF_ANNOUNCEMENT.value,
            Category.STAFF_PREPARATION.value-> {
                CategoryType.Staff.value
            }
            else ->
                null
        }
    }

    /**
     * Builds a fresh list of 23 labelled categories on each call, feedback entries first and then
     * announcements, with labels in the current locale. Callers receive them in exactly this
     * order.
     */
    fun getCategoryList(context: Context): List<LocalCategory> {
        return arrayListOf(
            LocalCategory(
                Category.ACADEMIC_FEEDBACK.value,
                context.getString(R.string.category_academic_feedback)),
            LocalCategory(
                Category.ADMINISTRATIVE_FEEDBACK.value,
                context.getString(R.string.category_administrative_feedback)),
            LocalCategory(
                Category.ACTIVITIES_FEEDBACK.value,
                context.getString(R.string.category_activities_feedback)),
            LocalCategory(
                Category.STUDENT_AFFAIRS_FEEDBACK.value,
                context.getString(R.string.category_student_affairs_feedback)),
            LocalCategory(
                Category.FINANCIAL_FEEDBACK.value,
                context.getString(R.string.category_financial_feedback)),
            LocalCategory(
                Category.COUNSELING_FEEDBACK.value,
                context.getString(R.string.category_counseling_feedback)),
            LocalCategory(
                Category.HEALTH_FEEDBACK.value,
                context.getString(R.string.category_health_feedback)),
            LocalCategory(
                Category.LOGISTICS_FEEDBACK.value,
                context.getString(R.string.category_logistics_feedback)),
            LocalCategory(
                Category.STAFF_FEEDBACK.value,
                context.getString(R.string.category_staff_feedback)),
            LocalCategory(
                Category.ACADEMIC_ASSIGNMENT.value,
                context.getString(R.string.category_assignment_announcement)),
            LocalCategory(
                Category.ACADEMIC_EXAM.value,
                context.getString(R.string.category_exam_announcement)),
            LocalCategory(
                Category.ACADEMIC_ANNOUNCEMENT.value,
                context.getString(R.string.category_academic_announcement)),
            LocalCategory(
                Category.ACADEMIC_WEEKLY_PLAN.value,
                context.getString(R.string.category_weekly_plan)),
            LocalCategory(
                Category.ADMINISTRATIVE_ANNOUNCEMENT.value,
                context.getString(R.string.category_administrative_announcement)),
            LocalCategory(
                Category.ADMINISTRATIVE_SMS_ANNOUNCEMENT.value,
                context.getString(R.string.category_sms_announcement)),LocalCategory(
                Category.ADMINISTRATIVE_ABSENCE.value,
                context.getString(R.string.category_absence)),
            LocalCategory(
                Category.LOGISTICS_ANNOUNCEMENT.value,
                context.getString(R.string.category_logistics_announcement)),
            LocalCategory(
                Category.ACTIVITY_ANNOUNCEMENT.value,
                context.getString(R.string.category_activity_announcement)),
            LocalCategory(
                Category.STAFF_ANNOUNCEMENT.value,
                context.getString(R.string.category_staff_announcement)),
            LocalCategory(
                Category.FINANCIAL_ANNOUNCEMENT.value,
                context.getString(R.string.category_financial_announcement)),
            LocalCategory(
                Category.COUNSELING_ANNOUNCEMENT.value,
                context.getString(R.string.category_counseling_announcement)),
            LocalCategory(
                Category.STUDENT_AFFAIRS_ANNOUNCEMENT.value,
                context.getString(R.string.category_student_affairs_announcement)),
            LocalCategory(
                Category.HEALTH_ANNOUNCEMENT.value,
                context.getString(R.string.category_health_announcement)))
    }

    /**
     * Returns five approval statuses with localized labels, rebuilt on each call so the text
     * follows the current locale.
     */
    fun getApprovalStatusList(context: Context): List<MessageApprovalStatus> {
        return arrayListOf(
            MessageApprovalStatus(
                ApprovalStatus.Approved.value,
                context.getString(R.string.status_approved)),
            MessageApprovalStatus(
                ApprovalStatus.PendingApproval.value,
                context.getString(R.string.status_pending)),
            MessageApprovalStatus(
                ApprovalStatus.Rejected.value,
                context.getString(R.string.status_rejected)),
            MessageApprovalStatus(
                ApprovalStatus.ReturnedWithComment.value,
                context.getString(R.string.status_returned)),
            MessageApprovalStatus(
                ApprovalStatus.Draft.value,
                context.getString(R.string.status_draft)))
    }

    /**
     * True only for exam or assignment messages that are not yet approved. Example: an assignment
     * with PendingApproval or Draft status gives true, an approved exam gives false, and any other
     * category gives false whatever its status.
     */
    fun checkIfNeedConflicts(message: MessageList): Boolean {
        return (message.categoryId == Category.ACADEMIC_EXAM.value
                || message.categoryId == Category.ACADEMIC_ASSIGNMENT.value)
                && message.approvalStatusId !=ApprovalStatus.Approved.value
    }
}
