package com.jalvomex.slideshow.videoslideshowmaker.utils.audios

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer

/**
 * An audio file read as its compressed frames, so a range of frames can be written to a new file
 * without decoding. MP3 files are parsed here frame by frame and written as plain MP3; AAC
 * (.m4a, .aac, .mp4 ...) is read through MediaExtractor and written as MP4 through MediaMuxer.
 */
abstract class CheapSoundFile {

    fun interface ProgressListener {
        /**
         * Returns false to stop reading.
         */
        fun reportProgress(fractionComplete: Double): Boolean
    }

    abstract fun getSampleRate(): Double

    abstract fun getSamplesPerFrame(): Double

    /**
     * Writes numFrames frames from startFrame (both clamped to the frames read) into outputFile.
     */
    abstract fun WriteFile(outputFile: File, startFrame: Int, numFrames: Int)

    companion object {
        /**
         * Reads the file's frames; null when the format is not supported or reading was stopped
         * by the listener.
         */
        fun create(path: String, progressListener: ProgressListener): CheapSoundFile? {
            return if (path.lowercase().endsWith(".mp3")) {
                Mp3File.read(File(path), progressListener)
            } else {
                AacFile.read(path, progressListener)
            }
        }
    }

    /**
     * MPEG audio layer III: frames are found by their 4-byte headers after any ID3v2 tag. The
     * frames are copied byte for byte, and MP3 frames put one after another make a valid file.
     */
    private class Mp3File(
        private val data: ByteArray,
        private val offsets: IntArray,
        private val sizes: IntArray,
        private val sampleRate: Int,
        private val samplesPerFrame: Int
    ) : CheapSoundFile() {

        override fun getSampleRate(): Double = sampleRate.toDouble()

        override fun getSamplesPerFrame(): Double = samplesPerFrame.toDouble()

        override fun WriteFile(outputFile: File, startFrame: Int, numFrames: Int) {
            val first = startFrame.coerceIn(0, offsets.size)
            val last = (first + numFrames.coerceAtLeast(0)).coerceAtMost(offsets.size)
            outputFile.outputStream().use { out ->
                for (i in first until last) {
                    out.write(data, offsets[i], sizes[i])
                }
            }
        }

        companion object {
            private val BITRATES_V1 = intArrayOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
            private val BITRATES_V2 = intArrayOf(0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)
            private val SAMPLE_RATES_V1 = intArrayOf(44100, 48000, 32000)

            fun read(file: File, listener: ProgressListener): CheapSoundFile? {
                val data = file.readBytes()
                var pos = 0
                // ID3v2 tag: "ID3", version, flags, then a 28-bit size in four 7-bit bytes.
                if (data.size >= 10 && data[0] == 'I'.code.toByte() && data[1] == 'D'.code.toByte() && data[2] == '3'.code.toByte()) {
                    pos = 10 + ((data[6].toInt() and 0x7f) shl 21 or ((data[7].toInt() and 0x7f) shl 14) or
                            ((data[8].toInt() and 0x7f) shl 7) or (data[9].toInt() and 0x7f))
                    if (data[5].toInt() and 0x10 != 0) pos += 10
                }
                val offsets = ArrayList<Int>()
                val sizes = ArrayList<Int>()
                var sampleRate = 0
                var samplesPerFrame = 0
                while (pos + 4 <= data.size) {
                    val b1 = data[pos + 1].toInt() and 0xff
                    val b2 = data[pos + 2].toInt() and 0xff
                    val version = (b1 shr 3) and 3 // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
                    val bitrateIndex = b2 shr 4
                    val rateIndex = (b2 shr 2) and 3
                    val isHeader = (data[pos].toInt() and 0xff) == 0xff && (b1 and 0xe0) == 0xe0 &&
                            version != 1 && (b1 shr 1) and 3 == 1 && bitrateIndex in 1..14 && rateIndex != 3
                    if (!isHeader) {
                        pos++
                        continue
                    }
                    val rate = SAMPLE_RATES_V1[rateIndex] shr (if (version == 3) 0 else if (version == 2) 1 else 2)
                    val bitrate = 1000 * (if (version == 3) BITRATES_V1 else BITRATES_V2)[bitrateIndex]
                    val samples = if (version == 3) 1152 else 576
                    val size = samples / 8 * bitrate / rate + ((b2 shr 1) and 1)
                    if (pos + size > data.size) break
                    if (offsets.isEmpty()) {
                        sampleRate = rate
                        samplesPerFrame = samples
                    }
                    offsets.add(pos)
                    sizes.add(size)
                    pos += size
                    if (offsets.size % 1000 == 0 && !listener.reportProgress(pos.toDouble() / data.size)) {
                        return null
                    }
                }
                if (offsets.isEmpty()) return null
                return Mp3File(data, offsets.toIntArray(), sizes.toIntArray(), sampleRate, samplesPerFrame)
            }
        }
    }

    /**
     * AAC in an MP4/ADTS container: each sample MediaExtractor gives is one frame of 1024 samples.
     */
    private class AacFile(
        private val format: MediaFormat,
        private val data: ByteArray,
        private val offsets: IntArray,
        private val sizes: IntArray,
        private val times: LongArray
    ) : CheapSoundFile() {

        override fun getSampleRate(): Double = format.getInteger(MediaFormat.KEY_SAMPLE_RATE).toDouble()

        override fun getSamplesPerFrame(): Double = 1024.0

        /**
         * The frames keep their spacing in time, shifted so the first one starts at zero.
         */
        override fun WriteFile(outputFile: File, startFrame: Int, numFrames: Int) {
            val first = startFrame.coerceIn(0, offsets.size)
            val last = (first + numFrames.coerceAtLeast(0)).coerceAtMost(offsets.size)
            val muxer = MediaMuxer(outputFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val track = muxer.addTrack(format)
            muxer.start()
            val info = MediaCodec.BufferInfo()
            for (i in first until last) {
                info.set(0, sizes[i], times[i] - times[first], MediaCodec.BUFFER_FLAG_KEY_FRAME)
                muxer.writeSampleData(track, ByteBuffer.wrap(data, offsets[i], sizes[i]).slice(), info)
            }
            muxer.stop()
            muxer.release()
        }

        companion object {
            fun read(path: String, listener: ProgressListener): CheapSoundFile? {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(path)
                    val track = (0 until extractor.trackCount).firstOrNull {
                        extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME) == MediaFormat.MIMETYPE_AUDIO_AAC
                    } ?: return null
                    val format = extractor.getTrackFormat(track)
                    val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
                    extractor.selectTrack(track)
                    val buffer = ByteBuffer.allocate(1 shl 20)
                    val data = ByteArrayOutputStream()
                    val offsets = ArrayList<Int>()
                    val sizes = ArrayList<Int>()
                    val times = ArrayList<Long>()
                    while (true) {
                        val size = extractor.readSampleData(buffer, 0)
                        if (size < 0) break
                        offsets.add(data.size())
                        sizes.add(size)
                        times.add(extractor.sampleTime)
                        data.write(buffer.array(), 0, size)
                        if (durationUs > 0 && offsets.size % 1000 == 0 &&
                            !listener.reportProgress(extractor.sampleTime.toDouble() / durationUs)) {
                            return null
                        }
                        extractor.advance()
                    }
                    if (offsets.isEmpty()) return null
                    return AacFile(format, data.toByteArray(), offsets.toIntArray(), sizes.toIntArray(), times.toLongArray())
                } finally {
                    extractor.release()
                }
            }
        }
    }
}
