package com.mivovo.recruiter.fragments

/**
 * Lets the activity tell the candidates tab whether its FAB menu is open.
 */
interface IUpdateUI {
    fun setFabExpanded(expanded: Boolean)
}
