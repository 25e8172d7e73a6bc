/*
 * Holds local device entries and sequrinet device entries together in one value.
 */
package com.melsalix.nviewer.activities.nviewer_setting.dto

data class DeviceInformation(
    val local: List<LocalDeviceInformation>,
    val sequrinet: List<SequrinetDeviceInformation>
)
