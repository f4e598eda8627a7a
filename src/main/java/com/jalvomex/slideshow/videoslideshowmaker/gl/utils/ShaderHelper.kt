/*
 * Compiles a vertex shader and a fragment shader from source strings and links them into a GL
 * program, returning the GL handle; calls need a current GLES 2.0 context on the calling thread.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.utils

import android.opengl.GLES20

object ShaderHelper {
    /**
     * Returns the shader handle whether or not compilation succeeded.
     */
    fun loadShader(type: Int, shaderCode: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)
        return shader
    }

    fun creatProgram(vertexShaderSoure: String, fragmentShaderSoure: String): Int {
        val program = GLES20.glCreateProgram()
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSoure)
        GLES20.glAttachShader(program, vertexShader)
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSoure)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        return program
    }
}
