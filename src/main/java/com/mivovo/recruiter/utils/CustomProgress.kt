/*
 * Shows and dismisses tag-keyed progress dialogs: the setters change settings on this instance,
 * showDialog reads them to build a fresh dialog, and dismissDialog closes it by the same tag.
 * Settings stay in place after a dialog is shown, so later dialogs from this instance reuse them.
 */
package com.mivovo.recruiter.utils

import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.TextView
import com.mivovo.recruiter.R

/**
 * The constructor is private, so instances come only from with(context).
 */
class CustomProgress private constructor(private val ctx: Context) {
    companion object {
        fun with(context: Context): CustomProgress {
            return CustomProgress(context)
        }
    }

    /**
     * Holds the dialog most recently built by showDialog, while map keeps every open dialog by its
     * tag.
     */
    private var mDialog: Dialog? = null
    private var text = ""
    private var isCancelable = true
    private var textColor = ContextCompat.getColor(ctx, android.R.color.white)
    private var textBackgroundColor = ContextCompat.getColor(ctx, android.R.color.black)
    private var dialogBackgroundResource = android.R.color.transparent
    private var textSize = 12

    private var width = 0
    private var height = 0
    private var dimAmount = 0.5F
    /**
     * Allows at most one dialog per tag, because showDialog closes and replaces any earlier entry
     * under the same tag.
     */
    private val map = HashMap<String, Dialog>()

    fun setWidth(value: Int): CustomProgress {
        width = value
        return this
    }

    fun setHeight(value: Int): CustomProgress {
        height = value
        return this
    }

    fun setText(t: String): CustomProgress {
        text = t
        return this
    }

    fun setTextColor(color: Int): CustomProgress {
        textColor = color
        return this
    }

    fun setTextSize(value: Int): CustomProgress {
        textSize = value
        return this
    }

    fun setTextBackgroundColor(color: Int): CustomProgress {
        textBackgroundColor = color
        return this
    }

    fun isCancelable(value: Boolean): CustomProgress {
        isCancelable = value
        return this
    }

    fun setDimAmount(value: Float): CustomProgress {
        dimAmount = value
        return this
    }

    fun setDialogBackgroundResource(id: Int): CustomProgress {
        dialogBackgroundResource = id
        return this
    }


    /**
     * Settings are read when this runs, so every setter must be called before showDialog.
     */
    fun showDialog(tag: String) {
        // Replace any dialog already shown under the same tag
        if (map.containsKey(tag)) {
            map[tag]?.dismiss()
            map.remove(tag)
        }

        mDialog = Dialog(ctx)
        mDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog?.setContentView(R.layout.custom_progress)

        mDialog?.window?.setBackgroundDrawableResource(dialogBackgroundResource)
        mDialog?.window?.setDimAmount(dimAmount)

        mDialog?.setCancelable(isCancelable)

        val view = mDialog?.findViewById<TextView>(R.id.textView)
        // An empty text hides the TextView entirely, so the dialog shows only the rest of the
        // custom_progress layout.
        if (text.isEmpty()) {
            view?.visibility = View.GONE
        } else {
            view?.visibility = View.VISIBLE
            view?.setTextColor(textColor)
            view?.setBackgroundColor(textBackgroundColor)
            // The size is taken as sp, so the default 12 becomes 12sp and scales with the user's
            // font setting.
            view?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            view?.text = text
        }
        // The dialog is stored before show() so that dismissDialog can find it by this tag.
        map[tag] = mDialog!!
        mDialog?.show()
        Log.d(this::class.java.name, "SHOW : $tag")
    }


    /**
     * An unknown tag dismisses nothing, but the dismissal is still logged.
     */
    fun dismissDialog(tag: String) {
        map[tag]?.let {
            it.dismiss()
            map.remove(tag)
        }
        Log.d(this::class.java.name, "DISMISS : $tag")
    }
}
