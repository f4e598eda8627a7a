package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.annotation.SuppressLint
import android.content.Context
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments.ListenerGenerateVideo

class AudioUtil(private val context: Context) {
    private var fFmpeg: FFmpeg? = null

    init {
        loadFfmpeg()
    }

    private fun loadFfmpeg() {
        if (fFmpeg == null) {
            fFmpeg = FFmpeg.getInstance(context)
        }
        if (fFmpeg != null) {
            fFmpeg!!.loadBinary(object : FFmpegLoadBinaryResponseHandler {
                override fun onStart() {}

                override fun onFailure() {}

                override fun onSuccess() {}

                override fun onFinish() {}
            })
        }
    }

    private fun excuteCmdFfmpeg(cmd: Array<String>, pathVideo: String, pathAudio: String, pathOut: String, isAudio: Boolean, listener: ListenerGenerateVideo) {
        if (fFmpeg != null) {
            fFmpeg!!.execute(cmd, object : FFmpegExecuteResponseHandler {
                private var isFailed = false

                override fun onSuccess(message: String?) {}

                override fun onProgress(message: String?) {}

                override fun onFailure(message: String?) {
                    isFailed = true
                }

                override fun onStart() {}

                // Streams are copied without re-encoding, and -shortest ends the output with the
                // shorter of the video and audio inputs.
                override fun onFinish() {
                    // A failed pass ends the chain, so no stale file is muxed or reported.
                    if (isFailed) {
                        listener.onFail()
                        return
                    }
                    // Once the audio volume pass is done, mux the adjusted audio with the video
                    val muxCmd = arrayOf("-i", pathVideo, "-i", pathAudio, "-codec", "copy", "-shortest", pathOut)
                    // The mux pass runs with isAudio false, so the chain stops after two commands
                    // and the listener is called once. If another command is still running, the
                    // mux is skipped and pathOut is reported as is.
                    if (!fFmpeg!!.isFFmpegCommandRunning && isAudio) {
                        excuteCmdFfmpeg(muxCmd, "", "", pathOut, false, listener)
                    } else {
                        listener.onSuccess(pathOut)
                    }
                }
            })
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun mixAudioVideo(pathVideo: String, pathAudio: String, pathOut: String, audioVolume: Int, listener: ListenerGenerateVideo) {
        val pathAudioTemp = Constants.Path.FOLDER_TEMP + "/" + "audiotemp_volume.mp3"
        // audioVolume is a percentage: 50 gives volume=0.5 and 100 leaves the level unchanged. The
        // temp file name is fixed, so each call overwrites the previous one.
        // -y lets the pass overwrite the temp file a previous export left. It starts once
        // loadBinary reports the binary ready.
        fFmpeg!!.loadBinary(object : FFmpegLoadBinaryResponseHandler {
            override fun onStart() {}

            override fun onFailure() {
                listener.onFail()
            }

            override fun onSuccess() {
                excuteCmdFfmpeg(arrayOf("-y", "-i", pathAudio, "-filter:a", "volume=" + audioVolume * 0.01f, pathAudioTemp), pathVideo, pathAudioTemp, pathOut, true, listener)
            }

            override fun onFinish() {}
        })
    }
}
