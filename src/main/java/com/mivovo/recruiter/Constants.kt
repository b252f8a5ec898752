/*
 * Gathers shared SharedPreferences keys, intent action names, attendance and candidate status
 * strings and date patterns, plus one helper that recolours a shape drawable. The mutable vars
 * (ASK_FOR_CHECKIN, DEVICE_TYPE, isCheckedIn, isCheckedOut) live only in memory, so they reset
 * when the process restarts.
 */
package com.mivovo.recruiter

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Environment
import android.support.v4.content.ContextCompat

import java.io.File

object Constants {
    /**
     * Evaluated once, when the object is first touched, from the external storage root; a later
     * change of that root is not picked up.
     */
    val DIRECTORY_NAME =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "Recruiter"
    val SHARED_PREF_NAME = "RecruiterPrefs"
    val SP_USERID = "UserId"
    val SP_TOKEN = "Token"
    val SP_USER_ROLE = "UserRole"
    var ASK_FOR_CHECKIN = true
    val SP_RECENT_CONNECTION_FAILURE = "RCF"
    val SP_KEY_CHECKIN = "SaveDailyAttendance_Checkin"
    val SP_KEY_CHECKOUT = "SaveDailyAttendance_Checkout"
    val SP_CITY = "City"
    val SP_CLIENT_ID = "ClientId"
    val SP_CLIENT = "Client"
    val SP_PROFILEPIC = "ProfilePic"
    val SP_GENDER = "Gender"
    val SP_ROLE_ID = "RoleId"
    val SP_ROLE_NAME = "RoleName"
    val SP_MANAGER_ID = "ManagerId"
    val SP_MANAGER_NAME = "ManagerName"
    val SP_MANAGER_PHONE = "ManagerPhone"
    /**
     * SimpleDateFormat-style patterns: with an English locale DAY_OF_WEEK_FORMAT yields e.g. Mon,
     * and TIME_FORMAT yields a 12-hour time such as 09:05 PM.
     */
    val DAY_OF_MONTH_FORMAT = "dd"
    val DAY_OF_WEEK_FORMAT = "EEE"
    val MONTH_FORMAT = "MMM yyyy"
    val TIME_FORMAT = "hh:mm a"
    val CHECKOUT = "O"
    val CHECKIN = "I"
    val NOT_CHECKIN = "NI"
    var DEVICE_TYPE = 1
    val SUCCESS_TYPE = "SUCCESS"
    val Success = "Success"
    const val DATE_FORMAT = "dd MMM yyyy"
    val SP_USERNAME = "UserName"
    val SP_EMAIL = "Email"
    val SP_PHONE = "Phone"
    var isCheckedIn = false
    var isCheckedOut = false
    val SP_IS_CHECKIN = "IsCheckIn"
    val SP_ATTENDANCE_DATE = "ATTENDANCE_DATE"
    val APPROVED = "APPROVED"
    val REJECTED = "REJECTED"
    val OPEN = "OPEN"
    val SP_EMP_CODE = "SP_EMP_CODE"
    val SP_FCM_ID = "FCM_ID"
    val SP_POST_COUNT = "PostCount"
    val MAX_POST_COUNT = 5
    val INTENT_ADD_CANDIDATES = "intentAddCandidate"
    val INTENT_MAP_CANDIDATES = "intentMapCandidate"
    val INTENT_ADD_URN = "intentAddUrn"
    val INTENT_FILTER_URN = "intentFilterUrn"
    val INTENT_REFRESH = "intentRefresh"
    val INTENT_FILTER_CANDIDATES = "intentFilterCandidate"
    val STATUS_PRESENT = "Present"
    val STATUS_HALF_DAY = "Halfday"
    val STATUS_ABSP = "ABSP"
    val STATUS_WEEK_OFF = "Weekoff"
    val STATUS_ABSENT = "Absent"
    val STATUS_LEAVE = "Leave"
    val STATUS_UNAPPROVED_LEAVE = "UnApprovedLeave"
    val STATUS_NA = "NA"
    /**
     * Same text as STATUS_NA, so a string compare cannot tell an empty time from an NA status.
     */
    val EMPTY_TIME = "NA"
    val OFFLINE = "OFFLINE"
    val SELECTED_STATUS = "Selected"
    val SHORTLISTED_STATUS = "Shortlisted"
    val INTERVIEW_SCHEDULED_STATUS = "Interview Scheduled"

    fun setLayoutBackground(mContext: Context, color: Int, drawable: Int): Drawable? {
        // The cast throws if the resource is another drawable type; a null drawable passes through
        // and is returned as null.
        val shape = ContextCompat.getDrawable(mContext, drawable) as GradientDrawable?
        if (shape != null) {
            // Mutating first gives this instance its own state, so setColor does not recolour
            // other views sharing the same resource.
            shape.mutate()
            shape.setColor(color)
        }
        return shape
    }

    const val TERMS_OF_SERVICE_URL = "https://www.company.example/privacy.php"
}
