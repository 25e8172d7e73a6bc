/*
 * Binds ServerInfo entries to list rows, reusing recycled rows through a ViewHolder kept in each
 * view's tag. A row shows the name, the preview image or a black placeholder, and icons chosen by
 * flags. Delete mode, switched by toggleDeleteMode, shows checkboxes that write their state back
 * into isCheckedForDelete.
 */
package com.melsalix.nviewer.activities.connection_list

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.melsalix.nviewer.R

class ServerListAdapter(var context: Context?, private val serverList: ArrayList<ServerInfo>) : BaseAdapter() {

    var isDeleteMode = false
        private set

    /**
     * Redraws every row so the checkbox visibility set in getView follows the new mode.
     */
    fun toggleDeleteMode() {
        isDeleteMode = !isDeleteMode
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return serverList.size
    }

    override fun getItem(position: Int): Any {
        return serverList[position]
    }

    override fun getItemId(position: Int): Long {
        // The entry's rowID serves as the item id rather than its position.
        return serverList[position].rowID
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // Inflating with a null parent means the layout params of the item's root are not applied.
        val view = convertView ?: inflater.inflate(R.layout.connection_item, null)
        lateinit var holder:ViewHolder

        if (convertView == null) {
            holder = ViewHolder(view.findViewById(R.id.delete_item_checkbox),
                    view.findViewById(R.id.item),
                    view.findViewById(R.id.preview_image),
                    view.findViewById(R.id.sequrinet_logo),
                    view.findViewById(R.id.icon_auto_connect))

            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        holder.serverName.text = serverList[position].serverName
        holder.previewImage.setImageBitmap(serverList[position].previewImage ?: BitmapFactory.decodeResource(context?.resources, R.drawable.black_screen))

        // The listener is replaced before isChecked is set, because a recycled row's old listener
        // would otherwise write this row's state into the entry it showed before.
        holder.deleteCheckbox.setOnCheckedChangeListener { _, isChecked ->
            serverList[position].isCheckedForDelete = isChecked
        }
        holder.deleteCheckbox.isChecked = serverList[position].isCheckedForDelete

        holder.autoConnectIcon.visibility = if (serverList[position].autoConnect) View.VISIBLE else View.GONE

        // The background colour depends only on the app's package name, not on the entry.
        holder.sequrinetLogo.setBackgroundColor(Color.parseColor(
            when (context?.packageName) {
                "com.videcon.smartviewer", "com.nviewer.p2p_viewer", "com.cbc.smartviewer.full.activities" -> "#555d69"
                else -> "#ffffff"
            }
        ))
        holder.sequrinetLogo.visibility = if (serverList[position].sequrinet) View.VISIBLE else View.GONE


        holder.deleteCheckbox.visibility = if (isDeleteMode) View.VISIBLE else View.GONE

        return view
    }

    class ViewHolder(val deleteCheckbox: CheckBox, val serverName: TextView, val previewImage: ImageView, val sequrinetLogo: ImageView, val autoConnectIcon: ImageView)

}
