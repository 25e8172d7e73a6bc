/*
 * Runs as a started, non-bindable service whose only work is to create the PdcWrapper singleton,
 * using a log directory passed in the "pdcModuleLogPath" intent extra; the other callbacks only
 * log.
 */
package com.melsalix

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

class PdcService : Service()
{
    companion object {
        private const val TAG : String = "PDC"
    }

    override fun onUnbind(intent : Intent) : Boolean {
        Log.d(TAG, "onUnbind")
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        Log.d(TAG, "onCreate")
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags : Int, startId : Int) : Int {
        Log.d(TAG, "onStartCommand")

        // The intent can be null, which gives a null path, and PdcWrapper then falls back to
        // external storage.
        val pdcModuleLogPath = intent?.getStringExtra("pdcModuleLogPath")
        Log.d(TAG, "pdcModuleLogPath: $pdcModuleLogPath")
        PdcWrapper.getInstance(pdcModuleLogPath)

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        Log.d(TAG, "onBind")
        return null
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()
    }
}
