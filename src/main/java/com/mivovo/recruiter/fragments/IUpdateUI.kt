package com.mivovo.recruiter.fragments

/**
 * Takes only a Boolean flag, not the hired candidate data.
 */
interface IUpdateUI {
    fun onHiredDataReceived(flag: Boolean)
}
