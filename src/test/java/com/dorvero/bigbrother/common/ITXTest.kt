package com.dorvero.bigbrother.common

import com.melsalix.util.ITX_SEED
import com.melsalix.utils.CovertConfigure
import com.melsalix.utils.MyTimeZoneManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Arrays
import java.util.Calendar

class ITXTest {

    /** An id stored as Intro stores it (Arrays.toString of GseedEncrypt) reads back through decryptBynaryToString. */
    @Test
    fun storedIdReadsBack() {
        val id = "installer-account-0042"
        val stored = Arrays.toString(ITX.GseedEncrypt(id.toByteArray(), id.length))

        // Intro takes a stored value in this bracketed form, and ConnectionListFragment one of 20 or more characters, as encrypted
        assertTrue(stored.length >= 20)
        assertFalse(stored.contains(id))
        assertEquals(id, ITX.decryptBynaryToString(stored))
    }

    /** Nothing stored ("" is the default) reads back as "", which Intro takes as "no saved ID". */
    @Test
    fun emptyStoredValueReadsBackEmpty() {
        assertEquals("", ITX.decryptBynaryToString(""))
        assertEquals("", ITX.decryptBynaryToString(Arrays.toString(ITX.GseedEncrypt(ByteArray(0), 0))))
    }

    /** ITX_SEED, which decrypts the recorder's video, is standard SEED-128 (RFC 4269 B.2: key 00..0F). */
    @Test
    fun seedDecryptsStandardVector() {
        val key = String(CharArray(16) { it.toChar() })
        val cipher = bytes(0xC1, 0x1F, 0x22, 0xF2, 0x01, 0x40, 0x50, 0x50, 0x84, 0x48, 0x35, 0x97, 0xE4, 0x37, 0x0F, 0x43)
        assertArrayEquals(ByteArray(16), ITX_SEED("", key, "").decrypt(cipher.copyOf(), 16, 0))
        // no MAC address known yet: the key is still made
        assertArrayEquals(ByteArray(16), ITX_SEED("", key, null).decrypt(cipher, 16, 0))
    }

    /** A live-status reply keeps the state of each alarm output, one character per output, as live view colours them. */
    @Test
    fun liveStatusKeepsEachAlarmOutputState() {
        ITX.setLiveStatusData(mapOf("act_alarm_out_dvr" to "0100"), "0x00000000")
        assertEquals(4, ITX.infoAlarmOutDVR)
        assertEquals(listOf("0", "1", "0", "0"), ITX.actAlarmOutDVR.toList())
    }

    /** The recorder's day-of-year DST start is read in the entry's own year (day 85 of leap 2012 is 25 March, day 90 of 2013 is 31 March). */
    @Test
    fun dstStartDayIsReadInTheEntrysYear() {
        val zones = MyTimeZoneManager(mutableMapOf("tz_idx" to "0", "tz_name" to "CET", "count" to "2",
            "data0" to "2012,CET-01:00:00,CEST-02:00:00,J185/03:00:00,J1302/02:00:00",
            "data1" to "2013,CET-01:00:00,CEST-02:00:00,J190/03:00:00,J1300/02:00:00"))
        fun startDay(year: Int) = Calendar.getInstance().apply { time = zones.getTimezoneByYear(year)!!.dstStartDate }[Calendar.DAY_OF_MONTH]
        assertEquals(25, startDay(2012))
        assertEquals(31, startDay(2013))
    }

    /** A private channel stays covered when the recorder sent no camera-rights string. */
    @Test
    fun privateChannelWithoutCameraRightsStaysCovered() {
        ITX.infoCovertCh = IntArray(4) { 3 }
        CovertConfigure.type = CovertConfigure.SCENARIO_CAMAUTH_AND_COVERT
        CovertConfigure.info_cam_for_SNF = ""
        try {
            assertTrue(CovertConfigure.getCovert(2))
        } finally {
            CovertConfigure.type = CovertConfigure.IPX_COVERT_SCENARIO
        }
    }

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }
}
