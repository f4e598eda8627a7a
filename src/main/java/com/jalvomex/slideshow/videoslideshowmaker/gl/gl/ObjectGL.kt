/*
 * Shared contract for GL drawables: bind attribute data to a shader program, then draw.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.gl

import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.ShaderProgram

abstract class ObjectGL {
    abstract fun bindData(program:ShaderProgram)
    abstract fun draw()
}
