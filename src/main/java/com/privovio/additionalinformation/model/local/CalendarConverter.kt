package com.privovio.additionalinformation.model.local

import androidx.room.TypeConverter
import com.privovio.additionalinformation.util.CalendarUtil
import java.util.Calendar

/**
 * 解決 Room 無法儲存 Calendar 而實作的 Converter (Calendar <-> Long)
 */
class CalendarConverter {

    /**
     * 透過 Room，將以 epoch-based 儲存的 Long 資料轉換成 [Calendar] 格式資料
     * @param timeInMillis epoch-based timeMillis
     */
    @TypeConverter
    fun parseCalendar(timeInMillis: Long?): Calendar? {
        // Null maps to null. Only the instant is restored, in Taiwan time zone.
        return timeInMillis?.let { time ->
            CalendarUtil.taiwanTime
                .apply { this.timeInMillis = time }
        }
    }

    /**
     * 透過 Room，將 [parseCalendar] 處理過的資料進行儲存
     * @param calendar
     */
    @TypeConverter
    fun parseToLong(calendar: Calendar?): Long? {
        // Only the instant is kept, and the time zone is dropped.
        return calendar?.timeInMillis
    }
}
