package com.mivovo.recruiter.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Turns taps and long presses on a RecyclerView's rows into onItemClick and onItemLongClick with
 * the row's view and adapter position. Touches outside any row, or on a row whose position is not
 * yet known, are passed on untouched.
 */
class RecyclerItemClickListener(
        context: Context,
        private val recyclerView: RecyclerView,
        private val listener: OnItemClickListener
) : RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onItemLongClick(view: View, position: Int)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
            val position = recyclerView.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemLongClick(child, position)
            }
        }
    })

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val child = view.findChildViewUnder(e.x, e.y)
        // The detector sees every event so it can track the press; only a completed tap on a row
        // counts as a click.
        if (gestureDetector.onTouchEvent(e) && child != null) {
            val position = view.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position)
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
