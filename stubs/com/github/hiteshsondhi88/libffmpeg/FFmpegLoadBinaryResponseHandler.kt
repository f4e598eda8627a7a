// Stands in for com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler (FFmpeg Android library, not to be had here):
// the callbacks of FFmpeg.loadBinary, as utils/AudioUtil overrides them.
package com.github.hiteshsondhi88.libffmpeg

interface FFmpegLoadBinaryResponseHandler {
    fun onStart()

    fun onFailure()

    fun onSuccess()

    fun onFinish()
}
