/*
 * How the database keeps what SQLite has no type for: a Calendar as its time in milliseconds.
 */
package com.melsatix.core.data.db

import androidx.room.TypeConverter
import java.util.Calendar

class Converters {
    @TypeConverter
    fun calendarToDatestamp(calendar: Calendar): Long? = calendar.timeInMillis

    @TypeConverter
    fun datestampToCalendar(value: Long): Calendar = Calendar.getInstance().apply { timeInMillis = value }
}
