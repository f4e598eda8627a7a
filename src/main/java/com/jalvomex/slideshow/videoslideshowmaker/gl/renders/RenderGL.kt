/*
 * Draws a photo slideshow on a GLSurfaceView and keeps the edits made to its slides. Each frame
 * blends slide indexFrame into the next one, then layers on heart particles for the LOVE theme,
 * the video title, timed subtitles and stickers, and a credit logo that appears only in export.
 * The lists images, blurs, sources, imageSlides and the two texture id arrays are parallel by
 * index, so every method that adds or replaces an entry must keep them in step. Edit methods push
 * a copy of a slide onto an undo stack before changing it; resetData rolls those edits back and
 * applyData keeps them. onSurfaceCreated must run before onSurfaceChanged, because the draw
 * methods use the programs and textures it builds.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.renders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.util.Log

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.EDITCLIP
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideBackup
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.StickerObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.SubTitleObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.THEME
import com.jalvomex.slideshow.videoslideshowmaker.entities.TitleObject
import com.jalvomex.slideshow.videoslideshowmaker.gl.gl.ImageGL
import com.jalvomex.slideshow.videoslideshowmaker.gl.gl.ParticleGL
import com.jalvomex.slideshow.videoslideshowmaker.gl.gl.SubGL
import com.jalvomex.slideshow.videoslideshowmaker.gl.gl.TitleGL
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.ImageProgram
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.ParticleProgram
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.SubProgram
import com.jalvomex.slideshow.videoslideshowmaker.gl.programs.TitleProgram
import com.jalvomex.slideshow.videoslideshowmaker.gl.utils.Geometry
import com.jalvomex.slideshow.videoslideshowmaker.gl.utils.RawReader
import com.jalvomex.slideshow.videoslideshowmaker.gl.utils.TextureLoader
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.RenderListener
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.AssetReader
import com.jalvomex.slideshow.videoslideshowmaker.utils.BitmapUtils
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants

import java.util.Stack

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import kotlin.math.tan

class RenderGL :
    GLSurfaceView.Renderer {
    private val context: Context
    /**
     * Bitmaps as uploaded to textureImageIds. loadBackground rebuilds this list from sources, and
     * rotate(index, ...) replaces single entries in place.
     */
    var images: ArrayList<Bitmap>
    /**
     * Blurred copies parallel to images; their textures live in textureImageBlurIds at the same
     * index.
     */
    private val blurs: ArrayList<Bitmap>
    // The photos as decoded, never rotated.
    private val sources: ArrayList<Bitmap>
    /**
     * Per-slide settings read each frame. The index of each slide matches images, blurs and both
     * texture id arrays.
     */
    var imageSlides: ArrayList<ImageSlideObj>
    private var imageGL: ImageGL? = null
    private var width = 0
    private var height = 0
    /**
     * GL texture names for images, one per slide. addNewObject and resetData swap in new arrays
     * rather than resizing this one.
     */
    private lateinit var textureImageIds: IntArray
    private lateinit var textureImageBlurIds: IntArray
    private val listener: RenderListener
    /**
     * Position in textureVintageIds. stepIndexTextureOverlayVintage moves it one step on each
     * frame.
     */
    private var indexTextureVintage = 0
    /**
     * Slide the transition starts from. The slide it ends on is the next index, wrapping to 0
     * after the last.
     */
    var indexFrame = 0
    private var themeCurrent = THEME.NONE
    /**
     * Frame counter compared against the title window and against each subtitle's and sticker's
     * start and end times.
     */
    var frameCount = 0
    private var particleGL: ParticleGL? = null
    private var particleProgram: ParticleProgram? = null
    private var textureVintageIds: IntArray? = null
    /**
     * Half-width of the visible area on the z = 0 plane, equal to MAXCOORY times the screen aspect
     * ratio. It stays 1 until onSurfaceChanged runs.
     */
    private var MAXCOORX = 1f

    /**
     * The camera sits on the negative z side and looks toward +z, which mirrors world x on screen.
     * Most overlay draws undo this with a scale of -1 on x.
     */
    private var eyeZ = -1.0f

    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private var scaleX = 1f
    private var scaleY = 1f

    private var ratioScreen = 1f
    private var ratioBitmap = 1f

    private var imageProgram: ImageProgram? = null

    /**
     * These three values go straight to the image program's uniforms and are never changed inside
     * this class.
     */
    var opacityBlend = 0f
    var alpha = 0f
    var alphaBefore = 0f

    /**
     * Together with isExport, decides whether loadBackground uploads each slide's transition and
     * filter textures.
     */
    var isTheme = true
    /**
     * Export turns every layer 180° about z. Combined with the mirrored camera, this flips the
     * output top to bottom compared with the preview. The credit logo is drawn only in this mode.
     */
    var isExport = false

    /**
     * Undo history of slide copies, taken before edits. resetData pops it newest first.
     */
    private var stack = Stack<ImageSlideBackup>()

    //particle
    private var timeAddParticle = 0f
    /**
     * drawParticle adds one particle per frame until this reaches the particle buffer's
     * maxParticle.
     */
    private var countAddParticle: Int = 0
    private var textureParticleId = 0


    /**
     * The setter never assigns the field. Outside export, loadSubTitle replaces this list's items
     * with the given ones. In export the list is left as is, and onSurfaceCreated loads it.
     */
    var subTitleObjs = ArrayList<SubTitleObj>()
        set(value) {
            loadSubTitle(value)
        }

    /**
     * Like subTitleObjs, the setter never assigns the field. It hands the list to loadSticker,
     * which builds the GL objects.
     */
    var stickerObjs = ArrayList<StickerObj>()
        set(value) {
            loadSticker(value)
        }

    //Title

    private var progressTitle = 0f

    /**
     * Background colour previewed for one slide: first is the slide index and second the colour.
     * onDrawFrame uses it only while second is not null and first is the slide being shown.
     */
    private var colorBackgroundCurrent: Pair<Int, Int?>? = null

    //credit
    private var creditProgram: SubProgram? = null
    private var creditGL: SubGL? = null
    var creditTextureId: Int = 0

    /**
     * Assigning a title rebuilds its texture at once, but only after onSurfaceChanged has set a
     * size. Until then onSurfaceChanged builds it, so the title must not be null by that point.
     */
    var videoTitle: TitleObject? = null
        set(value) {
            field = value
            if (this.width != 0 && this.height != 0) {
                loadTitle()
            }
        }
    private var titleVideoProgram: TitleProgram? = null
    private var titleGL: TitleGL? = null
    private var isIncrease = true
    /**
     * 0 means no texture has been created yet. loadTitle then loads a new one, and on later calls
     * it reuses this id.
     */
    private var titleVideoTextureId: Int? = 0
    private var titleVideoTextureId1: Int? = 0
    /**
     * The title is drawn on frames 0 through 55, both included.
     */
    private val TIME_TITLE = 55

    /**
     * These six lists are rebuilt by loadSubTitle and loadSticker. They are parallel to
     * subTitleObjs and stickerObjs, and the draw methods walk them with a shared index.
     */
    private lateinit var listSubGL: ArrayList<SubGL>
    private lateinit var listTextureId: ArrayList<Int>
    private lateinit var listSubProgram: ArrayList<SubProgram>
    private lateinit var listStickerGL: ArrayList<SubGL>
    private lateinit var listStickerTextureId: ArrayList<Int>
    private lateinit var listStickerProgram: ArrayList<SubProgram>

    constructor(
        context: Context,
        images: ArrayList<Bitmap>,
        blurs: ArrayList<Bitmap>,
        imageSlides: ArrayList<ImageSlideObj>,
        listener: RenderListener
    ) {
        this.context = context
        this.images = images
        // A separate list holding the same bitmaps, so replacing entries in images later leaves
        // the unrotated decodes here.
        this.sources = ArrayList(images)
        this.blurs = blurs
        this.imageSlides = imageSlides
        this.listener = listener
    }

    companion object {
        const val fovY = 90f
        /**
         * tan(45°) is 1, so with the eye 1 unit from the origin the visible half-height on the z =
         * 0 plane is 1.
         */
        val MAXCOORY =
            tan(fovY * Math.PI / (2 * 180)).toFloat()
    }

    /**
     * Later draws cover earlier ones. The background is always drawn, and every overlay is blended
     * on top of it in the order below.
     */
    override fun onDrawFrame(p0: GL10?) {
        val indexFromPos: Int = getIndexTexture(true)
        val indexToPos: Int = getIndexTexture(false)

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        Matrix.setLookAtM(
            viewMatrix,
            0,
            0.0f,
            0.0f,
            eyeZ,
            0f,
            0f,
            0f,
            0f,
            1.0f,
            0.0f
        )
        // Pass the preview colour only when it has a colour and it targets the from-slide.
        // Example: a pair (2, RED) with indexFrame 2 is passed; with indexFrame 1, null is passed.
        var isCheckBackgroundTemp = false
       colorBackgroundCurrent?.let {
           if(it.second != null){
               if(indexFromPos == it.first){
                   isCheckBackgroundTemp = true
               }
           }
       }
        drawBackground(indexFromPos, indexToPos, isCheckBackgroundTemp)

        if (themeCurrent == THEME.LOVE) {
            drawParticle()
        }


        drawTitle()
        drawSubTitle()
        drawSticker()
        drawCreditLogo()

    }

    /**
     * Must run after onSurfaceCreated and after videoTitle is set, because loadTitle dereferences
     * the title.
     */
    override fun onSurfaceChanged(p0: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        this.width = width
        this.height = height

        // Publishes the surface size in shared constants that other code reads.
        Constants.Value.WIDTH = width
        Constants.Value.HEIGHT = height

        loadTitle()
        ratioScreen = width * 1.0f / height

        // Example: a 1080×1920 surface gives ratioScreen 0.5625, so MAXCOORX is 0.5625 and
        // MAXCOORY is 1.
        MAXCOORX = MAXCOORY * ratioScreen

        // Runs after MAXCOORX is updated, so the logo is placed with the current aspect ratio.
        loadCreditLogo()

        Matrix.perspectiveM(projectionMatrix, 0, fovY, ratioScreen, 1f, 100f)
    }

    override fun onSurfaceCreated(p0: GL10?, p1: EGLConfig?) {
        // Dark grey, shown wherever no layer covers the screen.
        GLES20.glClearColor(0.06666667f, 0.06666667f, 0.06666667f, 1.0f)
        loadBackground()
        loadParticle()

        // In export, subtitles, stickers and the vintage overlays are built here from the lists
        // already held. The vintage ids are cleared first, because loadTextureOverlayVintage does
        // nothing while the array is set, and this forces a fresh upload on the new surface.
        if (isExport) {
            if (themeCurrent == THEME.VINTAGE) {
                textureVintageIds = null
                loadTextureOverlayVintage()
            }
            loadSubTitle(subTitleObjs)
            loadSticker(stickerObjs)
        }

    }

    private fun calculatorRatioImage() {
        if (ratioBitmap < 1) {
            scaleY = MAXCOORY
            scaleX = -scaleY * ratioBitmap
        } else if (ratioBitmap > 1) {
            scaleX = -MAXCOORX
            scaleY = -scaleX * 1 / ratioBitmap
        } else if (ratioScreen < 1) {
            scaleX = -MAXCOORX
            scaleY = -scaleX
        } else {
            scaleY = MAXCOORY
            scaleX = -scaleY
        }
    }

    /**
     * Moves the index back and forth between the ends instead of wrapping. With 3 overlays the
     * sequence is 0, 1, 2, 1, 0, 1. With none loaded, the index stays 0.
     */
    private fun stepIndexTextureOverlayVintage() {
        if (textureVintageIds == null) {
            indexTextureVintage = 0
            return
        }
        val maxIndex: Int = textureVintageIds!!.size
        if (indexTextureVintage == maxIndex - 1) {
            isIncrease = false
        }
        if (indexTextureVintage <= 0) {
            isIncrease = true
        }

        if (isIncrease) {
            indexTextureVintage++
        } else {
            indexTextureVintage--
        }
    }

    private val OVERLAY_VINTAGE = "overlayvintage"


    /**
     * For 4 slides and indexFrame 3, the from-slide is 3 and the to-slide is 0, so the show loops
     * back to the start.
     */
    private fun getIndexTexture(isFrom: Boolean): Int {
        if (isFrom) {
            return indexFrame
        } else {
            Log.e("RENDER", "getIndexTexture $indexFrame ${imageSlides.size - 1}")
            if (indexFrame == imageSlides.size - 1) {
                return 0
            }
            return indexFrame + 1
        }
    }


    /**
     * images and imageSlides are parallel by index. Each bitmap is rotated from its decoded source
     * by angleRotate * totalAngle so that earlier rotations show up in the uploaded texture, once
     * however often the surface is made.
     */
    private fun loadBackground() {
        imageGL = ImageGL(isExport)
        imageProgram = ImageProgram()

        val newImages: ArrayList<Bitmap> = ArrayList()
        var i = 0
        for (item in sources) {
            val newBitmap = rotate(
                item,
                imageSlides[i].angleRotate,
                imageSlides[i].totalAngle,
                true
            )
            newImages.add(newBitmap)
            i++
        }

        images = newImages
        // Both uploads keep list order, so texture ids line up with slide indexes.
        textureImageIds = TextureLoader.loadTextures(images)
        textureImageBlurIds = TextureLoader.loadTextures(blurs)

        // Transition and filter textures are loaded from each slide's asset paths. The new ids are
        // stored on the slide objects themselves, and slides with no path keep their existing ids.
        if (isExport || isTheme) {
            var i = 0
            for (item in imageSlides) {
                if (item.pathTransition != null) {
                    imageSlides[i].textureTransitionId =
                        TextureLoader.loadTexture(
                            AssetReader.readBitmapFromAsset(context, item.pathTransition!!)
                        )
                }
                if (item.pathFilter != null) {
                    imageSlides[i].textureFilterId =
                        TextureLoader.loadTexture(
                            AssetReader.readBitmapFromAsset(context, item.pathFilter!!)
                        )
                }
                i++
            }
        }

        // Tells the listener that the background textures now exist.
        listener.onCreat()

    }

    private fun drawBackground(indexFrom: Int, indexTo: Int, isCheckBackgroundTemp: Boolean) {
        // The vintage index advances before it is read below, so every frame shows the next
        // overlay.
        stepIndexTextureOverlayVintage()
        val imageSlideFrom = imageSlides[indexFrom]
        val imageSlideTo = imageSlides[indexTo]
        val modelImage = FloatArray(16)
        Matrix.setIdentityM(modelImage, 0)

        calculatorRatioImage()


        // Turns the quad 180° about z for export. The preview draws it unturned.
        if (isExport) {
            Matrix.rotateM(modelImage, 0, 180f, 0f, 0f, 1f)
        }

        // Builds projection × view × model, the order the vertex shader receives as one matrix.
        val modelViewMatrix = FloatArray(16)
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelImage, 0);
        Matrix.multiplyMM(modelViewMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0)
        // The fragment shader is put together from the from-slide's filter, the to-slide's filter
        // and the from-slide's transition. It is rebuilt on every frame, so filter and transition
        // changes show up on the next draw.
        imageProgram?.onCreatProgram(
            RawReader.readTextFileFromRes(
                context,
                R.raw.vertex_image
            ),
            RawReader.readFragment(
                context,
                imageSlideFrom.resFilter,
                imageSlideTo.resFilter,
                imageSlideFrom.resTransition
            )
        )

        imageProgram?.useProgram()
        // Textures for both slides go in, along with the current vintage overlay id (null when no
        // overlays are loaded) and the optional background colour, whose colour is known here to
        // be non-null.
        imageProgram?.setUniforms(
            modelViewMatrix,
            textureImageIds[indexFrom],
            textureImageBlurIds[indexFrom],
            imageSlideFrom,
            textureImageIds[indexTo],
            textureImageBlurIds[indexTo],
            imageSlideTo,
            opacityBlend,
            alphaBefore,
            alpha,
            textureVintageIds?.get(indexTextureVintage),
            if(isCheckBackgroundTemp)colorBackgroundCurrent?.let { Pair(it.first, it.second!!) } else null
        )

        imageGL?.bindData(imageProgram!!)
        imageGL?.draw()
    }

