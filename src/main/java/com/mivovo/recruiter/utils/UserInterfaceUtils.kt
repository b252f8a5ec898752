package com.mivovo.recruiter.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.support.design.widget.TextInputLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.mivovo.recruiter.R

import java.util.Locale

object UserInterfaceUtils {

    /**
     * Initializes a custom progress dialog.
     * @param context
     * @return the custom progress dialog
     */
    fun initProgress(context: Context): CustomProgress {
        return CustomProgress.with(context).isCancelable(false)
    }

    /**
     * Given any view group, iterates through its children (recursive)
     * and clears all the edititexts to allow resetting of ui
     * @param group
     */
    fun resetLayout(group: ViewGroup) {
        // Clears EditTexts at every depth. A non-empty child ViewGroup is walked recursively.
        val l = group.childCount
        for (i in 0 until l) {
            val v = group.getChildAt(i)
            if (v is EditText) {
                v.setText("")
            }
            if (v is ViewGroup) {
                if (v.childCount > 0) {
                    resetLayout(v)
                }
            }
        }
    }

    /**
     * Function to show custom toast (from custom layout)
     * @param context
     * @param message Message string
     */
    fun showToast(context: Context, message: String) {
        val layout = View.inflate(context, R.layout.custom_toast, null)
        val tv = layout.findViewById<TextView>(R.id.toast_msg)
        tv.text = message
        val toast = Toast(context)
        toast.view = layout
        // Shown 50 px above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 50)
        toast.show()

    }

    /**
     * Hide the soft keyboard on the passed activity
     * @param activity Activity on which keyboard needs to be hidden
     */
    fun hideSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /*Function to return 1st,2nd, 3rd.. etc given any integer*/
    fun getOrdinal(i: Int?): String {
        val suffixes = arrayOf("th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th")
        // i must be non-null and non-negative. 11 to 13 in any hundred take "th", so 112 gives
        // "112th" and 22 gives "22nd".
        when (i!! % 100) {
            11, 12, 13 -> return i.toString() + "th"
            else -> return i.toString() + suffixes[i % 10]

        }
    }

    /**
     * Function to format double to Lakhs format of representation
     * <BR></BR>
     * Eg 1029120.33 will be returned as 10,29,120 (decimals dropped);
     * negative values keep the decimals, eg -1029120.33 as -10,29,120.33
     * @param d the double value to be formatted
     * @return the formatted string
     */
    fun formatLacs(d: Double): String {
        // first format to 2 dp
        var s = java.lang.String.format(Locale.UK, "%1.2f", Math.abs(d))
        // Locale.UK above guarantees a '.' decimal point for this regex. It puts a comma before
        // the last three integer digits: "1029120.33" becomes "1029,120.33". Values below 1000
        // have fewer than seven characters and pass through unchanged.
        val regex = "(.+)(...\\...)"
        s = s.replace(regex.toRegex(), "$1,$2")
        // While three or more digits lead, a comma goes before the last two: "1029,120.33" becomes
        // "10,29,120.33".
        while (s.matches("\\d{3,},.+".toRegex())) {
            val regex2 = "(\\d+)(\\d{2},.+)"
            s = s.replace(regex2.toRegex(), "$1,$2")
        }
        if (d < 0)
            return "-$s"
        // Keeps the part before '.', so "10,29,120.33" becomes "10,29,120". Rounding to 2 dp
        // happened first, so 0.999 gives "1".
        val parts = s.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        s = parts[0]
        return s
    }


    /**
     * Show dialog with only positive button.
     * @param ctx
     * @param msg
     * @param title
     */
    fun showInfoDialog(ctx: Context, msg: String, title: String) {
        val alertDialog = AlertDialog.Builder(ctx)
        alertDialog.setTitle(title)
        alertDialog.setCancelable(false)
        alertDialog.setMessage(msg)
        alertDialog.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }

        alertDialog.show()
    }

    fun setErrorAndFocus(textInputLayout: TextInputLayout, message: String) {
        textInputLayout.clearFocus()
        textInputLayout.requestFocus()
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = message
    }

    fun removeError(textInputLayout: TextInputLayout) {
        // Only touches layouts that currently show an error.
        if (textInputLayout.isErrorEnabled) {
            textInputLayout.error = null
            textInputLayout.isErrorEnabled = false
        }
    }

    /**
     * Null listeners still give working buttons that just close the dialog.
     */
    fun showConfirmationDialog(context: Context, title: String, alertMessage: String, textPositive: String, textNegative: String, positiveClick: DialogInterface.OnClickListener?, negativeClick: DialogInterface.OnClickListener?) {
        val alertDialog = android.support.v7.app.AlertDialog.Builder(context)
        alertDialog.setTitle(title)
        alertDialog.setCancelable(false)
        alertDialog.setMessage(alertMessage)

        alertDialog.setPositiveButton(textPositive, positiveClick)

        alertDialog.setNegativeButton(textNegative, negativeClick)

        alertDialog.show()
    }
}
