/*
 * Drives a slideshow preview on a GLSurfaceView: a background thread ticks about every 35 ms,
 * counts down each slide's frames and pushes slide index, alpha and blend opacity into RenderGL,
 * which draws only when requestRender is called. Seeks, resets, theme changes and edits are mostly
 * queued onto the renderer thread with queueEvent, and several of them take the view's lock that
 * each tick also holds. A MediaPlayer plays the chosen audio clip alongside, and a CountDownTimer
 * pauses it once the span from timeStart to timeEnd has played. The loop does work only while
 * running is true: playSlideShow sets it, and pauseSlideShow or reaching the last slide clears it.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.opengl.GLSurfaceView
import android.os.CountDownTimer
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import com.jalvomex.slideshow.videoslideshowmaker.entities.AudioObject
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.StickerObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.SubTitleObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.TitleObject
import com.jalvomex.slideshow.videoslideshowmaker.gl.renders.RenderGL
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.RenderListener
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.SlideShowListener

import java.io.FileInputStream
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ViewConstructor")
class GLView(
    context: Context,
    videoTitle: TitleObject,
    images: ArrayList<Bitmap>,
    blurs: ArrayList<Bitmap>,
    imageSlide: ArrayList<ImageSlideObj>,
    slideListener: SlideShowListener,
    listenerRender: RenderListener
) : GLSurfaceView(context), Runnable {
    lateinit var render: RenderGL
    /**
     * Set in init and cleared in onDetachedFromWindow; volatile so the loop thread sees the null.
     */
    @Volatile private var thread: Thread? = null
    var running = false
    /**
     * Ticks per second of slide time; it sets both the sleep between ticks (1000 / 28 = 35 ms
     * after truncation) and each slide's tick budget.
     */
    private var fps = 28f
    private var slideListener = slideListener
    /**
     * Ticks left on the current slide; when it reaches 0 the next tick moves on to the next slide.
     */
    private var timeDown = 0
    private var indexFrame = 0
    /**
     * Crossfade progress within the slide, grown each tick and passed on as render.opacityBlend
     * minus 0.25.
     */
    private var blend = 0f
    /**
     * Direction of the alpha drift: even slide indices raise alpha, odd ones lower it.
     */
    private var isIncrease = false


    var countDownTimer: CountDownTimer? = null
    var isEndVideo = false
    var isScale = false
    /**
     * Offset in ms into the audio clip, added to timeStart whenever the player seeks.
     */
    var currentTimeMusic: Long = 0
    var audioObject: AudioObject? = null
    private var mediaPlay: MediaPlayer? = null
    private var scaleFactor = 1f

    /**
     * Requests an OpenGL ES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil.
     */
    init {
        setEGLContextClientVersion(2)
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        holder.setFormat(PixelFormat.RGBA_8888)
        setZOrderOnTop(false)
        render = RenderGL(context, images, blurs, imageSlide, listenerRender)
        setRenderer(render)
        // Frames are drawn only on requestRender, so the tick loop and each change method must
        // request one.
        renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        render.videoTitle = videoTitle
        // The thread starts before timeDown is set, but it only sleeps until running becomes true.
        thread = Thread(this)
        thread?.start()
        // The slide list must hold at least one slide here. A 3-unit slide gets 3 * 28 = 84 ticks.
        timeDown = (render.imageSlides[0].timeDuration * fps).toInt()
        isIncrease = true
    }

    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleFactor *= detector.scaleFactor
            // Pinch zoom builds up across gestures and is held between 1x and 3x: 2.5 * 1.5 = 3.75
            // becomes 3.
            scaleFactor = max(1.0f, min(scaleFactor, 3.0f))
            Log.e("SCALE_TOUCH", scaleFactor.toString())
            render.scaleImage(scaleFactor, indexFrame)
            requestRender()
            return true
        }
    }

    private val scaleDetector = ScaleGestureDetector(context, scaleListener)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isScale) {
            scaleDetector.onTouchEvent(event)
        }
        // Every touch is consumed, even when pinch scaling is off and the detector is skipped.
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the loop below: the view is gone with its screen.
        thread = null
    }

    override fun run() {
        // running only gates the work. While it is false, the thread just sleeps one tick at a
        // time. Each tick holds the view's lock, the one the queued seeks, resets and theme
        // changes take, so they never land half way through a tick.
        while (thread != null) {
            if (running) { synchronized(this) {
                Log.e(
                    "DEBUG_GL",
                    "frame $indexFrame ${render.alpha} ${render.frameCount} $timeDown "
                )
                // Reports progress as a frame count, before this tick adds one to it.
                slideListener.onProgress(render.frameCount)
                if (timeDown <= 0) {
                    indexFrame++
                    if (indexFrame == render.imageSlides.size) {
                        // Past the last slide, every counter goes back to slide 0 and the music
                        // pauses. isEndVideo makes the next playSlideShow restart the audio timer
                        // from the full clip length.
                        indexFrame = 0
                        render.frameCount = 0
                        blend = 0f
                        render.indexFrame = 0
                        render.opacityBlend = 0f
                        render.alpha = 0f
                        requestRender()
                        slideListener.onProgress(render.frameCount)
                        slideListener.onPlay()
                        if (mediaPlay != null) {
                            mediaPlay?.pause()
                        }
                        running = false
                        isEndVideo = true
                        // Leaves only the locked block, skipping the countdown; the sleep below
                        // still runs.
                        return@synchronized
                    }
                    // Keeps the alpha reached on the slide that is ending before the next slide
                    // starts drifting.
                    render.alphaBefore = render.alpha
                    timeDown =
                        (render.imageSlides[indexFrame].timeDuration * fps).toInt()
                    blend = 0f
                    isIncrease = indexFrame % 2 == 0
                }
                val duration = render.imageSlides[indexFrame].timeDuration
                // Blend reaches 1 after three quarters of the slide: with duration 3, each tick
                // adds 1/63, so 63 of the 84 ticks. By the end, opacityBlend is about 1.33 - 0.25
                // = 1.08.
                blend += 1 / (fps * (duration * 0.75f))
                // The block reads indexFrame and isIncrease when the renderer thread runs it, not
                // when it is queued; duration is captured now.
                queueEvent{
                    synchronized(this) {

                        if (isIncrease) {
                            // Over a whole slide of fps * duration ticks, alpha moves by 0.3 in
                            // total.
                            render.alpha =
                                render.alpha + (0.3f / (fps * duration) )


                        } else {
                            render.alpha =
                                render.alpha - (0.3f / (fps * duration) )

                        }

                        render.opacityBlend = (
                            blend - 0.25f
                        )
                        render.indexFrame = indexFrame
                        requestRender()
                    }
                }

                timeDown--
                render.frameCount++
                }
                Thread.sleep((1000 / fps).toLong())
            } else {
                Thread.sleep((1000 / fps).toLong())
            }

        }
    }


    /**
     * With a resource string, the renderer is updated on its own thread under the view's lock;
     * without one, the call runs directly on the caller's thread.
     */
    fun changeTransition(index: Int, indexTransition: Int, resource: String?, resFragment: Int) {
        if (resource != null) {
            queueEvent {
                synchronized(this){
                    render.changeTransition(index, indexTransition, resource, resFragment)
                    requestRender()
                }
            }
        } else {
            render.changeTransition(index, indexTransition, resFragment)
            requestRender()
        }
    }

    /**
     * Routes the filter change the same way as changeTransition, depending on whether resource is
     * null.
     */
    fun changeFilter(index: Int, indexFilter: Int, resource: String?, resFragment: Int) {
        if (resource != null) {
            queueEvent {
                synchronized(this) {
                    render.changeFilter(index, indexFilter, resource, resFragment, true)
                    requestRender()
                }
            }

        } else {
            render.changeFilter(index, indexFilter, resFragment, true)
            requestRender()
        }

    }


    fun playSlideShow() {
        Log.e("DEBUG_GL", "endvideo $isEndVideo")
        // The end of a run, or a seek to frame 0 in nextTime, restarts the slide's tick budget and
        // times the full clip again.
        if (isEndVideo) {
            isIncrease = render.indexFrame % 2 == 0
            timeDown =
                (render.imageSlides[indexFrame].timeDuration * fps).toInt()

            if (mediaPlay != null) {
                countDownTimer?.cancel()
                // Whenever mediaPlay is set, audioObject must be set too, since it is dereferenced
                // without a check.
                Log.e("AUDIO_DURATION", "01 ${audioObject!!.timeEnd - audioObject!!.timeStart}")
                countDownTimer =
                    object : CountDownTimer(audioObject!!.timeEnd - audioObject!!.timeStart, 100) {
                        override fun onFinish() {
                            Log.e(
                                "AUDIO_DURATION",
                                "STOP 01 ${audioObject!!.timeEnd - audioObject!!.timeStart}"
                            )
                            mediaPlay!!.pause()
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            Log.e("AUDIO_DURATION", "TICK 01 $millisUntilFinished")
                        }
                    }
                countDownTimer!!.start()
                mediaPlay!!.start()
                // Playback starts first and then seeks to currentTimeMusic past the clip start.
                mediaPlay?.seekTo((currentTimeMusic + audioObject!!.timeStart).toInt())

            }
            isEndVideo = false
        } else {
            if (mediaPlay != null) {
                // Times only what is left of the clip: timeStart 2000, timeEnd 12000 and
                // currentTimeMusic 4000 give a 6000 ms timer.
                countDownTimer = object :
                    CountDownTimer(audioObject!!.timeEnd - (audioObject!!.timeStart + currentTimeMusic), 100) {
                    override fun onFinish() {
                        Log.e(
                            "AUDIO_DURATION",
                            "STOP 02 ${audioObject!!.timeEnd - audioObject!!.timeStart}"
                        )
                        mediaPlay!!.pause()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        Log.e("AUDIO_DURATION", "TICK 02 $millisUntilFinished")
                    }
                }

                Log.e("AUDIO_DURATION", "02 Running: $running")
                Log.e(
                    "AUDIO_DURATION",
                    "02 $currentTimeMusic ${audioObject!!.timeStart} ${audioObject!!.timeEnd - audioObject!!.timeStart} Running: $running"
                )
                mediaPlay?.seekTo((currentTimeMusic + audioObject!!.timeStart).toInt())

                mediaPlay!!.start()
                countDownTimer!!.start()
            }
        }
        // Set last, so the tick loop only resumes once the audio has been started.
        running = true
    }

    /**
     * Cancelling the timer means its onFinish never runs for this pause. The tick loop keeps every
     * counter, so playing again resumes from the same frame.
     */
    fun pauseSlideShow() {
        if (mediaPlay != null && mediaPlay!!.isPlaying) {
            mediaPlay?.pause()
        }
        countDownTimer?.cancel()
        running = false
    }

    /**
     * Seeks to slide index at frameCount. blend is used both as the alpha and as the crossfade
     * progress.
     */
    fun nextTime(index: Int, blend: Float, frameCount: Int) {
        queueEvent {
            synchronized(this) {
                Log.e("DEBUG_GL", "nextTime $index $blend $frameCount")
                indexFrame = index
                this.blend = blend
                isIncrease = index % 2 == 0
                render.indexFrame = index
                render.frameCount = frameCount
                render.alpha = blend
                render.opacityBlend = blend - 0.25f
                Log.e("DEBUG_GL", "frame $timeDown")
                // Frames left until the end of the current slide
                var time = 0
                if (indexFrame >= 0) {
                    // Ticks from the start through the end of slide index. With two 84-tick
                    // slides, index 1 and frameCount 100 give 168 - 100 = 68 ticks left.
                    for (i in 0..indexFrame) {
                        time += (render.imageSlides[i].timeDuration * fps).toInt()
                    }
                }
                timeDown = time - frameCount
                Log.e("DEBUG_GL", "frame 02 $timeDown")
                // A seek to frame 0 marks the run as ended, so playSlideShow starts the audio
                // timer with the full clip length.
                isEndVideo = frameCount == 0
                requestRender()
            }
        }
    }

    /**
     * Runs on the caller's thread without the lock and puts the given slide back to its start,
     * with alpha and blend at 0.
     */
    fun indexImageRenderer(indexFrame: Int, frameCount: Int) {
        render.indexFrame = indexFrame
        render.frameCount = frameCount
        this.indexFrame = indexFrame
        timeDown =
            (render.imageSlides[indexFrame].timeDuration * fps).toInt()
        blend = 0f
        isIncrease = indexFrame % 2 == 0
        render.opacityBlend = 0f
        render.alpha = 0f
        requestRender()
    }

    fun changeMusic(audioObject: AudioObject?) {
        // Null drops the player and stops the timer; audioObject keeps its previous value.
        if (audioObject == null) {
            Log.e("AUDIO_PATH", "NULL AUDIO")
            mediaPlay?.release()
            mediaPlay = null
            countDownTimer?.cancel()
        } else {
            Log.e("AUDIO_DURATION", "${audioObject.timeStart} ${audioObject.timeEnd}")
            this.audioObject = audioObject
            countDownTimer?.cancel()
            if (mediaPlay != null) {
                mediaPlay?.release()
            }
            mediaPlay = MediaPlayer()
            val initialStream = FileInputStream(audioObject.audioPath)
            // The stream is closed once setDataSource returns, and prepare() then loads the file
            // before the call goes on.
            mediaPlay?.setDataSource(initialStream.fd)
            initialStream.close()
            mediaPlay?.prepare()
            Log.e("AUDIO_DURATION", "${audioObject.audioPath} - ${mediaPlay?.duration}")

            currentTimeMusic = 0L
            // volumeAudio runs 0 to 100 and is scaled to the player's 0 to 1 range, so 80 becomes
            // 0.8.
            mediaPlay?.setVolume(audioObject.volumeAudio * 0.01f, audioObject.volumeAudio * 0.01f)
            mediaPlay?.seekTo((currentTimeMusic + audioObject.timeStart).toInt())
            // While paused the player waits at the clip start; playSlideShow starts it later.
            // While playing, it starts at once with a timer for the whole clip.
            if (running) {
                Log.e("AUDIO_DURATION", "isRunning")
                countDownTimer?.cancel()
                countDownTimer =
                    object : CountDownTimer(audioObject.timeEnd - audioObject.timeStart, 100) {
                        override fun onFinish() {
                            Log.e("AUDIO_DURATION", "FINISH")
                            if (mediaPlay != null) {
                                mediaPlay!!.pause()
                            }
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            Log.e("AUDIO_DURATION", "TICK $millisUntilFinished")
                        }
                    }
                countDownTimer!!.start()
                mediaPlay?.start()
            }
        }


    }

    /**
     * Swaps the slide set on the renderer thread and goes back to slide 0. timeDown is read after
     * render.changeTheme, from whatever slide list that leaves.
     */
    fun changeTheme(arrImages: ArrayList<ImageSlideObj>, themeCurrent: Int) {
        queueEvent {
            synchronized(this) {
                render.changeTheme(arrImages, themeCurrent)
                render.frameCount = 0
                render.indexFrame = 0
                indexFrame = 0
                timeDown =
                    (render.imageSlides[indexFrame].timeDuration * fps).toInt()
                requestRender()
            }
        }
    }


    /**
     * Rewinds slides and music to the start on the renderer thread. Whether playback continues
     * depends on running at the time the block runs.
     */
    fun resetVideo() {
        queueEvent {
            synchronized(this) {
                if (countDownTimer != null) {
                    if (running) {
                        // start() restarts the countdown from its original length, not from the
                        // remaining time, and the music goes back to the clip's start with it.
                        countDownTimer!!.start()
                        mediaPlay?.seekTo(audioObject!!.timeStart.toInt())
                    } else {
                        // When paused, the timer is stopped and the music position is left for the
                        // next play to seek.
                        countDownTimer!!.cancel()
                    }
                }

                render.frameCount = 0
                render.indexFrame = 0
                indexFrame = 0
                timeDown =
                    (render.imageSlides[indexFrame].timeDuration * fps).toInt()
                currentTimeMusic = 0L
                requestRender()
            }
        }
    }

    /**
     * The queued block edits the slide given here, whatever indexFrame holds when it runs.
     */
    fun editImage(index: Int, pair: Pair<Int, Int?>, isAddStack: Boolean) {
        // Set at once on the caller's thread, outside the lock the tick loop holds.
        indexFrame = index
        queueEvent {
            render.editImage(index, pair, isAddStack)
            requestRender()
        }

    }

    /**
     * Also moves indexFrame to index on the caller's thread, then recolours that slide's
     * background on the renderer thread.
     */
    fun changeColorBackgroundCurrent(index: Int, color: Int?) {
        indexFrame = index
        queueEvent {
            render.changeColorCurrentBackgorund(Pair(index, color))
            requestRender()

        }
    }

    /**
     * Set on the renderer thread with no requestRender, so the list first shows on the next drawn
     * frame.
     */
    fun addSubTitleList(listSubtitleObj: ArrayList<SubTitleObj>) {
        queueEvent {
            render.subTitleObjs = listSubtitleObj
        }

    }

    /**
     * Like the subtitles, the new stickers appear only once another frame is requested.
     */
    fun addStickerList(listSticker: ArrayList<StickerObj>) {
        queueEvent {
            render.stickerObjs = listSticker
        }

    }

    /**
     * Hands the rollback of pending edits to render.resetData on the renderer thread, under the
     * view's lock.
     */
    fun cancelAllChange() {
        queueEvent {
            synchronized(this) {
                render.resetData()
                requestRender()
            }
        }
    }

    /**
     * Commits pending edits through render.applyData on the renderer thread, under the same lock
     * as the tick loop.
     */
    fun applyAllChange() {
        queueEvent{
            synchronized(this) {
                render.applyData()
                requestRender()
            }
        }
    }
}
