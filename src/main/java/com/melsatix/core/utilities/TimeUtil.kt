/*
 * Dates and times as the server writes them (yyyy-MM-dd HH:mm:ss, yyyy-MM-dd) and as the screens show them.
 */
package com.melsatix.core.utilities

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeUtil {
    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA)

    fun currentDate(): Date = Date()

    fun currentString(): String = format("yyyy-MM-dd HH:mm:ss").format(Date())

    fun dateToString(date: Date): String = format("yyyy-MM-dd").format(date)

    fun stringToDate(date: String): Date = format("yyyy-MM-dd").parse(date)!!

    fun stringToLong(date: String): Long = stringToDate(date).time

    private fun parse(time: String): Date? =
        runCatching { format("yyyy-MM-dd HH:mm:ss").parse(time) }.getOrNull() ?: runCatching { stringToDate(time) }.getOrNull()

    /** Minutes from [from] to [to], or null when either can't be read. */
    fun timeDiffMinutes(from: String, to: String): Long? {
        val a = parse(from) ?: return null
        val b = parse(to) ?: return null
        return TimeUnit.MILLISECONDS.toMinutes(b.time - a.time)
    }

    /** A message's time: the hour today, else the day and hour. */
    fun formatTimeToFormat(time: String): String {
        val date = parse(time) ?: return time
        val today = dateToString(Date()) == dateToString(date)
        return format(if (today) "HH:mm" else "MM-dd HH:mm").format(date)
    }

    fun getAgeByBirthday(birthday: String?): Int {
        val born = birthday?.let { parse(it) } ?: return 0
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { time = born }
        var age = now.get(Calendar.YEAR) - then.get(Calendar.YEAR)
        if (now.get(Calendar.DAY_OF_YEAR) < then.get(Calendar.DAY_OF_YEAR)) age--
        return age.coerceAtLeast(0)
    }

    fun getDayTimeFromTime(time: Long, days: Int): Long = time + TimeUnit.DAYS.toMillis(days.toLong())

    /** The time between two instants as mm:ss. */
    fun getDurationMin(startMs: Long, nowMs: Long): String {
        val seconds = ((nowMs - startMs) / 1000).coerceAtLeast(0)
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    /** A day as an outing shows it: 12月5日 周四. */
    fun findFormat(time: String): String {
        val date = parse(time) ?: throw IllegalArgumentException(time)
        return format("M月d日").format(date) + " " + solbevel.solution.utils.DateUtil.dateToWeek(date)
    }

    /** How far a day is from today: 今天, 明天, 后天, N天后, or the date once past. */
    fun timeHowDay(time: String): String {
        val date = parse(time) ?: throw IllegalArgumentException(time)
        val days = TimeUnit.MILLISECONDS.toDays(stringToDate(dateToString(date)).time - stringToDate(dateToString(Date())).time)
        return when {
            days == 0L -> "今天"
            days == 1L -> "明天"
            days == 2L -> "后天"
            days > 2 -> "${days}天后"
            else -> format("M月d日").format(date)
        }
    }

    /** The greeting that asks to join an outing: its kind ([type]), place, day and budget. */
    fun enterInvMessage(time: String, type: Int, budget: String, msg: String): String {
        val what = when (type) {
            1 -> "拼房"
            2 -> "泡吧"
            3 -> "逛景点"
            4 -> "逛学校"
            5 -> "吃美食"
            else -> "出去玩"
        }
        val day = runCatching { timeHowDay(time) }.getOrDefault(time)
        val money = if ((budget.toDoubleOrNull() ?: 0.0) <= 0.0) "预算不限" else "预算${budget}元"
        return "我想和你${day}一起去${msg}${what}，${money}，可以吗？"
    }
}
