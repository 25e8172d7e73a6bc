package com.dorvero.bigbrother.common

import com.melsalix.util.ITX_SEED
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Arrays

class ITXTest {

    /** An id stored as Intro stores it (Arrays.toString of GseedEncrypt) reads back through decryptBynaryToString. */
    @Test
    fun storedIdReadsBack() {
        val id = "installer-account-0042"
        val stored = Arrays.toString(ITX.GseedEncrypt(id.toByteArray(), id.length))

        // Intro and ConnectionListFragment take a stored value of 20 or more characters as encrypted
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
        assertArrayEquals(ByteArray(16), ITX_SEED("", key, "").decrypt(cipher, 16, 0))
    }

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }
}
