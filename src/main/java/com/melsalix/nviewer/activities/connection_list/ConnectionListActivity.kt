/*
 * Hosts the connection list screen: it inflates the layout, pads the window around the system bars
 * on newer Android versions, and wires the toolbar button to show or hide the menu panel.
 */
package com.melsalix.nviewer.activities.connection_list

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melsalix.nviewer.R

class ConnectionListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.connection_list)


        // fit android sdk 35
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The padding is recomputed each time insets are dispatched, which keeps content below
            // the status bar and above the navigation bar; the received insets are returned
            // unchanged.
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars())
                val navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars())
                v.setBackgroundColor(ContextCompat.getColor(this, R.color.title_background))
                v.setPadding(0, statusBarInsets.top, 0, navigationBarInsets.bottom)
                insets
            }
        }

        findViewById<ImageButton>(R.id.button_menu_connection_list_toolbar).setOnClickListener { v ->
            toggleMenu()
        }


    }

    private fun toggleMenu() {
        // If the layout has no menu_layout view, findViewById returns null and the toggle does
        // nothing.
        findViewById<LinearLayout>(R.id.menu_layout)?.apply {
            this.visibility = if (this.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }
}
