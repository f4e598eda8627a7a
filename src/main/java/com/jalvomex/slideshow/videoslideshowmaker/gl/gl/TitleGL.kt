/*
 * Builds the same kind of textured quad as SubGL from a SubTitleObj.Position rectangle, but binds
 * its attributes through a TitleProgram. Each corner holds X, Y, Z and then S, T in one
 * interleaved float array. bindData sets both attribute pointers with the same stride, and draw
 * renders six indices as two triangles. Call bindData before draw so the attributes are set.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.gl

import android.opengl.GLES20
import com.jalvomex.slideshow.videoslideshowmaker.entities.SubTitleObj
import com.jalvomex.slideshow.videoslideshowmaker.gl.data.VertexArray
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.ShaderProgram
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.TitleProgram
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer

class TitleGL(private var subPosition: SubTitleObj.Position) : ObjectGL() {
    private var vertexArray: VertexArray
    private var indexArray: ShortBuffer

    companion object {
        const val POSITION_COMPONENT_COUNT = 3
        const val TEXCOORD_COMPONENT_COUNT = 2
        private const val TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + TEXCOORD_COMPONENT_COUNT
        // 4 bytes per float
        const val STRIDE = TOTAL_COMPONENT_COUNT * Constants.Value.BYTES_PER_FLOAT
    }

    /**
     * Corners 0 to 3 run top-left, bottom-left, bottom-right and top-right. Triangles (0,1,2) and
     * (0,2,3) fill the quad.
     */
    private val indicesData = shortArrayOf(0, 1, 2, 0, 2, 3)

    private var verticesData = floatArrayOf(
            // Order of coordinates: X, Y, Z, S, T


            subPosition.left, subPosition.top, 0.0f, 0f, 0f,
            subPosition.left, subPosition.bottom, 0.0f, 0f, 1f,
            subPosition.right, subPosition.bottom, 0.0f, 1f, 1f,
            subPosition.right, subPosition.top, 0.0f, 1f, 0f,
    )

    init {
        vertexArray = VertexArray(verticesData)

        // 2 bytes per short
        indexArray = ByteBuffer.allocateDirect(indicesData.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
        // Rewinding after put is required, or GL would start reading past the six indices.
        indexArray.put(indicesData).position(0)
    }

    override fun draw() {
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexArray)
    }

    override fun bindData(program: ShaderProgram) {
        // The cast throws if the program passed in is not a TitleProgram.
        program as TitleProgram
        vertexArray.setVertexAttribPointer(
            0,
            program.aPositionHandle,
            POSITION_COMPONENT_COUNT,
            STRIDE
        )
        // Offset 3 skips X, Y, Z and reaches S, T inside each vertex.
        vertexArray.setVertexAttribPointer(
            POSITION_COMPONENT_COUNT, program.aTexCoordHandle, TEXCOORD_COMPONENT_COUNT,
            STRIDE
        )
    }
}
