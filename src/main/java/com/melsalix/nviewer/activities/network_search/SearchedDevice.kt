package com.melsalix.nviewer.activities.network_search

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds one discovered device's network settings and ports; the var fields at the end can be
 * changed after creation, and equality and copy come from the data class over every constructor
 * field.
 */
data class SearchedDevice (
    val modelName:       String,
    val macAddress:      String,
    val ipAddress:       String,
    val yieldAddress:    String,
    val netMaskAddress:  String,
    val gatewayAddress:  String,
    val dns1Address:     String,
    val dns2Address:     String,
    val httpPort:        UShort = 0u,
    val httpsPort:       UShort = 0u,
    val rtspPort:        UShort = 0u,
    val deviceType:      Byte = 0,
    val channel:         Byte = 0,
    val status:          Byte = 0,
    var isSequrinet:     Boolean = false,
    var isChecked:       Boolean=false,
    var deviceName:      String="",
    var loginId:         String="",
    var loginPassword:   String=""
) : Parcelable

{
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "Unknown model",
        parcel.readString() ?: "00:00:00:00:00:00",
        parcel.readString() ?: "0.0.0.0",
        parcel.readString() ?: "0.0.0.0",
        parcel.readString() ?: "0.0.0.0",
        parcel.readString() ?: "0.0.0.0",
        parcel.readString() ?: "0.0.0.0",
        parcel.readString() ?: "0.0.0.0",
        parcel.readInt().toUShort(),
        parcel.readInt().toUShort(),
        parcel.readInt().toUShort(),
        parcel.readByte(),
        parcel.readByte(),
        parcel.readByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    // Each constant carries an Int code, but deviceType is stored as a raw Byte, so checking it
    // against a constant needs a conversion such as deviceType.toInt() == CAMERA.type.
    enum class DeviceType(val type:Int) {
        CAMERA(0),
        RECORDER(1),
        AIBOX(2)
    }
    // The write order must stay in step with the Parcel constructor, or fields will be read into
    // the wrong slots.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modelName)
        parcel.writeString(macAddress)
        parcel.writeString(ipAddress)
        parcel.writeString(yieldAddress)
        parcel.writeString(netMaskAddress)
        parcel.writeString(gatewayAddress)
        parcel.writeString(dns1Address)
        parcel.writeString(dns2Address)
        // Parcel has no unsigned short, so each port is widened to Int; 65535 is written as 65535
        // and restored by toUShort().
        parcel.writeInt(httpPort.toInt())
        parcel.writeInt(httpsPort.toInt())
        parcel.writeInt(rtspPort.toInt())
        parcel.writeByte(deviceType)
        parcel.writeByte(channel)
        parcel.writeByte(status)
        // Booleans are stored as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isSequrinet) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isChecked) 1.toByte() else 0.toByte())
        parcel.writeString(deviceName)
        parcel.writeString(loginId)
        parcel.writeString(loginPassword)

    }

    // Returning 0 reports that the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up a static member named CREATOR to rebuild instances, so the companion object
    // carries that name.
    companion object CREATOR : Parcelable.Creator<SearchedDevice> {
        override fun createFromParcel(parcel: Parcel): SearchedDevice {
            return SearchedDevice(parcel)
        }

        override fun newArray(size: Int): Array<SearchedDevice?> {
            return arrayOfNulls(size)
        }
    }
}
