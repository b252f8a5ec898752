/*
 * Parses and formats date strings through static companion helpers. Two input shapes are handled.
 * API-style "yyyy-MM-ddTHH:mm:ss" strings go through parseDate, which getUtcTime, getMonth and
 * getMonthAbbreviated rely on. "dd MMM yyyy" strings with English month names go through
 * getDateTimeFromString, which the day-of-week, day-of-month and reformatting helpers use.
 */
package com.mivovo.recruiter.utils

import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateTimeUtils {
    private val calendar = Calendar.getInstance()

    companion object {
        // The input is read as device-local time and then written out in UTC, so on a UTC+2 device
        // "…T10:30:00" becomes "…T08:30:00Z".
        fun getUtcTime(dateAndTime: String): String {
            val date = parseDate(dateAndTime)
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            df.timeZone = TimeZone.getTimeZone("UTC")
            return df.format(date)
        }

        // Null input returns null. Input shorter than 19 characters ends in a
        // NullPointerException. Text that cannot be parsed after conversion returns null.
        fun parseDate(date: String?): Date? {
            if (date == null) {
                return null
            }

            val sdf: SimpleDateFormat
            var dateStr: String? = null

            val apiDate = StringBuffer().append(date)

            try {
                // Keeps only "yyyy-MM-ddTHH:mm:ss" and drops any fraction or zone suffix, so
                // "…T10:30:00.000Z" becomes "…T10:30:00".
                dateStr = apiDate.substring(0, 19).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (dateStr != null) {
                // Rewrites "2020-05-04T10:30:00" as "2020/05/04 10:30:00" so that it matches the
                // slash-and-space pattern below.
                var converted = dateStr.replace("T", " ")
                converted = converted.replace("-", "/")

                try {
                    sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
                    return sdf.parse(converted)
                } catch (e: ParseException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                throw NullPointerException()
            }
            return null
        }

        // The caller's sdf is changed in place and is left set to the device time zone after this
        // returns.
        fun toLocalTime(utcDate: String, sdf: SimpleDateFormat): Date {
            sdf.timeZone = TimeZone.getTimeZone("UTC");
            val gmt = sdf.parse(utcDate)

            sdf.timeZone = TimeZone.getDefault();
            val localTime = sdf.format(gmt)
            return sdf.parse(localTime)
        }

        // The input must be "dd MMM yyyy" with English month abbreviations, for example "04 May
        // 2020". Unparseable input returns null.
        fun getDayOfWeekAbbreviated(date: String): String? {
            var dayStr: String? = null

            val parsedDate = getDateTimeFromString("dd MMM yyyy", date)

            if (parsedDate != null) {
                val cal = Calendar.getInstance()
                cal.time = parsedDate

                when (cal.get(Calendar.DAY_OF_WEEK)) {
                    Calendar.MONDAY -> dayStr = "Mon"
                    Calendar.TUESDAY -> dayStr = "Tue"
                    Calendar.WEDNESDAY -> dayStr = "Wed"
                    Calendar.THURSDAY -> dayStr = "Thu"
                    Calendar.FRIDAY -> dayStr = "Fri"
                    Calendar.SATURDAY -> dayStr = "Sat"
                    Calendar.SUNDAY -> dayStr = "Sun"
                }
            }

            return dayStr
        }

        // Unlike getDayOfWeekAbbreviated, this expects the API-style string read by parseDate.
        // Calendar.MONTH is zero-based, so the when maps its constants to English names.
        fun getMonth(date: String): String? {
            var monthStr: String? = null
            val parsedDate = parseDate(date)
            if (parsedDate != null) {
                val cal = Calendar.getInstance()
                cal.time = parsedDate

                when (cal.get(Calendar.MONTH)) {
                    Calendar.JANUARY -> monthStr = "January"
                    Calendar.FEBRUARY -> monthStr = "February"
                    Calendar.MARCH -> monthStr = "March"
                    Calendar.APRIL -> monthStr = "April"
                    Calendar.MAY -> monthStr = "May"
                    Calendar.JUNE -> monthStr = "June"
                    Calendar.JULY -> monthStr = "July"
                    Calendar.AUGUST -> monthStr = "August"
                    Calendar.SEPTEMBER -> monthStr = "September"
                    Calendar.OCTOBER -> monthStr = "October"
                    Calendar.NOVEMBER -> monthStr = "November"
                    Calendar.DECEMBER -> monthStr = "December"
                }
            }
            return monthStr
        }

        // Takes the same API-style input as getMonth and returns a three-letter English
        // abbreviation, or null when parsing fails.
        fun getMonthAbbreviated(date: String): String? {
            val parsedDate = parseDate(date)
            var monthStr: String? = null
            if (parsedDate != null) {
                val cal = Calendar.getInstance()
                cal.time = parsedDate

                when (cal.get(Calendar.MONTH)) {
                    Calendar.JANUARY -> monthStr = "Jan"
                    Calendar.FEBRUARY -> monthStr = "Feb"
                    Calendar.MARCH -> monthStr = "Mar"
                    Calendar.APRIL -> monthStr = "Apr"
                    Calendar.MAY -> monthStr = "May"
                    Calendar.JUNE -> monthStr = "Jun"
                    Calendar.JULY -> monthStr = "Jul"
                    Calendar.AUGUST -> monthStr = "Aug"
                    Calendar.SEPTEMBER -> monthStr = "Sep"
                    Calendar.OCTOBER -> monthStr = "Oct"
                    Calendar.NOVEMBER -> monthStr = "Nov"
                    Calendar.DECEMBER -> monthStr = "Dec"
                }
            }
            return monthStr
        }

        fun getTimeStamp(originalDate: Date): String {
            // The relative text is measured against the current time at second granularity, giving
            // strings such as "5 minutes ago".
            return DateUtils.getRelativeTimeSpanString(originalDate.time, Date().time, DateUtils.SECOND_IN_MILLIS).toString()
        }

        // A null time throws NullPointerException rather than returning an empty string.
        fun getTimeStamp(originalDateTime: Long?): String {
            if (originalDateTime != null) {
                return DateUtils.getRelativeTimeSpanString(originalDateTime, Date().time, DateUtils.SECOND_IN_MILLIS).toString()
            } else {
                throw NullPointerException()
            }
        }

        fun getCurrentDateTime(dateFormat: String): String {
            val sdf = SimpleDateFormat(dateFormat, Locale.US)
            val cal = Calendar.getInstance()
            return sdf.format(cal.time)
        }

        fun getDateTime(dateFormat: String, date: Date): String {
            val df = SimpleDateFormat(dateFormat, Locale.US)
            return df.format(date)
        }

        // Reformats a "dd MMM yyyy" string, so "04 May 2020" with "yyyy-MM-dd" yields
        // "2020-05-04".
        fun getDateTime(dateFormat: String, date: String): String {
            val parsedDate = getDateTimeFromString("dd MMM yyyy", date)
            val df = SimpleDateFormat(dateFormat, Locale.US)
            return df.format(parsedDate)
        }

        // A ParseException is printed and swallowed, so callers get null for unparseable text.
        fun getDateTimeFromString(format: String, date: String): Date? {
            val df = SimpleDateFormat(format, Locale.US)
            try {
                return df.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return null
        }

        fun getCurrentMonthMaxDays(): Int {
            val cal = Calendar.getInstance()
            // Uses the current month's length, so the result is 28 to 31, for example 29 in a
            // leap-year February.
            return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        fun getMonthMaxDays(format: String, date: String): Int {
            val cal = Calendar.getInstance()
            cal.time = getDateTimeFromString(format, date)
            return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        // Gives strings such as "04-05-2020_10:30:00.123", with millisecond precision.
        fun getCurrentTimeStamp(): String {
            val df = SimpleDateFormat("dd-MM-yyyy_HH:mm:ss.SSS", Locale.US)
            return df.format(Date())
        }

        fun getDayOfMonth(dateString: String): Int {
            val dateTimeFromString = getDateTimeFromString("dd MMM yyyy", dateString)
            val cal = Calendar.getInstance()
            cal.time = dateTimeFromString

            return cal.get(Calendar.DAY_OF_MONTH)
        }
    }
}
