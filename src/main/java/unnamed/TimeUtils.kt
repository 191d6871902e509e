/*
 * Formats today's date in Chinese with the weekday, using the device's time zone.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    // 如 2024年05月01日 星期三
    fun currentDate(): String = SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.CHINA).format(Date())
}