/////////////////////////////////////////////////////////////////////////PARTICLE//////////////////////////////////////////////////////
     private fun loadParticle() {
        countAddParticle = 0
        timeAddParticle = 0f
        textureParticleId = TextureLoader.loadTexture(context, R.drawable.heart)

        particleGL = ParticleGL(context, 10)
        particleProgram = ParticleProgram(
            context,
            R.raw.particle_vertex_shader,
            R.raw.particle_fragment_shader
        )
    }

     private fun drawParticle() {
        // Each new particle gets a start time one step of 1/maxParticle later than the last. With
        // a maximum of 10, the start times are 0, 0.1, … 0.9, so the hearts come in staggered.
        if (countAddParticle < particleGL!!.maxParticle) {
            particleGL?.addParticle(
                Geometry.createPoint(MAXCOORX, MAXCOORY),
                Color.rgb(255, 255, 255),
                timeAddParticle
            )
            countAddParticle++
            timeAddParticle += 1f / particleGL!!.maxParticle
        }

        val modelImage = FloatArray(16)
        Matrix.setIdentityM(modelImage, 0)
        val modelViewMatrix = FloatArray(16)
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelImage, 0)
        Matrix.multiplyMM(
            modelViewMatrix,
            0,
            projectionMatrix,
            0,
            modelViewMatrix,
            0
        )

        // Additive blending, so overlapping hearts add their colours together.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)

        particleProgram?.useProgram()
        particleProgram?.setUniforms(modelViewMatrix, textureParticleId, isExport)
        particleGL?.bindData(particleProgram!!)
        particleGL?.draw()

        GLES20.glDisable(GLES20.GL_BLEND);

    }
