/*
 * Shows a dimmed, title-less notice with buttons to open the store listing, back up the saved
 * server list, or close. The backup button appears only when the launching intent carries a
 * nonzero serverListSize. If write-storage permission is already held, the backup hands the list's
 * JSON to a share chooser. Otherwise a permission dialog asks first, and after the grant the user
 * picks a document that onActivityResult fills with the same JSON. Request codes link each step to
 * its callback.
 */
package com.melsalix.nviewer.activities.connection_list

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.CheckPermissionDialog
import com.melsalix.nviewer.connection.DBAdapter
import java.io.BufferedWriter
import java.io.OutputStreamWriter

class WarningAboutNoMoreUpdateDialog : Activity() {

    companion object {
        /**
         * 43 tags the document-creation result and 1002 the permission request, so each answer
         * reaches the matching callback branch.
         */
        private const val WRITE_REQUEST_CODE = 43
        private const val WRITE_EXTERNAL_STORAGE = 1002
        private const val READ_EXTERNAL_STORAGE = 1001
        private const val CUSTOM_MIME_NVIEWER_DB = "application/nvdb"
        private const val SERVER_LIST_FILE_NAME = "serverList.nvdb"
    }

    private fun showShortToastMessage(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    /**
     * Builds a new dialog on each call. Backing out does nothing, while proceeding requests the
     * permission under code 1002, so the answer arrives in onRequestPermissionsResult.
     */
    private fun getWriteExternalStorageCheckPermissionDialog() = CheckPermissionDialog(
        this,
        getString(R.string.storage_permission_title),
        getString(R.string.storage_permission_msg),
        object : CheckPermissionDialog.TryCheckPermission {
            override fun back() {}

            override fun proceed() = ActivityCompat.requestPermissions(
                this@WarningAboutNoMoreUpdateDialog,
                arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_EXTERNAL_STORAGE
            )
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since the platform rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.apply {
            attributes = WindowManager.LayoutParams().apply {
                flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                dimAmount = 0.8f
            }
        }
        setContentView(R.layout.warning_about_no_more_update_dialog)

        // Needed because inside the Intent apply block below, this refers to the Intent, not the
        // activity.
        val dialog = this

        // 마켓으로 이동하는 링크를 여는 버튼
        val openMarketButton = findViewById<Button>(R.id.open_market_for_update_button)
        openMarketButton.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.nviewer.p2p_viewer")
                )
            )
        }

        val backupServerListButton = findViewById<Button>(R.id.backup_server_list_for_update_button)
        // A missing extra reads as 0, which hides the button.
        backupServerListButton.visibility = if (intent.getIntExtra("serverListSize", 0) == 0) View.GONE else View.VISIBLE
        backupServerListButton.setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                getWriteExternalStorageCheckPermissionDialog().show()
            else {
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // toByteArray encodes the JSON as UTF-8 for the serverList extra.
                    val arr = DBAdapter.fetchServerListToJsonString(dialog).toByteArray()
                    putExtra("serverList", arr)
                    type = CUSTOM_MIME_NVIEWER_DB
                }
                val shareIntent = Intent.createChooser(sendIntent, "Select an app to copy the server list.")
                startActivity(shareIntent)
            }
        }

        // 확인 버튼을 누르면 종료
        val confirm = findViewById<Button>(R.id.warning_about_no_more_update_ok_button)
        confirm.setOnClickListener {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // firstOrNull gives null for an empty result array, as when the request is interrupted, so
        // that case also shows the error toast.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                WRITE_EXTERNAL_STORAGE -> {
                    Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = CUSTOM_MIME_NVIEWER_DB
                        putExtra(Intent.EXTRA_TITLE, SERVER_LIST_FILE_NAME)
                        // The picked document's URI returns to onActivityResult under code 43.
                        startActivityForResult(this, WRITE_REQUEST_CODE)
                    }
                }
            }
        } else showShortToastMessage(resources.getString(R.string.permission_error)) // 퍼미션 오류
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 서버 목록을 백업하는 경우
            WRITE_REQUEST_CODE -> {
                // A cancelled picker or a missing URI ends here with no message.
                if (resultCode == RESULT_OK && data?.data != null) {
                    try {
                        // If the resolver gives no stream, the !! throws and the catch shows the
                        // export failure toast, as it does for any write error. use closes the
                        // writer and its stream either way.
                        data.data!!.also { uri ->
                            contentResolver.openOutputStream(uri)!!.let { outputStream ->
                                BufferedWriter(OutputStreamWriter(outputStream)).use { writer ->
                                    writer.write(DBAdapter.fetchServerListToJsonString(this@WarningAboutNoMoreUpdateDialog))
                                    writer.flush()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        showShortToastMessage(resources.getString(R.string.server_list_export_fail)) // 서버 목록을 추출하는데 실패했습니다.
                    }
                }
            }
        }
    }
}
