/*
 * Keeps a few app settings in one private SharedPreferences file and exposes each as a typed
 * property that reads its key with a default and writes through an editor. init must run before
 * any property is used, because the lateinit field is unset until then and reading it throws. Each
 * key is stored in a Pair together with its default value.
 */
package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.content.Context
import android.content.SharedPreferences

object AppPreferences {

    private const val NAME = "MyApplication"
    private const val MODE = Context.MODE_PRIVATE
    private lateinit var preferences: SharedPreferences

    /**
     * The default is the 16:9 ratio, about 1.778.
     */
    private val RATIO = Pair("RATIO", 16f / 9f)
    private val DRAFT = Pair("DRAFT", "")
    private val RECENT_LIST = Pair("RECENT_LIST", "")
    private val SHOW_GUIDE = Pair("SHOW_GUIDE", true)

    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    /**
     * Wraps a single put in an editor and ends with apply, which updates memory at once and writes
     * to disk in the background.
     */
    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = edit()
        operation(editor)
        editor.apply()
    }

    var ratio: Float
        get() = preferences.getFloat(RATIO.first, RATIO.second)
        set(value) = preferences.edit {
            it.putFloat(RATIO.first, value)
        }

    /**
     * The value is only ever stored as a non-null String, so the getter gets either that value or
     * the empty default.
     */
    var draft: String
        get() = preferences.getString(DRAFT.first, DRAFT.second)!!
        set(value) = preferences.edit {
            it.putString(DRAFT.first, value)
        }

    var recentList: String
        get() = preferences.getString(RECENT_LIST.first, RECENT_LIST.second)!!
        set(value) = preferences.edit {
            it.putString(RECENT_LIST.first, value)
        }

    var isShowGuide: Boolean
        get() = preferences.getBoolean(SHOW_GUIDE.first, SHOW_GUIDE.second)
        set(value) = preferences.edit {
            it.putBoolean(SHOW_GUIDE.first, value)
        }
}
