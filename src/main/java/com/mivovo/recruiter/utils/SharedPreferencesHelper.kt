package com.mivovo.recruiter.utils

import android.content.Context
import android.content.SharedPreferences

import com.mivovo.recruiter.AppController
import com.mivovo.recruiter.Constants

/**
 * Reads and writes the app's single preferences file, Constants.SHARED_PREF_NAME. The context may
 * be null, as a detached fragment's activity is; the application instance is used then. With
 * neither available, reads give the default ("", 0 or false) and writes are dropped. A key must be
 * read with the type it was written with, or the platform throws ClassCastException.
 */
object SharedPreferencesHelper {

    private fun prefs(context: Context?): SharedPreferences? {
        val appContext: Context =
                context?.applicationContext ?: context ?: AppController.instance ?: return null
        return appContext.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * An absent key reads as "".
     */
    fun getPref(context: Context?, key: String): String {
        return prefs(context)?.getString(key, "") ?: ""
    }

    /**
     * An absent key reads as 0.
     */
    fun getPrefInt(context: Context?, key: String): Int {
        return prefs(context)?.getInt(key, 0) ?: 0
    }

    /**
     * An absent key reads as false.
     */
    fun getPrefBoolean(context: Context?, key: String): Boolean {
        return prefs(context)?.getBoolean(key, false) ?: false
    }

    fun addPref(context: Context?, key: String, value: String) {
        prefs(context)?.edit()?.putString(key, value)?.apply()
    }

    /**
     * A null value removes the key, so it reads back as 0.
     */
    fun addPref(context: Context?, key: String, value: Int?) {
        val editor = prefs(context)?.edit() ?: return
        if (value == null) editor.remove(key) else editor.putInt(key, value)
        editor.apply()
    }

    fun addPref(context: Context?, key: String, value: Boolean) {
        prefs(context)?.edit()?.putBoolean(key, value)?.apply()
    }

    /**
     * Removes every stored value, the session included.
     */
    fun clearAll(context: Context?) {
        prefs(context)?.edit()?.clear()?.apply()
    }
}
