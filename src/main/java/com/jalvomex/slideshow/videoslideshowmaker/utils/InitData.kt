package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.annotation.SuppressLint
import android.content.Context
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.ColorObject
import com.jalvomex.slideshow.videoslideshowmaker.entities.EditCLipObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.EditToolObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.FilterObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.ThemeObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.TransitionObj

/**
 * Builds the fixed catalogs the editor screens show. Every call creates a new list of new objects,
 * so a caller can change selection flags without affecting later calls.
 */
object InitData {
    /**
     * These folder prefixes are not used to build the paths below; those are written out in full,
     * so changing a constant leaves them unchanged.
     */
    const val FOLDER_TRANSITION = "transitions"
    const val FOLDER_TRANSITION_PREVIEW = "transitions/thumbnails"
    const val FOLDER_FILTER = "filters"
    /**
     * The third argument does not follow list position (19, 18, 11, 14, 12, 17). Anything keyed on
     * it has to compare ids rather than indexes.
     */
    fun initEditTool(context: Context): ArrayList<EditToolObj> {
        val list = ArrayList<EditToolObj>()
        var tool = EditToolObj(R.drawable.ic_title, context.resources.getString(R.string.tool_title), 19)
        list.add(tool)
        tool = EditToolObj(R.drawable.ic_trans, context.resources.getString(R.string.tool_transition), 18)
        list.add(tool)
        tool = EditToolObj(R.drawable.ic_edit, context.resources.getString(R.string.tool_edit_clip), 11)
        list.add(tool)
        tool = EditToolObj(R.drawable.ic_filter, context.resources.getString(R.string.tool_filter), 14)
        list.add(tool)
        tool = EditToolObj(R.drawable.ic_text, context.resources.getString(R.string.tool_subtitle), 12)
        list.add(tool)
        tool = EditToolObj(R.drawable.ic_sticker, context.resources.getString(R.string.tool_sticker), 17)
        list.add(tool)
        return list
    }

    /**
     * Here ids 0 to 4 equal list positions, and every tool starts unselected. Each entry carries a
     * normal icon and a clicked icon.
     */
    fun initEditClipTool(context: Context): ArrayList<EditCLipObj> {
        val list = ArrayList<EditCLipObj>()
        var toolClip = EditCLipObj(R.drawable.ic_duration, R.drawable.ic_duration_click, context.getString(R.string.duration), 0, false)
        list.add(toolClip)
        toolClip = EditCLipObj(R.drawable.ic_rotate, R.drawable.ic_rotate_click, context.getString(R.string.rotate), 1, false)
        list.add(toolClip)
        toolClip = EditCLipObj(R.drawable.ic_flip_v, R.drawable.ic_flip_v_click, context.getString(R.string.flip_v), 2, false)
        list.add(toolClip)
        toolClip = EditCLipObj(R.drawable.ic_flip_h, R.drawable.ic_flip_h_click, context.getString(R.string.flip_h), 3, false)
        list.add(toolClip)
        toolClip = EditCLipObj(R.drawable.ic_background, R.drawable.ic_background_click, context.getString(R.string.background), 4, false)
        list.add(toolClip)
        return list
    }

    /**
     * Theme ids run 1 to 9, one more than the list position, so "none" at position 0 has id 1.
     */
    fun initTheme(context: Context): ArrayList<ThemeObj> {
        val list = ArrayList<ThemeObj>()
        var theme = ThemeObj("themes/thumbnails/ic_none.png", context.resources.getString(R.string.none), 1, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_01_summer.png", context.resources.getString(R.string.summer), 2, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_02_love.png", context.resources.getString(R.string.love), 3, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_03_wedding.png", context.resources.getString(R.string.wedding), 4, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_04_sky.png", context.resources.getString(R.string.sky), 5, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_05_birthday.png", context.resources.getString(R.string.birthday), 6, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_06_friend.png", context.resources.getString(R.string.friend), 7, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_07_travel.png", context.resources.getString(R.string.travel), 8, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_08_vintage.png", context.resources.getString(R.string.vintage), 9, false)
        list.add(theme)
        return list
    }

    /**
     * Ids 0 to 20 equal list positions. The second argument is an extra image asset and is null
     * for entries without one. Names are fixed English strings, not string resources, so they are
     * not translated.
     */
    fun initTransition(): ArrayList<TransitionObj> {
        val list = ArrayList<TransitionObj>()
        // "None" uses the same shader as "Fadein" and the themes "none" thumbnail, so only its id
        // and label set it apart.
        var transition = TransitionObj("themes/thumbnails/ic_none.png", null, R.raw.fragment_transition_fadeinout, "None", 0, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_fadein.png", null, R.raw.fragment_transition_fadeinout, "Fadein", 1, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_zoom.png", null, R.raw.fragment_transition_zoom, "Zoom", 2, false)
        list.add(transition)
        // Spiral, Linear and Angle share the gradient shader, and the image in the second argument
        // is what tells them apart.
        transition = TransitionObj("transitions/thumbnails/img_spiral.png", "transitions/spiral.png", R.raw.fragment_transition_gradient, "Spiral", 3, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_windy.png", null, R.raw.fragment_transition_wind, "Wind", 4, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_squeeze.png", null, R.raw.fragment_transition_squeeze, "Squeeze", 5, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_multiple_point.png", null, R.raw.fragment_transition_multiple, "Multiple", 6, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_windowslice.png", null, R.raw.fragment_transition_windowslice_horizontal, "Window Slice", 7, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_wipe_up.png", null, R.raw.fragment_transition_wipedown, "Wipe Up", 8, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_gradient_linnear.png", "transitions/linnear.png", R.raw.fragment_transition_gradient, "Linear", 9, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_gradient_angle.png", "transitions/angle.png", R.raw.fragment_transition_gradient, "Angle", 10, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_heart.png", null, R.raw.fragment_transition_heart, "Heart", 11, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_burn.png", null, R.raw.fragment_transition_burn, "Burn", 12, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_cross_warp.png", null, R.raw.crosswrap, "Cross Wrap", 13, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_random.png", null, R.raw.fragment_transition_random, "Random", 14, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_rotate.png", null, R.raw.fragment_transition_rotate, "Rotate", 15, false)
        list.add(transition)

        transition = TransitionObj("transitions/thumbnails/img_shake.png", null, R.raw.fragment_transition_shake, "Shake", 16, false)
        list.add(transition)

        transition = TransitionObj("transitions/thumbnails/img_water_drop.png", null, R.raw.fragment_transition_water_drop, "Water Drop", 17, false)

        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_ripple.png", null, R.raw.fragment_transition_ripple, "Ripple", 18, false)

        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_pinwheel.png", null, R.raw.fragment_transition_pinwheel, "Pinwheel", 19, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_doorway.png", null, R.raw.fragment_transition_doorway, "Doorway", 20, false)

