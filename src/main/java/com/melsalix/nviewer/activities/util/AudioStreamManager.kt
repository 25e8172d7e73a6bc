package com.melsalix.nviewer.activities.util

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.melsalix.stream.ITXRTPData
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Plays the audio frames (frame type 10) that ITXRTSPTask puts in audioQueue: G.711 µ-law, 8000 Hz
 * mono, decoded to 16-bit PCM and written to one AudioTrack. From init to stopAudio a thread takes
 * every frame, so the queue never holds the RTSP task back; while paused the frames are dropped.
 */
class AudioStreamManager private constructor() : Runnable {
    companion object {
        private const val SAMPLE_RATE = 8000
        private val audioStreamManager = AudioStreamManager()

        @JvmStatic
        fun getAudioStreamManager(): AudioStreamManager = audioStreamManager
    }

    val audioQueue: BlockingQueue<ITXRTPData> = LinkedBlockingQueue(50)
    var isInitialized = false
        private set
    var audioPlaying = false
        private set
    private var audioTrack: AudioTrack? = null
    @Volatile
    private var thread: Thread? = null

    fun init(context: Context) {
        if (audioTrack == null) {
            val bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
            audioTrack = AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM)
            thread = Thread(this, "AudioStreamManager").apply { isDaemon = true }
            thread?.start()
        }
        isInitialized = true
    }

    fun playAudio() {
        audioPlaying = true
        audioTrack?.play()
    }

    fun pauseAudio() {
        audioPlaying = false
        audioTrack?.pause()
        audioTrack?.flush()
    }

    fun stopAudio() {
        audioPlaying = false
        isInitialized = false
        thread?.interrupt()
        thread = null
        audioTrack?.release()
        audioTrack = null
        audioQueue.clear()
    }

    fun clearAudioQueue() {
        audioQueue.clear()
    }

    override fun run() {
        while (thread === Thread.currentThread()) {
            val frame = try {
                audioQueue.poll(100, TimeUnit.MILLISECONDS)
            } catch (e: InterruptedException) {
                null
            } ?: continue
            val track = audioTrack
            if (!audioPlaying || track == null) continue
            val pcm = ByteArray(frame.payload.size * 2)
            frame.payload.forEachIndexed { i, ulaw ->
                val sample = ulawToPcm(ulaw)
                pcm[2 * i] = sample.toByte()
                pcm[2 * i + 1] = (sample shr 8).toByte()
            }
            try {
                track.write(pcm, 0, pcm.size)
            } catch (e: IllegalStateException) {
                // released by stopAudio meanwhile
            }
        }
    }

    /**
     * G.711 µ-law byte to a 16-bit sample: 0xFF gives 0, 0x00 gives -32124.
     */
    private fun ulawToPcm(ulaw: Byte): Int {
        val u = ulaw.toInt().inv() and 0xFF
        val magnitude = ((((u and 0x0F) shl 3) + 0x84) shl ((u and 0x70) shr 4)) - 0x84
        return if (u and 0x80 != 0) -magnitude else magnitude
    }
}
