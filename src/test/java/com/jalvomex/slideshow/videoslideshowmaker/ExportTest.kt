/*
 * Robolectric tests cover exporting a slideshow. They check the resolution dialog and the export
 * run, the cut of the music to the video's length, and the finished-video dialog's provider
 * intents. The audio mixing and MP3 trimming utilities are run against real files made by ffmpeg.
 * The media tests start ffmpeg and ffprobe through ProcessBuilder, so both must be on the PATH.
 * Any non-zero exit fails the test with the tool's output.
 */
package com.jalvomex.slideshow.videoslideshowmaker

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.RadioButton
import com.jalvomex.slideshow.videoslideshowmaker.entities.AudioObject
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments.ListenerGenerateVideo
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.ExportDialog
import com.jalvomex.slideshow.videoslideshowmaker.utils.AudioUtil
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import com.jalvomex.slideshow.videoslideshowmaker.utils.VideoUtils
import com.jalvomex.slideshow.videoslideshowmaker.utils.audios.CheapSoundFile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class ExportTest : AppTest() {

    /**
     * The app fixes its SlideShow path once per run, while each test gets a new external storage
     * folder; FileProvider resolves its root from the latter, so both are pinned to one place.
     */
    @Test
    fun exportFromTheEditorRendersAtTheChosenSizeAndReportsTheFailedRender() {
        startApp()
        val editor = openEditor(arrayListOf(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE)))
        // With this size set before the dialog opens, clicking 1080 leaves it unchecked and 720
        // stays checked.
        Constants.Value.WIDTH = 1280
        Constants.Value.HEIGHT = 720
        editor.findViewById<View>(R.id.tv_export).performClick()
        val export = ShadowDialog.getLatestDialog() as ExportDialog
        val rb = { id: Int -> export.findViewById<RadioButton>(id) }

        rb(R.id.rb_1080).performClick()
        assertFalse(rb(R.id.rb_1080).isChecked)
        assertTrue(rb(R.id.rb_720).isChecked)
        // Choosing 480 unchecks 720, so only one size remains selected.
        rb(R.id.rb_480).performClick()
        assertFalse(rb(R.id.rb_720).isChecked)
        export.findViewById<View>(R.id.tv_ok).performClick()

        assertFalse(export.isShowing)
        // The exporting dialog exists only once OK has started the export; !! fails otherwise.
        val exporting = editor.exportingDialog!!
        assertTrue(exporting.isShowing)
        assertTrue(editor.isExport)
        // Up to 30 s is allowed for the render, which here ends in the failure toast.
        idleUntil(30000) { !exporting.isShowing }
        // 854 x 480 is the 480 row at 16:9, where 480 × 16 / 9 ≈ 853.3.
        assertEquals(854 to 480, videoSize())
        assertEquals(app.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isExport)
        // The failed render must leave no file in the video folder. A null listing from a missing
        // folder also passes.
        assertTrue(File(Constants.Path.FOLDER_VIDEO).list().isNullOrEmpty())
        // The preview goes on with its own renderer, out of export mode.
        idleUntil { !editor.glView.render.isExport && Constants.Value.WIDTH == editor.glView.width }
    }

    @Test
    fun exportCutsALongerTrackToTheVideoLength() {
        val editor = openEditor(arrayListOf(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE)))
        Constants.Value.WIDTH = 1280
        Constants.Value.HEIGHT = 720
        // The track is 60 s long.
        editor.audioObject = AudioObject("song", File(Constants.Path.FOLDER, "song.mp3").path, "", 1000, 60000, 60000, 100)
        editor.findViewById<View>(R.id.tv_export).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()

        val videoMs = editor.arrImages.sumOf { it.timeDuration.toDouble() } * 1000
        // The export must set timeEnd to 1000 plus the video length, so slides of 2.5 s and 3 s
        // would give 6500.
        assertEquals(1000 + videoMs.toLong(), editor.audioObject!!.timeEnd)
        // Waiting for the exporting dialog to close keeps the export run inside this test.
        idleUntil(30000) { !editor.exportingDialog!!.isShowing }
    }

    @Test
    fun doneDialogSharesAndPlaysTheVideoThroughTheProvider() {
        val editor = openEditor(arrayListOf(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE)))
        val video = File(Constants.Path.FOLDER_VIDEO, "video1.mp4")
        video.parentFile!!.mkdirs()
        // The file holds the text "mp4", so reading it back through the provider shows the URI
        // maps to this file.
        video.writeText("mp4")
        editor.showDialogExportDone(video.path)
        val done = ShadowDialog.getLatestDialog()

        done.findViewById<View>(R.id.tv_share).performClick()
        val share = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The share URI uses the app's FileProvider authority, packageName.provider.
        assertEquals("content://${app.packageName}.provider", "${uri.scheme}://${uri.authority}")
        assertEquals("mp4", app.contentResolver.openInputStream(uri)!!.reader().readText())

        done.findViewById<View>(R.id.tv_watch).performClick()
        val watch = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, watch.action)
        assertEquals(uri, watch.data)
        // Watch opens the same URI, and both intents grant read access to the receiver.
        listOf(share, watch).forEach { assertTrue(it.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0) }
    }

    @Test
    fun audioStepAppliesTheVolumeAndMuxesOrReportsFailure() {
        File(Constants.Path.FOLDER_TEMP).mkdirs()
        File(Constants.Path.FOLDER_VIDEO).mkdirs()
        // A 2 s, 64 x 48, 10 fps test pattern and a 3 s 440 Hz sine are generated into the temp
        // folder.
        val video = ffmpeg("testsrc=duration=2:size=64x48:rate=10", "v.mp4")
        val song = ffmpeg("sine=frequency=440:duration=3", "s.mp3")
        val out = File(Constants.Path.FOLDER_VIDEO, "out.mp4")

        assertEquals("success", mix(video.path, song.path, out, 50))
        // ffprobe prints one stream type per line, and the output must hold a video stream
        // followed by an audio stream.
        assertEquals("video,audio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", out.path)
            .trim().lines().joinToString(","))
        // Volume 50 halves the amplitude, and 20 · log10(0.5) ≈ -6.02 dB, so the mean volume must
        // drop by 6 dB within 0.5.
        assertEquals(-6.0, meanVolume(out) - meanVolume(song), 0.5)

        val noSong = File(Constants.Path.FOLDER_VIDEO, "none.mp4")
        // A missing audio file must report fail and leave no output file.
        assertEquals("fail", mix(video.path, File(Constants.Path.FOLDER, "missing.mp3").path, noSong, 100))
        assertFalse(noSong.exists())
    }

    @Test
    fun trimWritesExactlyTheFrameRangeAsked() {
        File(Constants.Path.FOLDER_TEMP).mkdirs()
        val song = ffmpeg("sine=frequency=440:duration=3", "s.mp3")
        // !! fails the test if create returns null.
        val sound = CheapSoundFile.create(song.path) { true }!!
        assertEquals(44100.0, sound.getSampleRate(), 0.0)
        // At 1152 samples per frame and 44100 Hz, the 3 s file has about 3 × 44100 / 1152 ≈ 115
        // frames, so a start of 10000 lies past the end.
        assertEquals(1152.0, sound.getSamplesPerFrame(), 0.0)
        val write = { start: Int, count: Int ->
            File(Constants.Path.FOLDER_TEMP, "t$start-$count.mp3").also { sound.WriteFile(it, start, count) }
        }

        // Writing every frame must reproduce the source from some offset to its last byte, without
        // the bytes before that offset.
        val all = write(0, Int.MAX_VALUE).readBytes()
        val bytes = song.readBytes()
        assertArrayEquals(bytes.copyOfRange(bytes.size - all.size, bytes.size), all)
        // Frames 10 to 29 are asked for, and ffprobe must count exactly 20 packets.
        assertEquals("20", run("ffprobe", "-v", "error", "-count_packets", "-show_entries", "stream=nb_read_packets",
            "-of", "csv=p=0", write(10, 20).path).trim())
        // Two adjacent ranges written apart must join into the whole, so no frame is doubled or
        // dropped, and a count past the end is clamped.
        assertArrayEquals(all, write(0, 100).readBytes() + write(100, 10000).readBytes())
        // A start past the last frame gives an empty file.
        assertEquals(0L, write(10000, 5).length())
    }

    private fun videoSize(): Pair<Int, Int> {
        // Reads VideoUtils' private static int fields by reflection, passing null as the receiver
        // because they are static.
        val field = { name: String -> VideoUtils::class.java.getDeclaredField(name).apply { isAccessible = true }.getInt(null) }
        return field("VIDEO_WIDTH") to field("VIDEO_HEIGHT")
    }

    private fun mix(video: String, audio: String, out: File, volume: Int): String {
        var result: String? = null
        AudioUtil(app).mixAudioVideo(video, audio, out.path, volume, object : ListenerGenerateVideo {
            override fun onSuccess(path: String) {
                // Success counts only when the callback names the requested path and that file
                // exists; otherwise the message shows which file was missing.
                result = if (path == out.path && out.exists()) "success" else "success without $out"
            }

            override fun onProgress(progress: Int) {}

            override fun onFail() {
                result = "fail"
            }
        })
        // result is set only by the callbacks, so the poll waits up to 30 s for one of them.
        idleUntil(30000) { result != null }
        settle()
        return result!!
    }

    /**
     * ffmpeg's volumedetect filter logs mean_volume on stderr, which run merges into its output;
     * !! fails if that line is missing.
     */
    private fun meanVolume(file: File): Double =
        Regex("mean_volume: (-?[0-9.]+) dB").find(run("ffmpeg", "-i", file.path, "-af", "volumedetect", "-f", "null", "-"))!!
            .groupValues[1].toDouble()

    private fun ffmpeg(source: String, name: String): File {
        val file = File(Constants.Path.FOLDER_TEMP, name)
        // -y overwrites an earlier file of the same name, and -v error limits the log to errors.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", source, "-y", file.path)
        return file
    }

    private fun run(vararg command: String): String {
        // stderr is merged into stdout and read fully before waitFor, so a full pipe cannot stall
        // the process. A non-zero exit fails with the output as its message.
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        assertEquals(output, 0, process.waitFor())
        return output
    }
}
