/*
 * Saves the Application for later reads of `application`, copies its package name into
 * ITX.PACKAGE_NAME, starts PdcService with a log directory, and turns off Volley debug logging.
 * init must run before `application` is read, or the lateinit property throws.
 */
package com.melsalix.nviewer

import android.app.Application
import android.content.Intent
import com.android.volley.VolleyLog
import com.dorvero.bigbrother.common.ITX
import com.melsalix.PdcService

object Initiator {
    lateinit var application: Application

    @JvmStatic
    fun init(application: Application) {
        this.application = application
        ITX.PACKAGE_NAME = application.packageName
        /*
        Pass the external files directory as the PDC module log path
        and start the PDC service
        */
        val applicationContext = application.applicationContext
        // getExternalFilesDir can return null when shared storage is unavailable, so the extra may
        // carry null.
        val pdcModuleLogPath = applicationContext.getExternalFilesDir(null)?.path;
        val pdcService = Intent(applicationContext, PdcService::class.java);
        pdcService.putExtra("pdcModuleLogPath",pdcModuleLogPath);
        applicationContext.startService(pdcService);
        VolleyLog.DEBUG = false
    }
}
