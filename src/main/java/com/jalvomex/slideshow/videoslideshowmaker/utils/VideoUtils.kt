package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Build
import android.view.Surface

import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.gl.gl.PixelBuffer
import com.jalvomex.slideshow.videoslideshowmaker.gl.renders.RenderGL
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.ProcessingListener

import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

class VideoUtils(private val pathOut: String, private val arrImageSlide: ArrayList<ImageSlideObj>, renderGL: RenderGL,
                 width: Int, height: Int, private val listener: ProcessingListener) {

    private var mBufferInfo: MediaCodec.BufferInfo? = null
    private var mEncoder: MediaCodec? = null
    private var mInputSurface: Surface? = null
    private var mMuxer: MediaMuxer? = null
    private var mMuxerStarted: Boolean = false
    private var mTrackIndex: Int = 0

    private var blend: Float = 0.toFloat()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private lateinit var pixelBuffer: PixelBuffer
    private var indexFrame: Int = 0
    private var timeDown: Int = 0
    private var maxFrame: Int = 0

    private val output: File
    private var isIncrease: Boolean = false

    // presentation time assigned to the next encoded sample
    private var mFakePts: Long = 0

    init {

        VIDEO_WIDTH = width
        VIDEO_HEIGHT = height

        // H.264 encoders need even dimensions for 4:2:0 chroma, so odd sizes round up, e.g.
        // 641x480 becomes 642x480. The size is kept in the companion, so it is shared by all
        // instances.
        if (VIDEO_WIDTH % 2 != 0) {
            VIDEO_WIDTH = width + 1
        }
        if (VIDEO_HEIGHT % 2 != 0) {
            VIDEO_HEIGHT = height + 1
        }
        output = File(pathOut)
        // Must run after the rounding because the encoder format reads VIDEO_WIDTH and
        // VIDEO_HEIGHT.
        prepareEncoder(output)
        renderGL.isExport = true
        renderGL.indexFrame = 0
        renderGL.opacityBlend = 0f
        renderGL.alpha = 0f
        renderGL.alphaBefore = 0f

        // Matching the encoder size lets each rendered bitmap fill the input surface unscaled.
        try {
            pixelBuffer = PixelBuffer(VIDEO_WIDTH, VIDEO_HEIGHT)
            pixelBuffer.setRendererOnGL(renderGL)
        } catch (e: Throwable) {
            // Without a GL context no frame is made; the encoder and muxer are released first.
            releaseEncoder()
            throw e
        }

        // Reads the first slide, so the list must not be empty.
        timeDown = (arrImageSlide[0].timeDuration * FRAMES_PER_SECOND).toInt()
        maxFrame = Utils.getTotalFrameVideo(arrImageSlide).toInt()

        isIncrease = true
    }

    /**
     * Encodes the slides as AVC video frame by frame with linear opacity.
     * The MediaMuxer uses MP4 format for the output container.
     * The result is a file that can be viewed with an external player.
     */
    fun makeVideo(): String {
        var timeDuration = arrImageSlide[indexFrame].timeDuration
        try {
            var i = 0
            while (i < maxFrame) {
                // Feed any pending encoder output into the muxer.
                drainEncoder(false)
                if (timeDown <= 0) {
                    indexFrame++
                    timeDuration = arrImageSlide[indexFrame].timeDuration
                    (pixelBuffer.renderer as RenderGL).alphaBefore = (pixelBuffer.renderer as RenderGL).alpha
                    timeDown = (timeDuration * VideoUtils.FRAMES_PER_SECOND).toInt()
                    // Alternates the direction: even slides fade alpha up and odd slides fade it
                    // down, by 0.3 in total over each slide.
                    isIncrease = indexFrame % 2 == 0
                }

                if (isIncrease) {
                    (pixelBuffer.renderer as RenderGL).alpha += 0.3f / (timeDuration * VideoUtils.FRAMES_PER_SECOND)// anpha increse

                } else {
                    (pixelBuffer.renderer as RenderGL).alpha -= 0.3f / (timeDuration * VideoUtils.FRAMES_PER_SECOND)// anpha decrese
                }

                // Over one slide blend grows by 1, so blend - indexFrame runs from 0 to 1, e.g.
                // 1/56 per frame for a 2-second slide.
                blend += 1f / (timeDuration * VideoUtils.FRAMES_PER_SECOND)

                // With t = blend - indexFrame, the value is t - 0.25 + t², going from -0.25 at t=0
                // through 0.5 at t=0.5 to 1.75 at t=1.
                val opacityBlend = (blend - indexFrame - 0.25f + Math.pow((blend - indexFrame).toDouble(), 2.0).toFloat())
                val bitmap = pixelBuffer.getBitmap(indexFrame, opacityBlend, i)!!
                generateFrame(bitmap)
                // Since i stays below maxFrame, the reported value stays under 100, e.g. 98 frames
                // ends at 98.
                val progress = i * 100f / maxFrame
                listener.progressVideo(progress.toInt())
                timeDown--
                i++
            }
            // Sends end of stream and waits until the encoder has emitted its last sample.
            drainEncoder(true)
        } finally {
            // release encoder, muxer, input Surface and the off-screen buffer
            releaseEncoder()
            pixelBuffer.destroy()
        }
        return output.absolutePath
    }

    /**
     * Configures encoder and muxer state, and prepares the input Surface.
     */
    private fun prepareEncoder(outputFile: File) {
        mBufferInfo = MediaCodec.BufferInfo()

        val format = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT)

        // Set some properties.  Failing to specify some of these can cause the MediaCodec
        // configure() call to throw an unhelpful exception.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VideoUtils.FRAMES_PER_SECOND)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL)

        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE)
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }

        mEncoder!!.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // createInputSurface is only valid between configure() and start().
        mInputSurface = mEncoder!!.createInputSurface()
        mEncoder!!.start()

        mMuxer = MediaMuxer(outputFile.absolutePath,
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // The muxer is not started here; the track is added once the encoder reports its output
        // format.
        mTrackIndex = -1
        mMuxerStarted = false
    }

    /**
     * Releases encoder resources.  May be called after partial / failed initialization.
     */
    private fun releaseEncoder() {
        if (mEncoder != null) {
            mEncoder!!.stop()
            mEncoder!!.release()
            mEncoder = null
        }
        if (mInputSurface != null) {
            mInputSurface!!.release()
            mInputSurface = null
        }
        if (mMuxer != null) {
            // stop() throws on a muxer that never started (no output format came).
            if (mMuxerStarted) mMuxer!!.stop()
            mMuxer!!.release()
            mMuxer = null
        }
    }

    /**
     * Extracts all pending data from the encoder and forwards it to the muxer.
     * <p>
     * If endOfStream is not set, this returns when there is no more data to drain.  If it
     * is set, we send EOS to the encoder, and then iterate until we see EOS on the output.
     * Calling this with endOfStream set should be done once, right before stopping the muxer.
     */
    private fun drainEncoder(endOfStream: Boolean) {
        // Timeout for each dequeue, in microseconds.
        val TIMEOUT_USEC = 2500

        if (endOfStream) {
            // With Surface input, end of stream is signalled on the encoder, not through an input
            // buffer.
            mEncoder!!.signalEndOfInputStream()
        }

        var encoderOutputBuffers: Array<ByteBuffer>? = mEncoder!!.outputBuffers
        while (true) {
            val encoderStatus = mEncoder!!.dequeueOutputBuffer(mBufferInfo!!, TIMEOUT_USEC.toLong())
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break      // out of while
                } else {
                    // keep spinning to await EOS
                    continue
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mEncoder!!.outputBuffers
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (mMuxerStarted) {
                    throw RuntimeException("format changed twice")
                }
                val newFormat = mEncoder!!.outputFormat

                // now that we have the Magic Goodies, start the muxer
                mTrackIndex = mMuxer!!.addTrack(newFormat)
                mMuxer!!.start()
                mMuxerStarted = true
            } else if (encoderStatus < 0) {
                // let's ignore it
                continue
            } else {
                val encodedData = encoderOutputBuffers!![encoderStatus]
                        ?: throw RuntimeException("encoderOutputBuffer " + encoderStatus +
                                " was null")

                // Zeroing the size stops the codec config data from being written as a sample.
                if (mBufferInfo!!.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    mBufferInfo!!.size = 0
                }

                if (mBufferInfo!!.size != 0) {
                    if (!mMuxerStarted) {
                        throw RuntimeException("muxer hasn't started")
                    }

                    // Limits the buffer to the valid bytes of this sample.
                    encodedData.position(mBufferInfo!!.offset)
                    encodedData.limit(mBufferInfo!!.offset + mBufferInfo!!.size)

                    // The encoder's timestamps are replaced by a fixed step of 1000000 / 28 =
                    // 35714 µs (integer division), so 28 samples span 999992 µs.
                    mBufferInfo!!.presentationTimeUs = mFakePts

                    mFakePts += 1000000L * 1 / VideoUtils.FRAMES_PER_SECOND

                    mMuxer!!.writeSampleData(mTrackIndex, encodedData, mBufferInfo!!)
                }

                // false because the buffer is returned to the codec, not rendered.
                mEncoder!!.releaseOutputBuffer(encoderStatus, false)

                if (mBufferInfo!!.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    // end of stream
                    break      // out of while
                }
            }
        }
    }

    private fun generateFrame(bitmap: Bitmap) {
        val canvas: Canvas
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Hardware canvas is only available from API 23.
            canvas = mInputSurface!!.lockHardwareCanvas()
        } else {
            canvas = mInputSurface!!.lockCanvas(null)
        }
        try {
            canvas.drawBitmap(bitmap, Matrix(), paint)
        } finally {
            // Posting submits one frame to the encoder; doing it in finally keeps the surface from
            // staying locked.
            mInputSurface!!.unlockCanvasAndPost(canvas)
        }
    }

    companion object {
        private const val VERBOSE = false

        // parameters for the encoder
        private const val MIME_TYPE = "video/avc" // H.264 Advanced Video Coding
        private var VIDEO_WIDTH = 640 // default width, replaced by the export size
        private var VIDEO_HEIGHT = 480 // default height, replaced by the export size
        /**
         * 8 Mbps.
         */
        private val BIT_RATE = 8000000            // bits per second
        const val FRAMES_PER_SECOND = 28

        /**
         * KEY_I_FRAME_INTERVAL is measured in seconds.
         */
        private val IFRAME_INTERVAL = 5           // 5 seconds between I-frames
    }

}
