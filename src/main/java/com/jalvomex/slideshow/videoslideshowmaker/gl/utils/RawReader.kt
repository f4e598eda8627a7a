/*
 * Loads GLSL source from raw resources and builds one fragment shader string by joining a shared
 * base, two filter functions, a color helper, a chosen transition and a shared main, in that
 * order.
 */
package com.jalvomex.slideshow.videoslideshowmaker.gl.utils

import android.content.Context

import com.jalvomex.slideshow.videoslideshowmaker.R

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object RawReader {
    /**
     * Prepended to the filter resource with no separator, so that resource's text must start with
     * whatever follows the function name, such as its parameters and body.
     */
    val FUNCTION_FILTER_FROM = "vec4 getFilterFrom"
    val FUNCTION_FILTER_TO = "vec4 getFilterTo"

    /**
     * Appends '\n' after every line, so an empty resource yields an empty string; an IOException
     * on a later line ends the loop and returns the text read so far.
     */
    fun readTextFileFromRes(context: Context, resId: Int): String {
        val result = StringBuilder()
        val inputStream = context.resources.openRawResource(resId)
        val inputStreamReader = InputStreamReader(inputStream)
        val bufferedReader = BufferedReader(inputStreamReader)
        var nextLine: String? = bufferedReader.readLine()
        while (nextLine != null) {
            try {
                result.append(nextLine)
                result.append('\n')
                nextLine = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
                break
            }
        }
        bufferedReader.close()
        return result.toString()
    }

    fun readFragment(context: Context, resFilterFrom: Int, resFilterTo: Int, resTransition: Int): String {
        val fragment_base = readTextFileFromRes(context, R.raw.fragment_base)
        var filterFrom = readTextFileFromRes(context, resFilterFrom)
        filterFrom = FUNCTION_FILTER_FROM + filterFrom
        var filterTo = readTextFileFromRes(context, resFilterTo)
        filterTo = FUNCTION_FILTER_TO + filterTo
        val fragment_getColor = readTextFileFromRes(context, R.raw.fragment_getcolor)
        val fragment_transition = readTextFileFromRes(context, resTransition)
        val fragment_main = readTextFileFromRes(context, R.raw.fragment_main)
        return fragment_base +
                "\n" + filterFrom +
                "\n" + filterTo +
                "\n" + fragment_getColor +
                "\n" + fragment_transition +
                "\n" + fragment_main
    }
}
