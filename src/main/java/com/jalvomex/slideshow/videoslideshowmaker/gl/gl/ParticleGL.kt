/*
 * Keeps a fixed pool of point particles in one interleaved float array mirrored into a GL vertex
 * buffer and draws them as GL_POINTS. Each particle takes 12 floats: position, direction, color,
 * time added, size and a start-size flag. addParticle writes the next ring-buffer slot and uploads
 * only that slot, bindData maps each field to a ParticleProgram attribute, and draw renders the
 * slots filled so far.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.gl

import android.content.Context
import android.graphics.Color
import android.opengl.GLES20
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.gl.data.VertexArray
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.ParticleProgram
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.ShaderProgram
import com.jalvomex.slideshow.videoslideshowmaker.gl.utils.Geometry
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import kotlin.random.Random

class ParticleGL(var context: Context, var maxParticle:Int) : ObjectGL() {
    private val POSITION_COUNT = 3
    private val DIRECTION_COUNT = 3
    private val COLOR_COUNT = 3
    private val TIME_COUNT = 1
    private val SIZE_COUNT = 1
    private val SIZE_START_COUNT = 1
    /**
     * 3 + 3 + 3 + 1 + 1 + 1 = 12 floats per particle.
     */
    private val TOTAL_COUNT = POSITION_COUNT+DIRECTION_COUNT+COLOR_COUNT+TIME_COUNT+
            SIZE_COUNT+SIZE_START_COUNT
    private val STRIDE = TOTAL_COUNT*Constants.Value.BYTES_PER_FLOAT
    /**
     * Number of live slots, capped at maxParticle; nextParticle is the slot written next.
     */
    private var currentParticle = 0
    private var nextParticle = 0
    private var vertexArray: VertexArray

    private var vertexData: FloatArray = FloatArray(TOTAL_COUNT*maxParticle)

    init {
        vertexArray = VertexArray(vertexData)
    }

    override fun draw() {
        // Once the ring has wrapped, every one of the maxParticle slots is drawn.
        GLES20.glDrawArrays(GLES20.GL_POINTS,0,currentParticle)
    }

    override fun bindData(program: ShaderProgram){
        // Any ShaderProgram that is not a ParticleProgram throws ClassCastException here.
        val program = program as ParticleProgram
        vertexArray.setVertexAttribPointer(0,program.aPositionHandle, POSITION_COUNT, STRIDE)
        vertexArray.setVertexAttribPointer(
            POSITION_COUNT,program.aDirectionHandle, DIRECTION_COUNT, STRIDE)
        vertexArray.setVertexAttribPointer(
            POSITION_COUNT+DIRECTION_COUNT,program.aColorHandle, COLOR_COUNT, STRIDE)
        vertexArray.setVertexAttribPointer(
            POSITION_COUNT+DIRECTION_COUNT+COLOR_COUNT, program.aTimeAddHandle, TIME_COUNT, STRIDE)
        vertexArray.setVertexAttribPointer(
            POSITION_COUNT+DIRECTION_COUNT+COLOR_COUNT+TIME_COUNT, program.aSizeHandle, SIZE_COUNT, STRIDE)
        vertexArray.setVertexAttribPointer(
            POSITION_COUNT+DIRECTION_COUNT+COLOR_COUNT+TIME_COUNT+SIZE_COUNT,
            program.aSizeStartHandle, SIZE_START_COUNT, STRIDE)
    }

    fun addParticle(point:Geometry.Point, color:Int, timeAdd:Float) {
        // ring buffer: once full, the oldest particle slot is overwritten
        val particle = nextParticle * TOTAL_COUNT
        // With maxParticle 3, calls fill slots 0, 1, 2; the fourth call reuses slot 0 while
        // currentParticle stays 3.
        nextParticle++
        if (currentParticle<maxParticle)
            currentParticle++
        if (nextParticle==maxParticle)
            nextParticle=0
        vertexData[particle]=point.x
        vertexData[particle+1]=point.y
        vertexData[particle+2]=point.z
        // Direction x and y are random integers from 0 to 59, since the upper bound is exclusive;
        // z repeats point.z.
        vertexData[particle+3]=Random.nextInt(0,60).toFloat()
        vertexData[particle+4]=Random.nextInt(0,60).toFloat()
        vertexData[particle+5]=point.z
        // Color channels 0..255 are scaled to 0..1 floats.
        vertexData[particle+6]=(Color.red(color)/255.toFloat())
        vertexData[particle+7]=(Color.green(color)/255.toFloat())
        vertexData[particle+8]=(Color.blue(color)/255.toFloat())
        vertexData[particle+9]=timeAdd
        // Random pixel size from _20sdp up to but not including _40sdp; nextInt throws unless the
        // second is larger.
        vertexData[particle+10]=
                Random.nextInt(
                        context.resources.getDimensionPixelSize(R.dimen._20sdp),
                        context.resources.getDimensionPixelSize(R.dimen._40sdp)).toFloat()
        // Start-size flag is 1 or 0 with equal chance.
        vertexData[particle+11]=(if(Random.nextBoolean()) 1 else 0).toFloat()
        // Only this particle's 12 floats are uploaded, at its own offset.
        vertexArray.updateBuffer(vertexData, particle, TOTAL_COUNT)
    }
}
