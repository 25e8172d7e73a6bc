/*
 * Checks that StringResponseParser turns a recorder's CRLF key=value reply and a Digest challenge
 * header into maps.
 */
package com.melsalix.httpapi.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class StringResponseParserTest {

    @Test
    fun recorderKeyValueReplyIsSplitPerLineAndUrlDecoded() {
        // The body has three CRLF lines and ends in CRLF; "no_pair" has no '=', so only two
        // entries survive, and "%20" in the model decodes to a space.
        val map = StringResponseParser.parseStringBodyToMap("return_code=0x00000000\r\nmodel=NVR%2016\r\nno_pair\r\n")
        assertEquals("0x00000000", map["return_code"])
        assertEquals("NVR 16", map["model"])
        assertEquals(2, map.size)
        assertEquals(true, ResponseCode.isSuccessToConnect(map["return_code"]!!))
    }

    @Test
    fun digestChallengeGivesRealmNonceAndMethod() {
        // Quoted values come back without their quotes, and the scheme word before the first
        // parameter is stored under "method".
        val map = StringResponseParser.parseHeaderAuthenticateField("Digest algorithm=MD5, realm=\"M2M\", qop=\"auth\", nonce=\"5338\"")
        assertEquals("M2M", map["realm"])
        assertEquals("5338", map["nonce"])
        assertEquals("Digest", map["method"])
    }
}
