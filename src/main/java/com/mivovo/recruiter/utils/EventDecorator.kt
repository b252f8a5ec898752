/*
 * Marks a fixed set of calendar days with a colored circle background. The calendar view asks
 * shouldDecorate for each day and applies decorate to the matching ones.
 */
package com.mivovo.recruiter.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import com.mivovo.recruiter.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/**
 * Decorate several days with a colored circle background
 */
class EventDecorator(private val ctx: Context, private val color: Int, dates: Collection<CalendarDay>) : DayViewDecorator {

    /**
     * Copied into a HashSet, so each lookup in shouldDecorate takes constant time.
     */
    private val dates: HashSet<CalendarDay> = HashSet(dates)

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        // mutate() gives this drawable its own state, so setColor does not recolor other users of
        // circle_shape. The cast expects circle_shape to be a GradientDrawable.
        ContextCompat.getDrawable(ctx,R.drawable.circle_shape)?.let {
            it.mutate()
            (it as GradientDrawable).setColor(color)
            view.setBackgroundDrawable(it)
        }
    }
}
