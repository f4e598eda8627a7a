/*
 * Builds the fixed catalogues the editor shows: six main edit tools, five clip tools, nine themes,
 * twenty-one transitions, fifteen filters, ten font paths and a colour palette read from an array
 * resource. Every method allocates a new ArrayList on each call and fills it in a fixed order.
 * List position is therefore stable across calls, and each caller owns its copy, including the
 * boolean every item starts with as false, without affecting another caller. Tool and theme labels
 * come from string resources, while transitions and filters carry literal English names. Only the
 * tool, theme and colour builders take a Context, which they use to resolve resources.
 */
package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.annotation.SuppressLint
import android.content.Context
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.ColorObject
import com.jalvomex.slideshow.videoslideshowmaker.entities.EDIT
import com.jalvomex.slideshow.videoslideshowmaker.entities.EDITCLIP
import com.jalvomex.slideshow.videoslideshowmaker.entities.EditCLipObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.EditToolObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.FILTER
import com.jalvomex.slideshow.videoslideshowmaker.entities.FilterObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.THEME
import com.jalvomex.slideshow.videoslideshowmaker.entities.TRANSITION
import com.jalvomex.slideshow.videoslideshowmaker.entities.ThemeObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.TransitionObj

object InitData {
    /**
     * Asset-relative folder names. The paths in initTransition and initFilter are spelled out as
     * literals rather than built from these constants, so moving a folder means editing both
     * places.
     */
    const val FOLDER_TRANSITION = "transitions"
    const val FOLDER_TRANSITION_PREVIEW = "transitions/thumbnails"
    const val FOLDER_FILTER = "filters"
    /**
     * Returns the six main editor tools, each pairing a drawable, a localized label and an EDIT
     * value. The add order is the order callers receive, so index 0 is TITLE and index 5 is
     * STICKER.
     */
    fun initEditTool(context: Context): ArrayList<EditToolObj> {
        val list = ArrayList<EditToolObj>()
        var tool = EditToolObj(R.drawable.ic_title, context.resources.getString(R.string.tool_title), EDIT.TITLE)
        list.add(tool)
        tool = EditToolObj(R.drawable.ic_trans, context.resources.getString(R.string.tool_transition), EDIT.TRANSITION)
        list.add(tool)
        tool = EditToolObj(R.drawable.ic_edit, context.resources.getString(R.string.tool_edit_clip), EDIT.CLIP)
        list.add(tool)
        tool = EditToolObj(R.drawable.ic_filter, context.resources.getString(R.string.tool_filter), EDIT.FILTER)
        list.add(tool)
        tool = EditToolObj(R.drawable.ic_text, context.resources.getString(R.string.tool_subtitle), EDIT.SUBTITLE)
        list.add(tool)
        tool = EditToolObj(R.drawable.ic_sticker, context.resources.getString(R.string.tool_sticker), EDIT.STICKER)
        list.add(tool)
        return list
    }

    /**
     * Returns the five clip tools. Each takes two drawables, the second being the _click variant
     * of the first, plus a label, an EDITCLIP value and false. Position 0 is DURATION and position
     * 4 is BACKGROUND.
     */
    fun initEditClipTool(context: Context): ArrayList<EditCLipObj> {
        val list = ArrayList<EditCLipObj>()
        var toolClip = EditCLipObj(R.drawable.ic_duration, R.drawable.ic_duration_click, context.getString(R.string.duration), EDITCLIP.DURATION, false)
        list.add(toolClip)
        toolClip = EditCLipObj(R.drawable.ic_rotate, R.drawable.ic_rotate_click, context.getString(R.string.rotate), EDITCLIP.ROTATE, false)
        list.add(toolClip)
        toolClip = EditCLipObj(R.drawable.ic_flip_v, R.drawable.ic_flip_v_click, context.getString(R.string.flip_v), EDITCLIP.FLIP_V, false)
        list.add(toolClip)
        toolClip = EditCLipObj(R.drawable.ic_flip_h, R.drawable.ic_flip_h_click, context.getString(R.string.flip_h), EDITCLIP.FLIP_H, false)
        list.add(toolClip)
        toolClip = EditCLipObj(R.drawable.ic_background, R.drawable.ic_background_click, context.getString(R.string.background), EDITCLIP.BACKGROUND, false)
        list.add(toolClip)
        return list
    }

