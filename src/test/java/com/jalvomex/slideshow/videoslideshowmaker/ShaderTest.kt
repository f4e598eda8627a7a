/*
 * Checks that each shader program the app can assemble compiles and links. It gathers filter and
 * transition fragments from the init lists and from every theme, builds each combination with
 * RawReader.readFragment, and writes each source with a #version 100 line to a temp file. It then
 * runs glslangValidator -l on each vertex and fragment pair, so the tool must be on the PATH.
 * Failures are joined into one string and compared with empty, so a failing run prints every
 * broken program together with the validator's output.
 */
package com.jalvomex.slideshow.videoslideshowmaker

import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.gl.utils.RawReader
import com.jalvomex.slideshow.videoslideshowmaker.utils.InitData
import com.jalvomex.slideshow.videoslideshowmaker.utils.ThemeCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.nio.file.Files

/**
 * The one check of GL code this host allows: every shader program the app can build, assembled by
 * the app's RawReader, compiles and links as GLSL ES 1.00 under glslangValidator.
 */
class ShaderTest : AppTest() {

    private val dir: File by lazy { Files.createTempDirectory("shaders").toFile() }

    @Test
    fun everyProgramTheAppBuildsCompilesAndLinks() {
        // Every theme writes resFilter and resTransition into the same eight slides, so the pairs
        // are read right after each theme call.
        val slides = ArrayList((0 until 8).map { ImageSlideObj("", 0, 0, 2f) })
        val themes = listOf<(ArrayList<ImageSlideObj>) -> Any>(
            { ThemeCreator.createNormalTheme(it) }, { ThemeCreator.createSummerTheme(app, it) },
            { ThemeCreator.createLoveTheme(app, it) }, { ThemeCreator.createSkyTheme(app, it) },
            { ThemeCreator.createWeddingTheme(app, it) }, { ThemeCreator.createTravelTheme(app, it) },
            { ThemeCreator.createVintageTheme(app, it) }, { ThemeCreator.createFriendTheme(app, it) },
            { ThemeCreator.createBirthdayTheme(app, it) }
        )
        val themed = themes.flatMap { theme -> theme(slides); slides.map { it.resFilter to it.resTransition } }.distinct()
        val filters = (InitData.initFilter().map { it.resFragment } + themed.map { it.first }).distinct()
        val transitions = (InitData.initTransition().map { it.resFragment } + themed.map { it.second }).distinct()
        val normal = R.raw.fragment_filter_normal
        // Each filter is tried as both the outgoing and the incoming side next to the normal
        // filter. Each transition is tried between two fixed filters, and each pair a theme
        // actually uses is tried as it is.
        val slideFragments = filters.flatMap {
            listOf(Triple(it, normal, R.raw.fragment_transition_normal), Triple(normal, it, R.raw.fragment_transition_normal))
        } + transitions.map { Triple(R.raw.fragment_filter_xpro, R.raw.fragment_filter_candy, it) } +
            themed.map { Triple(it.first, it.first, it.second) }

        val vertexImage = shader("vertex_image.vert", RawReader.readTextFileFromRes(app, R.raw.vertex_image))
        val vertexSub = shader("vertex_sub.vert", RawReader.readTextFileFromRes(app, R.raw.vertex_sub))
        val programs = slideFragments.map { (from, to, transition) ->
            val name = listOf(from, to, transition).joinToString("-") { app.resources.getResourceEntryName(it) }
            Triple(name, vertexImage, shader("$name.frag", RawReader.readFragment(app, from, to, transition)))
        } + listOf(
            Triple("sub", vertexSub, R.raw.fragment_sub),
            Triple("title", vertexSub, R.raw.fragment_title_transition_zoom),
            Triple("particle", shader("particle.vert", RawReader.readTextFileFromRes(app, R.raw.particle_vertex_shader)),
                R.raw.particle_fragment_shader)
        ).map { (name, vertex, fragment) -> Triple(name, vertex, shader("$name.frag", RawReader.readTextFileFromRes(app, fragment))) }

        val failures = programs.mapNotNull { (name, vertex, fragment) ->
            val process = ProcessBuilder("glslangValidator", "-l", vertex.path, fragment.path).redirectErrorStream(true).start()
            val output = process.inputStream.bufferedReader().readText()
            if (process.waitFor() == 0) null else "$name:\n$output"
        }
        assertEquals("", failures.joinToString("\n"))
    }

    @After
    fun removeFiles() {
        dir.deleteRecursively()
    }

    /**
     * Prepends the GLSL ES 1.00 version line. All files share the lazily created temp dir, which
     * is removed after each test.
     */
    private fun shader(name: String, source: String) = File(dir, name).apply { writeText("#version 100\n$source") }
}
