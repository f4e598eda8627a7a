/*
 * Fills in the per-slide playback settings for a named theme by mutating each ImageSlideObj in the
 * list passed in, then returning that same list. Each themed method reads a list of durations from
 * a text asset through AssetReader.readTxt. It gives the first six or seven slides a fixed
 * sequence of durations and transitions. Later slides get one duration per theme and either a
 * fixed or a randomly drawn transition. Within a theme every slide gets the same filter shader,
 * and every themed method resets indexFilter to 0, while only some set or clear pathFilter.
 */
package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.content.Context
import android.util.Log

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj

import java.util.ArrayList

import kotlin.random.Random

object ThemeCreator {
    /**
     * Writes the same duration, transition and filter to every slide. The counter i advances in
     * step with the loop so each element is updated by index, and an empty list comes back
     * unchanged.
     */
    fun createNormalTheme(arrImageSlide: ArrayList<ImageSlideObj>): ArrayList<ImageSlideObj> {
        var i = 0
        for (imageSlide in arrImageSlide) {
            arrImageSlide[i].timeDuration = 2.0f
            arrImageSlide[i].resTransition = R.raw.fragment_transition_normal
            arrImageSlide[i].resFilter = R.raw.fragment_filter_normal
            i++
        }
        return arrImageSlide
    }

    fun createSummerTheme(
        context: Context,
        arrImageSlide: ArrayList<ImageSlideObj>
    ): ArrayList<ImageSlideObj> {
        // The durations are used in file order for slides 0 to 5, so with six or more slides the
        // asset must yield at least six values or the indexing throws. With fewer slides, only the
        // first size entries are read.
        val timeDurations: List<Float> = AssetReader.readTxt(context, "themes/summer.txt")
        val resIds = intArrayOf(
            R.raw.fragment_transition_circle_open,
            R.raw.fragment_transition_fadeinout,
            R.raw.fragment_transition_windowslice_horizontal,
            R.raw.fragment_transition_windowslice_vertical,
            R.raw.fragment_transition_shake,
            R.raw.fragment_transition_directional_left_right
        )
        val size = arrImageSlide.size
        for (i in 0 until size) {
            // The bound 6 equals the length of resIds, which keeps resIds[i] in range. For
            // example, with 8 slides, slides 0 to 5 take their values from the file and the array,
            // and slides 6 and 7 get 2.25f with the vertical transition.
            if (i < 6) {
                arrImageSlide[i].timeDuration = timeDurations[i]
                arrImageSlide[i].resTransition = resIds[i]
            } else {
                arrImageSlide[i].timeDuration = 2.25f
                arrImageSlide[i].resTransition = R.raw.fragment_transition_directional_vertical
            }
            // The filter, overlay path and index are set outside the branch, so they apply to
            // every slide whatever its position.
            arrImageSlide[i].resFilter = R.raw.fragment_filter_xpro
            arrImageSlide[i].pathFilter = "filters/xpro.jpg"
            arrImageSlide[i].indexFilter = 0
        }
        return arrImageSlide
    }

    fun createLoveTheme(
        context: Context,
        arrImageSlide: ArrayList<ImageSlideObj>
    ): ArrayList<ImageSlideObj> {
        val timeDurations: List<Float> = AssetReader.readTxt(context, "themes/love.txt")
        // circle_open appears twice, at positions 1 and 4, so the second and fifth slides use the
        // same transition.
        val resIds = intArrayOf(
            R.raw.crosswrap,
            R.raw.fragment_transition_circle_open,
            R.raw.fragment_transition_water_drop,
            R.raw.fragment_transition_dreamy,
            R.raw.fragment_transition_circle_open,
            R.raw.fragment_transition_directional_left_right
        )
        val size = arrImageSlide.size
        for (i in 0 until size) {
            if (i < 6) {
                arrImageSlide[i].timeDuration = timeDurations[i]
                arrImageSlide[i].resTransition = resIds[i]
            } else {
                arrImageSlide[i].timeDuration = 2.75f
                arrImageSlide[i].resTransition = R.raw.fragment_transition_fadeandzoom
            }
            arrImageSlide[i].resFilter = R.raw.fragment_filter_hudson
            arrImageSlide[i].pathFilter = "filters/hudson.jpg"
            arrImageSlide[i].indexFilter = 0
        }
        return arrImageSlide
    }

