/*
 * Feeds a shader that mixes two textures. setUniforms uploads the matrix, binds the first texture
 * to unit 0 and the second to unit 1, and passes a progress value. The shown code does not clamp
 * progress, so its range is up to the caller and the shader.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.programs

import android.content.Context
import android.opengl.GLES20

class TitleProgram(context: Context, vertext: Int, frag: Int) : ShaderProgram(context, vertext, frag) {
    /**
     * These property initializers run after ShaderProgram's init, so the program has already been
     * created when the lookups happen.
     */
    var uMatrixHandle: Int = GLES20.glGetUniformLocation(program, U_MATRIX)
    var uTextureHandle: Int = GLES20.glGetUniformLocation(program, U_TEXTURE)
    var uTexture1Handle: Int = GLES20.glGetUniformLocation(program, U_TEXTURE1)
    var uProgressHandle: Int = GLES20.glGetUniformLocation(program, U_PROGRESS)
    var aTexCoordHandle: Int = GLES20.glGetAttribLocation(program, A_TEXCOORD)
    var aPositionHandle: Int = GLES20.glGetAttribLocation(program, A_POSITION)

    fun setUniforms(matrix: FloatArray, textureId: Int, textureId1: Int, progress: Float) {
        // Set the model view projection matrix.
        GLES20.glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)

        // Bind the texture image to a texture unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Make sampler in fram shader to this unit  .
        GLES20.glUniform1i(uTextureHandle, 0)

        // The second texture must go on its own unit so both samplers can read different textures
        // at once. The value given to glUniform1i is the unit index, not the texture id.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId1)
        GLES20.glUniform1i(uTexture1Handle, 1)

        GLES20.glUniform1f(uProgressHandle, progress)
    }
}
