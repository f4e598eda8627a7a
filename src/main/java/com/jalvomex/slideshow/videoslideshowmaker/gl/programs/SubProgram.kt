package com.jalvomex.slideshow.videoslideshowmaker.gl.programs

import android.content.Context
import android.opengl.GLES20

class SubProgram(context: Context, vertext: Int, frag: Int) : ShaderProgram(context, vertext, frag) {
    var uMatrixHandle: Int
    var uTextureHandle: Int
    var aTexCoordHandle: Int
    var aPositionHandle: Int

    init {
        uMatrixHandle = GLES20.glGetUniformLocation(program, U_MATRIX)
        uTextureHandle = GLES20.glGetUniformLocation(program, U_TEXTURE)
        // aTexCoordHandle holds the texture-coordinate attribute, not positions.
        aTexCoordHandle = GLES20.glGetAttribLocation(program, A_TEXCOORD)
        aPositionHandle = GLES20.glGetAttribLocation(program, A_POSITION)
    }

    /**
     * Call after useProgram, since glUniform calls apply to the program currently in use.
     */
    fun setUniforms(matrix: FloatArray, textureId: Int) {
        // Set the model view projection matrix.
        GLES20.glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)
        // Bind the texture image to a texture unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // The texture goes on unit 0, matching the sampler value 0 set below.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Make sampler in fram shader to this unit  .
        GLES20.glUniform1i(uTextureHandle, 0)
    }
}
