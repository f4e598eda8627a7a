/*
 * Draws a horizontal video timeline: a strip of slide tiles, where each second of slide duration
 * takes _40sdp pixels, scrolls under a fixed cursor at a quarter of the view width, and the
 * strip's offset under the cursor is reported as a frame index. Assigning listBitmap and then
 * listBitmapObj builds the strip bitmap, onMeasure places the cursor and sizes the thumbs, and
 * every onDraw recomputes updateProgressX, the strip's current left edge, and reports the frame to
 * SeekBarCustomListener. viewType picks an overlay: an audio bar, or subtitle or sticker bands
 * stacked on up to three lines, where the selected item gets left and right thumbs that drag its
 * start and end frames. Dragging adds swipeDeltaX to the strip until ACTION_UP commits it into
 * drawProgressX, and a short tap selects an item or reports an audio click. Item x positions are
 * kept relative to the strip's left edge, so they move with it by adding updateProgressX.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.AudioObject
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.StickerObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.SubTitleObj
import com.jalvomex.slideshow.videoslideshowmaker.utils.AssetReader
import com.jalvomex.slideshow.videoslideshowmaker.utils.scaleAndCropCenter
import com.jalvomex.slideshow.videoslideshowmaker.utils.FontCache
import com.jalvomex.slideshow.videoslideshowmaker.utils.VideoUtils
import kotlin.math.abs

class CustomSeekBarVideo : View {

    /**
     * Values for viewType: NONE shows only the strip and cursor, AUDIO adds the audio bar, and
     * SUBTITLE and STICKER add bands with thumbs. Any other Int draws and behaves like NONE.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TYPE {
        companion object {
            const val NONE = 0
            const val AUDIO = 1
            const val SUBTITLE = 2
            const val STICKER = 3
        }
    }

    companion object {
        /**
         * Frames per _40sdp of strip, which is one second; convertPixelToIndex and
         * convertIndexToPixel scale by it.
         */
        private var FRAME_PER_SECOND = VideoUtils.FRAMES_PER_SECOND
    }


    /**
     * onValueChange fires from every onDraw with the frame at the cursor; onNoneChooseSticker
     * fires when a tap in subtitle or sticker mode hits no item.
     */
    interface SeekBarCustomListener {
        fun onValueChange(
            view: View,
            progress: Long,
            fromUser: Boolean
        )

        fun onNoneChooseSticker()
    }

    /**
     * onClickAudio fires on a tap inside the audio bar's touch band.
     */
    interface OnClickComponentListener {
        fun onClickAudio()
    }

    /**
     * Switching redraws with the new overlay; item lists, selections and thumb positions are kept.
     */
    @TYPE
    var viewType: Int = TYPE.NONE
        set(value) {
            field = value
            invalidate()
        }
    var paint: Paint
    var paintSub: Paint
    var paintName: Paint
    /**
     * The whole timeline strip, rebuilt by calculateSizeProgress; its width bounds how far the
     * strip can scroll.
     */
    var bitmap: Bitmap? = null
    /**
     * Strip left edge as committed at the last ACTION_UP or progress set; drag offsets are added
     * to it, not stored in it.
     */
    private var drawProgressX: Float = 0f
    /**
     * Left edge the strip had at the last onDraw (drawProgressX + swipeDeltaX); hit tests and
     * overlays use it as the origin of strip-relative x.
     */
    private var updateProgressX: Float = 0f
    private var bitmapAudio: Bitmap? = null
    /**
     * Strip height, tile size and pixels per second of duration; subHeight is the height the
     * thumbs are scaled to.
     */
    private val progressHeight = resources.getDimensionPixelSize(R.dimen._40sdp)
    private val subHeight = resources.getDimensionPixelSize(R.dimen._22sdp)

    /**
     * Drag offset from the touch-down point, not from the previous move event; actionMoveSeekBar
     * clamps it.
     */
    private var swipeDeltaX = 0f
    private var swipeDeltaY = 0f

    /**
     * Touch-down point; moves measure from it, and ACTION_UP compares against it to tell a tap
     * (under 10 px on each axis) from a drag.
     */
    private var currentX = 0f
    private var currentY = 0f
    // Set once the first measure has placed the cursor and scaled the thumbs
    private var isInit = false
    /**
     * Fixed x of the cursor; it stays 0 until the first measure sets it to a quarter of the width.
     */
    private var positionCursor: Float? = 0f
    private var viewWidth = 0f
    private var viewHeight = 0f
    /**
     * True between ACTION_DOWN and ACTION_UP; the redraw after a tap runs after it is cleared, so
     * that draw reports false.
     */
    private var fromUser = false

    // Left thumb bitmap
    private var bitmapLeft: Bitmap? = null

    //Location of left and right bitmaps
    var pointLeft = Point()
    // Right Bitmap
    private var bitmapRight: Bitmap? = null

    //Location of left and right bitmaps
    var pointRight = Point()

    /**
     * Index of the selected item in listSubtitle (stickerIndex for listSticker), or -1; thumbs are
     * drawn only when it is not -1, and removals reset it because indices shift.
     */
    private var subIndex = -1
    private var stickerIndex = -1
    private var audioName = ""

    /**
     * Set on ACTION_DOWN when the touch lands inside a thumb's drawn box and cleared on ACTION_UP;
     * while either is set, moves drag that thumb instead of the strip.
     */
    var touchLeft = false
    var touchRight = false
    /**
     * When false, touch events go straight to the base View.
     */
    var isTouch = true

    var onClickComponentListener : OnClickComponentListener? = null
    var seekBarCustomListener: SeekBarCustomListener? = null

    /**
     * Items keep x in strip coordinates (pixels from the strip's left edge) and y in view
     * coordinates; onDraw adds updateProgressX to x only.
     */
    private var listSubtitle = arrayListOf<SubTitleObj>()
    private var listSticker = arrayListOf<StickerObj>()

    var listBitmap = arrayListOf<Bitmap>()
        set(listArray) {
            // Stores ARGB_8888 copies, so later changes to the caller's bitmaps don't reach the
            // strip. It neither rebuilds nor redraws; assign it before listBitmapObj, whose setter
            // reads it.
            field = arrayListOf()
            listArray.forEach {
                field.add(it.copy(Bitmap.Config.ARGB_8888, false))
            }
        }
    var listBitmapObj = arrayListOf<ImageSlideObj>()
        set(listObject) {
            field = arrayListOf()
            listObject.forEach {
                field.add(it.copyObject())
            }

            // calculateSizeProgress pairs listBitmap[i] with field[i] for each bitmap index, so
            // both lists need the same order.
            calculateSizeProgress(field)
            invalidate()
        }

    /**
     * The value is the number of frames between the strip's left edge as last drawn and the fixed
     * cursor. The setter moves drawProgressX to positionCursor - pixels(value) with a zero delta,
     * so the next drag starts there. The getter reads updateProgressX, so it keeps returning the
     * old value until the next onDraw.
     */
    var progress: Long
        get() = convertPixelToIndex(positionCursor!! - updateProgressX)
        set(value) {
            // Before the first measure positionCursor is still 0, and onMeasure then resets
            // drawProgressX to the cursor, so a progress set that early is lost.
            drawProgressX = positionCursor!! - convertIndexToPixel(value)
            swipeDeltaX = 0f
            Log.e("DEBUG_GL", "seekbar $drawProgressX $swipeDeltaX")
            invalidate()
        }

    /**
     * Setting it runs pickSubtitle, which selects the first item with this id, moves the cursor to
     * its start and places the thumbs on it; an id with no match clears the selection.
     */
    var chooseSubtitleId = ""
        set(subId) {
            field = subId
            pickSubtitle()
        }

    var chooseStickerId = ""
        set(stickerId) {
            field = stickerId
            pickSticker()
        }

    /**
     * Each constructor builds the same three paints and loads the thumbs; a change to one needs
     * the same change in the other two.
     */
    constructor(context: Context) : super(
        context
    ) {
        paint = Paint()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL_AND_STROKE

        paintSub = Paint()
        paintSub.color = Color.parseColor("#3051b0")
        paintSub.isAntiAlias = true
        paintSub.style = Paint.Style.FILL_AND_STROKE

        paintName = Paint()
        paintName.color = Color.WHITE
        paintName.isAntiAlias = true
        paintName.typeface = FontCache.getTypeface("UTM AvoItalic_0.ttf", context)
        paintName.textSize = context.resources.getDimensionPixelSize(R.dimen._12sdp).toFloat()

        loadThumbs()
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        paint = Paint()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL_AND_STROKE

        paintSub = Paint()
        paintSub.color = Color.parseColor("#3051b0")
        paintSub.isAntiAlias = true
        paintSub.style = Paint.Style.FILL_AND_STROKE

        paintName = Paint()
        paintName.color = Color.WHITE
        paintName.isAntiAlias = true
        paintName.typeface = FontCache.getTypeface("UTM AvoItalic_0.ttf", context)
        paintName.textSize = context.resources.getDimensionPixelSize(R.dimen._12sdp).toFloat()
        loadThumbs()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        paint = Paint()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL_AND_STROKE

        paintSub = Paint()
        paintSub.color = Color.parseColor("#3051b0")
        paintSub.isAntiAlias = true
        paintSub.style = Paint.Style.FILL_AND_STROKE


        paintName = Paint()
        paintName.color = Color.WHITE
        paintName.isAntiAlias = true
        paintName.typeface = FontCache.getTypeface("UTM AvoItalic_0.ttf", context)
        paintName.textSize = context.resources.getDimensionPixelSize(R.dimen._12sdp).toFloat()

        loadThumbs()
    }

    /**
     * onMeasure dereferences both thumbs with !! and scales them, so both must load before the
     * first measure.
     */
    private fun loadThumbs() {
        bitmapLeft =
            AssetReader.readBitmapFromAsset(context, "components/ic_thumb_left.png")

        bitmapRight =
            AssetReader.readBitmapFromAsset(
                context,
                "components/ic_thumb_right.png"
            )
    }

    /**
     * viewWidth and viewHeight come from the spec sizes on every measure; addSubtitle and
     * addSticker place bands from viewHeight, so they need a measure first. Later measures don't
     * move the cursor.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Get the width and height of the view
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()

        // Only on the first measure
        if (!isInit) {
            // A 1080-pixel width puts the cursor at 270; with drawProgressX equal to it, the strip
            // starts at the cursor, which reads as frame 0.
            positionCursor = viewWidth / 4
            // Coordinates of the progress slider
            drawProgressX = positionCursor!!
            updateProgressX = drawProgressX

            Log.e("TOUCH_DRAW", "onMeasure")
            // Scales to subHeight tall, keeping the aspect ratio: a 60x90 image with subHeight 66
            // becomes 44x66.
            bitmapLeft = Bitmap.createScaledBitmap(
                bitmapLeft!!,
                (subHeight.toFloat() / bitmapLeft!!.height * bitmapLeft!!.width).toInt(),
                subHeight,
                false
            )

            bitmapRight = Bitmap.createScaledBitmap(
                bitmapRight!!,
                (subHeight.toFloat() / bitmapRight!!.height * bitmapRight!!.width).toInt(),
                subHeight,
                false
            )

            isInit = true
        }
    }


    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)


        Log.e("SIZE", "${width} ${height}")


        // bitmapAudio supplies only its size here; the bar is a paintSub round rect at the strip's
        // left edge, its top 68sdp above the bottom.
        if (bitmapAudio != null && viewType == TYPE.AUDIO) {
            Log.e(
                "AUDIO_WIDTH",
                "Audio: ${bitmapAudio!!.width} ${bitmapAudio!!.height} ${viewHeight} ${resources.getDimensionPixelSize(R.dimen._70sdp).toFloat()}"
            )

            val rectAudio = Rect(
                (drawProgressX + swipeDeltaX).toInt(),
                (viewHeight - resources.getDimensionPixelSize(R.dimen._68sdp)).toInt(),
                (bitmapAudio!!.width + drawProgressX + swipeDeltaX).toInt(),
                (viewHeight - resources.getDimensionPixelSize(R.dimen._68sdp) + bitmapAudio!!.height).toInt()
            )

            // Draw the text in middle of the box.
            val bounds = Rect()
            // Only the first 15 characters are measured while the whole name is drawn; the
            // measured height centres the baseline at top + barHeight/2 + textHeight/2.
            paintName.getTextBounds(
                audioName,
                0,
                if (audioName.length > 15) 15 else audioName.length,
                bounds
            )

            Log.e("BOUND_TEXT", "${bounds.top} ${bounds.bottom}")

            canvas!!.drawRoundRect(RectF(rectAudio), 10f, 10f, paintSub)

            canvas.drawText(
                audioName,
                (drawProgressX + swipeDeltaX + 10),
                (viewHeight - resources.getDimensionPixelSize(R.dimen._68sdp)) + (bitmapAudio!!.height / 2f + (bounds.bottom - bounds.top) / 2f),
                paintName
            )
        }

        Log.e("DEBUG_GL", "seekbar 01 $drawProgressX $swipeDeltaX")
        // The strip sits at the bottom, 40sdp tall, which is progressHeight.
        canvas!!.drawBitmap(
            bitmap!!,
            drawProgressX + swipeDeltaX,
            (height - resources.getDimensionPixelSize(R.dimen._40sdp)).toFloat(),
            paint
        )

        // From here on updateProgressX is the strip's left edge for this frame; overlays and later
        // touch hit tests read it.
        updateProgressX = (drawProgressX + swipeDeltaX)

        // Runs on every draw, so any invalidate, such as a thumb move or a progress set, calls
        // onValueChange even when the frame hasn't changed. The frame is the pixel distance from
        // the strip's left edge to the cursor.
        seekBarCustomListener!!.onValueChange(
            this,
            convertPixelToIndex(positionCursor!! - updateProgressX),
            fromUser
        )

        if (viewType == TYPE.SUBTITLE) {
            listSubtitle.forEach {
                Log.e("RECT_1", "rect")

                // x is shifted by the strip's left edge; y stays absolute.
                val rectSub = Rect(
                    (updateProgressX + it.positionRect.left).toInt(),
                    it.positionRect.top,
                    (updateProgressX + it.positionRect.right).toInt(),
                    it.positionRect.bottom
                )
                canvas.drawRoundRect(RectF(rectSub), 10f, 10f, paintSub)
            }

            // Thumb positions belong to the selected item and are set wherever the selection
            // changes.
            if (listSubtitle.size != 0 && subIndex != -1) {
                canvas.drawBitmap(
                    bitmapLeft!!,
                    pointLeft.x + updateProgressX,
                    pointLeft.y.toFloat(),
                    paintSub
                )

                canvas.drawBitmap(
                    bitmapRight!!,
                    pointRight.x + updateProgressX,
                    pointRight.y.toFloat(),
                    paintSub
                )
            }
        }


        if (viewType == TYPE.STICKER) {
            listSticker.forEach {
                Log.e("RECT_1", "rect")

                val rectSticker = Rect(
                    (updateProgressX + it.positionRect.left).toInt(),
                    it.positionRect.top,
                    (updateProgressX + it.positionRect.right).toInt(),
                    it.positionRect.bottom
                )
                canvas.drawRoundRect(RectF(rectSticker), 10f, 10f, paintSub)

                // A new square bitmap, 2 px smaller than the band height, is made for each sticker
                // on every draw and then centred in the band.
                val stickerBitmap = Bitmap.createScaledBitmap(
                    it.drawableSticker.bitmapSticker,
                    (it.positionRect.bottom - it.positionRect.top) - 2,
                    (it.positionRect.bottom - it.positionRect.top) - 2,
                    false
                )

                canvas.drawBitmap(
                    stickerBitmap,
                    (updateProgressX + it.positionRect.left) + ((it.positionRect.right - it.positionRect.left) - stickerBitmap.width) /2f,
                    ((it.positionRect.bottom - it.positionRect.top) - stickerBitmap.height) / 2f + it.positionRect.top,
                    paintSub
                )
            }

            if (listSticker.size != 0 && stickerIndex != -1) {
                canvas.drawBitmap(
                    bitmapLeft!!,
                    pointLeft.x + updateProgressX,
                    pointLeft.y.toFloat(),
                    paintSub
                )

                canvas.drawBitmap(
                    bitmapRight!!,
                    pointRight.x + updateProgressX,
                    pointRight.y.toFloat(),
                    paintSub
                )
            }
        }



        // A 6-pixel cursor bar; in subtitle and sticker mode it starts 10sdp down instead of at
        // the top.
        if (viewType != TYPE.STICKER && viewType != TYPE.SUBTITLE) {
            canvas.drawRect(
                positionCursor!! - 3,
                0f,
                positionCursor!! + 3,
                height.toFloat(),
                paint
            )
        } else {
            canvas.drawRect(
                positionCursor!! - 3,
                resources.getDimensionPixelSize(R.dimen._10sdp).toFloat(),
                positionCursor!! + 3,
                height.toFloat(),
                paint
            )
        }
    }

    /**
     * Builds one strip whose width is the summed durations times progressHeight, then lays each
     * slide's tiles from x, one per whole second. With progressHeight 100, tiles 100 wide and
     * durations 2.5 and 1, the width is 350; slide 0 draws at 0, 100 and 200, advancing 100, 100
     * and then 50, and slide 1 draws at 250, covering the right half of slide 0's last tile. A
     * slide of duration 0 still draws one tile but advances 0, so the next slide covers it.
     */
    private fun calculateSizeProgress(listObject: ArrayList<ImageSlideObj>) {
        Log.e("DURATION", "${listObject.size} ${listBitmap.size}")
        var width = 0f

        listObject.forEach {
            width += (it.timeDuration) * progressHeight
        }
        bitmap = Bitmap.createBitmap(width.toInt(), progressHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap!!)


        var x = 0f

        // Walks listBitmap's indices, so listObject needs at least as many entries.
        for (index in 0 until listBitmap.size) {
            Log.e("DURATION", "POSITION $index ${listBitmap.size}")
            var duration = listObject[index].timeDuration
            do {
                Log.e("DURATION", "$index ${duration}")
                val newBitmap =
                    listBitmap[index].scaleAndCropCenter(progressHeight, progressHeight)

                canvas.drawBitmap(newBitmap, x, 0f, paint)
                if (duration > 1f) {
                    x += newBitmap.width
                    duration -= 1f
                } else {
                    x += newBitmap.width * duration
                    duration = 0f
                }
                Log.e("DURATION", "post $index ${duration}")

            } while (duration > 0f)
        }
    }

    // Number of pixels to progress INDEX
    private fun convertPixelToIndex(deltaPixel: Float): Long {
        // One _40sdp span is one second of FRAME_PER_SECOND frames, and the result truncates
        // toward zero. With 30 frames per second and a 120-pixel _40sdp, 60 pixels gives 15
        // frames, and 63 gives 15.75, stored as 15.
        return (FRAME_PER_SECOND / resources.getDimensionPixelSize(R.dimen._40sdp)
            .toFloat() * deltaPixel).toLong()
    }

    /**
     * Inverse of convertPixelToIndex, without truncation; under the same numbers, 15 frames gives
     * 60 pixels. Through float error and truncation, a round trip may come back one frame low.
     */
    private fun convertIndexToPixel(indexFrame: Long): Float {
        return indexFrame.toFloat() * (resources.getDimensionPixelSize(R.dimen._40sdp)
            .toFloat() / FRAME_PER_SECOND)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // Returning true from ACTION_DOWN keeps this view receiving the gesture's moves and its
        // up.
        if (isTouch) {
            when (event!!.action) {

                MotionEvent.ACTION_DOWN -> {
                    //When touched, get the position in X and Y. The position changes as you move
                    currentX = event.x
                    currentY = event.y
                    Log.e("TOUCH", "DOWN: $currentX $currentY")
                    fromUser = true

                    // Thumb x is strip-relative, so updateProgressX is added before the strict
                    // bounds test. The test runs in any viewType, and both flags can be set if the
                    // boxes overlap.
                    if (event.x > pointLeft.x + updateProgressX
                        && event.x < pointLeft.x + bitmapLeft!!.width + updateProgressX
                        && event.y > pointLeft.y
                        && event.y < pointLeft.y + bitmapLeft!!.height
                    ) {
                        Log.e("TOUCH_SEEKBAR", "$x $y left: $touchLeft")
                        touchLeft = true
                    }

                    if (event.x > pointRight.x + updateProgressX
                        && event.x < pointRight.x + bitmapRight!!.width + updateProgressX
                        && event.y > pointRight.y
                        && event.y < pointRight.y + bitmapRight!!.height
                    ) {
                        Log.e("TOUCH_SEEKBAR", "$x $y left: $touchRight")
                        touchRight = true
                    }

                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    Log.e("TOUCH", "MOVE: $touchLeft $touchRight")
                    // The strip scrolls only when no thumb was grabbed; a grabbed thumb moves only
                    // in subtitle or sticker mode.
                    if (!touchLeft && !touchRight) {
                        actionMoveSeekBar(event)
                    }

                    if (touchLeft) {
                        when (viewType) {
                            TYPE.SUBTITLE -> {
                                actionMoveLeftSubtitle(event)
                            }

                            TYPE.STICKER -> {
                                actionMoveLeftSticker(event)
                            }
                        }
                    }

                    if (touchRight) {
                        when (viewType) {
                            TYPE.SUBTITLE -> {
                                actionMoveRightSubtitle(event)
                            }
                            TYPE.STICKER -> {
                                actionMoveRightSticker(event)
                            }
                        }
                    }

                    return true
                }

                MotionEvent.ACTION_UP -> {
                    Log.e("TOUCH_DRAW", "UP $updateProgressX")
                    // After this, drawProgressX + swipeDeltaX equals the left edge from the last
                    // draw, so the strip stays where it was shown.
                    drawProgressX = (updateProgressX)
                    swipeDeltaX = 0f
                    swipeDeltaY = 0f

                    fromUser = false
                    touchLeft = false
                    touchRight = false

                    Log.e("TOUCH", "UP: $swipeDeltaX $swipeDeltaY")

                    // Only a tap selects items or clicks the audio bar.
                    when (viewType) {
                        TYPE.STICKER -> {
                            if ((abs(event.x - currentX) < 10) && abs(event.y - currentY) < 10) {
                                actionUpSticker(event)
                            }
                        }
                        TYPE.AUDIO -> {
                            if ((abs(event.x - currentX) < 10) && abs(event.y - currentY) < 10) {
                                actionUpAudio(event)
                            }
                        }

                        TYPE.SUBTITLE -> {
                            if (((abs(event.x - currentX) < 10) && abs(event.y - currentY) < 10)) {
                                actionUpSubtitle(event)
                            }
                        }
                    }

                    Log.e("TOUCH_SUB", "VIEW_TYPE: $viewType")
                    return false
                }
                else -> return super.onTouchEvent(event)
            }
        } else {
            // Only audio mode shows the toast, once per event; the event still goes to the base
            // View.
            if (viewType == TYPE.AUDIO) {
                Toast.makeText(context, R.string.cannot_modify_audio_when_play_video, Toast.LENGTH_SHORT).show()
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Assigning chooseStickerId runs pickSticker, which finds the first item with that id, moves
     * the cursor and places the thumbs; the lines after it set the same values again. A miss
     * clears the id and tells the listener that nothing was chosen.
     */
    private fun actionUpSticker(event: MotionEvent) {
        stickerIndex = getChooseStickerObjectIndex(event)
        if (stickerIndex != -1) {
            val sticker = listSticker[stickerIndex]
            chooseStickerId = listSticker[stickerIndex].drawableSticker.stickerId
            pointLeft.x = sticker.positionRect.left
            pointLeft.y = (sticker.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()
            pointRight.x = (sticker.positionRect.right - bitmapRight!!.width)
            pointRight.y = (sticker.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()

            Log.e("TOUCH_SUB", sticker.timeStart.toString())
            // timeStart + 1 keeps the frame read back at or after timeStart despite truncation in
            // the pixel round trip.
            progress = sticker.timeStart + 1
        } else {
            chooseStickerId = ""
            seekBarCustomListener!!.onNoneChooseSticker()
        }

        invalidate()
    }

    /**
     * Same flow as actionUpSticker over listSubtitle, with chooseSubtitleId running pickSubtitle;
     * a miss also calls onNoneChooseSticker.
     */
    private fun actionUpSubtitle(event: MotionEvent) {
        subIndex = getChooseSubObjectIndex(event)
        if (subIndex != -1) {
            val sub = listSubtitle[subIndex]
            chooseSubtitleId = listSubtitle[subIndex].textSticker.stickerId
            pointLeft.x = sub.positionRect.left
            pointLeft.y = (sub.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()
            pointRight.x = (sub.positionRect.right - bitmapRight!!.width)
            pointRight.y = (sub.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()

            Log.e("TOUCH_SUB", subIndex.toString())
            progress = sub.timeStart + 1
        } else {
            chooseSubtitleId = ""
            seekBarCustomListener!!.onNoneChooseSticker()
        }

        invalidate()
    }

    private fun actionUpAudio(event: MotionEvent) {
        // The touch band runs across the bar from the strip's left edge and, vertically, from
        // 70sdp to 50sdp above the bottom, edges included. onClickComponentListener must be set,
        // since it is dereferenced with !!.
        if (bitmapAudio != null && event.x >= updateProgressX && event.x <= updateProgressX + bitmapAudio!!.width
            && event.y >= height - resources.getDimensionPixelSize(R.dimen._70sdp) && event.y <= (height - resources.getDimensionPixelSize(
                R.dimen._50sdp
            ))
        ) {
            Log.e("SEEKBAR", "OnClick")
            onClickComponentListener!!.onClickAudio()
        }
    }

    /**
     * Cursor 270, strip 500 wide, drawProgressX 100: a +200 drag would put the left edge at 300,
     * past the cursor, so the delta is cut to 170 and the frame reads 0. A -400 drag would end the
     * strip at 200, short of the cursor, so the delta becomes 270 - 600 = -330 and the right edge
     * stops on the cursor.
     */
    private fun actionMoveSeekBar(event: MotionEvent) {
        //The amount of X and Y to move
        swipeDeltaX = (event.x - currentX)
        swipeDeltaY = (event.y - currentY)

        // A drag counts only if it can still move the strip: rightward while the left edge is left
        // of the cursor, or leftward while the right edge is right of it. Otherwise the delta is
        // zeroed and nothing is redrawn.
        if (!(swipeDeltaX > 0 && drawProgressX < positionCursor!! ||
            swipeDeltaX < 0 && drawProgressX + bitmap!!.width > positionCursor!!)
        ) {
            swipeDeltaX = 0f
            swipeDeltaY = 0f
        } else {
            Log.e(
                "TOUCH_NEW",
                "00 MOVE: $swipeDeltaX $drawProgressX ${swipeDeltaX + drawProgressX} ${positionCursor}"
            )
            if (swipeDeltaX > 0 && (swipeDeltaX + drawProgressX) > positionCursor!!) {
                Log.e(
                    "TOUCH_NEW",
                    "01 MOVE: $swipeDeltaX $drawProgressX ${swipeDeltaX + drawProgressX} ${positionCursor}"
                )

                swipeDeltaX = positionCursor!! - drawProgressX
            }
            if (swipeDeltaX < 0 && (swipeDeltaX + drawProgressX + bitmap!!.width) < positionCursor!!) {
                Log.e(
                    "TOUCH_NEW",
                    "02 MOVE: $swipeDeltaX $drawProgressX ${swipeDeltaX + drawProgressX} ${positionCursor}"
                )

                swipeDeltaX = positionCursor!! - (drawProgressX + bitmap!!.width)
            }
            invalidate()
        }
        Log.e("TOUCH_NEW", "MOVE: $swipeDeltaX $swipeDeltaY")
    }

    private fun actionMoveRightSticker(event: MotionEvent) {
        Log.e("TOUCH", "MOVE: RIGHT ${pointRight.x} ${event.x} ${updateProgressX}")
        // eventX is the finger in strip coordinates; the thumb's right edge follows it, but the
        // thumb never starts before the left thumb's right edge or ends past the strip's right
        // edge. With the left thumb at 100 and both thumbs 20 wide, a finger at 300 gives
        // pointRight.x 280, and a finger at 110 pins it at 120.
        val eventX = (event.x - updateProgressX).toInt()


        if (eventX <= (pointLeft.x + bitmapLeft!!.width)) {
            pointRight.x = pointLeft.x + bitmapLeft!!.width
        } else if (eventX + bitmapRight!!.width + updateProgressX >= drawProgressX + bitmap!!.width) {
            pointRight.x =
                (drawProgressX + bitmap!!.width - bitmapRight!!.width - updateProgressX).toInt()
        } else {
            pointRight.x = eventX - bitmapRight!!.width
        }

        // timeEnd and the rectangle's right edge both follow the thumb's right edge.
        if (stickerIndex != -1) {
            listSticker[stickerIndex].timeEnd =
                convertPixelToIndex((pointRight.x + bitmapRight!!.width).toFloat())

            listSticker[stickerIndex].positionRect.apply {
                right = pointRight.x + bitmapRight!!.width
            }
        }

        invalidate()
    }

    /**
     * Mirrors actionMoveRightSticker for the selected subtitle, updating its timeEnd and band
     * right edge from the thumb's right edge.
     */
    private fun actionMoveRightSubtitle(event: MotionEvent) {
        Log.e("TOUCH", "MOVE: RIGHT ${pointRight.x} ${event.x} ${updateProgressX}")
        val eventX = (event.x - updateProgressX).toInt()

        if (eventX <= (pointLeft.x + bitmapLeft!!.width)) {
            pointRight.x = pointLeft.x + bitmapLeft!!.width
        } else if (eventX + bitmapRight!!.width + updateProgressX >= drawProgressX + bitmap!!.width) {
            pointRight.x =
                (drawProgressX + bitmap!!.width - bitmapRight!!.width - updateProgressX).toInt()
        } else {
            pointRight.x = eventX - bitmapRight!!.width
        }

        if (subIndex != -1) {
            listSubtitle[subIndex].timeEnd =
                convertPixelToIndex((pointRight.x + bitmapRight!!.width).toFloat())

            listSubtitle[subIndex].positionRect.apply {
                right = pointRight.x + bitmapRight!!.width
            }
        }


        invalidate()
    }

    private fun actionMoveLeftSticker(event: MotionEvent) {
        // Here the thumb's left edge follows the finger. The limits keep the thumb's right edge at
        // or before the right thumb and its left edge at or after the strip's start, which is 0 in
        // strip coordinates while the strip isn't scrolled. timeStart becomes the frame at the
        // thumb's left edge, and the band's left edge follows it.
        val eventX = (event.x - updateProgressX).toInt()

        if (eventX + bitmapLeft!!.width >= pointRight.x) {
            pointLeft.x = pointRight.x - bitmapLeft!!.width
        } else if (eventX + updateProgressX <= drawProgressX) {
            pointLeft.x = drawProgressX.toInt() - updateProgressX.toInt()
        } else {
            pointLeft.x = eventX
        }

        if (stickerIndex != -1) {
            listSticker[stickerIndex].timeStart = convertPixelToIndex(pointLeft.x.toFloat())
            listSticker[stickerIndex].positionRect.left = pointLeft.x

            Log.e("STICKER", "timestart: ${listSticker[stickerIndex].timeStart}")
        }

        invalidate()
    }

    /**
     * Mirrors actionMoveLeftSticker for the selected subtitle.
     */
    private fun actionMoveLeftSubtitle(event: MotionEvent) {
        val eventX = (event.x - updateProgressX).toInt()

        if (eventX + bitmapLeft!!.width >= pointRight.x) {
            pointLeft.x = pointRight.x - bitmapLeft!!.width
        } else if (eventX + updateProgressX <= drawProgressX) {
            pointLeft.x = drawProgressX.toInt() - updateProgressX.toInt()
        } else {
            pointLeft.x = eventX
        }

        if (subIndex != -1) {
            listSubtitle[subIndex].timeStart = convertPixelToIndex(pointLeft.x.toFloat())
            listSubtitle[subIndex].positionRect.left = pointLeft.x
        }


        invalidate()
    }

    /**
     * Returns the first item in list order whose band, shifted by the strip's left edge, contains
     * the touch, edges included, or -1 when none does; the sticker version below works the same
     * way.
     */
    private fun getChooseSubObjectIndex(event: MotionEvent): Int {
        listSubtitle.forEachIndexed { index, it ->

            val left = it.positionRect.left + updateProgressX
            val right = it.positionRect.right + updateProgressX

            if (event.x >= left && event.x <= right &&
                event.y in (it.positionRect.top.toFloat()..it.positionRect.bottom.toFloat())
            ) {
                return index
            }
        }

        return -1
    }

    private fun getChooseStickerObjectIndex(event: MotionEvent): Int {
        listSticker.forEachIndexed { index, it ->

            val left = it.positionRect.left + updateProgressX
            val right = it.positionRect.right + updateProgressX

            if (event.x >= left && event.x <= right &&
                event.y >= it.positionRect.top && event.y <= it.positionRect.bottom
            ) {
                return index
            }
        }

        return -1
    }

    /**
     * Places a new band one second (_40sdp) wide from timeStart's pixel, on a line chosen from its
     * timeStart and timeEnd, then selects it. The band width doesn't follow timeEnd until the
     * right thumb is dragged, which then rewrites timeEnd.
     */
    fun addSubtitle(subTitleObj: SubTitleObj): SubTitleObj {
        val rect = Rect()
        rect.apply {
            left = convertIndexToPixel(subTitleObj.timeStart).toInt()
            right = (convertIndexToPixel(subTitleObj.timeStart) + resources.getDimensionPixelSize(R.dimen._40sdp)).toInt()
        }

        subTitleObj.subLine = getLineAvailable(subTitleObj)
        Log.e("SUB_LINE", "Line ${subTitleObj.subLine}")

        rect.apply {
            top = (viewHeight - resources.getDimensionPixelSize(R.dimen._63sdp) - resources.getDimensionPixelSize(R.dimen._25sdp) * (subTitleObj.subLine - 1)).toInt()
            bottom =  (viewHeight - resources.getDimensionPixelSize(R.dimen._43sdp) - resources.getDimensionPixelSize(R.dimen._25sdp) * (subTitleObj.subLine - 1)).toInt()
        }
        Log.e("SUB_LINE", "Height ${viewHeight} ${rect.top} ${rect.bottom}")

        Log.e("RECT", "${rect.left} ${rect.right} ${rect.top} ${rect.bottom}")
        subTitleObj.positionRect = SubTitleObj.PositionRect(
            rect.left,
            rect.top,
            rect.right,
            rect.bottom
        )

        // Thumbs sit 1sdp above the band, and the right one is inset by its own width so its right
        // edge meets the band's.
        pointLeft.x = subTitleObj.positionRect.left
        pointLeft.y = (subTitleObj.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()
        pointRight.x = (subTitleObj.positionRect.right - bitmapRight!!.width)
        pointRight.y = (subTitleObj.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()


        listSubtitle.add(subTitleObj)
        subIndex = listSubtitle.size - 1

        invalidate()
        return subTitleObj
    }

    /**
     * Selects the first item whose id matches; progress moves the cursor one frame past its start
     * before the thumbs are placed on its edges.
     */
    private fun pickSubtitle() {
        subIndex = listSubtitle.indexOfFirst {
            it.textSticker.stickerId == chooseSubtitleId
        }

        if (subIndex != -1) {
            val sub = listSubtitle[subIndex]

            progress = sub.timeStart + 1
            pointLeft.x = sub.positionRect.left
            pointLeft.y = (sub.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()
            pointRight.x = (sub.positionRect.right - bitmapRight!!.width)
            pointRight.y = (sub.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()
        }


        invalidate()
    }

    /**
     * Same placement and selection as addSubtitle, using stickerLine, listSticker and
     * stickerIndex.
     */
    fun addSticker(sticker: StickerObj): StickerObj {
        val rect = Rect()
        rect.apply {
            left = convertIndexToPixel(sticker.timeStart).toInt()
            right = (convertIndexToPixel(sticker.timeStart) + resources.getDimensionPixelSize(R.dimen._40sdp)).toInt()
        }

        sticker.stickerLine = getLineAvailable(sticker)
        Log.e("SUB_LINE", "Line ${sticker.stickerLine}")

        rect.apply {
            top = (viewHeight - resources.getDimensionPixelSize(R.dimen._63sdp) - resources.getDimensionPixelSize(R.dimen._25sdp) * (sticker.stickerLine - 1)).toInt()
            bottom =  (viewHeight - resources.getDimensionPixelSize(R.dimen._43sdp) - resources.getDimensionPixelSize(R.dimen._25sdp) * (sticker.stickerLine - 1)).toInt()
        }
        Log.e("SUB_LINE", "Height ${viewHeight} ${rect.top} ${rect.bottom}")

        Log.e("RECT", "${rect.left} ${rect.right} ${rect.top} ${rect.bottom}")
        sticker.positionRect = StickerObj.PositionRect(
            rect.left,
            rect.top,
            rect.right,
            rect.bottom
        )

        pointLeft.x = sticker.positionRect.left
        pointLeft.y = (sticker.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()
        pointRight.x = (sticker.positionRect.right - bitmapRight!!.width)
        pointRight.y = (sticker.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()


        listSticker.add(sticker)
        stickerIndex = listSticker.size - 1

        invalidate()
        return sticker
    }

    /**
     * Same lookup as pickSubtitle over listSticker by chooseStickerId.
     */
    private fun pickSticker() {
        stickerIndex = listSticker.indexOfFirst {
            it.drawableSticker.stickerId == chooseStickerId
        }

        if (stickerIndex != -1) {
            val sticker = listSticker[stickerIndex]

            progress = sticker.timeStart + 1
            pointLeft.x = sticker.positionRect.left
            pointLeft.y = (sticker.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()
            pointRight.x = (sticker.positionRect.right - bitmapRight!!.width)
            pointRight.y = (sticker.positionRect.top - resources.getDimension(R.dimen._1sdp)).toInt()
        }


        invalidate()
    }

    /**
     * Returns the first of lines 1 to 3 with no clash, or 0 when all three are taken. An existing
     * item clashes when its [timeStart, timeEnd] and the new item's overlap, bounds included.
     * Existing 0..28 against new 10..38 clashes from 10 to 28, and existing 10..20 against new
     * 0..28 clashes too, so the new item moves to line 2.
     */
    fun getLineAvailable(subTitleObj: SubTitleObj): Int {
        val listSub1 = listSubtitle.filter {
            it.subLine == 1
        }

        val listSub2 = listSubtitle.filter {
            it.subLine == 2
        }
        val listSub3 = listSubtitle.filter {
            it.subLine == 3
        }
        Log.e("SUB_LINE", "Size ${listSub1.size}")
        if (listSub1.isEmpty()) {
            return 1
        } else {
            var line = 1
            for (sub in listSub1) {
                Log.e("SUB_LINE", "01 ${subTitleObj.timeStart} ${subTitleObj.timeEnd} ${sub.timeStart} ${sub.timeEnd}")
                if (line != 1) {
                    break
                }
                if (line == 1 &&
                    (sub.timeStart > subTitleObj.timeEnd || sub.timeEnd < subTitleObj.timeStart)) {
                    line = 1
                } else if (line == 1) {
                    line = 2
                }
            }

            if (line == 1) {
                return line
            }

            if (listSub2.isEmpty()) {
                return line
            } else {
                listSub2.forEach {
                    if (line == 2 &&
                        (it.timeStart > subTitleObj.timeEnd || it.timeEnd < subTitleObj.timeStart)) {
                        line = 2
                    } else if (line == 2){
                        line = 3
                        Log.e("SUB_LINE", "02 ${subTitleObj.timeStart} ${subTitleObj.timeEnd} ${it.timeStart} ${it.timeEnd}")
                    }
                }

                if (line == 2) {
                    return line
                }

                if (listSub3.isEmpty()) {
                    return line
                } else {
                    listSub3.forEach {
                        if (line == 3 &&
                            (it.timeStart > subTitleObj.timeEnd || it.timeEnd < subTitleObj.timeStart)) {
                            line = 3
                        } else if (line == 3) {
                            line = 4
                            Log.e("SUB_LINE", "03 ${subTitleObj.timeStart} ${subTitleObj.timeEnd} ${it.timeStart} ${it.timeEnd}")

                        }
                    }

                    if (line == 3) {
                        return line
                    }

                }
            }
        }

        return 0
    }

    /**
     * Same rule as the subtitle version, applied to listSticker and stickerLine.
     */
    fun getLineAvailable(stickerObj: StickerObj): Int {
        val listSticker1 = listSticker.filter {
            it.stickerLine == 1
        }

        val listSticker2 = listSticker.filter {
            it.stickerLine == 2
        }
        val listSticker3 = listSticker.filter {
            it.stickerLine == 3
        }
        Log.e("SUB_LINE", "Size ${listSticker1.size}")
        if (listSticker1.isEmpty()) {
            return 1
        } else {
            var line = 1
            for (sticker in listSticker1) {
                Log.e("SUB_LINE", "01 ${stickerObj.timeStart} ${stickerObj.timeEnd} ${sticker.timeStart} ${sticker.timeEnd}")
                if (line != 1) {
                    break
                }
                if (line == 1 &&
                    (sticker.timeStart > stickerObj.timeEnd || sticker.timeEnd < stickerObj.timeStart)) {
                    line = 1
                } else if (line == 1) {
                    line = 2
                }
            }

            if (line == 1) {
                return line
            }

            if (listSticker2.isEmpty()) {
                return line
            } else {
                listSticker2.forEach {
                    if (line == 2 &&
                        (it.timeStart > stickerObj.timeEnd || it.timeEnd < stickerObj.timeStart)) {
                        line = 2
                    } else if (line == 2){
                        line = 3
                        Log.e("SUB_LINE", "02 ${stickerObj.timeStart} ${stickerObj.timeEnd} ${it.timeStart} ${it.timeEnd}")
                    }
                }

                if (line == 2) {
                    return line
                }

                if (listSticker3.isEmpty()) {
                    return line
                } else {
                    listSticker3.forEach {
                        if (line == 3 &&
                            (it.timeStart > stickerObj.timeEnd || it.timeEnd < stickerObj.timeStart)) {
                            line = 3
                        } else if (line == 3) {
                            line = 4
                            Log.e("SUB_LINE", "03 ${stickerObj.timeStart} ${stickerObj.timeEnd} ${stickerObj.timeStart} ${stickerObj.timeEnd}")

                        }
                    }

                    if (line == 3) {
                        return line
                    }

                }
            }
        }

        return 0
    }

    /**
     * The id must be in the list: a miss makes indexOfFirst return -1, which removeAt rejects with
     * an exception. The selection is cleared whichever item goes, and the remaining items keep
     * their lines.
     */
    fun removeSubtitle(stickerId: String) {
        val index = listSubtitle.indexOfFirst {
            it.textSticker.stickerId == stickerId
        }

        listSubtitle.removeAt(index)
        subIndex = -1
        invalidate()
    }

    /**
     * Same as removeSubtitle, for listSticker and stickerIndex.
     */
    fun removeSticker(stickerId: String) {
        val index = listSticker.indexOfFirst {
            it.drawableSticker.stickerId == stickerId
        }

        listSticker.removeAt(index)
        stickerIndex = -1
        invalidate()
    }

    fun changeAudio(audio: AudioObject?) {
        if (audio != null) {
            // The times are treated as milliseconds: dividing by 1000 gives seconds, and each
            // second is progressHeight pixels, as on the strip. A 2500 ms span with progressHeight
            // 100 gives a 250-pixel bar, and a zero or negative span is lifted to 1 pixel.
            val width = ((audio.timeEnd - audio.timeStart) / 1000f * progressHeight).coerceAtLeast(1f)
            Log.e("AUDIO_WIDTH", "${audio.timeEnd} ${audio.timeStart}")
            bitmapAudio = Bitmap.createBitmap(
                width.toInt(),
                context.resources.getDimensionPixelSize(R.dimen._25sdp),
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmapAudio!!)
            val rectAudio = Rect(
                0,
                context.resources.getDimensionPixelSize(R.dimen._5sdp),
                bitmapAudio!!.width,
                context.resources.getDimensionPixelSize(R.dimen._25sdp)
            )

            // onDraw takes only this bitmap's size and draws its own round rect at the same
            // height.
            canvas.drawRoundRect(RectF(rectAudio), 10f, 10f, paintSub)

            audioName = audio.audioName ?: ""

        } else {
            // Hides the bar; audioName keeps the last name.
            bitmapAudio = null

        }

        invalidate()
    }

    fun addMoreImageList(arrImageSlideObj: ArrayList<ImageSlideObj>, arrBitmap: ArrayList<Bitmap>) {
        // Appends without the setters, so the new bitmaps and objects go in as passed, without
        // copy or copyObject, and then the whole strip is rebuilt. drawProgressX is left alone, so
        // the cursor keeps its frame and the strip grows to the right.
        listBitmap.addAll(arrBitmap)
        listBitmapObj.addAll(arrImageSlideObj)
        Log.e("MAIN_RESULT_SUCCESS", "addMoreImageList ${listBitmapObj.size} ${arrImageSlideObj.size}")
        calculateSizeProgress(listBitmapObj)
        invalidate()
    }
}