    fun createSkyTheme(
        context: Context,
        arrImageSlide: ArrayList<ImageSlideObj>
    ): ArrayList<ImageSlideObj> {
        val timeDurations: List<Float> = AssetReader.readTxt(context, "themes/sky.txt")
        // This array has seven entries, so the fixed sequence below covers seven slides, not six.
        val resIds = intArrayOf(
            R.raw.fragment_transition_pinwheel,
            R.raw.fragment_transition_dreamy,
            R.raw.fragment_transition_ripple,
            R.raw.fragment_transition_directional_left_right,
            R.raw.fragment_transition_water_drop,
            R.raw.fragment_transition_directional_vertical,
            R.raw.fragment_transition_squeeze
        )
        val size = arrImageSlide.size
        for (i in 0 until size) {
            if (i < 7) {
                arrImageSlide[i].timeDuration = timeDurations[i]
                arrImageSlide[i].resTransition = resIds[i]
            } else {
                arrImageSlide[i].timeDuration = 3.0f
                // Random.nextInt(3, resIds.size) returns an index from 3 to 6, so slides after the
                // seventh get one of the last four transitions (left_right, water_drop, vertical,
                // squeeze) and never the first three. Each slide draws independently, so
                // neighbouring slides can repeat.
                arrImageSlide[i].resTransition = (
                    resIds[Random.nextInt(3, resIds.size)]
                )
            }
            // Sky never writes pathFilter, so each slide keeps whatever overlay path it already
            // carried.
            arrImageSlide[i].resFilter = R.raw.fragment_filter_normal
            arrImageSlide[i].indexFilter = 0
        }
        return arrImageSlide
    }

    fun createWeddingTheme(
        context: Context,
        arrImageSlide: ArrayList<ImageSlideObj>
    ): ArrayList<ImageSlideObj> {
        val timeDurations: List<Float> = AssetReader.readTxt(context, "themes/wedding.txt")
        val resIds = intArrayOf(
            R.raw.fragment_transition_doorway,
            R.raw.fragment_transition_wipeleft,
            R.raw.fragment_transition_wiperight,
            R.raw.fragment_transition_fadeandzoom,
            R.raw.crosswrap,
            R.raw.fragment_transition_fadeinout,
            R.raw.fragment_transition_circle_open
        )
        val size = arrImageSlide.size
        for (i in 0 until size) {
            if (i < 7) {
                arrImageSlide[i].timeDuration = timeDurations[i]
                arrImageSlide[i].resTransition = resIds[i]
            } else {
                arrImageSlide[i].timeDuration = 3.25f
                // Same draw over indices 3 to 6, which here are fadeandzoom, crosswrap, fadeinout
                // and circle_open. The doorway and wipe transitions appear only in the fixed
                // opening sequence.
                arrImageSlide[i].resTransition = (
                    resIds[Random.nextInt(3, resIds.size)]
                )
            }
            arrImageSlide[i].resFilter = R.raw.fragment_filter_hudson
            arrImageSlide[i].pathFilter = "filters/hudson.jpg"
            arrImageSlide[i].indexFilter = 0
        }
        // Writes the slide count to the log under the WEDDING tag.
        Log.e("WEDDING", arrImageSlide.size.toString() + "")
        return arrImageSlide
    }

    fun createTravelTheme(
        context: Context,
        arrImageSlide: ArrayList<ImageSlideObj>
    ): ArrayList<ImageSlideObj> {
        val timeDurations: List<Float> = AssetReader.readTxt(context, "themes/travel.txt")
        val resIds = intArrayOf(
            R.raw.fragment_transition_random,
            R.raw.fragment_transition_bounce,
            R.raw.fragment_transition_square_wire,
            R.raw.fragment_transition_doomscreen,
            R.raw.fragment_transition_zoom,
            R.raw.fragment_transition_rotate,
            R.raw.fragment_transition_doomscreen
        )
        val size = arrImageSlide.size
        for (i in 0 until size) {
            if (i < 7) {
                arrImageSlide[i].timeDuration = timeDurations[i]
                arrImageSlide[i].resTransition = resIds[i]
            } else {
                arrImageSlide[i].timeDuration = 2.0f
                // Indices 3 to 6 hold doomscreen, zoom, rotate and doomscreen. Because doomscreen
                // fills two of those four slots, it comes up with probability 1/2 and the other
                // two with 1/4 each.
                arrImageSlide[i].resTransition = (
                    resIds[Random.nextInt(3, resIds.size)]
                )
            }
            arrImageSlide[i].resFilter = R.raw.fragment_filter_sun
            arrImageSlide[i].pathFilter = "filters/overlay_sun.jpg"
            arrImageSlide[i].indexFilter = 0
        }
        return arrImageSlide
    }

