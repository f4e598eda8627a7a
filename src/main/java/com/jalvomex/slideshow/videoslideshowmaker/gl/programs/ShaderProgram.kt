/*
 * Base class for the shader programs. The constructor reads the vertex and fragment shader source
 * from raw resource ids and builds them into a single program handle. It also holds the uniform
 * and attribute names that subclasses look up.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.programs

import android.content.Context
import android.opengl.GLES20
import com.jalvomex.slideshow.videoslideshowmaker.gl.utils.RawReader
import com.jalvomex.slideshow.videoslideshowmaker.gl.utils.ShaderHelper

open class ShaderProgram(context: Context, vertex: Int, frag: Int) {

    protected var program: Int

    /**
     * Each name must match an identifier in the shader source. An unmatched name gets location -1,
     * and GL silently ignores uniform uploads to -1.
     */
    protected val U_MATRIX = "u_Matrix"
    protected val U_TEXTURE = "u_Texture"
    protected val U_TEXTURE1 = "u_Texture1"
    protected val U_PROGRESS = "u_Progress"
    protected val U_TIME = "u_Time"
    protected val U_ALPHA = "u_Alpha"
    protected val U_TRANSLATE = "u_Translate"
    protected val U_FLIP_PARTICLE = "isFlipParticle"

    protected val A_POSITION = "a_Position"
    protected val A_COLOR = "a_Color"
    protected val A_TIMEADD = "a_TimeAdd"
    protected val A_SIZE = "a_Size"
    protected val A_SIZE_START = "a_SizeStart"
    protected val A_DIRECTION = "a_Direction"
    protected val A_TEXCOORD = "a_texCoord"

    init {
        val vertexShader: String = RawReader.readTextFileFromRes(context, vertex)
        val fragmentShader: String = RawReader.readTextFileFromRes(context, frag)
        program = ShaderHelper.creatProgram(vertexShader, fragmentShader)
    }

    /**
     * Call this before a subclass's setUniforms, because glUniform calls apply to whichever
     * program is currently in use.
     */
    fun useProgram() {
        GLES20.glUseProgram(program)
    }
}
