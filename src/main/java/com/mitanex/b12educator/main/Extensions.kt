/*
 * Gathers shared helpers as extensions inside a companion object: RecyclerView state, clipboard
 * URIs, email checks, null guards, date formatting, pixel conversion and intent extras. Most
 * extensions have a plain twin function that just forwards to them. Parsing helpers try a
 * fractional-seconds format first and then one without fractions. On failure they return the
 * original text, or null in toDate.
 */
package com.mitanex.b12educator.main

import android.content.ClipData
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Patterns
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Extensions {
    companion object {
        /**
         * Saves the layout manager's state and restores it at once. With no layout manager, both
         * calls are skipped.
         */
        fun RecyclerView.restoreState() {
            val state = layoutManager?.onSaveInstanceState()
            layoutManager?.onRestoreInstanceState(state)
        }

        /**
         * The extension compiles to the same JVM signature as this wrapper, so the wrapper needs
         * its own JVM name to avoid a clash.
         */
        @JvmName("restoreStateOf")
        fun restoreState(recyclerView: RecyclerView) = recyclerView.restoreState()

        /**
         * Keeps one entry per clip item, in order. An itemCount of 0 gives an empty list.
         */
        fun ClipData.convertToUriList(): List<Uri> {
            return (0 until itemCount).map { getItemAt(it).uri }
        }

        @JvmName("convertToUriListOf")
        fun convertToUriList(clipData: ClipData): List<Uri> = clipData.convertToUriList()

        fun String.isEmailValid(): Boolean {
            return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
        }

        @JvmName("isEmailValidOf")
        fun isEmailValid(email: String): Boolean = email.isEmailValid()

        /**
         * Runs f only when the receiver is non-null. It returns Unit, so callers handle the null
         * case separately, as refreshNewToken does with its exception check.
         */
        infix fun <T> T?.notNull(f: (T) -> Unit) {
            if (this != null)
                f(this)
        }

        @JvmName("notNullOf")
        fun <T> notNull(value: T?, f: (T) -> Unit) = value.notNull(f)

        /**
         * Example: epoch zero with the defaults gives 1970-01-01T00:00:00.000+0000, because Z
         * prints the UTC offset as +0000.
         */
        fun Date.dateToString(
            toFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            timeZone: String = "UTC"
        ): String {
            val dateFormat = SimpleDateFormat(toFormat, Locale.ENGLISH)
            dateFormat.timeZone = TimeZone.getTimeZone(timeZone)
            return dateFormat.format(this)

        }

        @JvmName("dateToStringOf")
        fun dateToString(
            date: Date,
            toFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            timeZone: String = "UTC"
        ): String = date.dateToString(toFormat, timeZone)

        /**
         * Tries fromFormat, then a form without fractions. Input is read as UTC and shown in the
         * device zone, and any failure returns the input unchanged. Callers also name the formats
         * input (for fromFormat) and output, outputFormat, returnFormat or pattern (for toFormat).
         */
        fun String.formattedDate(
            fromFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ",
            toFormat: String = "dd-MM-yyyy hh:mm a",
            input: String = fromFormat,
            output: String = toFormat,
            outputFormat: String = output,
            returnFormat: String = outputFormat,
            pattern: String = returnFormat
        ): String {
            // The extra parameters chain their defaults, so the most specific one given wins.
            // Example: passing toFormat "A" and output "B" gives pattern = returnFormat =
            // outputFormat = "B". For the source format, input wins over fromFormat.
            @Suppress("NAME_SHADOWING") val fromFormat = input
            @Suppress("NAME_SHADOWING") val toFormat = pattern
            try {
                var parser1 = SimpleDateFormat(fromFormat, Locale.ENGLISH)
                parser1.timeZone = TimeZone.getTimeZone("UTC")

                var formatter1 = SimpleDateFormat(toFormat, Locale.ENGLISH).apply {
                    // Output uses the device's current default zone, so the same input shows
                    // different clock times on devices in other zones.
                    timeZone = TimeZone.getTimeZone(TimeZone.getDefault().id)
                }

                // On a mismatch, parse throws instead of returning null, which moves control to
                // the fallback below.
                return parser1.parse(this)?.let { formatter1.format(it) } ?: this
            } catch (e: Exception) {
                try {
                    // This fallback reads whole seconds plus an offset, for timestamps sent
                    // without a fractional part.
                    var parser2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
                    parser2.timeZone = TimeZone.getTimeZone("UTC")

                    var formatter2 = SimpleDateFormat(toFormat, Locale.ENGLISH).apply {
                        timeZone = TimeZone.getTimeZone(TimeZone.getDefault().id)
                    }

                    return parser2.parse(this)?.let { formatter2.format(it) } ?: this

                } catch (e1: Exception) {
                    return this
                }
            }
        }

        /**
         * Forwards only two formats. Through the default chain they become input and pattern, so
         * the result matches the extension.
         */
        @JvmName("formattedDateOf")
        fun formattedDate(
            date: String,
            fromFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ",
            toFormat: String = "dd-MM-yyyy hh:mm a"
        ): String = date.formattedDate(fromFormat, toFormat)

        /**
         * Unlike formattedDate, this tries one format with no fallback. The offset in the text
         * fixes the instant, and a failure is logged before null is returned.
         */
        fun String.toDate(): Date? {
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)
            return try {
                df.parse(this)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        }

        fun String.humanizedDate(
            fromFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        ): String {
            try {
                val parser1 = SimpleDateFormat(fromFormat, Locale.ENGLISH)
                parser1.timeZone = TimeZone.getTimeZone("UTC")

                // Measures from the current time with minute resolution and abbreviated units, so
                // seconds never show. Past times read as "ago" and future times as "in".
                return parser1.parse(this)?.let {
                    android.text.format.DateUtils.getRelativeTimeSpanString(
                        it.time,
                        System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_ALL
                    ).toString()
                } ?: this
            } catch (e: Exception) {
                try {
                    val parser2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }
                    return parser2.parse(this)?.let {
                        android.text.format.DateUtils.getRelativeTimeSpanString(
                            it.time,
                            System.currentTimeMillis(),
                            DateUtils.MINUTE_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_ALL
                        ).toString()
                    } ?: this
                } catch (e1: Exception) {
                    return this
                }
            }
        }

        /**
         * Uses the system display density and truncates. Example: 10.px at density 2.75 gives 27.
         */
        val Int.px: Int
            get() = (this * Resources.getSystem().displayMetrics.density).toInt()

        /**
         * The inverse conversion, also truncated. Example: 27.dp at density 2.75 gives 9.
         */
        val Int.dp: Int
            get() = (this / Resources.getSystem().displayMetrics.density).toInt()

        /**
         * T is reified, so API 33 and later can use the typed lookup. Older versions use the
         * untyped call plus a cast.
         */
        inline fun <reified T : Serializable> Intent.getSerializable(key: String): T? {
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializableExtra(
                    key,
                    T::class.java
                )

                else -> @Suppress("DEPRECATION") getSerializableExtra(key) as T?
            }
        }

    }
}
