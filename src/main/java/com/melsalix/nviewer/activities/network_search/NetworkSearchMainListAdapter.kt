/*
 * Shows search results as rows of model, MAC and IP with a checkbox, keeping the selection in each
 * item's isChecked flag. A tap on the row or on the checkbox flips that flag and rebinds the row,
 * so the checkbox mirrors the item. The caller replaces the whole list with setSearchedDeviceList
 * and reads the selection back from getSearchedDeviceList.
 */
package com.melsalix.nviewer.activities.network_search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsalix.nviewer.R
import java.util.ArrayList

class NetworkSearchMainListAdapter : RecyclerView.Adapter<NetworkSearchMainListAdapter.ViewHolder>() {

    private var networkSearchMainList: ArrayList<SearchedDevice> = ArrayList()

    fun setSearchedDeviceList(list: ArrayList<SearchedDevice>) {
        networkSearchMainList = list
        this@NetworkSearchMainListAdapter.notifyDataSetChanged()
    }

    fun getSearchedDeviceList() = networkSearchMainList

    /**
     * Appends without notifying the adapter, so the new row appears only after the caller triggers
     * a refresh.
     */
    fun addSearchedDevice(device: SearchedDevice) = networkSearchMainList.add(device)

    class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        val listItem: View = view
        val ipAddress: TextView = view.findViewById(R.id.text_ip_address_network_search_list_item)
        val modelName: TextView = view.findViewById(R.id.text_model_name_network_search_list_item)
        val checkbox: CheckBox = view.findViewById(R.id.checkbox_network_search_list_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_network_searching_main, parent, false))
            .apply {
                listItem.setOnClickListener {
                    // NO_POSITION means the holder is not tied to an item right now, such as
                    // during removal, so the click is ignored rather than indexing with -1.
                    if (this.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    networkSearchMainList[this.adapterPosition].run {
                        isChecked = !isChecked
                        notifyItemChanged(this@apply.adapterPosition)
                    }
                }
                checkbox.setOnClickListener {
                    if (this.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    networkSearchMainList[this.adapterPosition].run {
                        isChecked = !isChecked
                        notifyItemChanged(this@apply.adapterPosition)
                    }
                }
            }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        networkSearchMainList[position].run {
            // Takes the first three components and the sixteenth by position; isChecked is that
            // sixteenth component.
            val (
                modelName, macAddress, ipAddress,
                _, _, _, _, _, _, _,
                _, _, _, _, _,
                isChecked
            ) = this

            val concatenatedMacAddress = "$modelName ($macAddress)"

            holder.ipAddress.text = ipAddress
            holder.modelName.text = concatenatedMacAddress
            // Overwrites the state the CheckBox toggled on its own when clicked, keeping it equal
            // to the item's flag.
            holder.checkbox.isChecked = isChecked
        }
    }

    override fun getItemCount(): Int = networkSearchMainList.size
}