    fun createVintageTheme(
        context: Context,
        arrImageSlide: ArrayList<ImageSlideObj>
    ): ArrayList<ImageSlideObj> {
        val timeDurations: List<Float> = AssetReader.readTxt(context, "themes/vintage.txt")
        val resIds = intArrayOf(
            R.raw.fragment_transition_vintage,
            R.raw.fragment_transition_windowblindsvintage,
            R.raw.fragment_transition_circle_open_vintage,
            R.raw.fragment_transition_vintage,
            R.raw.fragment_transition_circle_open_vintage,
            R.raw.fragment_transition_vintage,
            R.raw.fragment_transition_circle_open_vintage
        )
        val size = arrImageSlide.size
        for (i in 0 until size) {
            if (i < 7) {
                arrImageSlide[i].timeDuration = timeDurations[i]
                arrImageSlide[i].resTransition = resIds[i]
            } else {
                arrImageSlide[i].timeDuration = 2.5f
                // The range starts at 0, so any of the seven entries can be drawn. Plain vintage
                // and circle_open_vintage each fill three slots, giving each a chance of 3/7,
                // while windowblindsvintage has 1/7.
                arrImageSlide[i].resTransition = (
                    resIds[Random.nextInt(0, resIds.size)]
                )
            }
            // Like Sky, Vintage leaves pathFilter as it was.
            arrImageSlide[i].resFilter = R.raw.fragment_filter_old
            arrImageSlide[i].indexFilter = 0
        }
        return arrImageSlide
    }

    fun createFriendTheme(
        context: Context,
        arrImageSlide: ArrayList<ImageSlideObj>
    ): ArrayList<ImageSlideObj> {
        val timeDurations: List<Float> = AssetReader.readTxt(context, "themes/friend.txt")
        val resIds = intArrayOf(
            R.raw.fragment_transition_bounce,
            R.raw.fragment_transition_directional_theme_friend,
            R.raw.fragment_transition_directional_theme_friend,
            R.raw.fragment_transition_directional_theme_friend,
            R.raw.fragment_transition_directional_theme_friend,
            R.raw.fragment_transition_directional_theme_friend,
            R.raw.fragment_transition_directional_theme_friend
        )
        val size = arrImageSlide.size
        for (i in 0 until size) {
            if (i < 7) {
                arrImageSlide[i].timeDuration = timeDurations[i]
                arrImageSlide[i].resTransition = resIds[i]
            } else {
                arrImageSlide[i].timeDuration = 2.5f
                // After the bounce opening, every Friend slide uses the same directional
                // transition, so no random draw is needed.
                arrImageSlide[i].resTransition = R.raw.fragment_transition_directional_theme_friend
            }
            arrImageSlide[i].resFilter = R.raw.fragment_filter_romantic
            // Friend explicitly clears any overlay path left on a slide, rather than leaving it
            // untouched.
            arrImageSlide[i].pathFilter = null
            arrImageSlide[i].indexFilter = 0
        }
        return arrImageSlide
    }

    fun createBirthdayTheme(
        context: Context,
        arrImageSlide: ArrayList<ImageSlideObj>
    ): ArrayList<ImageSlideObj> {
        val timeDurations: List<Float> = AssetReader.readTxt(context, "themes/vintage.txt")
        // All seven ids are the same gradient_zoom shader. What changes from slide to slide is the
        // gradient image in pathTransitions, paired with it by index.
        val resIds = intArrayOf(
            R.raw.fragment_transition_gradient_zoom,
            R.raw.fragment_transition_gradient_zoom,
            R.raw.fragment_transition_gradient_zoom,
            R.raw.fragment_transition_gradient_zoom,
            R.raw.fragment_transition_gradient_zoom,
            R.raw.fragment_transition_gradient_zoom,
            R.raw.fragment_transition_gradient_zoom
        )
        // This array runs parallel to resIds: slide i gets image i for i below 7. It must keep at
        // least seven entries, or pathTransitions[i] throws.
        val pathTransitions = arrayOf(
            "transitions/gradient4.png",
            "transitions/gradient5.png",
            "transitions/gradient6.png",
            "transitions/gradient7.png",
            "transitions/gradient8.png",
            "transitions/gradient9.png",
            "transitions/gradient5.png"
        )
        val size = arrImageSlide.size
        for (i in 0 until size) {
            if (i < 7) {
                arrImageSlide[i].timeDuration = timeDurations[i]
                arrImageSlide[i].resTransition = resIds[i]
                arrImageSlide[i].pathTransition = pathTransitions[i]
            } else {
                // Later slides always reuse the first gradient image. Because every entry in
                // resIds is identical, the random draw below always yields gradient_zoom.
                arrImageSlide[i].pathTransition = pathTransitions[0]
                arrImageSlide[i].timeDuration = 2.0f
                arrImageSlide[i].resTransition = (
                    resIds[Random.nextInt(0, resIds.size)]
                )
            }
            arrImageSlide[i].resFilter = R.raw.fragment_filter_candy
            arrImageSlide[i].pathFilter = "filters/candy.jpg"
            arrImageSlide[i].indexFilter = 0
        }
        return arrImageSlide
    }
}
