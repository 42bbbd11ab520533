/*
 * The check-ins of the day.
 */
package com.melsatix.core.utilities

import android.content.Context
import com.melsatix.core.MeetYouApplication

object MarkUtil {
    /** Notes that the user checked in today. */
    fun setMarkSuccess() {
        MeetYouApplication.instance.getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE).edit()
            .putString("last_mark_day", TimeUtil.dateToString(TimeUtil.currentDate())).apply()
    }
}