/////////////////////////////////////////////////////////////FINISH PARTICLE//////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////STICKER////////////////////////////////////////////////////////

    private fun loadSubTitle(listSubTitleObj: ArrayList<SubTitleObj>) {
        // A single program is shared by every entry. Each entry gets its own quad and texture,
        // added in list order.
        if (!isExport) {
            subTitleObjs.clear()
            subTitleObjs.addAll(listSubTitleObj)
        }
        listSubGL = ArrayList()
        listTextureId = ArrayList()
        listSubProgram = ArrayList()
        val program = SubProgram(
            context,
            R.raw.vertex_sub, R.raw.fragment_sub
        )
        listSubTitleObj.forEach {
            /**
             * X(left,top), Y(left,top) |
             * X(Right,top), Y(right,top) |
             * X(right,bottom), Y(rigth,bottom) |
             * X(left,bottom), Y(left.bottom)
             */
            val leftX = it.textSticker.mappedBoundPoints[0]
            val topY = it.textSticker.mappedBoundPoints[1]
            val rightX = it.textSticker.mappedBoundPoints[2]
            val bottomY = it.textSticker.mappedBoundPoints[5]

            // Converts pixel bounds to world units: x runs from -MAXCOORX to MAXCOORX, and y is
            // flipped because pixel y grows downward. Example: width 1080, leftX 270 gives
            // (270−540)/540 = −0.5, times MAXCOORX. Height 1920, topY 480 gives (960−480)/960 =
            // 0.5. width/2 and height/2 use integer division.
            val left = ((leftX - width / 2) / (width / 2)) * MAXCOORX
            val top = ((height / 2 - topY) / (height / 2)) * MAXCOORY
            val right = ((rightX - width / 2) / (width / 2)) * MAXCOORX
            val bottom = ((height / 2 - bottomY) / (height / 2)) * MAXCOORY


            val position = SubTitleObj.Position(left, top, right, bottom)
            val subGL = SubGL(position)
            listSubGL.add(subGL)

            val bitmap = it.textSticker.bitmapSticker
            // The sticker bitmap must not be null here.
            val textureId = TextureLoader.loadTexture(bitmap!!)
            listTextureId.add(textureId)
            listSubProgram.add(program)
        }
    }

    private fun drawSubTitle() {
        val modelImage = FloatArray(16)
        Matrix.setIdentityM(modelImage, 0)
        // In the preview, the x scale of -1 cancels the camera's mirror. In export, the 180° turn
        // plus the mirror leaves only a top-to-bottom flip. The zero z scale flattens the quad
        // onto the z = 0 plane.
        if (isExport) {
            Matrix.rotateM(modelImage, 0, 180f, 0f, 0f, 1f)
            Matrix.scaleM(modelImage, 0, 1f, 1f, 0f)
        } else {
            Matrix.scaleM(modelImage, 0, -1f, 1f, 0f)
        }

        val modelViewMatrix = FloatArray(16)
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelImage, 0)
        Matrix.multiplyMM(
            modelViewMatrix,
            0,
            projectionMatrix,
            0,
            modelViewMatrix,
            0
        )

        var i = 0
        subTitleObjs.forEach {
            // Times are cut to whole frames, and the end is not included. Example: start 30.7 and
            // end 60.2 show on frames 30 through 59.
            if (it.timeStart.toInt() <= frameCount
                && it.timeEnd.toInt() > frameCount
            ) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                listSubProgram[i].useProgram()
                listSubProgram[i].setUniforms(modelViewMatrix, listTextureId[i])
                listSubGL[i].bindData(listSubProgram[i])
                listSubGL[i].draw()

                GLES20.glDisable(GLES20.GL_BLEND);
            }
            i++
        }
    }

    private fun loadSticker(listSticker: ArrayList<StickerObj>) {
        if (!isExport) {
            // Same rules as loadSubTitle: replaced only outside export, and the three lists are
            // parallel to stickerObjs.
            stickerObjs.clear()
            stickerObjs.addAll(listSticker)
        }
        listStickerGL = ArrayList()
        listStickerTextureId = ArrayList()
        listStickerProgram = ArrayList()

        // Positions use the same pixel-to-world conversion as loadSubTitle.
        val program = SubProgram(
            context,
            R.raw.vertex_sub, R.raw.fragment_sub
        )
        listSticker.forEach {


            val leftX = it.drawableSticker.mappedBoundPoints[0]
            val topY = it.drawableSticker.mappedBoundPoints[1]
            val rightX = it.drawableSticker.mappedBoundPoints[2]
            val bottomY = it.drawableSticker.mappedBoundPoints[5]

            val left = ((leftX - width / 2) / (width / 2)) * MAXCOORX
            val top = ((height / 2 - topY) / (height / 2)) * MAXCOORY
            val right = ((rightX - width / 2) / (width / 2)) * MAXCOORX
            val bottom = ((height / 2 - bottomY) / (height / 2)) * MAXCOORY


            val position = SubTitleObj.Position(left, top, right, bottom)
            val subGL = SubGL(position)
            listStickerGL.add(subGL)

            val bitmap = it.drawableSticker.bitmapSticker
            val textureId = TextureLoader.loadTexture(bitmap!!)
            listStickerTextureId.add(textureId)
            listStickerProgram.add(program)
        }
    }

    private fun drawSticker() {
        val modelImage = FloatArray(16)
        Matrix.setIdentityM(modelImage, 0)
        if (isExport) {
            Matrix.rotateM(modelImage, 0, 180f, 0f, 0f, 1f)
            Matrix.scaleM(modelImage, 0, 1f, 1f, 0f)
        } else {
            Matrix.scaleM(modelImage, 0, -1f, 1f, 0f)
        }
        val modelViewMatrix = FloatArray(16)
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelImage, 0)
        Matrix.multiplyMM(
            modelViewMatrix,
            0,
            projectionMatrix,
            0,
            modelViewMatrix,
            0
        )

        var i = 0
        // The visibility window, blending and shared index work as in drawSubTitle.
        stickerObjs.forEach {
            if (it.timeStart.toInt() <= frameCount
                && it.timeEnd.toInt() > frameCount
            ) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                listStickerProgram[i].useProgram()
                listStickerProgram[i].setUniforms(modelViewMatrix, listStickerTextureId[i])
                listStickerGL[i].bindData(listStickerProgram[i])
                listStickerGL[i].draw()
                GLES20.glDisable(GLES20.GL_BLEND);
            }
            i++
        }
    }


    /////////////////////////////////////////////////////////FINISH STICKER//////////////////////////////////////////////////////

    ////////////////////////////////////////////////credit //////////////////////////////////////////////////
    private fun loadCreditLogo() {
        creditProgram =
            SubProgram(context, R.raw.vertex_sub, R.raw.fragment_sub)
        // The logo is scaled to a fixed 200×56 pixels, whatever the asset's size. The local width
        // and height shadow the surface fields, hence this.width below.
        var bitmap = AssetReader.readBitmapFromAsset(
            context,
            "credit/ic_signature.png"
        )

        // resize bitmap
        val width = 200
        val height = 56
        bitmap = Bitmap.createScaledBitmap(
            bitmap, width, height,
            false
        )

        // Places the logo 30 px in from the +x edge and 25 px in from the +y edge. With a width of
        // 1080, left is (540−230)/540 ≈ 0.574·MAXCOORX and right is (540−30)/540 ≈ 0.944·MAXCOORX.
        // The value named top is the lower edge, and bottom is the upper one.
        val left: Float = (this.width / 2f - bitmap.width - 30) /
                (this.width / 2f) * MAXCOORX
        val top: Float =
            (this.height / 2f - bitmap.height - 25) / (this.height / 2f) * MAXCOORY
        val right =
            left + bitmap.width / (this.width / 2f) * MAXCOORX
        val bottom =
            top + bitmap.height / (this.height / 2f) * MAXCOORY
        val position = SubTitleObj.Position(left, top, right, bottom)

        creditGL = SubGL(position)

        creditTextureId = TextureLoader.loadTexture(bitmap)
    }

    private fun drawCreditLogo() {
        val modelImage = FloatArray(16)
        Matrix.setIdentityM(modelImage, 0)
        // Drawn only in export. The -1 x scale cancels the camera mirror, and unlike the other
        // layers there is no 180° turn.
        if (isExport) {
            Matrix.scaleM(modelImage, 0, -1f, 1f, 0f)

            val modelViewMatrix = FloatArray(16)
            Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelImage, 0)
            Matrix.multiplyMM(
                modelViewMatrix,
                0,
                projectionMatrix,
                0,
                modelViewMatrix,
                0
            )
            GLES20.glEnable(GL10.GL_POINT_SMOOTH)
            GLES20.glEnable(3155)
            GLES20.glEnable(GLES20.GL_BLEND);
            // Colour is added to what lies beneath, weighted by the logo's alpha.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

            creditProgram!!.useProgram()
            creditProgram!!.setUniforms(modelViewMatrix, creditTextureId)
            creditGL!!.bindData(creditProgram!!)
            creditGL!!.draw()

            GLES20.glDisable(GLES20.GL_BLEND);
        }

    }
