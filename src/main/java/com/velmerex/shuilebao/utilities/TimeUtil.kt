/*
 * Formats dates and millisecond durations with SimpleDateFormat in Locale.CHINA, parses date
 * strings into timestamps or Calendar objects, names the weekday of a timestamp, and returns the
 * first and last millisecond of a calendar day. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads. The format methods that take a Date all have the same body,
 * with the output pattern coming only from the format argument. The parsing methods use the
 * default locale and time zone. getInstance returns a lazily created instance that holds no state.
 */
package com.velmerex.shuilebao.utilities

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TimeUtil {
    /**
     * 格式化时间
     */
    fun formatDate(milliseconds: Long, format: String): String {
        // With GMT, 90000 ms and "mm:ss" give "01:30". With an "HH" pattern, durations of 24 hours
        // or more wrap, so 25 hours shows as 01.
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        // The screens pass countdowns (durations), so they are read from 00:00, not in the local zone.
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(Date(milliseconds))
    }

    fun formatYM(date: Date, format: String): String {
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.format(date)
    }

    fun formatYMD(date: Date, format: String): String {
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.format(date)
    }

    fun formatYMDHMS(date: Date, format: String): String {
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.format(date)
    }

    fun formatMDHM(date: Date, format: String): String {
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.format(date)
    }

    fun formatMDHMS(date: Date, format: String): String {
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.format(date)
    }

    fun formatHM(date: Date, format: String): String {
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.format(date)
    }

    fun formatMonth(date: Date, format: String): String {
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.format(date)
    }

    /**
     * 获取指定的时间戳
     */
    fun getTimeInMillis(date: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            // The trim drops leading and trailing whitespace and control characters. The parsed
            // value is midnight of that day in the default zone. On a parse failure, the stack
            // trace is printed and the current time is returned.
            return sdf.parse(date.trim { it <= ' ' }).time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Calendar.getInstance().timeInMillis
    }

    /*根据毫秒时间戳获取周*/
    fun getWeekOfDate(date: Long): String {
        val weekDaysName = arrayOf<String>("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar = Calendar.getInstance()
        calendar.time = Date(date)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array
        // from 星期日. For example, Wednesday is 4, which gives index 3, "星期三".
        var day_of_week = calendar[Calendar.DAY_OF_WEEK] - 1
        if (day_of_week < 0) {
            day_of_week = 0
        }
        return weekDaysName[day_of_week]
    }

    /**
     * 获取 Calender对象
     * @param time "yyyy-MM"
     */
    @Throws(ParseException::class)
    fun getCalendar(time: String): Calendar {
        // Yields midnight on the first day of that month. A string that does not match "yyyy-MM"
        // throws ParseException.
        val date = SimpleDateFormat("yyyy-MM").parse(time)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.time
        return calendar
    }

    @Throws(ParseException::class)
    fun getCalendar(time: String, format: String): Calendar {
        val date = SimpleDateFormat(format).parse(time)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.time
        return calendar
    }

    /**
     * 获取当前Calendar当天的最早时间（0点）
     */
    fun getDayEarliestTime(cal: Calendar): Long {
        // Works on a fresh Calendar, so the caller's cal is left unchanged.
        val calendar = Calendar.getInstance()
        calendar.time = cal.time
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * 获取当前Calendar当天的最晚时间（23点59分）
     */
    fun getDayLatestTime(cal: Calendar): Long {
        val calendar = Calendar.getInstance()
        calendar.time = cal.time
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        // Setting 999 ms makes this the last millisecond of the day, so the range from
        // getDayEarliestTime to this value covers the whole day inclusively.
        calendar[Calendar.MILLISECOND] = 999
        return calendar.timeInMillis
    }

    companion object {
        /**
         * 单例
         */
        @Volatile
        private var instance: TimeUtil? = null

        /**
         * Uses the same double-checked locking as the other utility singletons.
         */
        fun getInstance(): TimeUtil {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance =
                            TimeUtil()
                    }
                }
            }
            return instance!!
        }
    }
}
