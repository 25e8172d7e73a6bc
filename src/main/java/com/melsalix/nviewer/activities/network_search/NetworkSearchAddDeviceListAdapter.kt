/*
 * Binds a caller-supplied list of searched devices to editable rows for the add-device step, and
 * writes the user's edits straight back into those list items. onCreateViewHolder attaches one
 * text watcher per field that stores typed text into the item at the holder's current adapter
 * position. onBindViewHolder fills the row and installs a radio listener for the local or
 * Sequrinet choice. The caller reads the edited list back through getDeviceList, and
 * updateAuthorityOfAllItem overwrites the credentials of all items at once.
 */
package com.melsalix.nviewer.activities.network_search

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsalix.nviewer.R
import java.util.ArrayList

/**
 * When isSequrinetLogin is false, which is the default, the Sequrinet radio is disabled on every
 * row regardless of the device.
 */
class NetworkSearchAddDeviceListAdapter(
    private var networkSearchAddDeviceList: ArrayList<SearchedDevice>,
    private val isSequrinetLogin: Boolean = false
) : RecyclerView.Adapter<NetworkSearchAddDeviceListAdapter.ViewHolder>() {

    /**
     * Sets the same ID and password on every item, then rebinds all rows so the edit fields show
     * the new values.
     */
    fun updateAuthorityOfAllItem(loginId: String, loginPassword: String) {
        for(idx in 0 until this.itemCount) {
            networkSearchAddDeviceList[idx].loginId = loginId
            networkSearchAddDeviceList[idx].loginPassword = loginPassword
        }
        this@NetworkSearchAddDeviceListAdapter.notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, so it carries every edit made in the rows.
     */
    fun getDeviceList() = networkSearchAddDeviceList

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textIpAddress: TextView = view.findViewById(R.id.text_ip_address_network_searching_add_device)
        val textMacAddress: TextView = view.findViewById(R.id.text_mac_address_network_searching_add_device)
        val connectionType: RadioGroup = view.findViewById(R.id.radio_group_connection_type_network_searching_add_device)
        val connectionTypeSequrinet: RadioButton = view.findViewById(R.id.radio_button_connection_type_sequrinet_network_searching_add_device)
        val textDeviceName: EditText = view.findViewById(R.id.edit_device_name_network_searching_add_device)
        val editLoginId: EditText = view.findViewById(R.id.edit_login_id_network_searching_add_device)
        val editLoginPassword: EditText = view.findViewById(R.id.edit_login_password_network_searching_add_device)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.list_item_network_searching_add_device, parent, false)
        ).apply {
            // Attached once per holder rather than in onBindViewHolder, so a recycled holder keeps
            // a single watcher per field and writes to whichever item it currently shows.
            textDeviceName.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    networkSearchAddDeviceList[this@apply.adapterPosition].deviceName = s.toString()
                }
            })
            editLoginId.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    networkSearchAddDeviceList[this@apply.adapterPosition].loginId = s.toString()
                }
            })
            editLoginPassword.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    networkSearchAddDeviceList[this@apply.adapterPosition].loginPassword = s.toString()
                }
            })
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        networkSearchAddDeviceList[position].run {

            // Destructures by component position: the first three, the twelfth and the seventeenth
            // to nineteenth. Reordering SearchedDevice's constructor therefore changes what this
            // row shows.
            val (
                modelName, macAddress, ipAddress,
                _, _, _, _, _, _, _,
                _, hasSequrinet, _, _, _, _,
                deviceName, userId, userPassword,
            ) = this

            val concatenatedMacAddress = "$modelName ($macAddress)"

            holder.textIpAddress.text = ipAddress
            holder.textMacAddress.text = concatenatedMacAddress

            holder.textDeviceName.setText(deviceName)
            holder.editLoginId.setText(userId)
            holder.editLoginPassword.setText(userPassword)

            // Sequrinet 라디버튼을 활성화 시킬 지 표시 결정
            holder.connectionTypeSequrinet.isEnabled = (hasSequrinet == 1.toByte()) and isSequrinetLogin

            // The row shows this item's choice. The old listener is removed first, so that it
            // does not store this choice into the item the view was bound to before.
            holder.connectionType.setOnCheckedChangeListener(null)
            // Inside run, isSequrinet reads the bound item's flag; false selects the local-network
            // button.
            holder.connectionType.check(if (isSequrinet) holder.connectionTypeSequrinet.id
                else R.id.radio_button_connection_type_local_network_searching_add_device)

            // Stores true when the Sequrinet button ends up checked and false for any other
            // button, into the item at the position given to this bind.
            holder.connectionType.setOnCheckedChangeListener { group, checkedId ->
                networkSearchAddDeviceList[position].isSequrinet = (checkedId == holder.connectionTypeSequrinet.id)
            }
        }
    }

    /**
     * The row count follows the list size, and updateAuthorityOfAllItem loops over the same range.
     */
    override fun getItemCount(): Int {
        return networkSearchAddDeviceList.size
    }
}
