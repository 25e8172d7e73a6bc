/*
 * Drives a settings screen that toggles an HD preference, imports and exports a server list as a
 * JSON document chosen through the system document picker, and exports a log file. Button handlers
 * in onCreate open confirmation dialogs. Those dialogs launch create- or open-document intents
 * tagged with request codes. onActivityResult matches each code and hands the returned Uri to
 * writeFileToUri or readFileFromUri. Importing replaces every stored local and Sequrinet
 * connection through DBAdapter, while exporting serializes them with
 * DBAdapter.fetchServerListToJsonString.
 */
package com.melsalix.nviewer.activities.nviewer_setting

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.google.gson.Gson
import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.nviewer_setting.dto.DeviceInformation
import com.melsalix.nviewer.activities.nviewer_setting.dto.LocalDeviceInformation
import com.melsalix.nviewer.activities.nviewer_setting.dto.SequrinetDeviceInformation
import com.melsalix.nviewer.activities.util.CheckPermissionDialog
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.databinding.NviewerSetupLayoutBinding
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class NViewerSetupActivity : Activity() {

    /**
     * Assigned in onCreate before any listener or helper reads it; touching it earlier throws
     * because it is lateinit.
     */
    private lateinit var nviewerSetupLayoutBinding: NviewerSetupLayoutBinding

    companion object {
        /**
         * Used as the request code passed to requestPermissions, not as a permission name.
         */
        private const val READ_EXTERNAL_STORAGE = 1001
        private const val CUSTOM_MIME_NVIEWER_DB = "application/nvdb"
        private const val SERVER_LIST_FILE_NAME = "serverList.nvdb"
        /**
         * These three codes must stay distinct, because onActivityResult uses them alone to tell
         * which picker returned.
         */
        private const val READ_SERVER_LIST_REQUEST_CODE = 42
        private const val WRITE_SERVER_LIST_REQUEST_CODE = 43
        private const val WRITE_PDC_LOG_REQUEST_CODE = 44
    }

    /**
     * Returns "NOTHD" when nothing has been saved yet, so the checkbox starts unchecked on first
     * run; onCreate compares the result to "HD" exactly.
     */
    private fun loadHdConfigurationFromSharedPreferences(): String? {
        // Retrieve shared preferences
        val settings = getSharedPreferences("PrefName", MODE_PRIVATE)
        // Use shared preferences
        val value = settings.getString("HD", "NOTHD")
        //SharedPreferences 에서 HD 정보 가져오는 부분

        return value
    }

    /**
     * apply writes asynchronously, so the click handler returns without waiting for disk; the
     * value passed is either "HD" or "NOTHD" from the checkbox listener.
     */
    private fun saveHdConfigurationToSharedPreferences(value: String) {
        val settings = getSharedPreferences("PrefName", MODE_PRIVATE)
        // Use shared preferences
        val editor = settings.edit()
        editor.putString("HD", value)
        editor.apply()
    }

    /**
     * Checks if the external filesystem is available for reading and writing (Android External Storage).
     *
     * @return `true` if the external filesystem is available for reading and writing.
     */
    private fun isExternalStorageWritable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * Cancelable is false, so the user must pick one of the two buttons; back and outside taps do
     * not dismiss it.
     */
    private fun getConfirmDialogForWriteFile(
        title: String,
        message: String,
        confirmText: String,
        confirmListener: DialogInterface.OnClickListener,
        cancelText: String,
        cancelListener: DialogInterface.OnClickListener
    ): AlertDialog {
        return AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setTitle(title)
            .setPositiveButton(confirmText, confirmListener)
            .setNegativeButton(cancelText, cancelListener)
            .create()
    }

    /**
     * Lets the user choose where to save the exported server list.
     */
    private fun exportDbFile() {
        // The system picker suggests SERVER_LIST_FILE_NAME; the chosen Uri arrives in
        // onActivityResult under WRITE_SERVER_LIST_REQUEST_CODE, where the JSON is produced and
        // written.
        var intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = CUSTOM_MIME_NVIEWER_DB
        intent.putExtra(Intent.EXTRA_TITLE, SERVER_LIST_FILE_NAME)
        startActivityForResult(intent, WRITE_SERVER_LIST_REQUEST_CODE)
    }

    /**
     * Same picker flow as exportDbFile but with the suggested name pdc.log; the content comes from
     * pdc.txt in onActivityResult, not from the database.
     */
    private fun exportPdcLogFile() {
        var intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/text"
        intent.putExtra(Intent.EXTRA_TITLE, "pdc.log")
        startActivityForResult(intent, WRITE_PDC_LOG_REQUEST_CODE)
    }

    /**
     * Opens the picker for an existing document; its result goes through
     * READ_SERVER_LIST_REQUEST_CODE to readFileFromUri.
     */
    private fun performDbFileSearch() {
        var intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/*"
        startActivityForResult(intent, READ_SERVER_LIST_REQUEST_CODE)
    }

    /**
     * Only the confirm button continues to the file picker; cancel does nothing, leaving the
     * stored connections untouched.
     */
    private fun showConfirmImportServerListDialog() {
        val confirmListener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                performDbFileSearch()
            }

        val cancelListener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
            }

        AlertDialog.Builder(this)
            .setMessage(getString(R.string.load_server_list))
            .setCancelable(false)
            .setTitle(resources.getString(R.string.server_list_dialog_title_import))
            .setPositiveButton(getString(R.string.confirm), confirmListener)
            .setNegativeButton(getString(R.string.Cancel), cancelListener)
            .create()
            .show()
    }

    /**
     * proceed asks the system for the storage permission again; back closes the dialog without
     * further action, so the import is not started from here.
     */
    private fun showCheckReadExternalStoragePermissionDialog() {
        val permissionTryAgain = object : CheckPermissionDialog.TryCheckPermission {
            override fun proceed() {
                ActivityCompat.requestPermissions(
                    this@NViewerSetupActivity,
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                    READ_EXTERNAL_STORAGE
                )
            }

            override fun back() {

            }
        }
        val checkPermissionDialog = CheckPermissionDialog(
            this,
            getString(R.string.storage_permission_title),
            getString(R.string.storage_permission_msg),
            permissionTryAgain
        )
        checkPermissionDialog.show()
    }

    private fun importServerList() {
        // On API 29 and below the import is gated on the legacy read permission; on newer versions
        // the check is skipped and the confirm dialog is shown directly.
        if (android.os.Build.VERSION.SDK_INT <= 29) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showCheckReadExternalStoragePermissionDialog()
                // Returning here keeps the confirm dialog from appearing before the permission has
                // been granted.
                return
            }
        }
        showConfirmImportServerListDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature must come before setContentView and setFeatureInt after it, or the
        // custom title bar holding the back button is not installed.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        nviewerSetupLayoutBinding = NviewerSetupLayoutBinding.inflate(layoutInflater);
        setContentView(nviewerSetupLayoutBinding!!.root);
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

        // From API 35 the window draws behind the system bars, so the decor view is padded by the
        // status bar top inset and navigation bar bottom inset to keep content visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val rootView = window.decorView
            rootView.setOnApplyWindowInsetsListener { v, insets ->
                val statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars())
                val navBarInsets = insets.getInsets(WindowInsets.Type.navigationBars())
                v.setPadding(0,statusBarInsets.top, 0, navBarInsets.bottom )
                // Returning the insets unconsumed lets child views receive them as well.
                insets
            }
        }

        nviewerSetupLayoutBinding!!.appVersion.text = "2.1.29"

        // A caller can pass "import" in startFeature to jump straight into the import flow; any
        // other value, or none, just shows the screen.
        val startFeature: String? = intent.getStringExtra("startFeature")
        when (startFeature) {
            "import" -> importServerList()
        }

        nviewerSetupLayoutBinding!!.checkNviewerSetupHd.isChecked =
            loadHdConfigurationFromSharedPreferences() == "HD"

        // The HD row is hidden when ITX.isEnableSequrinet is true and shown otherwise.
        nviewerSetupLayoutBinding!!.layoutHd.visibility =
            if (ITX.isEnableSequrinet) View.GONE else View.VISIBLE

        //Check if the vendor isn't Eneo, oss license tv should be gone.
        if (!ITX.isVendor(this, ITX.APPNAME_ENEO))
            // The licenses entry stays visible only when ITX.isVendor matches the vendor constant
            // passed here.
            nviewerSetupLayoutBinding!!.gotoOpensourceLicenses.visibility = View.GONE


        // isChecked is read after the click has toggled it, so the saved string reflects the new
        // state.
        nviewerSetupLayoutBinding!!.checkNviewerSetupHd.setOnClickListener(View.OnClickListener {
            saveHdConfigurationToSharedPreferences(
                if (nviewerSetupLayoutBinding!!.checkNviewerSetupHd.isChecked)
                    "HD" else "NOTHD"
            )
        })

        nviewerSetupLayoutBinding!!.importServerList.setOnClickListener {
            importServerList()
        }
        nviewerSetupLayoutBinding!!.exportServerList.setOnClickListener {
            // The confirm action launches the picker only when external storage reports
            // MEDIA_MOUNTED; otherwise the dialog just closes.
            getConfirmDialogForWriteFile(
                resources.getString(R.string.server_list_dialog_title_export),
                getString(R.string.save_server_list),
                getString(R.string.confirm),
                DialogInterface.OnClickListener { dialogInterface, i ->
                    if (isExternalStorageWritable()) {
                        exportDbFile()
                    }
                },
                getString(R.string.Cancel),
                DialogInterface.OnClickListener { dialogInterface, i -> return@OnClickListener }
            ).show()

        }
        nviewerSetupLayoutBinding!!.gotoOpensourceLicenses.setOnClickListener {
            startActivity(Intent(this, OSSLicenseActivity::class.java))
            // finish removes this screen, so leaving the licenses screen does not return here.
            finish()
        }

        nviewerSetupLayoutBinding!!.extractPdcLogButton.setOnClickListener {
            // Reuses the server-list export title, while the message is a fixed literal.
            getConfirmDialogForWriteFile(
                resources.getString(R.string.server_list_dialog_title_export),
                "Export pdc log file",
                getString(R.string.confirm),
                DialogInterface.OnClickListener { dialogInterface, i ->
                    if (isExternalStorageWritable()) {
                        exportPdcLogFile()
                    }
                },
                getString(R.string.Cancel),
                DialogInterface.OnClickListener { dialogInterface, i -> return@OnClickListener }
            ).show()

        }

        // These views belong to the custom title layout installed by setFeatureInt, so they are
        // looked up with findViewById instead of through the binding.
        var leftButton : Button = findViewById(R.id.custom_title_back_button)
        findViewById<ImageButton>(R.id.custom_title_map_button).visibility = View.GONE
        leftButton.visibility = View.VISIBLE

        leftButton.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * A null stream returns without writing or any message. Any exception shows the server-list
     * export failure toast, including when the pdc log is being exported.
     */
    private fun writeFileToUri(uri: Uri, text: String) {
        try {
            contentResolver.openOutputStream(uri).use { outputStream ->
                if (outputStream == null) {
                    return
                }

                // The nested use blocks close the writer and then the stream even when write
                // throws; OutputStreamWriter uses the platform default charset.
                BufferedWriter(OutputStreamWriter(outputStream)).use { writer ->
                    writer.write(text)
                    writer.flush()
                }
            }
        } catch (e: Exception) {
            Toast.makeText(
                this,
                resources.getString(R.string.server_list_export_fail),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Reads the whole document as JSON into DeviceInformation, then replaces both connection
     * tables. Any exception, such as malformed JSON or a non-numeric port, shows the read-error
     * toast and prints the stack trace.
     */
    private fun readFileFromUri(uri: Uri) {
        try {
            contentResolver.openInputStream(uri).use { inputStream ->
                if (inputStream == null) {
                    return
                }
                InputStreamReader(inputStream).use { inputStreamReader ->
                    BufferedReader(inputStreamReader).use { reader ->
                        val jsonStringFromDbJson = reader.readText()
                        val dto = Gson().fromJson(jsonStringFromDbJson, DeviceInformation::class.java)
                        val (local, sequrinet) = Pair(dto.local, dto.sequrinet)
                        // Every port is parsed before the database is touched, so a value such as
                        // "80a" throws NumberFormatException here and the existing connections are
                        // kept.
                        for (localDevice: LocalDeviceInformation in local) {
                            localDevice.http_port.toInt()
                            localDevice.rtsp_port.toInt()
                        }

                        // open and close bracket all writes. The finally block closes the adapter
                        // even if a delete or insert throws, but rows deleted before that point
                        // stay deleted.
                        val dbAdapter = DBAdapter(this)
                        dbAdapter.open()
                        try {
                        dbAdapter.deleteAllLocalConnection()
                        for (localDevice: LocalDeviceInformation in local) {
                            // The two literal empty strings between the ports and auto_login mean
                            // those columns are not restored from the file; idx is taken from the
                            // file as is.
                            dbAdapter.addLocalDevice(
                                localDevice.dvr_server_name,
                                localDevice.url,
                                localDevice.http_port.toInt(),
                                localDevice.rtsp_port.toInt(),
                                "",
                                "",
                                localDevice.auto_login,
                                localDevice.device_type,
                                localDevice.mac,
                                localDevice.sequrinet_id,
                                localDevice.idx
                            )
                        }

                        dbAdapter.deleteAllSequrinetConnection()
                        for (sequrinetDevice: SequrinetDeviceInformation in sequrinet) {
                            // As with local rows, the two empty strings after mac are not read
                            // from the file.
                            dbAdapter.addSequrinetDevice(
                                sequrinetDevice.mac,
                                "",
                                "",
                                sequrinetDevice.autoLogin,
                                sequrinetDevice.idx,
                                sequrinetDevice.dvrServerName,
                                sequrinetDevice.sequrinetId,
                                sequrinetDevice.contractNo
                            )
                        }

                        } finally {
                            dbAdapter.close()
                        }
                        // Reached only after both tables were rewritten and the adapter closed
                        // without an exception.
                        Toast.makeText(this, resources.getString(R.string.Complete), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(
                this,
                resources.getString(R.string.server_list_import_fail_read_error),
                Toast.LENGTH_SHORT
            ).show()
            e.printStackTrace()
        }
    }

    /**
     * Each branch requires RESULT_OK, so a cancelled picker does nothing; a null resultData or Uri
     * is also ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)

        if (requestCode == WRITE_SERVER_LIST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The JSON is built after the user picks the target, so it reflects the database at
            // that moment.
            val jsonStringFromDbJson = DBAdapter.fetchServerListToJsonString(this)
            if (resultData != null) {
                val uri = resultData.data

                if (uri != null) {
                    writeFileToUri(uri, jsonStringFromDbJson)
                }
            }
        } else if (requestCode == WRITE_PDC_LOG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // pdc.txt is read from the app-specific external files directory; if that directory is
            // unavailable, the whole branch is skipped.
            baseContext.getExternalFilesDir(null)?.path?.let { path ->
                val absolutePath = path + "/pdc.txt"

                val logString = StringBuilder()
                var line: String?
                try {
                    val pdcLogs = BufferedReader(
                        FileReader(absolutePath)
                    )
                    // also assigns each line to line before the null check, so the loop stops at
                    // end of file; every line gets a trailing newline.
                    while ((pdcLogs.readLine().also { line = it }) != null) {
                        logString.append(line).append("\n")
                    }
                    pdcLogs.close()

                    Log.d("PDC", logString.toString())
                } catch (e: IOException) {
                    // A missing pdc.txt raises FileNotFoundException, a subclass of IOException,
                    // which lands here and leaves the builder empty.
                    e.printStackTrace()
                }

                // An empty or whitespace-only log is not written, so nothing is sent to the picked
                // document.
                if (logString.toString().isNotBlank()) {
                    if (resultData != null) {
                        val uri = resultData.data
                        if (uri != null) {
                            writeFileToUri(uri, logString.toString())
                        }
                    }
                }
            }
        } else if(requestCode == READ_SERVER_LIST_REQUEST_CODE &&
            resultCode == Activity.RESULT_OK){
            if (resultData != null) {
                val uri = resultData.data
                if (uri != null) {
                    // Only this branch leads into the import path that rewrites the database.
                    readFileFromUri(uri)
                }
            }
        }
    }
}
