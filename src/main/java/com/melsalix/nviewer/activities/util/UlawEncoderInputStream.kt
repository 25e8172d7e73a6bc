package com.melsalix.nviewer.activities.util

import java.io.IOException
import java.io.InputStream

/**
 * Reads 16-bit little-endian PCM from input and gives it back as G.711 µ-law, one byte a sample,
 * at most max samples a read.
 */
class UlawEncoderInputStream(private val input: InputStream, private val max: Int) : InputStream() {
    companion object {
        /**
         * Set while talk-back audio is being encoded; AudioBackChannel clears it when it stops.
         */
        @JvmStatic
        var audioFlag = false
    }

    private val pcm = ByteArray(max * 2)

    @Throws(IOException::class)
    override fun read(): Int {
        val one = ByteArray(1)
        return if (read(one, 0, 1) == -1) -1 else one[0].toInt() and 0xFF
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val wanted = minOf(len, max) * 2
        var got = 0
        while (got < wanted) {
            val n = input.read(pcm, got, wanted - got)
            if (n < 0) break
            got += n
        }
        if (got < 2) return -1
        for (i in 0 until got / 2) {
            b[off + i] = linearToUlaw((pcm[2 * i].toInt() and 0xFF) or (pcm[2 * i + 1].toInt() shl 8))
        }
        audioFlag = true
        return got / 2
    }

    @Throws(IOException::class)
    override fun close() {
        input.close()
    }

    /**
     * 16-bit sample to G.711 µ-law: 0 gives 0xFF, -32768 gives 0x00.
     */
    private fun linearToUlaw(sample: Int): Byte {
        val sign = if (sample < 0) 0x80 else 0
        val magnitude = minOf(if (sample < 0) -sample else sample, 32635) + 0x84
        val exponent = 31 - Integer.numberOfLeadingZeros(magnitude shr 7)
        val mantissa = (magnitude shr (exponent + 3)) and 0x0F
        return (sign or (exponent shl 4) or mantissa).inv().toByte()
    }
}
