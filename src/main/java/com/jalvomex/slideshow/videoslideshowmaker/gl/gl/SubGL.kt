/*
 * Turns a SubTitleObj.Position rectangle into a textured quad and draws it as two indexed
 * triangles through a SubProgram. The vertices are interleaved X, Y, Z, S, T, with five floats per
 * corner. bindData points the position and texcoord attributes into that one array using a shared
 * stride, and draw then issues glDrawElements. The rectangle is read only when the object is
 * built.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.gl

import android.opengl.GLES20
import com.jalvomex.slideshow.videoslideshowmaker.entities.SubTitleObj
import com.jalvomex.slideshow.videoslideshowmaker.gl.data.VertexArray
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.ShaderProgram
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.SubProgram
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer

class SubGL(private var subPosition: SubTitleObj.Position) : ObjectGL() {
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
     * Triangles (0,1,2) and (0,2,3) share the top-left to bottom-right diagonal and together cover
     * the rectangle.
     */
    private val indicesData = shortArrayOf(0, 1, 2, 0, 2, 3)

    /**
     * Left and top corners take S 0 and T 0, while right and bottom corners take 1, so the whole
     * texture is stretched over the rectangle.
     */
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
        // put leaves the position at the end, so it is rewound to let GL read from the first
        // index.
        indexArray.put(indicesData).position(0)
    }

    override fun draw() {
        // 6 equals indicesData.size.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexArray)
    }

    override fun bindData(program: ShaderProgram) {
        // Any program other than SubProgram makes this cast throw.
        program as SubProgram
        vertexArray.setVertexAttribPointer(
            0,
            program.aPositionHandle,
            POSITION_COMPONENT_COUNT,
            STRIDE
        )
        // Texcoords start after the three position floats of each vertex.
        vertexArray.setVertexAttribPointer(
            POSITION_COMPONENT_COUNT, program.aTexCoordHandle, TEXCOORD_COMPONENT_COUNT,
            STRIDE
        )
    }
}