        list.add(transition)
        return list
    }

    /**
     * Filter ids run from 100 to 115 with 109 unused, and they do not follow list order. For
     * example, Normal at position 0 is 100, but Romantic at position 1 is 110. Look filters up by
     * id.
     */
    fun initFilter(): ArrayList<FilterObj> {
        val list = ArrayList<FilterObj>()
        // The first entry reuses the themes "none" thumbnail and has no overlay image.
        var filter = FilterObj("themes/thumbnails/ic_none.png", null, R.raw.fragment_filter_normal, "Normal", 100, false)
        list.add(filter)
        filter = FilterObj("filters/img_romantic.png", null, R.raw.fragment_filter_romantic, "Romantic", 110, false)
        list.add(filter)
        filter = FilterObj("filters/img_vintage.png", "filters/vintage.jpg", R.raw.fragment_filtervintage, "Vintage", 108, false)
        list.add(filter)
        filter = FilterObj("filters/img_sun.png", "filters/overlay_sun.jpg", R.raw.fragment_filter_sun, "Sun", 107, false)
        list.add(filter)
        filter = FilterObj("filters/img_hudson.png", "filters/hudson.jpg", R.raw.fragment_filter_hudson, "Hudson", 104, false)
        list.add(filter)
        filter = FilterObj("filters/img_xpro.png", "filters/xpro.jpg", R.raw.fragment_filter_xpro, "Xpro", 103, false)
        list.add(filter)
        filter = FilterObj("filters/img_earlybird.png", "filters/xpro.jpg", R.raw.fragment_filter_early_bird, "Earlybird", 106, false)
        list.add(filter)
        filter = FilterObj("filters/img_rise.png", "filters/xpro.jpg", R.raw.fragment_filter_rise, "Rise", 105, false)
        list.add(filter)
        filter = FilterObj("filters/img_toaster.png", "filters/toaster.jpg", R.raw.fragment_filter_toaster, "Toaster", 101, false)
        list.add(filter)
        filter = FilterObj("filters/img_willow.png", "filters/xpro.jpg", R.raw.fragment_filter_willow, "Willow", 102, false)
        list.add(filter)
        filter = FilterObj("filters/img_warm.png", null, R.raw.fragment_filter_warm, "Warm", 115, false)
        list.add(filter)
        filter = FilterObj("filters/img_old.png", null, R.raw.fragment_filter_old, "Old", 114, false)
        list.add(filter)
        filter = FilterObj("filters/img_wish.png", "filters/wish.jpg", R.raw.fragment_filter_wish, "Wish", 113, false)
        list.add(filter)
        filter = FilterObj("filters/img_film.png", "filters/film.jpg", R.raw.fragment_filter_film, "Film", 112, false)
        list.add(filter)
        filter = FilterObj("filters/img_candy.png", "filters/candy.jpg", R.raw.fragment_filter_candy, "Candy", 111, false)
        list.add(filter)
        return list
    }

    /**
     * Asset names are case-sensitive, so the mixed ".TTF" and ".ttf" endings and the spaces must
     * match the files exactly.
     */
    fun initFont(): ArrayList<String> {
        val list = ArrayList<String>()
        var str = "fonts/SFUInsigniaRegular_0.TTF"
        list.add(str)
        str = "fonts/SFURhythmRegular_0.TTF"
        list.add(str)
        str = "fonts/SVN-Nexa Rush Handmade Extended_0.ttf"
        list.add(str)
        str = "fonts/SVN-Posterizer KG Inline_0.otf"
        list.add(str)
        str = "fonts/UTM Camellia_0.ttf"
        list.add(str)
        str = "fonts/UTM Nyala_0.ttf"
        list.add(str)
        str = "fonts/UTM Swashes_0.ttf"
        list.add(str)
        str = "fonts/UVF Daddys Girl_0.ttf"
        list.add(str)
        str = "fonts/VL_Authentica Regular_0.otf"
        list.add(str)
        str = "fonts/VL_Kathya Script.otf"
        list.add(str)
        return list
    }

    /**
     * Colors come from the listcolor array resource in declared order. An undefined entry yields
     * 0.
     */
    @SuppressLint("Recycle")
    fun getListColor(context: Context): ArrayList<ColorObject> {
        val list = ArrayList<ColorObject>()
        val arrRes = context.resources.obtainTypedArray(R.array.listcolor)
        var colorObject: ColorObject
        var color: Int
        val n = arrRes.length()
        for (i in 0 until n) {
            color = arrRes.getColor(i, 0)
            colorObject = ColorObject(color)
            list.add(colorObject)
        }
        // the first color starts highlighted
        list[0].isAnimationOn = true
        return list
    }
}
