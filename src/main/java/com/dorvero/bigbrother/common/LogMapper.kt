/*
 * Maps a raw log entry (type code, two parameters and a "who" value) to a LogData by asking each
 * log category in turn whether it handles the type. init builds thirteen category objects from the
 * app's Resources and collects them in catArray, and getLogData only reads them. Because every
 * category field is lateinit, getLogData before init throws rather than returning an empty result.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import java.util.ArrayList

class LogMapper {

    companion object {

        var initState: Boolean = false

        /**
         * Kept so the Resources given to init are held alongside the categories built from them;
         * nothing else in this class reads it.
         */
        private lateinit var resources: Resources
        lateinit var logCatSystem: LOG_CAT_SYSTEM
        lateinit var logCatLogon: LOG_CAT_LOGON
        lateinit var logCatRecordChange: LOG_CAT_RECORD_CHANGE
        lateinit var logCatSetupChange: LOG_CAT_SETUP_CHANGE
        lateinit var logCatSensorEvent: LOG_CAT_SENSOR_EVENT
        lateinit var logCatMotionEvent: LOG_CAT_MOTION_EVENT
        lateinit var logCatVideoEvent: LOG_CAT_VIDEO_EVENT
        lateinit var logCatStorageEvent: LOG_CAT_STORAGE_EVENT
        lateinit var logCatRecordEvent: LOG_CAT_RECORD_EVENT
        lateinit var logCatSystemOperationEvent: LOG_CAT_SYSTEM_OPERATION_EVENT
        lateinit var logCatNetworkOperationEvent: LOG_CAT_NETWORK_OPERATION_EVENT
        lateinit var logCatStreamingStateEvent: LOG_CAT_STREAMING_STATE_EVENT
        lateinit var logCatVaEvent: LOG_CAT_VA_EVENT

        /**
         * The order of this list decides the result when several categories accept the same type,
         * because getLogData keeps the last match.
         */
        lateinit var catArray: ArrayList<EventLogMapping>

        /**
         * Calling init again replaces every category and the list with fresh instances built from
         * the new Resources.
         */
        fun init(resources: Resources) {
            this.resources = resources
            logCatSystem = LOG_CAT_SYSTEM(resources)
            logCatLogon = LOG_CAT_LOGON(resources)
            logCatRecordChange = LOG_CAT_RECORD_CHANGE(resources)
            logCatSetupChange = LOG_CAT_SETUP_CHANGE(resources)
            logCatSensorEvent = LOG_CAT_SENSOR_EVENT(resources)
            logCatMotionEvent = LOG_CAT_MOTION_EVENT(resources)
            logCatVideoEvent = LOG_CAT_VIDEO_EVENT(resources)
            logCatStorageEvent = LOG_CAT_STORAGE_EVENT(resources)
            logCatRecordEvent = LOG_CAT_RECORD_EVENT(resources)
            logCatSystemOperationEvent = LOG_CAT_SYSTEM_OPERATION_EVENT(resources)
            logCatNetworkOperationEvent = LOG_CAT_NETWORK_OPERATION_EVENT(resources)
            logCatStreamingStateEvent = LOG_CAT_STREAMING_STATE_EVENT(resources)
            logCatVaEvent = LOG_CAT_VA_EVENT(resources)

            catArray = arrayListOf(
                logCatSystem,
                logCatLogon,
                logCatRecordChange,
                logCatSetupChange,
                logCatSensorEvent,
                logCatMotionEvent,
                logCatVideoEvent,
                logCatStorageEvent,
                logCatRecordEvent,
                logCatSystemOperationEvent,
                logCatNetworkOperationEvent,
                logCatStreamingStateEvent,
                logCatVaEvent
            )
        }

        /**
         * Returns an empty LogData() when no category accepts strType; otherwise it returns the
         * output of the matching category's own getLogData with all four arguments passed through
         * unchanged.
         */
        fun getLogData(strType: String, strParam1: String, strParam2: String, strWho: String): LogData {
            var logData = LogData()

            // There is no break, so every category is checked: if both the second and fifth
            // entries accept a type, the fifth one's result is returned.
            for (category in catArray) {
                if (category.isTypeIn(strType)) {
                    logData = category.getLogData(strType, strParam1, strParam2, strWho)
                }
            }

            return logData
        }
    }
}
