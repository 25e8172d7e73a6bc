package com.dorvero.bigbrother.common

import java.text.SimpleDateFormat

class LogItem(val no: Int, val milliseconds: Long, logCode: String?) {
    var dateTime: String? = null
    var ch: String?
    var logData: String?

    init {
        // Without a time-zone manager, dateTime stays null.
        if (null != ITX.timeZoneManager) {
            val timeZoneManager = ITX.timeZoneManager!!
            val cal = timeZoneManager.getCalendar(milliseconds)
            cal.timeInMillis = milliseconds
            // sdf is shared by every item, so its zone is reset before each format call.
            sdf.timeZone = cal.timeZone
            dateTime = sdf.format(cal.time)
        }

        var cat = ""
        var type = ""
        var param1 = ""
        var param2 = ""

        if (null != logCode) {
            // Limit 4 keeps any extra dots in param2: "1.2.3.4.5" gives param2 "4.5". With fewer
            // than four parts, all fields stay "" and are still passed to LogMapper.
            val logCodeArray = logCode.split(Regex("\\."), 4).toTypedArray()

            if (logCodeArray.size == 4) {
                cat = logCodeArray[0]
                type = logCodeArray[1]
                param1 = logCodeArray[2]
                param2 = logCodeArray[3]
            }
        }

        val logData = LogMapper.getLogData(cat, type, param1, param2)

        ch = logData.ch
        this.logData = logData.logString
    }

    companion object {
        val testLogItemList: ArrayList<LogItem>
            get() = makeTestLogItemList()
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
    }
}
