/*
 * Sets up an offscreen EGL pbuffer of the given size with an OpenGL ES 2 context, lets a
 * GLSurfaceView.Renderer draw into it, and reads each drawn frame back as a Bitmap. The init block
 * initializes the default display, picks a config, creates the context and surface, and makes them
 * current on the constructing thread. setRendererOnGL must be called before getBitmap, which
 * otherwise returns null. Each getBitmap call hands frame values to the renderer, draws, then
 * copies the pixels out. destroy releases what init created.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.gl

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.GLSurfaceView
import com.jalvomex.slideshow.videoslideshowmaker.gl.renders.RenderGL
import java.nio.IntBuffer
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import javax.microedition.khronos.opengles.GL10

class PixelBuffer(private val width: Int, private val height: Int) {
    private var egl: EGL10
    private var eglDisplay: EGLDisplay
    private var eglConfig: EGLConfig
    private var eglSurface: EGLSurface
    private var eglContext: EGLContext

    private var gl: GL10

    private var eglConfigs: Array<EGLConfig?>? = null

    var renderer: GLSurfaceView.Renderer? = null

    private var bitmap: Bitmap? = null

    init {
        val version = IntArray(2)

        // Pbuffer attributes come as key/value pairs ended by EGL_NONE, fixing the surface at
        // width by height.
        val attribList = intArrayOf(
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        )

        egl = EGLContext.getEGL() as EGL10
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        egl.eglInitialize(eglDisplay, version)

        eglConfig = chooseConfig()
        // Asks for client version 2 so GLES20 calls made by the renderer have a context;
        // EGL_NO_CONTEXT means no objects are shared.
        eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, intArrayOf(
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        ))
        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, attribList)
        // The same surface is used for drawing and reading, so glReadPixels sees what onDrawFrame
        // drew.
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
        gl = eglContext.gl as GL10
    }

    /**
     * Calls eglChooseConfig twice: first with a null array to learn how many configs match 8-bit
     * RGBA with no depth or stencil, then to fill an array of that size; the first match is
     * returned.
     */
    private fun chooseConfig(): EGLConfig {
        val attribs = intArrayOf(
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        )
        val numConfigs = intArrayOf(0)
        egl.eglChooseConfig(eglDisplay, attribs, null, 0, numConfigs)
        val total = numConfigs[0]
        eglConfigs = arrayOfNulls(total)
        egl.eglChooseConfig(eglDisplay, attribs, eglConfigs, total, numConfigs)
        return eglConfigs!![0]!!
    }

    /**
     * Replays the GLSurfaceView start-up order: onSurfaceCreated, then onSurfaceChanged with the
     * pbuffer size.
     */
    fun setRendererOnGL(renderer: GLSurfaceView.Renderer) {
        this.renderer = renderer
        this.renderer?.onSurfaceCreated(gl, eglConfig)
        this.renderer?.onSurfaceChanged(gl, width, height)
    }

    fun getBitmap(indexFrame: Int, progress: Float, frameCount: Int): Bitmap? {
        if (renderer == null) {
            return null
        }
        (renderer as RenderGL).run {
            this.frameCount = frameCount
            this.indexFrame = indexFrame
            this.opacityBlend = progress
        }
        renderer!!.onDrawFrame(gl)

        // Each call creates a new Bitmap and replaces the one held before.
        convertToBitmap()
        return bitmap
    }

    /** Frees the pbuffer, its context and this use of the display, on the thread that made them. */
    fun destroy() {
        // The context is unbound before the surface and context are destroyed.
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
        egl.eglDestroySurface(eglDisplay, eglSurface)
        egl.eglDestroyContext(eglDisplay, eglContext)
        egl.eglTerminate(eglDisplay)
    }

    private fun convertToBitmap() {
        // One Int per pixel holds the four RGBA bytes, so for 720x1280 the buffer holds 921600
        // ints (3686400 bytes), the same byte count as the ARGB_8888 bitmap that
        // copyPixelsFromBuffer fills.
        val buffer = IntBuffer.allocate(width * height)
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer)
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap?.copyPixelsFromBuffer(buffer)
    }
}