    /**
     * Theme thumbnails are paths under themes/thumbnails in the asset tree, not drawable ids.
     * THEME.NONE is added first, so index 0 is always the no-theme entry.
     */
    fun initTheme(context: Context): ArrayList<ThemeObj> {
        val list = ArrayList<ThemeObj>()
        var theme = ThemeObj("themes/thumbnails/ic_none.png", context.resources.getString(R.string.none), THEME.NONE, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_01_summer.png", context.resources.getString(R.string.summer), THEME.SUMMER, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_02_love.png", context.resources.getString(R.string.love), THEME.LOVE, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_03_wedding.png", context.resources.getString(R.string.wedding), THEME.WEDDING, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_04_sky.png", context.resources.getString(R.string.sky), THEME.SKY, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_05_birthday.png", context.resources.getString(R.string.birthday), THEME.BIRTHDAY, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_06_friend.png", context.resources.getString(R.string.friend), THEME.FRIEND, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_07_travel.png", context.resources.getString(R.string.travel), THEME.TRAVEL, false)
        list.add(theme)
        theme = ThemeObj("themes/thumbnails/img_08_vintage.png", context.resources.getString(R.string.vintage), THEME.VINTAGE, false)
        list.add(theme)
        return list
    }

    /**
     * Each transition takes a thumbnail path, an optional second image path, a raw resource, a
     * display name, a TRANSITION value and false. Several entries share one raw resource and
     * differ only in their other arguments.
     */
    fun initTransition(): ArrayList<TransitionObj> {
        val list = ArrayList<TransitionObj>()
        // None reuses the theme folder's ic_none.png thumbnail and the same raw resource as
        // Fadein, so the two entries are told apart only by their TRANSITION value and name.
        var transition = TransitionObj("themes/thumbnails/ic_none.png", null, R.raw.fragment_transition_fadeinout, "None", TRANSITION.NONE, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_fadein.png", null, R.raw.fragment_transition_fadeinout, "Fadein", TRANSITION.FADE_IN, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_zoom.png", null, R.raw.fragment_transition_zoom, "Zoom", TRANSITION.ZOOM, false)
        list.add(transition)
        // Spiral, Linear and Angle all use fragment_transition_gradient, and the image in the
        // second slot (spiral.png, linnear.png, angle.png) is what separates them. These three are
        // the only transitions whose second argument is non-null.
        transition = TransitionObj("transitions/thumbnails/img_spiral.png", "transitions/spiral.png", R.raw.fragment_transition_gradient, "Spiral", TRANSITION.SPIRAL, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_windy.png", null, R.raw.fragment_transition_wind, "Wind", TRANSITION.WIND, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_squeeze.png", null, R.raw.fragment_transition_squeeze, "Squeeze", TRANSITION.SQUEEZE, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_multiple_point.png", null, R.raw.fragment_transition_multiple, "Multiple", TRANSITION.MULTIPLE_POINT, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_windowslice.png", null, R.raw.fragment_transition_windowslice_horizontal, "Window Slice", TRANSITION.WINDOW_SLICE, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_wipe_up.png", null, R.raw.fragment_transition_wipedown, "Wipe Up", TRANSITION.WIPE_UP, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_gradient_linnear.png", "transitions/linnear.png", R.raw.fragment_transition_gradient, "Linear", TRANSITION.LINEAR, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_gradient_angle.png", "transitions/angle.png", R.raw.fragment_transition_gradient, "Angle", TRANSITION.ANGLE, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_heart.png", null, R.raw.fragment_transition_heart, "Heart", TRANSITION.HEART, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_burn.png", null, R.raw.fragment_transition_burn, "Burn", TRANSITION.BURN, false)
        list.add(transition)
        // Cross Wrap reads R.raw.crosswrap, the one raw name in this list without the
        // fragment_transition_ prefix.
        transition = TransitionObj("transitions/thumbnails/img_cross_warp.png", null, R.raw.crosswrap, "Cross Wrap", TRANSITION.CROSS_WARP, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_random.png", null, R.raw.fragment_transition_random, "Random", TRANSITION.RANDOM_SQUARE, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_rotate.png", null, R.raw.fragment_transition_rotate, "Rotate", TRANSITION.ROTATE, false)
        list.add(transition)

        transition = TransitionObj("transitions/thumbnails/img_shake.png", null, R.raw.fragment_transition_shake, "Shake", TRANSITION.SHAKE, false)
        list.add(transition)

        transition = TransitionObj("transitions/thumbnails/img_water_drop.png", null, R.raw.fragment_transition_water_drop, "Water Drop", TRANSITION.WATER_DROP, false)

        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_ripple.png", null, R.raw.fragment_transition_ripple, "Ripple", TRANSITION.RIPPLE, false)

        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_pinwheel.png", null, R.raw.fragment_transition_pinwheel, "Pinwheel", TRANSITION.PINWHEEL, false)
        list.add(transition)
        transition = TransitionObj("transitions/thumbnails/img_doorway.png", null, R.raw.fragment_transition_doorway, "Doorway", TRANSITION.DOORWAY, false)

        list.add(transition)
        return list
    }

    /**
     * Filters use the same argument layout as transitions. The second argument is an optional .jpg
     * under filters and is null for Normal, Romantic, Warm and Old.
     */
    fun initFilter(): ArrayList<FilterObj> {
        val list = ArrayList<FilterObj>()
        // Normal borrows the theme folder's ic_none.png thumbnail, matching the None entries of
        // initTheme and initTransition.
        var filter = FilterObj("themes/thumbnails/ic_none.png", null, R.raw.fragment_filter_normal, "Normal", FILTER.NORMAL, false)
        list.add(filter)
        filter = FilterObj("filters/img_romantic.png", null, R.raw.fragment_filter_romantic, "Romantic", FILTER.ROMANTIC, false)
        list.add(filter)
        filter = FilterObj("filters/img_vintage.png", "filters/vintage.jpg", R.raw.fragment_filtervintage, "Vintage", FILTER.VINTAGE, false)
        list.add(filter)
        filter = FilterObj("filters/img_sun.png", "filters/overlay_sun.jpg", R.raw.fragment_filter_sun, "Sun", FILTER.SUN, false)
        list.add(filter)
        filter = FilterObj("filters/img_hudson.png", "filters/hudson.jpg", R.raw.fragment_filter_hudson, "Hudson", FILTER.HUDSON, false)
        list.add(filter)
        filter = FilterObj("filters/img_xpro.png", "filters/xpro.jpg", R.raw.fragment_filter_xpro, "Xpro", FILTER.XPRO, false)
        list.add(filter)
        // Earlybird, Rise and Willow pass the same xpro.jpg as Xpro, so replacing that one asset
        // changes all four filters.
        filter = FilterObj("filters/img_earlybird.png", "filters/xpro.jpg", R.raw.fragment_filter_early_bird, "Earlybird", FILTER.EARLY_BIRD, false)
        list.add(filter)
        filter = FilterObj("filters/img_rise.png", "filters/xpro.jpg", R.raw.fragment_filter_rise, "Rise", FILTER.RISE, false)
        list.add(filter)
        filter = FilterObj("filters/img_toaster.png", "filters/toaster.jpg", R.raw.fragment_filter_toaster, "Toaster", FILTER.TOASTER, false)
        list.add(filter)
        filter = FilterObj("filters/img_willow.png", "filters/xpro.jpg", R.raw.fragment_filter_willow, "Willow", FILTER.WILLOW, false)
        list.add(filter)
        filter = FilterObj("filters/img_warm.png", null, R.raw.fragment_filter_warm, "Warm", FILTER.WARM, false)
        list.add(filter)
        filter = FilterObj("filters/img_old.png", null, R.raw.fragment_filter_old, "Old", FILTER.OLD, false)
        list.add(filter)
        filter = FilterObj("filters/img_wish.png", "filters/wish.jpg", R.raw.fragment_filter_wish, "Wish", FILTER.WISH, false)
        list.add(filter)
        filter = FilterObj("filters/img_film.png", "filters/film.jpg", R.raw.fragment_filter_film, "Film", FILTER.FILM, false)
        list.add(filter)
        filter = FilterObj("filters/img_candy.png", "filters/candy.jpg", R.raw.fragment_filter_candy, "Candy", FILTER.CANDY, false)
        list.add(filter)
        return list
    }

    /**
     * Returns ten font asset paths in a fixed order. Some names contain spaces, and the extensions
     * mix .TTF, .ttf and .otf, so each string must match its asset file name exactly, including
     * case and spaces.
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

    @SuppressLint("Recycle")
    fun getListColor(context: Context): ArrayList<ColorObject> {
        val list = ArrayList<ColorObject>()
        val arrRes = context.resources.obtainTypedArray(R.array.listcolor)
        var colorObject: ColorObject
        var color: Int
        // n is the entry count. If the array is empty, the loop adds nothing and the list[0]
        // access after it throws IndexOutOfBoundsException, so listcolor needs at least one entry.
        val n = arrRes.length()
        for (i in 0 until n) {
            // getColor returns the default 0 when entry i is undefined, so such a slot becomes a
            // ColorObject with colour value 0 instead of being skipped.
            color = arrRes.getColor(i, 0)
            colorObject = ColorObject(color)
            list.add(colorObject)
        }
        // the first color starts highlighted
        list[0].isAnimationOn = true
        // Only index 0 has isAnimationOn set here; every other entry is left as its constructor
        // made it.
        return list
    }
}