////////////////////////////////////////////finish credit////////////////////////////////////////////

    //////////////////////////////////////////////////////////title/////////////////////////////////////////////////////////
    private fun loadTitle() {
        val myPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        myPaint.isAntiAlias = true
        myPaint.color = Color.WHITE
        myPaint.typeface = videoTitle!!.typeface
        myPaint.textSize = context.resources.getDimensionPixelSize(R.dimen._30sdp).toFloat()

        // A canvas the size of the surface. The title is drawn into it, and the canvas becomes the
        // whole texture.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        titleVideoProgram = TitleProgram(
            context,
            R.raw.vertex_sub,
            videoTitle!!.transition
        )

        // The bitmap's width matches the surface width, so the quad spans -MAXCOORX to MAXCOORX
        // and -1 to 1, filling the view.
        val leftX = (-1f * bitmap.width / width) * MAXCOORX
        val topY = 1f * bitmap.height / height
        val rightX = -1f * leftX
        val bottomY = -1f * bitmap.height / height

        val position = SubTitleObj.Position(leftX, topY, rightX, bottomY)

        titleGL = TitleGL(position)


        // A custom typeface means the title is text, drawn centred: x is half the width minus half
        // the text width, and the baseline is half the height plus half the text height. With the
        // default typeface, the title string is read as an asset path to an image.
        if (videoTitle!!.typeface != Typeface.DEFAULT) {
            val rectText = Rect()
            myPaint.getTextBounds(
                videoTitle!!.title,
                0,
                videoTitle!!.title.length,
                rectText
            )
            c.drawText(
                videoTitle!!.title,
                width / 2f - rectText.width() / 2f,
                height / 2f + rectText.height() / 2f,
                myPaint
            )
        } else {
            // The image is scaled to 350×350 and centred on the canvas.
            var bitmap = AssetReader.readBitmapFromAsset(context, videoTitle!!.title)
            // resize bitmap
            val width = 350
            val height = 350
            bitmap = Bitmap.createScaledBitmap(
                bitmap, width, height,
                false
            )
            c.drawBitmap(
                bitmap,
                this.width / 2f - bitmap.width / 2f,
                this.height / 2f - bitmap.height / 2f,
                myPaint
            )
        }
        // A non-zero id is refilled in place with updateTexture, and 0 means a new texture is
        // created. The second texture is always the transparent drawable, the other input of the
        // title transition.
        titleVideoTextureId = if (titleVideoTextureId == null || titleVideoTextureId != 0) {
            TextureLoader.updateTexture(bitmap, titleVideoTextureId!!)
        } else {
            TextureLoader.loadTexture(bitmap)
        }


        titleVideoTextureId1 = if (titleVideoTextureId1 == null || titleVideoTextureId1 != 0) {
            TextureLoader.updateTexture(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_transparent
                ), titleVideoTextureId1!!
            )
        } else {
            TextureLoader.loadTexture(
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_transparent)
            )
        }
        progressTitle = 0f
        // Recycled after both uploads, since nothing else holds a reference to it.
        bitmap.recycle()
    }

    private fun drawTitle() {
        val modelImage = FloatArray(16)
        Matrix.setIdentityM(modelImage, 0)

        if (isExport) {
            Matrix.rotateM(modelImage, 0, 180f, 0f, 0f, 1f)
            Matrix.scaleM(modelImage, 0, 1f, 1f, 0f)
        } else {
            Matrix.scaleM(modelImage, 0, -1f, 1f, 0f)
        }

        val modelViewMatrix = FloatArray(16)
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelImage, 0)
        Matrix.multiplyMM(
            modelViewMatrix,
            0,
            projectionMatrix,
            0,
            modelViewMatrix,
            0
        )
        // The title is only drawn while frameCount is between 0 and TIME_TITLE.
        if (TIME_TITLE >= frameCount && frameCount >= 0) {
            GLES20.glEnable(GL10.GL_POINT_SMOOTH)
            GLES20.glEnable(3155)
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

            titleVideoProgram!!.useProgram()
            titleVideoProgram!!.setUniforms(
                modelViewMatrix, titleVideoTextureId!!, titleVideoTextureId1!!, progressTitle
            )

            // Updated after the uniforms are set, so each frame draws the value from the frame
            // before. Example: frame 20 draws with 19/40 = 0.475. The value reaches 1.0 at frame
            // 40 and 1.375 at frame 55.
            progressTitle = frameCount / 40f

            titleGL!!.bindData(titleVideoProgram!!)
            titleGL!!.draw()
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    ///////////////////////////////////FINISH TITLE/////////////////////////////

    fun changeTransition(index: Int, indexTransition: Int, resFragment: Int) {
        // Only the shader and index change here. The transition texture keeps whatever it held.
        stack.push(ImageSlideBackup(index, imageSlides[index].copyObject()))
        imageSlides[index].resTransition = resFragment
        imageSlides[index].indexTransition = indexTransition
    }

    fun changeTransition(index: Int, indexTransition: Int, res: String, resFragment: Int) {
        stack.push(ImageSlideBackup(index, imageSlides[index].copyObject()))
        // A textureTransitionId of -1 means no texture yet, so a new one is loaded. Otherwise the
        // existing id is refilled, so every slide keeps one texture name.
        if (imageSlides[index].textureTransitionId == -1) {
            imageSlides[index].textureTransitionId =
                TextureLoader.loadTexture(
                    AssetReader.readBitmapFromAsset(context, res)
                )
        } else {
            imageSlides[index].textureTransitionId =
                TextureLoader.updateTexture(
                    AssetReader.readBitmapFromAsset(context, res),
                    imageSlides[index].textureTransitionId
                )
        }
        imageSlides[index].pathTransition = res
        imageSlides[index].resTransition = resFragment
        imageSlides[index].indexTransition = indexTransition
    }

    /**
     * Same as the texture overload of changeTransition, but with no undo entry, and
     * indexTransition is left as it was.
     */
    private fun changeTransitionNotAddStack(index: Int, thumbTexture: String, resFragment: Int) {
        if (imageSlides[index].textureTransitionId == -1) {
            imageSlides[index].textureTransitionId =
                TextureLoader.loadTexture(
                    AssetReader.readBitmapFromAsset(context, thumbTexture)
                )
        } else {
            imageSlides[index].textureTransitionId =
                TextureLoader.updateTexture(
                    AssetReader.readBitmapFromAsset(context, thumbTexture),
                    imageSlides[index].textureTransitionId
                )
        }
        imageSlides[index].pathTransition = thumbTexture
        imageSlides[index].resTransition = resFragment
    }

    /**
     * isAddStack lets callers change filters in bulk, as changeTheme does, without filling the
     * undo stack.
     */
    fun changeFilter(index: Int, indeFilter: Int, resFragment: Int, isAddStack: Boolean) {
        if (isAddStack) {
            stack.push(ImageSlideBackup(index, imageSlides[index].copyObject()))
        }
        imageSlides[index].resFilter = resFragment
        imageSlides[index].indexFilter = indeFilter
    }

    fun changeFilter(
        index: Int,
        indexFilter: Int,
        res: String,
        resFragment: Int,
        isAddStack: Boolean
    ) {
        if (isAddStack) {
            stack.push(ImageSlideBackup(index, imageSlides[index].copyObject()))
        }
        // textureFilterId follows the same -1 rule as the transition textures.
        if (imageSlides[index].textureFilterId == -1) {
            imageSlides[index].textureFilterId =
                TextureLoader.loadTexture(
                    AssetReader.readBitmapFromAsset(context, res)
                )
        } else {
            imageSlides[index].textureFilterId =
                TextureLoader.updateTexture(
                    AssetReader.readBitmapFromAsset(context, res),
                    imageSlides[index].textureFilterId
                )
        }
        imageSlides[index].pathFilter = res
        imageSlides[index].indexFilter = indexFilter
        imageSlides[index].resFilter = resFragment
    }


    fun changeTheme(arrImages: ArrayList<ImageSlideObj>, @THEME typeCurrent: Int) {
        themeCurrent = typeCurrent

        // Runs against the slide list held before arrImages replaces it. Every one of those slides
        // must have a pathTransition.
        if (typeCurrent == THEME.BIRTHDAY) {
            var i = 0
            imageSlides.forEach {
                changeTransitionNotAddStack(i, it.pathTransition!!, it.resTransition)
                i++
            }

        }
        if (typeCurrent == THEME.VINTAGE) {
            loadTextureOverlayVintage()
        }

        // From here the new list is used. Every filter is applied again with index 0 and no undo
        // entries, using the path overload only when the slide has a filter asset.
        this.imageSlides = arrImages
        var i = 0
        arrImages.forEach {
            if (it.pathFilter != null) {
                changeFilter(i, 0, it.pathFilter!!, it.resFilter, false)
            } else {
                changeFilter(i, 0, it.resFilter, false)
            }
            i++
        }
    }

    private fun loadTextureOverlayVintage() {
        // Loads at most once: every file in the asset folder, in the order the folder listing
        // returns. The ping-pong index walks the resulting array.
        if (textureVintageIds == null) {
            val bitmaps = ArrayList<Bitmap>()
            context.getAssets().list(OVERLAY_VINTAGE)!!.forEach {
                val bitmap = AssetReader.readBitmapFromAsset(context, "$OVERLAY_VINTAGE/$it")
                bitmaps.add(bitmap)
            }
            textureVintageIds = TextureLoader.loadTextures(bitmaps)
        }
    }

    /**
     * arrImgSlide and arrBitmap must be the same length and order to keep the parallel lists
     * aligned.
     */
    fun addNewObject(arrImgSlide: ArrayList<ImageSlideObj>, arrBitmap: ArrayList<Bitmap>) {
        val imageTextureIds = textureImageIds.toCollection(ArrayList())
        val blurTextureIds = textureImageBlurIds.toCollection(ArrayList())
        arrImgSlide.forEach {
            // The slide object itself is pushed, not a copy. resetData skips entries flagged
            // isAdd, so undo leaves added slides and their bitmaps in place.
            it.isAdd = true
            imageSlides.add(it)
            stack.push(ImageSlideBackup(imageSlides.size - 1, it))
        }

        arrBitmap.forEach {
            images.add(it)
            sources.add(it)
            // The picture is copied into a fresh ARGB_8888 bitmap, which is blurred with radius
            // 20. The original is uploaded unchanged.
            val bitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(it, 0f, 0f, Paint())
            val bitmapBlured = BitmapUtils.getBitmapBlur(context, bitmap, 20f)
            blurs.add(bitmapBlured)

            val texture = TextureLoader.loadTexture(it)
            val textureBlur = TextureLoader.loadTexture(bitmapBlured)
            imageTextureIds.add(texture)
            blurTextureIds.add(textureBlur)
        }
        // New arrays hold the old ids with the new ones appended at the slide indexes just added.
        textureImageIds = imageTextureIds.toIntArray()
        textureImageBlurIds = blurTextureIds.toIntArray()
    }

    /**
     * first is the slide index and second is the new duration.
     */
    fun updateDuration(pair: Pair<Int, Float>, isAddStack: Boolean) {
        if (isAddStack) {
            stack.push(ImageSlideBackup(pair.first, imageSlides[pair.first].copyObject()))
        }
        imageSlides[pair.first].timeDuration = pair.second
    }

    fun editImage(index: Int, pair: Pair<Int, Int?>, isAddStack : Boolean) {

        // For a rotation, statusRotate changes before the push, so the saved copy carries it.
        // resetData uses statusRotate to undo the bitmap rotation. totalAngle is raised after the
        // push, so the copy keeps the angle from before the turn.
        if (pair.first == EDITCLIP.ROTATE) {
            imageSlides[index].statusRotate = true
        }
        if (isAddStack) {
            stack.push(ImageSlideBackup(index, imageSlides[index].copyObject()))
        }
        when (pair.first) {
            EDITCLIP.ROTATE -> {
                // totalAngle counts quarter turns or steps of angleRotate. The bitmap on screen
                // turns by one step only, and its texture is refilled under the same id.
                // updateScale then refits the slide to the project ratio using the rotated width
                // and height.
                imageSlides[index].totalAngle++
                rotate(index, imageSlides[index].angleRotate, false)
                imageSlides[index].statusRotate = false
                updateScale(index)
            }
            EDITCLIP.FLIP_V -> {
                flipImageVertical(index)
            }
            EDITCLIP.FLIP_H -> {
                flipImageHorizontal(index)
            }
            // Toggles between blur and solid colour. Leaving blur needs a non-null colour in
            // pair.second. Entering blur keeps the old colour on the slide.
            EDITCLIP.BACKGROUND -> {
                if (imageSlides[index].isBlur) {
                    imageSlides[index].isBlur = !imageSlides[index].isBlur
                    imageSlides[index].color = pair.second!!
                } else {
                    imageSlides[index].isBlur = !imageSlides[index].isBlur
                }
            }
        }
    }

    /**
     * A preview only: no undo entry is made. resetData and updateBackground clear it.
     */
    fun changeColorCurrentBackgorund(pair: Pair<Int, Int?>?){
        colorBackgroundCurrent = pair
    }

    /**
     * flipHorizontal and flipVertical are used as 0/1 switches.
     */
    private fun flipImageHorizontal(index: Int) {
        if (imageSlides[index].flipHorizontal == 1f) {
            imageSlides[index].flipHorizontal = 0f
        } else {
            imageSlides[index].flipHorizontal = 1f
        }
    }


    /**
     * A null colour means blur. Committing also ends any preview colour.
     */
    fun updateBackground(pair: Pair<Int, Int?>) {
        stack.push(ImageSlideBackup(pair.first, imageSlides[pair.first].copyObject()))
        colorBackgroundCurrent = null
        if (pair.second == null) {
            imageSlides[pair.first].isBlur = true
        } else {
            imageSlides[pair.first].isBlur = false
            imageSlides[pair.first].color = pair.second!!
        }
    }

    private fun flipImageVertical(index: Int) {
        if (imageSlides[index].flipVertical == 1f) {
            imageSlides[index].flipVertical = 0f
        } else {
            imageSlides[index].flipVertical = 1f
        }
    }

    /**
     * No undo entry is made, so resetData does not restore scale changes made this way.
     */
    fun scaleImage(scale: Float, index: Int) {
        imageSlides[index].scale = scale
    }

    /**
     * isLoaded is false on both calls, so the bitmap turns by degrees only and totalAngle is
     * ignored. The texture keeps its id and gets the new pixels.
     */
    private fun rotate(index: Int, degrees: Float, isLoaded: Boolean) {
        images[index] = rotate(
            images[index],
            degrees,
            imageSlides[index].totalAngle,
            isLoaded
        )

        TextureLoader.updateTexture(images[index], textureImageIds[index])

    }

    private fun updateScale(index: Int) {
        val ratio: Float = AppPreferences.ratio
        val ratioOrigin: Float = 1f * images[index].width / images[index].height
        // Fits the image inside the project ratio by shrinking one axis. Example: ratio 1.778 and
        // a 1080×1920 image (0.5625) give scaleX ≈ 0.316 and scaleY 1. A 2000×1000 image against
        // ratio 1 gives scaleY 0.5.
        if (ratioOrigin < ratio) {
            val resetScaleX: Float = ratioOrigin / ratio
            imageSlides[index].scaleX = resetScaleX
            imageSlides[index].scaleY = 1f
        } else if (ratioOrigin > ratio) {
            val resetScaleY: Float = ratio / ratioOrigin
            imageSlides[index].scaleY = resetScaleY
            imageSlides[index].scaleX = 1f
        } else if (ratioOrigin == ratio) {
            imageSlides[index].scaleX = 1f
            imageSlides[index].scaleY = 1f
        }

    }

    fun resetData() {
        // A colour previewed in edit clip goes with the cancelled edits.
        colorBackgroundCurrent = null

        // The id arrays are copied out and back unchanged, which leaves new array objects holding
        // the same ids.
        val blurTextureIds = textureImageBlurIds.toCollection(ArrayList())
        val imageTextureIds = textureImageIds.toCollection(ArrayList())

        // Popping newest first means the oldest copy of a slide is written last. Two edits to
        // slide 2 therefore leave the state from before the first edit.
        while (!stack.isEmpty()) {
            stack.pop().let {
                if (!it.imageSlide.isAdd) {

                    // A copy taken at a rotation has statusRotate set. Restoring it also turns the
                    // live bitmap back one step and refits its scale, so each popped rotation
                    // undoes one turn.
                    if (it.imageSlide.statusRotate) {
                        imageSlides[it.index] = it.imageSlide
                        rotate(
                            it.index,
                            imageSlides[it.index].angleRotate * -1,
                            false
                        )
                        updateScale(it.index)
                    } else {
                        imageSlides[it.index] = it.imageSlide
                    }
                }
            }
        }
        textureImageBlurIds = blurTextureIds.toIntArray()
        textureImageIds = imageTextureIds.toIntArray()
    }

    /**
     * Keeps every edit by dropping the undo history.
     */
    fun applyData() {
        while (!stack.isEmpty()) {
            stack.pop()
        }
    }

    /**
     * With isLoaded, the angle is degrees × totalDegrees, so angleRotate 90 and totalAngle 3 give
     * 270. Otherwise only degrees is used. Filtering is on, and for quarter turns the result swaps
     * width and height. With a 0° angle, the platform may return the source bitmap itself.
     */
    private fun rotate(
        source: Bitmap, degrees: Float,
        totalDegrees: Int, isLoaded: Boolean = false
    ): Bitmap {
        val w = source.width
        val h = source.height

        val mtx = android.graphics.Matrix()
        mtx.postRotate(
            if (isLoaded) {
                degrees * totalDegrees.toFloat()
            } else {
                degrees
            }
        )

        return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true)
    }

}
