/*
 * Drives one GLES 2.0 shader program that draws a transition from a "from" slide to a "to" slide.
 * onCreatProgram builds the program through ShaderHelper and looks up each uniform and attribute
 * location once, caching them in the handle fields. useProgram makes the program current, and
 * setUniforms then pushes per-frame state: the matrix, eight texture units, three progress values,
 * and each slide's filter, scale, flip and background settings. Call them in that order on the
 * thread that owns the GL context, because glUniform calls only affect the program currently in
 * use.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.programs

import android.graphics.Color
import android.opengl.GLES20

import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.gl.utils.ShaderHelper

class ImageProgram {

    /**
     * These strings must match the shader identifiers exactly; a name the linked program lacks
     * yields location -1, and GL silently ignores uniform writes to -1.
     */
    val U_MATRIX = "u_Matrix"
    val A_POSITION = "a_Position"

    val U_TEXTURE_FROM = "u_textureFrom"
    val U_TEXTURE_TO = "u_textureTo"
    val U_TEXTURE_FILTER_FROM = "u_textureFilterFrom"
    val U_TEXTURE_FILTER_FOR_THEME_VINTAGE = "u_textureFilterForThemeVintage"
    val U_TEXTURE_FILTER_TO = "u_textureFilterTo"
    val U_TEXTURE_BLUR_FROM = "u_textureBlurFrom"
    val U_TEXTURE_BLUR_TO = "u_textureBlurTo"
    val U_TRANSITION_TEXTURE = "u_textureTransition"

    val U_PROGRESS = "u_Progress"
    val U_PROGRESS_REAL_TIME = "u_progressRealTime"
    val U_PROGRESS_BEFORE = "u_progressBefore"

    val U_MODE_TRANSITION = "u_ModeTransition"
    val U_MODE_FILTER_FROM = "u_ModeFilterFrom"
    val U_MODE_FILTER_TO = "u_ModeFilterTo"

    val U_SCALEX_TO = "u_ScaleXTo"
    val U_SCALEY_TO = "u_ScaleYTo"
    val U_SCALE_TO = "u_ScaleTo"

    val U_SCALEX_FROM = "u_ScaleXFrom"
    val U_SCALEY_FROM = "u_ScaleYFrom"
    val U_SCALE_FROM = "u_ScaleFrom"

    val U_BLUR_FROM = "u_BlurFrom"
    val U_BACKGROUND_FROM = "u_BackgroundFrom"

    val U_BLUR_TO = "u_BlurTo"
    val U_BACKGROUND_TO = "u_BackgroundTo"

    val U_FLIP_FROM = "u_FlipFrom"
    val U_FLIP_TO = "u_FlipTo"

    val U_FLIP_VERTICAL_FROM = "u_FlipVerticalFrom"
    val U_FLIP_VERTICAL_TO = "u_FlipVerticalTo"

    val U_BCS_FROM = "u_bcsFrom"

    val A_TEXCOORD = "a_texCoord"

    /**
     * Every handle stays 0 until onCreatProgram assigns it, so setUniforms is only meaningful
     * after that call.
     */
    var u_BlurFromHandle: Int = 0
    var u_BlurToHandle: Int = 0
    var u_BackgroundFromHandle: Int = 0
    var u_BackgroundToHandle: Int = 0
    var u_ScaleXFromHandle: Int = 0
    var u_ScaleYFromHandle: Int = 0
    var u_ScaleXToHandle: Int = 0
    var u_ScaleYToHandle: Int = 0
    var u_ScaleToHandle: Int = 0
    var u_ScaleFromHandle: Int = 0
    var u_ModeFilterFromHandle: Int = 0
    var u_ModeFilterToHandle: Int = 0
    var u_ProgressHandle: Int = 0
    var u_ProgressRealTimeHandle: Int = 0
    var u_ProgressBeforeHandle: Int = 0
    var u_ModeTransitionHandle: Int = 0
    /**
     * The flip handles are private, so flips can only be set through setUniforms from the slide
     * objects.
     */
    private var u_FlipFromHandle: Int = 0
    private var u_FlipToHandle: Int = 0
    private var u_FlipVerticalFromHandle: Int = 0
    private var u_FlipVerticalToHandle: Int = 0
    var u_BcsFromHandle: Int = 0

    var aTexCoordHandle: Int = 0
    var uTextureFilterFromHandle: Int = 0
    var uTextureFromHandle: Int = 0
    var uTextureToHandle: Int = 0
    var uTransitionTextureHandle: Int = 0
    var uMatrixHandle: Int = 0
    var uTextureFilterToHandle: Int = 0
    var uTextureFilterForThemeVintage: Int = 0

    var uTextureBlurFrom: Int = 0
    var uTextureBlurTo: Int = 0
    var aPositionHandle: Int = 0

    /**
     * Stays 0 until onCreatProgram runs; glUseProgram(0) would leave no program in use.
     */
    var program: Int = 0

    /**
     * Requires a current GL context on the calling thread, since both program creation and
     * location lookups are GL calls.
     */
    fun onCreatProgram(vertex: String, fragment: String) {
        this.program = ShaderHelper.creatProgram(vertex, fragment)

        uMatrixHandle = GLES20.glGetUniformLocation(program, U_MATRIX)
        uTextureFromHandle = GLES20.glGetUniformLocation(program, U_TEXTURE_FROM)
        uTextureToHandle = GLES20.glGetUniformLocation(program, U_TEXTURE_TO)

        uTextureFilterForThemeVintage =
            GLES20.glGetUniformLocation(program, U_TEXTURE_FILTER_FOR_THEME_VINTAGE)
        uTextureFilterFromHandle = GLES20.glGetUniformLocation(program, U_TEXTURE_FILTER_FROM)
        uTextureFilterToHandle = GLES20.glGetUniformLocation(program, U_TEXTURE_FILTER_TO)
        uTransitionTextureHandle = GLES20.glGetUniformLocation(program, U_TRANSITION_TEXTURE)

        uTextureBlurFrom = GLES20.glGetUniformLocation(program, U_TEXTURE_BLUR_FROM)
        uTextureBlurTo = GLES20.glGetUniformLocation(program, U_TEXTURE_BLUR_TO)

        u_ProgressHandle = GLES20.glGetUniformLocation(program, U_PROGRESS)
        u_ProgressRealTimeHandle = GLES20.glGetUniformLocation(program, U_PROGRESS_REAL_TIME)
        u_ProgressBeforeHandle = GLES20.glGetUniformLocation(program, U_PROGRESS_BEFORE)

        u_ModeTransitionHandle = GLES20.glGetUniformLocation(program, U_MODE_TRANSITION)
        u_ModeFilterFromHandle = GLES20.glGetUniformLocation(program, U_MODE_FILTER_FROM)
        u_ModeFilterToHandle = GLES20.glGetUniformLocation(program, U_MODE_FILTER_TO)

        u_ScaleXToHandle = GLES20.glGetUniformLocation(program, U_SCALEX_TO)
        u_ScaleYToHandle = GLES20.glGetUniformLocation(program, U_SCALEY_TO)
        u_ScaleToHandle = GLES20.glGetUniformLocation(program, U_SCALE_TO)

        u_BlurFromHandle = GLES20.glGetUniformLocation(program, U_BLUR_FROM)
        u_BackgroundFromHandle = GLES20.glGetUniformLocation(program, U_BACKGROUND_FROM)


        u_BlurToHandle = GLES20.glGetUniformLocation(program, U_BLUR_TO)
        u_BackgroundToHandle = GLES20.glGetUniformLocation(program, U_BACKGROUND_TO)

        u_ScaleXFromHandle = GLES20.glGetUniformLocation(program, U_SCALEX_FROM)
        u_ScaleYFromHandle = GLES20.glGetUniformLocation(program, U_SCALEY_FROM)
        u_ScaleFromHandle = GLES20.glGetUniformLocation(program, U_SCALE_FROM)

        u_BcsFromHandle = GLES20.glGetUniformLocation(program, U_BCS_FROM)


        // aTexCoordHandle holds the a_texCoord attribute, not the position; a_Position goes to
        // aPositionHandle.
        aTexCoordHandle = GLES20.glGetAttribLocation(program, A_TEXCOORD)
        aPositionHandle = GLES20.glGetAttribLocation(program, A_POSITION)

        u_FlipFromHandle = GLES20.glGetUniformLocation(program, U_FLIP_FROM)
        u_FlipToHandle = GLES20.glGetUniformLocation(program, U_FLIP_TO)

        u_FlipVerticalFromHandle = GLES20.glGetUniformLocation(program, U_FLIP_VERTICAL_FROM)
        u_FlipVerticalToHandle = GLES20.glGetUniformLocation(program, U_FLIP_VERTICAL_TO)
    }

    fun useProgram() {
        GLES20.glUseProgram(program)
    }

    /**
     * Texture units are fixed: 0 from, 1 to, 2 transition, 3 from filter, 4 to filter, 5 vintage,
     * 6 blur from, 7 blur to. Each sampler uniform receives the unit index, never the texture id.
     */
    fun setUniforms(
        matrix: FloatArray,
        textureFromId: Int,
        textureBlurFromId: Int,
        from: ImageSlideObj,
        textureToId: Int,
        textureBlurToId: Int,
        to: ImageSlideObj,
        progress: Float,
        progressBefore: Float,
        progressRealTime: Float,
        textureVintageId: Int?,
        pair: Pair<Int, Int>?
    ) {

        // GLES 2.0 only accepts transpose false, so matrix must hold 16 column-major floats
        // starting at offset 0.
        GLES20.glUniformMatrix4fv(uMatrixHandle, 1, false, matrix, 0)

        // glActiveTexture has to come before glBindTexture, because a bind lands on whichever unit
        // is currently active; swapping them would put this texture on the previous unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureFromId)
        GLES20.glUniform1i(uTextureFromHandle, 0)

        GLES20.glUniform1i(u_ModeFilterFromHandle, from.modeFilter)
        GLES20.glUniform1f(u_ScaleXFromHandle, from.scaleX)
        GLES20.glUniform1f(u_ScaleYFromHandle, from.scaleY)

        // The override pair affects only the from slide's background; setBackgroundTo takes no
        // pair.
        setBackgroundFrom(from, pair)

        GLES20.glUniform1f(u_FlipFromHandle, from.flipHorizontal)
        GLES20.glUniform1f(u_FlipVerticalFromHandle, from.flipVertical)
        GLES20.glUniform1f(u_ScaleFromHandle, from.scale)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureToId)
        GLES20.glUniform1i(uTextureToHandle, 1)

        GLES20.glUniform1f(u_ProgressHandle, progress)
        GLES20.glUniform1f(u_ProgressBeforeHandle, progressBefore)
        GLES20.glUniform1f(u_ProgressRealTimeHandle, progressRealTime)

        GLES20.glUniform1i(u_ModeFilterToHandle, to.modeFilter)
        GLES20.glUniform1f(u_ScaleXToHandle, to.scaleX)
        GLES20.glUniform1f(u_ScaleYToHandle, to.scaleY)

        setBackgroundTo(to)

        GLES20.glUniform1f(u_FlipToHandle, to.flipHorizontal)
        GLES20.glUniform1f(u_FlipVerticalToHandle, to.flipVertical)
        GLES20.glUniform1f(u_ScaleToHandle, to.scale)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        // The transition texture is taken from the from slide, and so is the transition mode
        // further down, so each transition belongs to the outgoing slide.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, from.textureTransitionId)
        GLES20.glUniform1i(uTransitionTextureHandle, 2)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, from.textureFilterId)
        GLES20.glUniform1i(uTextureFilterFromHandle, 3)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, to.textureFilterId)
        GLES20.glUniform1i(uTextureFilterToHandle, 4)

        // When textureVintageId is null, unit 5 and its sampler uniform are not touched, so they
        // keep whatever an earlier frame or other code left there.
        textureVintageId?.let { filterVintageId ->
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterVintageId)
            GLES20.glUniform1i(uTextureFilterForThemeVintage, 5)
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE6)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureBlurFromId)
        GLES20.glUniform1i(uTextureBlurFrom, 6)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE7)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureBlurToId)
        GLES20.glUniform1i(uTextureBlurTo, 7)

        // Mode is an int; the shader presumably branches on it, so values must match what the
        // fragment source expects.
        GLES20.glUniform1i(u_ModeTransitionHandle, from.modeTransition)

        // Fixed values written every frame, not read from either slide.
        GLES20.glUniform3f(u_BcsFromHandle, 0.15f, 1.2f, 1.2f)
    }

    /**
     * Picks one of three cases. If pair.second is non-null, that color wins and blur is forced off
     * even when image.isBlur is true. Otherwise isBlur sets the flag to 1 and leaves the
     * background uniform unwritten, so it keeps its last value. Otherwise the slide's own color is
     * used; pair.first is never read.
     */
    private fun setBackgroundFrom(
        image: ImageSlideObj,
        pair: Pair<Int, Int>?
    ) {
        pair?.second?.let { backgroundColor ->
            GLES20.glUniform1i(u_BlurFromHandle, 0)
            // Channels are scaled from 0..255 to 0..1 and alpha is forced to 1. For example,
            // 0xFF336699 gives 51/255=0.2, 102/255=0.4 and 153/255=0.6.
            GLES20.glUniform4f(
                u_BackgroundFromHandle,
                Color.red(backgroundColor) / 255f,
                Color.green(backgroundColor) / 255f,
                Color.blue(backgroundColor) / 255f,
                1f
            )
        } ?: run {
            if (image.isBlur) {
                GLES20.glUniform1i(u_BlurFromHandle, 1)
            } else {
                GLES20.glUniform1i(u_BlurFromHandle, 0)
                GLES20.glUniform4f(
                    u_BackgroundFromHandle,
                    Color.red(image.color) / 255f,
                    Color.green(image.color) / 255f,
                    Color.blue(image.color) / 255f,
                    1f
                )
            }
        }
    }

    /**
     * Follows the same blur-or-color rule as setBackgroundFrom without the override pair. When
     * blur is on, u_BackgroundTo is not rewritten and keeps its previous value.
     */
    private fun setBackgroundTo(image: ImageSlideObj) {
        if (image.isBlur) {
            GLES20.glUniform1i(u_BlurToHandle, 1)
        } else {
            GLES20.glUniform1i(u_BlurToHandle, 0)
            GLES20.glUniform4f(
                u_BackgroundToHandle,
                Color.red(image.color) / 255f,
                Color.green(image.color) / 255f,
                Color.blue(image.color) / 255f,
                1f
            )
        }
    }

}
