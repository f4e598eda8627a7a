/*
 * Holds vertex data in a direct, native-order float buffer and hands it to OpenGL ES 2.0 as vertex
 * attributes. A caller builds it from a float array, calls setVertexAttribPointer once per
 * interleaved attribute, and calls updateBuffer to rewrite a slice after the source array changes.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.data

import android.opengl.GLES20
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

open class VertexArray {
    /**
     * Left unset by the no-argument constructor; reading it before assignment throws.
     */
    lateinit var vertexBuffer: FloatBuffer

    constructor() {}

    constructor(vertexData:FloatArray) : this() {
        // GL reads client-side attribute memory directly, so the buffer is allocated off-heap in
        // the platform's byte order.
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.size*Constants.Value.BYTES_PER_FLOAT)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(vertexData)
    }

    fun setVertexAttribPointer(dataOffset:Int, attributeLocation:Int, componentCount:Int, stride:Int) {
        // The offset counts floats, not bytes, so the attribute starts at that element of the
        // interleaved data.
        vertexBuffer.position(dataOffset)
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride,
            vertexBuffer)
        GLES20.glEnableVertexAttribArray(attributeLocation)
        // Rewound so later calls and updates start from element zero.
        vertexBuffer.position(0)
    }

    fun updateBuffer(vertexData:FloatArray, start:Int, count:Int) {
        vertexBuffer.position(start)
        // Copies vertexData[start until start+count] to the same index in the buffer, so one index
        // addresses both.
        vertexBuffer.put(vertexData, start, count)
        vertexBuffer.position(0)
    }
}
