package com.melsalix.nviewer.activities.network_search

/*
 * LAN search wire form (UDP, UTF-8 text):
 * - Request: one datagram whose payload is the 6 bytes "search", sent with SO_BROADCAST to the
 *   network_search_broadcast_address setting at the network_search_port setting.
 * - Reply: each recorder or camera answers with one datagram to the request's source address and
 *   port. Its payload is key=value lines joined by "\r\n", values URL-encoded (UTF-8), the same
 *   form as the recorders' key=value HTTP replies (StringResponseParser.parseStringBodyToMap).
 *   The keys are SearchedDevice's fields: modelName, macAddress, ipAddress, yieldAddress,
 *   netMaskAddress, gatewayAddress, dns1Address, dns2Address (text), httpPort, httpsPort,
 *   rtspPort (0..65535), deviceType, channel, status (0..255, decimal). A missing text field is
 *   empty, a missing number is 0, and a missing ipAddress is the reply's source address.
 * - The search ends when no reply has come for SEARCH_TIMEOUT_MS.
 */

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.databinding.ActivityNetworkSearchingMainBinding
import com.melsalix.utils.DialogBuilder
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Searches the LAN for recorders and cameras and lists them. The checked ones go to
 * NetworkSearchAddDeviceActivity, and its success result is passed back to the caller.
 */
class NetworkSearchMainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNetworkSearchingMainBinding
    private lateinit var progressDialog: AlertDialog
    private val networkSearchMainListAdapter = NetworkSearchMainListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNetworkSearchingMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On API 35 and above, the root view is padded by the status bar height at the top and the
        // navigation bar height at the bottom, as in NetworkSearchAddDeviceActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            this.window.decorView.setOnApplyWindowInsetsListener { v, windowInsets ->
                val systemBars = windowInsets.getInsets(WindowInsets.Type.statusBars())
                val navigationBars = windowInsets.getInsets(WindowInsets.Type.navigationBars())
                v.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.title_background)
                )
                v.setPadding(0, systemBars.top, 0, navigationBars.bottom)
                windowInsets
            }
        }

        progressDialog = DialogBuilder.createProgressDialog(
            this,
            this.layoutInflater
        )

        binding.buttonBackNetworkSearching.setOnClickListener {
            this@NetworkSearchMainActivity.finish()
        }

        binding.listNetworkSearching.apply {
            layoutManager = LinearLayoutManager(this@NetworkSearchMainActivity)
            adapter = networkSearchMainListAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        binding.buttonReloadNetworkSearching.setOnClickListener {
            searchDevices()
        }

        binding.buttonAddDeviceNetworkSearching.setOnClickListener {
            val checkedDeviceList = ArrayList(
                networkSearchMainListAdapter.getSearchedDeviceList().filter { it.isChecked }
            )
            // Nothing is checked, so there is nothing to add.
            if (checkedDeviceList.isNotEmpty()) {
                startActivityForResult(
                    Intent(this, NetworkSearchAddDeviceActivity::class.java).putParcelableArrayListExtra(
                        NetworkSearchAddDeviceActivity.DATA_CHECKED_DEVICE_LIST,
                        checkedDeviceList
                    ),
                    REQUEST_ADD_DEVICE
                )
            }
        }

        searchDevices()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Once the devices are added this screen closes too, with the same result.
        if (requestCode == REQUEST_ADD_DEVICE
            && resultCode == NetworkSearchAddDeviceActivity.ACTIVITY_RESULT_ADD_DEVICE_SUCCESS
        ) {
            setResult(NetworkSearchAddDeviceActivity.ACTIVITY_RESULT_ADD_DEVICE_SUCCESS)
            finish()
        }
    }

    /**
     * Sends one search request and collects the replies off the main thread, then shows them in
     * place of the previous list.
     */
    private fun searchDevices() {
        progressDialog.show()
        val address = getString(R.string.network_search_broadcast_address)
        val port = getString(R.string.network_search_port).toInt()

        GlobalScope.launch(Dispatchers.IO) {
            val searchedDeviceList = ArrayList<SearchedDevice>()
            try {
                DatagramSocket().use { socket ->
                    socket.broadcast = true
                    socket.soTimeout = SEARCH_TIMEOUT_MS
                    val request = SEARCH_REQUEST.toByteArray(Charsets.UTF_8)
                    socket.send(DatagramPacket(request, request.size, InetAddress.getByName(address), port))

                    val buffer = ByteArray(2048)
                    while (true) {
                        val reply = DatagramPacket(buffer, buffer.size)
                        try {
                            socket.receive(reply)
                        } catch (e: SocketTimeoutException) {
                            break
                        }
                        searchedDeviceList.add(
                            parseSearchReply(
                                String(reply.data, reply.offset, reply.length, Charsets.UTF_8),
                                reply.address.hostAddress ?: ""
                            )
                        )
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            withContext(Dispatchers.Main) {
                networkSearchMainListAdapter.setSearchedDeviceList(searchedDeviceList)
                progressDialog.dismiss()
            }
        }
    }

    private fun parseSearchReply(reply: String, sourceAddress: String): SearchedDevice {
        val fields = StringResponseParser.parseStringBodyToMap(reply)
        fun text(key: String) = fields[key] ?: ""
        fun number(key: String) = fields[key]?.toIntOrNull() ?: 0

        return SearchedDevice(
            text("modelName"),
            text("macAddress"),
            fields["ipAddress"] ?: sourceAddress,
            text("yieldAddress"),
            text("netMaskAddress"),
            text("gatewayAddress"),
            text("dns1Address"),
            text("dns2Address"),
            number("httpPort").toUShort(),
            number("httpsPort").toUShort(),
            number("rtspPort").toUShort(),
            number("deviceType").toByte(),
            number("channel").toByte(),
            number("status").toByte()
        )
    }

    companion object {
        const val REQUEST_ADD_DEVICE = 1000
        private const val SEARCH_REQUEST = "search"
        private const val SEARCH_TIMEOUT_MS = 2000
    }
}
