/*
 * startRecording opens the microphone, enables echo cancelling where the device has it, and starts
 * a worker thread. The worker loops reading PCM chunks, encodes each through
 * UlawEncoderInputStream, and hands the result to sendToRecorder. That method frames the data and
 * writes it to the socket held in NetInformation. stopRecording clears the volatile flag, waits
 * briefly for the worker, then releases the recorder. The RTP counters live in the instance and
 * keep counting across restarts.
 */
package com.melsalix.nviewer.activities.util

import android.Manifest
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.os.StrictMode
import androidx.core.content.ContextCompat
import com.melsalix.stream.net.NetInformation
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Captures microphone audio as 8000 Hz mono 16-bit PCM and, on a background thread until stopped,
 * sends it µ-law encoded to the recorder of the live view.
 */
class AudioBackChannel {
    private var audioRecord: AudioRecord? = null

    /**
     * At 16-bit mono and 8000 Hz, 1600 bytes is 800 samples, which is 100 ms of audio per read.
     */
    private val mBufferSize = 1600
    /**
     * Volatile so the worker thread sees the stop set from the caller's thread.
     */
    @Volatile
    private var isAudioRecording = false
    private var echoCanceler: AcousticEchoCanceler? = null
    private var audioRecordingThread: Thread? = null
    /**
     * The sequence is cut to 16 bits when written, so it wraps after 65535; the timestamp grows by
     * each packet's encoded length.
     */
    private var rtpSequence = 0
    private var rtpTimestamp = 0
    fun startRecording(context: Context) {
        // A thread policy applies only to the thread that calls this method.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        val minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // 0 is PERMISSION_GRANTED. Without the permission nothing starts and audioRecord stays
        // null, so stopRecording does nothing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == 0) {
            audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize)
            val isAvailablePtr = AcousticEchoCanceler.isAvailable()
            if (isAvailablePtr) {
                echoCanceler = AcousticEchoCanceler.create(audioRecord!!.audioSessionId)
                echoCanceler!!.setEnabled(true)
            }
            audioRecord!!.startRecording()
            isAudioRecording = true
            audioRecordingThread = Thread({ writeAudioDataToFile() }, "AudioRecorder Thread")
            audioRecordingThread!!.start()
        }
    }

    private fun writeAudioDataToFile() {
        while (isAudioRecording) {
            val data = ByteArray(mBufferSize)
            val read = audioRecord!!.read(data, 0, mBufferSize)
            // A negative value is an AudioRecord error code; it ends the loop and the thread,
            // while the recorder stays started until stopRecording.
            if (read < 0) break
            val bais = ByteArrayInputStream(data, 0, read)
            var unEncodeInputStream: UlawEncoderInputStream? = null
            try {
                unEncodeInputStream = UlawEncoderInputStream(bais, 800)
                val encoded = unEncodeInputStream.read(data)
                // Runs inside the try, so an IOException from the socket write is printed and the
                // loop goes on with the next chunk.
                if (encoded > 0) sendToRecorder(data, encoded)
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            } finally {
                try {
                    unEncodeInputStream?.close()
                } catch (ioException: IOException) {
                    ioException.printStackTrace()
                }
            }
        }
    }

    /**
     * Sends the µ-law chunk to the recorder on the live view's RTSP connection, as an interleaved
     * ('$', channel 0) RTP packet of payload type 0 (PCMU, 8000 Hz).
     */
    private fun sendToRecorder(ulaw: ByteArray, length: Int) {
        // With no socket, or a closed one, the chunk is dropped and the sequence and timestamp do
        // not advance.
        val socket = NetInformation.socketInfo ?: return
        if (socket.isClosed) return
        // 4-byte interleaved header, then the 12-byte RTP header (0x80 is version 2), then the
        // payload; for 800 payload bytes the packet is 816 bytes and the length field is 812.
        val packet = ByteBuffer.allocate(16 + length)
            .put('$'.code.toByte()).put(0).putShort((12 + length).toShort())
            .put(0x80.toByte()).put(0).putShort((rtpSequence++).toShort()).putInt(rtpTimestamp).putInt(0)
            .put(ulaw, 0, length)
        rtpTimestamp += length
        socket.getOutputStream().write(packet.array())
    }

    fun stopRecording() {
        if (null != audioRecord) {
            isAudioRecording = false
            // Waits at most 500 ms, then goes on whether or not the worker has finished.
            audioRecordingThread?.join(500)
            audioRecord!!.stop()
            echoCanceler?.release()
            echoCanceler = null
            audioRecord!!.release()
            audioRecordingThread = null
            // Clears a static flag on the encoder class, which all of its instances share.
            UlawEncoderInputStream.audioFlag = false
        }
    }
}
