// Stands in for com.github.hiteshsondhi88.libffmpeg.FFmpeg (FFmpeg Android library). That library only wraps
// ffmpeg executables built for Android devices, which cannot run here, so this runs Debian's `ffmpeg` from the
// PATH with the same arguments and reports through the same handlers: onStart on the calling thread, the work on
// a background thread, then onProgress per output line and onSuccess/onFailure (by exit code) + onFinish posted
// to the main thread, as an AsyncTask would.
package com.github.hiteshsondhi88.libffmpeg

import android.content.Context
import android.os.Handler
import android.os.Looper

class FFmpeg private constructor() {

    @Volatile
    private var running = false

    /**
     * True from execute() until the process has ended, so it is already false in onSuccess/onFailure and onFinish.
     */
    val isFFmpegCommandRunning: Boolean
        get() = running

    /**
     * onStart, then onSuccess when `ffmpeg -version` runs and exits with 0 (onFailure otherwise), then onFinish.
     */
    fun loadBinary(handler: FFmpegLoadBinaryResponseHandler) {
        handler.onStart()
        Thread {
            val ok = try {
                runFfmpeg(arrayOf("-version")) {}.first == 0
            } catch (e: Exception) {
                false
            }
            post {
                if (ok) handler.onSuccess() else handler.onFailure()
                handler.onFinish()
            }
        }.start()
    }

    /**
     * Runs `ffmpeg cmd...`: onStart, onProgress for each output line, then onSuccess(output) on exit code 0 or
     * onFailure(output) otherwise, then onFinish.
     */
    fun execute(cmd: Array<String>, handler: FFmpegExecuteResponseHandler) {
        running = true
        handler.onStart()
        Thread {
            val result = try {
                runFfmpeg(cmd) { line -> post { handler.onProgress(line) } }
            } catch (e: Exception) {
                Pair(-1, e.toString())
            }
            running = false
            post {
                if (result.first == 0) handler.onSuccess(result.second) else handler.onFailure(result.second)
                handler.onFinish()
            }
        }.start()
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    // Returns the exit code and the whole output (stderr merged into stdout). stdin is closed at once, so an
    // ffmpeg question (e.g. overwrite an existing file) is answered "no" instead of waiting forever.
    private fun runFfmpeg(args: Array<String>, onLine: (String) -> Unit): Pair<Int, String> {
        val process = ProcessBuilder(listOf("ffmpeg") + args).redirectErrorStream(true).start()
        process.outputStream.close()
        val output = StringBuilder()
        process.inputStream.bufferedReader().forEachLine { line ->
            output.append(line).append('\n')
            onLine(line)
        }
        return Pair(process.waitFor(), output.toString())
    }

    companion object {
        private var instance: FFmpeg? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FFmpeg {
            if (instance == null) {
                instance = FFmpeg()
            }
            return instance!!
        }
    }
}
