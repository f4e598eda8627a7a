/*
 * Drives a particle shader whose look changes on every frame. The constructor looks up each
 * uniform and attribute location once. The attribute locations are public so drawing code can feed
 * vertex data into them. Each setUniforms call uploads the matrix and binds the texture to unit 0.
 * It then sends the current time, alpha and translate values and moves each one a fixed step, so
 * the animation speed follows the call rate.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.programs

import android.content.Context
import android.opengl.GLES20

class ParticleProgram(context: Context, vertext: Int, frag: Int) : ShaderProgram(context, vertext, frag) {
    private var uTextureHandle: Int
    private val uMatrixHandle: Int

    private var uTimeHandle: Int
    private var uAlphaHandle: Int
    private var uTranslateHandle: Int
    private var uFlipParticle: Int

    private var timeCurrent = 0F
    private var alpha = 2.5f
    private var translate = 0f
    private var isIncreaseTime = true
    private var isIncreaseAlpha = true
    private var isIncreaseTranslate = true

    val aPositionHandle: Int
    val aColorHandle: Int
    val aTimeAddHandle: Int
    val aSizeHandle: Int
    val aSizeStartHandle: Int
    val aDirectionHandle: Int

    init {
        uMatrixHandle = GLES20.glGetUniformLocation(program, U_MATRIX)
        uTextureHandle = GLES20.glGetUniformLocation(program, U_TEXTURE)

        uTimeHandle = GLES20.glGetUniformLocation(program, U_TIME)
        uAlphaHandle = GLES20.glGetUniformLocation(program, U_ALPHA)
        uTranslateHandle = GLES20.glGetUniformLocation(program, U_TRANSLATE)
        uFlipParticle = GLES20.glGetUniformLocation(program, U_FLIP_PARTICLE)

        aPositionHandle = GLES20.glGetAttribLocation(program, A_POSITION)
        aColorHandle = GLES20.glGetAttribLocation(program, A_COLOR)
        aTimeAddHandle = GLES20.glGetAttribLocation(program, A_TIMEADD)
        aSizeHandle = GLES20.glGetAttribLocation(program, A_SIZE)
        aSizeStartHandle = GLES20.glGetAttribLocation(program, A_SIZE_START)
        aDirectionHandle = GLES20.glGetAttribLocation(program, A_DIRECTION)
    }

    fun setUniforms(matrix: FloatArray, textureId: Int, isExport: Boolean) {
        // Set the model view projection matrix.
        GLES20.glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)
        // Bind the texture image to a texture unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Make sampler in fram shader to this unit  .
        GLES20.glUniform1i(uTextureHandle, 0)

        GLES20.glUniform1f(uTimeHandle, timeCurrent)
        GLES20.glUniform1f(uAlphaHandle, alpha)
        GLES20.glUniform1f(uTranslateHandle, translate)
        // The shader receives isFlipParticle as 0 when exporting and 1 otherwise.
        GLES20.glUniform1i(uFlipParticle, if (isExport) 0 else 1)

        // The values are stepped after upload, so the first call sends the starting values 0, 2.5
        // and 0.
        stepTime()
        stepAlpha()
        stepTranslate()
    }

    /*Step time with logic*/
    private fun stepTime() {
        // Time starts at 0 and rises by 0.01 per call until it reaches 2.5, which takes about 250
        // calls. After that it swings between about 1 and 2.5. Only one bound check can fire on a
        // given step.
        if (isIncreaseTime) timeCurrent += 0.01F else timeCurrent -= 0.01F
        if (timeCurrent >= 2.5f) isIncreaseTime = false
        if (timeCurrent <= 1f) isIncreaseTime = true
    }

    /*Step alpha with logic*/
    private fun stepAlpha() {
        // Alpha starts at the lower bound, 2.5. The first step takes it to 2.51, so the lower
        // check does not flip it back. It climbs to 5, then swings between 5 and 2.5.
        if (isIncreaseAlpha) alpha += 0.01F else alpha -= 0.01F
        if (alpha >= 5f) isIncreaseAlpha = false
        if (alpha <= 2.5f) isIncreaseAlpha = true
    }

    private fun stepTranslate() {
        // Translate moves 0.005 per call: from 0 up to 1 in about 200 calls, then down to -1 in
        // about 400 more. A full swing takes about 800 calls.
        if (isIncreaseTranslate) translate += 0.005f else translate -= 0.005f
        if (translate >= 1f) isIncreaseTranslate = false
        if (translate <= -1f) isIncreaseTranslate = true
    }
}
