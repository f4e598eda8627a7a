// Stands in for com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler (FFmpeg Android library, not to be had here):
// the callbacks of FFmpeg.execute, as utils/AudioUtil overrides them.
package com.github.hiteshsondhi88.libffmpeg

interface FFmpegExecuteResponseHandler {
    fun onStart()

    fun onProgress(message: String?)

    fun onSuccess(message: String?)

    fun onFailure(message: String?)

    fun onFinish()
}
