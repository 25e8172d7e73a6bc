/*
 * Shows the bundled open-source license text under a collapsing toolbar and returns to
 * NViewerSetupActivity on back or up navigation. onCreate inflates the binding, pads the window
 * for the system bars on API 35 and above, sets up the toolbar with an up arrow, then loads the
 * raw license resource into the content text view. Both navigation paths go through back().
 */
package com.melsalix.nviewer.activities.nviewer_setting

import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melsalix.nviewer.R
import com.melsalix.nviewer.databinding.ActivityOsslicenseBinding
import java.io.IOException

class OSSLicenseActivity : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityOsslicenseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOsslicenseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Android 버전이 Android 15 (Vanilla Ice Cream) 이상이면 Edge-to-Edge 적용
        if (Build.VERSION.SDK_INT >= 35) {
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val statusBarsInsets = insets.getInsets(WindowInsets.Type.statusBars())
                val systemBarsInsets = insets.getInsets(WindowInsets.Type.navigationBars())

                // 상태 바와 네비게이션 바 모두 고려
                v.setBackgroundColor(ContextCompat.getColor(this, R.color.title_background))
                // Top padding equals the status bar height and bottom the navigation bar height,
                // so content sits between the bars while the background colour fills behind them.
                v.setPadding(0, statusBarsInsets.top, 0, systemBarsInsets.bottom)
                // Returning the insets unchanged lets child views still receive them.
                insets
            }
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        binding.toolbarLayout.title = title

        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        try {
            resources.openRawResource(R.raw.all_oss_licenses_for_android).let { inputStream ->
                try {
                    // The buffer is sized from available() and filled by one read; String(b)
                    // decodes with the platform default charset.
                    val b = ByteArray(inputStream.available())
                    inputStream.read(b)
                    binding.include.ossLicensseContent.text = String(b)
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    // Runs whether the read succeeds or throws, so the stream is always closed.
                    inputStream.close()
                }
            }
        } catch (e: Resources.NotFoundException) {
            // A missing resource is only logged, leaving the text view with its layout text.
            e.printStackTrace()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        back()
        // True marks the up action as handled.
        return true
    }

    override fun onBackPressed() {
        back()
    }

    fun back() {
        startActivity(
            Intent(
                this@OSSLicenseActivity,
                NViewerSetupActivity::class.java
            )
        )
        // Finishing after the start removes this screen from the back stack.
        finish()
    }
}
