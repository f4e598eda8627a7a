/*
 * Draws a rounded bar with two thumb bitmaps that the user drags to choose a start and end time
 * within an audio clip. onMeasure loads the thumbs, scales them to the view height and places them
 * at the two ends once. onDraw paints the bar and both thumbs at their current points. Each move
 * clamps the dragged thumb between the bar edges and the other thumb, turns its pixel position
 * into a time in proportion to the audio duration, and reports both times to the listener. Setting
 * audio places the thumbs from its stored times, so it needs onMeasure to have created the points
 * and bitmaps first.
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
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.AudioObject
import com.jalvomex.slideshow.videoslideshowmaker.utils.AssetReader

class CustomRangeSeekBar : View {
    var paint = Paint()

    /**
     * The x the current drag is measured from; it only advances when the thumb moves freely, so a
     * clamped move keeps the old anchor.
     */
    var touchX = 0f
    var touchY = 0f

    /**
     * Both times use the same units as audio.duration.
     */
    var timeStart: Long = 0L
    var timeEnd: Long = 0L

    var touchLeft = false
    var touchRight = false

    var bitmapLeft: Bitmap? = null
    var bitmapRight: Bitmap? = null

    /**
     * Top-left pixel positions of the thumbs; y stays 0 because the thumbs fill the view height.
     */
    private var pointLeft: Point? = null
    private var pointRight: Point? = null

    lateinit var listener: OnChangeRangeValueListener

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        paint.color = Color.parseColor("#3051b0")
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL_AND_STROKE
    }

    /**
     * The setter force-unwraps, so assigning null throws.
     */
    var audio: AudioObject? = null
        set(value) {
            field = value
            setUpAudioData(value!!)
        }

    private fun loadThumbs() {
        bitmapLeft =
            AssetReader.readBitmapFromAsset(context, "components/ic_thumb_left.png")

        bitmapRight =
            AssetReader.readBitmapFromAsset(
                context,
                "components/ic_thumb_right.png"
            )
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // Runs only on the first measure pass. For example, a 200x100 thumb in a 50 px tall view
        // gets scale 0.5 and becomes 100x50.
        if (bitmapLeft == null && bitmapRight == null) {
            loadThumbs()

            // Scale both thumbs to the view height, keeping their aspect ratio
            val scale = height.toFloat() / this.bitmapLeft!!.height
            this.bitmapLeft = Bitmap.createScaledBitmap(
                this.bitmapLeft!!, (scale * this.bitmapLeft!!.width).toInt(), height, false
            )

            val scale2 = height.toFloat() / this.bitmapRight!!.height
            this.bitmapRight = Bitmap.createScaledBitmap(
                this.bitmapRight!!, (scale2 * this.bitmapRight!!.width).toInt(), height, false
            )
        }

        // Set only once, so later measure passes keep dragged positions; the right thumb starts
        // with its right edge on the view's right edge.
        if (pointLeft == null && pointRight == null) {
            pointLeft = Point(0, 0)
            pointRight = Point(width - bitmapRight!!.width, 0)
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The bar is inset by _6sdp at the top and bottom, so the full-height thumbs stand out
        // above and below it.
        val rectF = RectF(
            Rect(
                0,
                resources.getDimensionPixelSize(R.dimen._6sdp),
                width,
                height - resources.getDimensionPixelSize(R.dimen._6sdp)
            )
        )

        canvas!!.drawRoundRect(rectF, 10f, 10f, paint)

        Log.e("TIME_SEEKBAR", "POINT ${pointLeft!!.x} ${pointRight!!.x}")

        canvas.drawBitmap(bitmapLeft!!, pointLeft!!.x.toFloat(), pointLeft!!.y.toFloat(), paint)
        canvas.drawBitmap(
            bitmapRight!!,
            pointRight!!.x.toFloat(),
            pointRight!!.y.toFloat(),
            paint
        )
        Log.e("TIME_SEEKBAR", "$timeStart $timeEnd")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.e("ATTACH", "onAttachedToWindow")
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.x
                touchY = event.y

                Log.e("TOUCH_SEEKBAR", "$x $y ${pointLeft!!.x} ${pointLeft!!.x + bitmapLeft!!.width}")
                // The inequalities are strict, so a touch exactly on a thumb's edge does not grab
                // it.
                if (event.x > pointLeft!!.x && event.x < (pointLeft!!.x + bitmapLeft!!.width)
                    && event.y > pointLeft!!.y && event.y < pointLeft!!.y + bitmapLeft!!.height
                ) {
                    Log.e("TOUCH_SEEKBAR", "$x $y left: $touchLeft")
                    touchLeft = true
                }

                if (event.x > pointRight!!.x && event.x < (pointRight!!.x + bitmapRight!!.width)
                    && event.y > pointRight!!.y && event.y < pointRight!!.y + bitmapRight!!.height
                ) {
                    Log.e("TOUCH_SEEKBAR", "$x $y left: $touchRight")
                    touchRight = true
                }
                // Returning true on the down event makes the following move events come to this
                // view.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchLeft) {
                    // Moves by the finger's offset from touchX, not from the thumb's own position.
                    pointLeft!!.x = pointLeft!!.x + (event.x - touchX).toInt()

                    // Keeps a 1 px gap before the right thumb. The check against the left bar edge
                    // only runs when this gap rule did not apply.
                    if (pointLeft!!.x + bitmapLeft!!.width >= pointRight!!.x) {
                        pointLeft!!.x = (pointRight!!.x - bitmapLeft!!.width - 1)
                    } else {
                        if (pointLeft!!.x <= 0) {
                            pointLeft!!.x = 0
                        } else {
                            touchX = event.x
                        }
                    }
                    // Uses the left thumb's left edge. With width 1000, x 250 and duration 60000,
                    // timeStart is 15000.
                    timeStart = ((pointLeft!!.x.toFloat() / width) * audio!!.duration).toLong()
                }
                if (touchRight) {
                    pointRight!!.x = pointRight!!.x + (event.x - touchX).toInt()

                    // A right thumb dragged into the left one is pushed to 1 px past the left
                    // thumb's right edge.
                    if (pointLeft!!.x + bitmapLeft!!.width >= pointRight!!.x) {
                        pointRight!!.x = (pointLeft!!.x + bitmapLeft!!.width + 1)
                    } else {
                        if (pointRight!!.x + bitmapRight!!.width >= width) {
                            pointRight!!.x = width - bitmapRight!!.width
                        } else {
                            touchX = event.x
                        }
                    }

                    // Uses the right thumb's right edge, so a right thumb at its limit gives the
                    // full duration. With width 1000, x 900 and thumb width 100, timeEnd equals
                    // the duration.
                    timeEnd =
                        (((pointRight!!.x + bitmapRight!!.width).toFloat() / width) * audio!!.duration).toLong()
                }
                Log.e("TOUCH_SEEKBAR", "left: ${pointLeft!!.x} ${pointRight!!.x}")
                invalidate()

                // Fires on every move, even when no thumb is grabbed. The lateinit listener must
                // be set before this point.
                listener.onChangeRangeValue(timeStart, timeEnd)

                return true

            }

            // A parent that takes the gesture sends a cancel instead of an up: both end the drag.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchLeft = false
                touchRight = false
                // Clearing both flags means later moves leave the thumbs where they are.
                return false
            }
        }

        return super.onTouchEvent(event)
    }

    private fun setUpAudioData(audioObject: AudioObject) {
        Log.e("AUDIO_OBJECT", "${audioObject.timeStart} ${audioObject.timeEnd} ${audioObject.duration} width: $width")
        timeStart = audioObject.timeStart
        timeEnd = audioObject.timeEnd

        // Inverse of the mapping in onTouchEvent: timeStart gives the left edge of the left thumb.
        pointLeft!!.x = (audioObject.timeStart.toDouble() / audioObject.duration.toDouble() * width.toDouble()).toInt()
        // Subtracts the thumb width so the right edge lands on timeEnd. For example, timeEnd 30000
        // of 60000 at width 1000 with a 100 px thumb gives x 400.
        pointRight!!.x = (audioObject.timeEnd.toDouble() / audioObject.duration.toDouble() * width.toDouble()).toInt() - bitmapRight!!.width

        invalidate()
    }

    /**
     * Receives the start and end times after each move.
     */
    interface OnChangeRangeValueListener {
        fun onChangeRangeValue(startValue: Long, endValue: Long)
    }
}
