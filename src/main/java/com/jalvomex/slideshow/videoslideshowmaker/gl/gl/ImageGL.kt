/*
 * Draws one textured rectangle as two triangles over four vertices, each holding an interleaved x,
 * y, z position and u, v texture coordinate. Its half-width is AppPreferences.ratio as read at
 * construction and its height spans -1 to 1. The export layout swaps u between 0 and 1 relative to
 * preview, mirroring the image horizontally. bindData must point the ImageProgram attributes at
 * the buffer before draw is called.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.gl

import android.opengl.GLES20
import com.jalvomex.slideshow.videoslideshowmaker.gl.data.VertexArray
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.ImageProgram
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer

class ImageGL(isExport:Boolean) {
    companion object {
        var POSITION_COMPONENT_COUNT = 3
        var STRIDE = 20
        var TEXCOORD_COMPONENT_COUNT = 2
        var TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + TEXCOORD_COMPONENT_COUNT

        init{
            POSITION_COMPONENT_COUNT=3
            TEXCOORD_COMPONENT_COUNT=2
            TOTAL_COMPONENT_COUNT=POSITION_COMPONENT_COUNT+TEXCOORD_COMPONENT_COUNT
            // Recomputed as five floats per vertex; with 4-byte floats this is 5 * 4 = 20 bytes.
            STRIDE=TOTAL_COMPONENT_COUNT*Constants.Value.BYTES_PER_FLOAT
        }
    }
    private val indicesData:ShortArray
    private var verticesData:FloatArray
    private var verticesDataExport:FloatArray
    private var vertexArray:VertexArray
    private var indexArray:ShortBuffer

    init{
        // Splits the rectangle along the diagonal from vertex 0 to vertex 2.
        indicesData = shortArrayOf(0, 1, 2, 0, 2, 3)

        // Each row is x, y, z, u, v; vertex 0 is the top-right corner.
        verticesData = floatArrayOf(
            AppPreferences.ratio, 1f, 0f, 0f, 0f,
            AppPreferences.ratio, -1f, 0f, 0f, 1f,
            -AppPreferences.ratio, -1f, 0f, 1f, 1f,
            -AppPreferences.ratio, 1f, 0f, 1f, 0f)

        verticesDataExport = floatArrayOf(
            AppPreferences.ratio, 1f, 0f, 1f, 0f,
            AppPreferences.ratio, -1f, 0f, 1f, 1f,
            -AppPreferences.ratio, -1f, 0f, 0f, 1f,
            -AppPreferences.ratio, 1f, 0f, 0f, 0f)

        vertexArray = VertexArray(if(isExport) verticesDataExport else verticesData)
        // Two bytes per short index.
        indexArray = ByteBuffer.allocateDirect(2*indicesData.size)
            .order(ByteOrder.nativeOrder()).asShortBuffer().put(indicesData)
        // put leaves the position at the end, and glDrawElements reads from the current position.
        indexArray.position(0)
    }

    fun draw(){
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesData.size, GLES20.GL_UNSIGNED_SHORT, indexArray)
    }

    fun update(){
        // Copies only the first five floats, vertex 0, from the preview data into the buffer.
        vertexArray.updateBuffer(verticesData,0,TOTAL_COMPONENT_COUNT)
    }

    fun bindData(program:ImageProgram) {
        vertexArray.setVertexAttribPointer(0, program.aPositionHandle,
                POSITION_COMPONENT_COUNT, STRIDE)

        // Texture coordinates start three floats into each vertex, right after the position.
        vertexArray.setVertexAttribPointer(POSITION_COMPONENT_COUNT,
                program.aTexCoordHandle, TEXCOORD_COMPONENT_COUNT, STRIDE)
    }
}
