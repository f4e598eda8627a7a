package com.jalvomex.slideshow.videoslideshowmaker.gl.utils

import kotlin.random.Random

object Geometry {
    class Point(val x: Float, val y: Float, val z: Float)

    /**
     * A random point of the view plane (z = 0): x in [-maxX, maxX), y in [-maxY, maxY).
     */
    fun createPoint(maxX: Float, maxY: Float): Point {
        return Point(
            (Random.nextFloat() * 2 - 1) * maxX,
            (Random.nextFloat() * 2 - 1) * maxY,
            0f
        )
    }
}
