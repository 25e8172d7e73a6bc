/*
 * Runs media through the viewer under Robolectric. A hand-built iCodec video frame goes through
 * ITXDecoder2 and then VideoDrawer onto a canvas, and an audio frame goes through
 * AudioStreamManager to AudioTrack. Microphone samples go through AudioBackChannel onto a loopback
 * socket, and one test starts and immediately stops a drawer. Each test sets up static ITX state
 * or Robolectric shadows first, and stops the worker it started in a finally block so that a
 * failing assertion leaves no thread running. Every wait has a five-second limit, so a stalled
 * stage fails the test instead of hanging it.
 */
package com.melsalix.decoder

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.media.AudioTrack
import android.media.AudioFormat
import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.activities.util.AudioBackChannel
import com.melsalix.nviewer.activities.util.AudioStreamManager
import com.melsalix.stream.ITXRTPData
import com.melsalix.stream.net.NetInformation
import com.melsalix.util.icodecHeader.ITXCodecHeader
import com.melsalix.videoview.VideoDrawer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowSurfaceView
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MediaPathTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A frame as the RTSP task queues it: the parsed 24-byte iCodec header and the payload. */
    private fun frame(frameType: Int, codec: Int, resolution: Int, payload: ByteArray) = ITXRTPData().apply {
        // The puts fill the first 16 bytes: codec at byte 1, payload size at bytes 4–7, frame type
        // at 8 and resolution at 10. The rest of the header stays zero.
        val header = ByteBuffer.allocate(ITXCodecHeader.LENGTH).order(ByteOrder.LITTLE_ENDIAN)
            .put(0).put(codec.toByte()).put(0).put(0).putInt(payload.size)
            .put(frameType.toByte()).put(0).put(resolution.toByte()).put(30).putInt(1_700_000_000)
        // The header is parsed from the array rather than set field by field, so the frame carries
        // what getITXHeader reads from these bytes.
        setHeader(ITXCodecHeader.getITXHeader(header.array()))
        setPayload(payload)
    }

    @Test
    fun frameQueuedToDecoderIsDrawnAtItsSize() {
        // These globals are set before the decoder starts. The 800x450 view size matches the
        // screen bitmap that the drawer paints below.
        ITX.infoDVRChannel = 1
        ITX.current_view_cnt = 1
        ITX.currentViewChannel = 1
        ITX.newWidth = 800
        ITX.newHeight = 450
        ITX.loginGroup = "ADMIN"
        ITX.play_mode = 1
        ITX.actVloss = arrayOf("0")
        ITX.infoCovertCh = intArrayOf(0)

        val decoder = ITXDecoder2(1)
        decoder.useDefaultQueue(false)
        decoder.startDecode()
        val decoded: BitmapData
        try {
            // the first picture of a channel is made at the frame's size
            decoder.inputQueue!!.put(frame(ITXCodecHeader.NF_FRAME_TYPE_I, ITXCodecHeader.NF_CODEC_TYPE_H264,
                ITXCodecHeader.NF_RES_640x360, ByteArray(100) { 1 }))
            // The poll gives up after five seconds, and the !! turns a missing picture into a
            // failure instead of a hang.
            decoded = decoder.outputQueueBitmapData!!.poll(5, TimeUnit.SECONDS)!!
        } finally {
            decoder.stopDecode()
        }
        // NF_RES_640x360 gives a 640x360 picture, and (320, 180) is its centre pixel.
        assertEquals(listOf(640, 360), listOf(decoded.width, decoded.height))
        assertTrue(decoded.isToDraw)
        assertEquals(ShadowITXNative.DECODED_COLOR, decoded.bitmap.getPixel(320, 180))

        val screen = Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888)
        val posted = CountDownLatch(1)
        val drawer = VideoDrawer(app, false)
        // The drawer's queue is seeded with the one decoded picture.
        drawer.setQueue(LinkedBlockingQueue(listOf(decoded)))
        drawer.setDisplay(object : ShadowSurfaceView.FakeSurfaceHolder() {
            // Each lockCanvas hands out a canvas on the screen bitmap whose drawBitmap counts the
            // latch down. That shows the drawer reached drawing, and it records what was drawn.
            override fun lockCanvas(): Canvas = object : Canvas(screen) {
                override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) {
                    super.drawBitmap(bitmap, left, top, paint)
                    posted.countDown()
                }
            }
        })
        drawer.runVideoDrawer()
        try {
            assertTrue(posted.await(5, TimeUnit.SECONDS))
        } finally {
            // The drawer is stopped in finally so its thread does not outlive a failed wait.
            drawer.stopVideoDrawer()
        }
        // the whole decoded picture went into the cell that fills the screen
        assertTrue(shadowOf(screen).description, shadowOf(screen).description
            .contains("with height=450 and width=800 taken from Rect(0, 0 - 640, 360)"))
    }

    @Test
    fun drawerStoppedAsSoonAsStartedStops() {
        val drawer = VideoDrawer(app, false)
        drawer.setDisplay(ShadowSurfaceView.FakeSurfaceHolder())
        // a daemon, so that a drawer that never stops holds neither the test nor the build
        val startStop = Thread { drawer.runVideoDrawer(); drawer.stopVideoDrawer() }.apply { isDaemon = true }
        startStop.start()
        // After at most five seconds, a thread still alive means stopVideoDrawer() did not return.
        startStop.join(5000)
        assertFalse("the drawer's stop never returned", startStop.isAlive)
    }

    @Test
    fun audioFrameQueuedIsPlayedAsPcm() {
        val written = LinkedBlockingQueue<ByteArray>()
        // Every buffer written to any AudioTrack is collected here, in order.
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _: AudioTrack, data: ByteArray, _: AudioFormat -> written.put(data) }
        ShadowAudioTrack.addAudioDataListener(listener)
        val audio = AudioStreamManager.getAudioStreamManager()
        try {
            audio.init(app)
            audio.playAudio()
            // The frame uses audio type with codec and resolution 0. Its four µ-law bytes should
            // come out as eight bytes of little-endian PCM, one 16-bit sample per input byte.
            audio.audioQueue.put(frame(ITXCodecHeader.NF_FRAME_TYPE_AUDIO, 0, 0, byteArrayOf(0xFF.toByte(), 0x00, 0x80.toByte(), 0xCE.toByte())))
            // µ-law 0xFF, 0x00, 0x80, 0xCE are the 16-bit samples 0, -32124, 32124, 988
            val pcm = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putShort(0).putShort(-32124).putShort(32124).putShort(988).array()
            assertArrayEquals(pcm, written.poll(5, TimeUnit.SECONDS))
        } finally {
            audio.stopAudio()
            // The listener is registered on the ShadowAudioTrack class, so it is removed here to
            // keep it from collecting audio in later tests.
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
    }

    @Test
    fun talkBackSendsMicrophoneAudioAsUlawOnTheRtspConnection() {
        // the microphone gives the 16-bit sample 1000 throughout, µ-law 0xCE
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                // Each pair is filled little-endian: 1000 gives the low byte 0xE8 and the high
                // byte 0x03. Returning size reports the whole request as read.
                for (i in offset until offset + size step 2) {
                    audioData[i] = (1000 and 0xFF).toByte()
                    audioData[i + 1] = (1000 shr 8).toByte()
                }
                return size
            }
        })
        // Without this grant, recording cannot start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val talkBack = AudioBackChannel()
        // Port 0 takes a free ephemeral port, and the backlog of one is enough for the single
        // connection.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { recorder ->
            NetInformation.socketInfo = Socket("127.0.0.1", recorder.localPort)
            recorder.accept().use { connection ->
                connection.soTimeout = 5000
                talkBack.startRecording(app)
                try {
                    val input = DataInputStream(connection.getInputStream())
                    // The frame begins with an RTSP interleaved header: '$', channel 0, then a
                    // big-endian two-byte length.
                    assertEquals('$'.code, input.readUnsignedByte())
                    assertEquals(0, input.readUnsignedByte())
                    val packet = ByteArray(input.readUnsignedShort())
                    input.readFully(packet)
                    // This is a 12-byte RTP header followed by 800 µ-law bytes, one per microphone
                    // sample.
                    assertEquals(12 + 800, packet.size)
                    // 0x80 is RTP version 2 with no padding, no extension and no CSRCs.
                    assertEquals(0x80, packet[0].toInt() and 0xFF)
                    assertEquals(0, packet[1].toInt()) // PCMU
                    assertTrue(packet.copyOfRange(12, packet.size).all { it == 0xCE.toByte() })
                } finally {
                    talkBack.stopRecording()
                    // Closing the shared socket ends the connection that AudioBackChannel was
                    // writing to.
                    NetInformation.socketInfo?.close()
                }
            }
        }
    }
}
