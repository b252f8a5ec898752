/*
 * Declares a callback that switches a blur effect on or off.
 */
package com.mivovo.recruiter.fragments

interface IBlur {
    fun onBlur(blur: Boolean)
}
