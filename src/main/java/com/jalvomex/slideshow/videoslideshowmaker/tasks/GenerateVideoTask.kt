/*
 * Renders image slides into a video on an AsyncTask worker thread and optionally adds an audio
 * track. generateVideo writes the video through VideoUtils with this task as its
 * ProcessingListener, so progress goes through progressVideo and publishProgress to the listener.
 * Audio in .m4a or .aac is muxed directly by mixAudio; other audio is trimmed with CheapSoundFile
 * and given to AudioUtil. onPostExecute reports failure for an empty result and success only when
 * isGenerateDone is set.
 */
package com.jalvomex.slideshow.videoslideshowmaker.tasks

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaMuxer
import android.os.AsyncTask

import com.jalvomex.slideshow.videoslideshowmaker.entities.AudioObject
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.gl.renders.RenderGL
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.ProcessingListener
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments.ListenerGenerateVideo
import com.jalvomex.slideshow.videoslideshowmaker.utils.AudioUtil
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils
import com.jalvomex.slideshow.videoslideshowmaker.utils.VideoUtils
import com.jalvomex.slideshow.videoslideshowmaker.utils.audios.CheapSoundFile

import java.io.File
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Calendar

class GenerateVideoTask(context: Context,
                        private var arrImageSlide: ArrayList<ImageSlideObj>,
                        private var renderer: RenderGL, private var listener: ListenerGenerateVideo, private var audioObject:
                        AudioObject?) : AsyncTask<IntArray, Int, String>(), ProcessingListener {
    var context: Context
    /**
     * Set only when the returned path is the finished video; the audio paths leave it false so
     * onPostExecute does not report success for them.
     */
    private var isGenerateDone: Boolean = false
    // The file being rendered, removed if the render fails so no broken video is left behind.
    private var pathRendering = ""

    init {
        this.context = context
    }

    /**
     * publishProgress hands the value to onProgressUpdate on the UI thread, which passes it to the
     * listener.
     */
    override fun progressVideo(progress: Int) {
        publishProgress(progress)
    }

    /**
     * A failure while rendering or mixing ends the task with an empty path, which onPostExecute
     * reports through onFail.
     */
    override fun doInBackground(vararg params: IntArray?): String {
        return try {
            generateVideo(*params)
        } catch (e: Throwable) {
            // Throwable, as a missing GL/EGL library fails with an Error, not an Exception.
            e.printStackTrace()
            File(pathRendering).delete()
            ""
        }
    }

    private fun generateVideo(vararg params: IntArray?): String {
        // Only the first IntArray is used, and its first two values go to VideoUtils; a null or
        // shorter array throws, and doInBackground then returns an empty path.
        var array = params[0]
        var pathOut: String
        // Without audio the render goes straight to the video folder; with audio it goes to the
        // temp folder and the mixed file goes to the video folder. Each file name uses the current
        // time in milliseconds.
        if (audioObject == null) {
            pathOut = Utils.creatVideo(Constants.Path.FOLDER_VIDEO, "video" + Calendar.getInstance().getTimeInMillis())
        } else {
            pathOut = Utils.creatVideo(Constants.Path.FOLDER_TEMP, "video" + Calendar.getInstance().getTimeInMillis())
        }
        pathRendering = pathOut
        VideoUtils(pathOut, arrImageSlide, renderer, array!![0], array[1], this).makeVideo()
        if (audioObject == null) {
            isGenerateDone = true
        } else {
            // An empty audioPath skips mixing, and the video rendered into the temp folder is
            // returned as the result.
            if (audioObject!!.audioPath != "") {
                isGenerateDone = false
                var pathOutAudio: String
                pathOutAudio = Utils.creatVideo(Constants.Path.FOLDER_VIDEO, "video" + Calendar.getInstance().getTimeInMillis())
                // Only .m4a and .aac files are copied sample by sample through MediaMuxer; any
                // other extension goes through trimming and AudioUtil.
                if ((audioObject!!.audioPath!!.endsWith(".m4a") || audioObject!!.audioPath!!.endsWith(".aac"))) {
                    mixAudio(pathOut, audioObject!!.audioPath!!, audioObject!!.timeStart, pathOutAudio, listener)
                } else {
                    mixAudioWithFfmpeg(pathOut, audioObject!!.audioPath!!, pathOutAudio, ((audioObject!!.timeStart.toDouble()) / 1000), (audioObject!!.timeEnd.toDouble()) / 1000, audioObject!!.volumeAudio, listener)
                }
                return pathOutAudio
            } else {
                isGenerateDone = true
            }
        }

        return pathOut
    }

    /**
     * Builds an MP4 from track 0 of the video file and track 0 of the audio file. It writes every
     * video sample first, then writes audio samples shifted by timeStart, and calls
     * listener.onSuccess itself when done.
     */
    private fun mixAudio(pathVideo: String, pathAudio: String, timeStart: Long, pathOut: String, listener: ListenerGenerateVideo) {
        var videoTrackIndex = 0
        var audioTrackIndex = 0

        var mediaExtractorVideo = MediaExtractor()
        mediaExtractorVideo.setDataSource(pathVideo)

        var mediaExtractorAudio = MediaExtractor()
        mediaExtractorAudio.setDataSource(pathAudio)

        val mMuxer = MediaMuxer(pathOut, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

        mediaExtractorVideo.selectTrack(0)
        val videoFormat = mediaExtractorVideo.getTrackFormat(0)
        videoTrackIndex = mMuxer.addTrack(videoFormat)

        mediaExtractorAudio.selectTrack(0)
        val audioFormat = mediaExtractorAudio.getTrackFormat(0)
        audioTrackIndex = mMuxer.addTrack(audioFormat)

        // Each sample is read into a 1 MiB buffer at byte offset 100, and BufferInfo.offset is set
        // to match so the muxer reads from the same place.
        var inputBuffer = ByteBuffer.allocate(1048576)
        var inputBufferAudio = ByteBuffer.allocate(1048576)

        var videoBufferInfo = MediaCodec.BufferInfo()
        var audioBufferInfo = MediaCodec.BufferInfo()

        var sawEOSVideo = false
        var sawEOSAuio = false

        val offset = 100
        // Ends up holding the presentation time of the last video sample, which is used to cut the
        // audio.
        var audioDuration: Long = 0

        mediaExtractorVideo.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        // timeStart is in milliseconds, so it is scaled to microseconds for seekTo; seeking to the
        // closest sync sample may land on a nearby sample rather than the exact time.
        mediaExtractorAudio.seekTo(timeStart * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC)

        // Every addTrack call has to happen before start(), because MediaMuxer rejects new tracks
        // once started.
        mMuxer.start()

        while (sawEOSVideo == false) {

            videoBufferInfo.offset = offset
            videoBufferInfo.size = mediaExtractorVideo.readSampleData(inputBuffer, offset)

            if (videoBufferInfo.size < 0 || audioBufferInfo.size < 0) {
                videoBufferInfo.size = 0
                sawEOSVideo = true
            } else {
                videoBufferInfo.presentationTimeUs = mediaExtractorVideo.sampleTime
                audioDuration = videoBufferInfo.presentationTimeUs
                videoBufferInfo.flags = mediaExtractorVideo.sampleFlags
                mMuxer.writeSampleData(videoTrackIndex, inputBuffer, videoBufferInfo)
                mediaExtractorVideo.advance()
            }
        }

        while (sawEOSAuio == false) {

            audioBufferInfo.offset = offset
            audioBufferInfo.size = mediaExtractorAudio.readSampleData(inputBufferAudio, offset)

            if (videoBufferInfo.size < 0 || audioBufferInfo.size < 0) {
                audioBufferInfo.size = 0
                sawEOSAuio = true
            } else {
                // Shifts the audio so the chosen start plays at zero: with timeStart 1500 ms, a
                // sample at 1,523,000 µs is written at 23,000 µs.
                audioBufferInfo.presentationTimeUs = mediaExtractorAudio.sampleTime - timeStart * 1000

                // stop once the audio runs past the last video sample
                if (audioBufferInfo.presentationTimeUs > audioDuration) {
                    break
                }
                audioBufferInfo.flags = mediaExtractorAudio.sampleFlags
                mMuxer.writeSampleData(audioTrackIndex, inputBufferAudio, audioBufferInfo)
                mediaExtractorAudio.advance()
            }
        }

        mMuxer.stop()
        mMuxer.release()
        mediaExtractorVideo.release()
        mediaExtractorAudio.release()

        listener.onSuccess(pathOut)
    }

    private fun mixAudioWithFfmpeg(pathVideo: String, pathAudio: String, pathOut: String, timeStart: Double, timeEnd: Double, audioVolume: Int, listener: ListenerGenerateVideo) {
        val pathAudioTrimed = trimAudio(pathAudio, timeStart, timeEnd)
        val audioUtil = AudioUtil(context)
        audioUtil.mixAudioVideo(pathVideo, pathAudioTrimed, pathOut, audioVolume, listener)
    }

    /**
     * Writes the frames between timeStart and timeEnd, given in seconds, to a fixed audiotemp.mp3
     * in the temp folder, replacing the previous copy. A null from CheapSoundFile.create throws
     * and fails the task.
     */
    fun trimAudio(pathAudio: String, timeStart: Double, timeEnd: Double): String {
        val outTempPath = Constants.Path.FOLDER_TEMP + "/audiotemp.mp3"
        val snd = CheapSoundFile.create(pathAudio, CheapSoundFile.ProgressListener { fractionComplete -> true })!!
        val startFrame = secondsToFrames(timeStart, snd.getSampleRate(), snd.getSamplesPerFrame())
        val endFrame = secondsToFrames(timeEnd, snd.getSampleRate(), snd.getSamplesPerFrame())
        val outFile = File(outTempPath)
        snd.WriteFile(outFile, startFrame, endFrame - startFrame)
        return outTempPath
    }

    override fun onProgressUpdate(vararg values: Int?) {
        listener.onProgress(values[0]!!)
    }

    override fun onPostExecute(result: String?) {
        cancel(true)
        // An empty result means generateVideo threw; a non-empty result is reported only when
        // isGenerateDone is true.
        if (result == "") listener.onFail() else if (isGenerateDone) listener.onSuccess(result!!)
    }

    /**
     * Rounds seconds times sample rate divided by samples per frame to the nearest frame: 2.5 s at
     * 44100 Hz with 1152 samples per frame gives 95.70 + 0.5, which truncates to 96.
     */
    fun secondsToFrames(seconds: Double, sampleRate: Double, samplePerFrame: Double): Int {
        return ((1.0 * seconds * sampleRate / samplePerFrame) + 0.5).toInt()
    }

}
