/*
 * Keeps one PdcWrapper per process; creating it configures and starts the native Pdc module with a
 * log file path.
 */
package com.melsalix

import android.os.Environment
import com.nomad.pdc.Pdc

class PdcWrapper private constructor(pdcModuleLogPath: String) {

    // configure the native PDC module with the log file path and start it
    init {
        Pdc.pdc_set_int(1, 0)
        Pdc.pdc_set_string(1, pdcModuleLogPath)
        Pdc.pdc_initialize()
    }

    companion object {
        private var _instance : PdcWrapper? = null

        fun getInstance(pdcModuleLogPath: String?) : PdcWrapper {
            // A directory of /data/logs gives /data/logs/pdc.txt, and null uses the external
            // storage root.
            val logFilePath = if (pdcModuleLogPath == null)
                Environment.getExternalStorageDirectory().path + "/pdc.txt"
            else
                pdcModuleLogPath + "/pdc.txt"

            var _pdcModule = _instance
            // Only the first call creates the instance, so later paths are ignored.
            if (_pdcModule == null) {
                _pdcModule = PdcWrapper(logFilePath)
                _instance = _pdcModule
            }
            return _instance as PdcWrapper
        }
    }

}
