/*
 * Supplies lists of sticker asset paths: five fixed categories of twenty images each (emoji,
 * summer, love, text, birthday), each numbered ic_01 to ic_20 in its own folder, plus a recent
 * list. The recent list is read from AppPreferences.recentList as a JSON array of strings and
 * decoded with Gson. When that stored string is empty, a default of twenty paths is used instead.
 * Every call builds a new list, so callers may add, remove or reorder entries without changing
 * what later calls return.
 */
package com.jalvomex.slideshow.videoslideshowmaker.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object StickerCreator {
    /**
     * A non-empty stored value replaces the default entirely. The result keeps whatever order and
     * entries were saved, with no cap or duplicate removal applied here.
     */
    fun createListRecent():ArrayList<String>{
        val recentJson = AppPreferences.recentList
        var list = ArrayList<String>()
        if (recentJson == "") {
            // The default takes five paths from each of four categories: emoji ic_01–05, summer
            // ic_06–10, love ic_11–15 and text ic_16–20. Each string equals an entry from the
            // matching category builder; for example, "stickers/summer/ic_06.png" is index 5 of
            // createListSummer.
            val array = arrayListOf("stickers/emoji/ic_01.png","stickers/emoji/ic_02.png","stickers/emoji/ic_03.png","stickers/emoji/ic_04.png","stickers/emoji/ic_05.png"
                ,"stickers/summer/ic_06.png","stickers/summer/ic_07.png","stickers/summer/ic_08.png","stickers/summer/ic_09.png","stickers/summer/ic_10.png"
                ,"stickers/love/ic_11.png","stickers/love/ic_12.png","stickers/love/ic_13.png","stickers/love/ic_14.png","stickers/love/ic_15.png"
                ,"stickers/text/ic_16.png","stickers/text/ic_17.png","stickers/text/ic_18.png","stickers/text/ic_19.png","stickers/text/ic_20.png"
            )
           list.addAll(array)
        } else {
             // The anonymous TypeToken subclass carries the generic type ArrayList<String> to Gson
             // at runtime, which erasure would otherwise lose. Text that is not valid JSON makes
             // fromJson throw JsonSyntaxException, and nothing here catches it.
             list = (Gson().fromJson(recentJson, object :TypeToken<ArrayList<String>>(){}.type))

        }
        return list
    }
    /**
     * Each category builder returns ic_01.png to ic_20.png under its own folder, with index i
     * holding number i+1; for example, index 9 is ic_10.png.
     */
    fun createListEmoji():ArrayList<String>{
        val listEmojis = ArrayList<String>()
        val arr = arrayListOf("stickers/emoji/ic_01.png","stickers/emoji/ic_02.png","stickers/emoji/ic_03.png","stickers/emoji/ic_04.png","stickers/emoji/ic_05.png"
            ,"stickers/emoji/ic_06.png","stickers/emoji/ic_07.png","stickers/emoji/ic_08.png","stickers/emoji/ic_09.png","stickers/emoji/ic_10.png"
            ,"stickers/emoji/ic_11.png","stickers/emoji/ic_12.png","stickers/emoji/ic_13.png","stickers/emoji/ic_14.png","stickers/emoji/ic_15.png"
            ,"stickers/emoji/ic_16.png","stickers/emoji/ic_17.png","stickers/emoji/ic_18.png","stickers/emoji/ic_19.png","stickers/emoji/ic_20.png")
        listEmojis.addAll(arr)
        return listEmojis
    }
    /**
     * Of these, summer ic_06 to ic_10 are the paths the default recent list reuses.
     */
    fun createListSummer():ArrayList<String>{
        val list = ArrayList<String>()
        val arr = arrayListOf("stickers/summer/ic_01.png","stickers/summer/ic_02.png","stickers/summer/ic_03.png","stickers/summer/ic_04.png","stickers/summer/ic_05.png"
            ,"stickers/summer/ic_06.png","stickers/summer/ic_07.png","stickers/summer/ic_08.png","stickers/summer/ic_09.png","stickers/summer/ic_10.png"
            ,"stickers/summer/ic_11.png","stickers/summer/ic_12.png","stickers/summer/ic_13.png","stickers/summer/ic_14.png","stickers/summer/ic_15.png"
            ,"stickers/summer/ic_16.png","stickers/summer/ic_17.png","stickers/summer/ic_18.png","stickers/summer/ic_19.png","stickers/summer/ic_20.png")
        list.addAll(arr)
        return list
    }
    /**
     * Love ic_11 to ic_15 are the entries shared with the default recent list.
     */
    fun createListLove():ArrayList<String>{
        val listLove = ArrayList<String>()
        val arr = arrayListOf("stickers/love/ic_01.png","stickers/love/ic_02.png","stickers/love/ic_03.png","stickers/love/ic_04.png","stickers/love/ic_05.png"
            ,"stickers/love/ic_06.png","stickers/love/ic_07.png","stickers/love/ic_08.png","stickers/love/ic_09.png","stickers/love/ic_10.png"
            ,"stickers/love/ic_11.png","stickers/love/ic_12.png","stickers/love/ic_13.png","stickers/love/ic_14.png","stickers/love/ic_15.png"
            ,"stickers/love/ic_16.png","stickers/love/ic_17.png","stickers/love/ic_18.png","stickers/love/ic_19.png","stickers/love/ic_20.png")
        listLove.addAll(arr)
        return listLove
    }
    /**
     * Text ic_16 to ic_20 close out the default recent list, in that order.
     */
    fun createListText():ArrayList<String>{
        val listText = ArrayList<String>()
        val arr = arrayListOf("stickers/text/ic_01.png","stickers/text/ic_02.png","stickers/text/ic_03.png","stickers/text/ic_04.png","stickers/text/ic_05.png"
            ,"stickers/text/ic_06.png","stickers/text/ic_07.png","stickers/text/ic_08.png","stickers/text/ic_09.png","stickers/text/ic_10.png"
            ,"stickers/text/ic_11.png","stickers/text/ic_12.png","stickers/text/ic_13.png","stickers/text/ic_14.png","stickers/text/ic_15.png"
            ,"stickers/text/ic_16.png","stickers/text/ic_17.png","stickers/text/ic_18.png","stickers/text/ic_19.png","stickers/text/ic_20.png")
        listText.addAll(arr)
        return listText
    }
    /**
     * Birthday stickers appear only here; the default recent list draws on none of them.
     */
    fun createListBirthday():ArrayList<String>{
        val list = ArrayList<String>()
        val arr = arrayListOf("stickers/birthday/ic_01.png","stickers/birthday/ic_02.png","stickers/birthday/ic_03.png","stickers/birthday/ic_04.png","stickers/birthday/ic_05.png"
            ,"stickers/birthday/ic_06.png","stickers/birthday/ic_07.png","stickers/birthday/ic_08.png","stickers/birthday/ic_09.png","stickers/birthday/ic_10.png"
            ,"stickers/birthday/ic_11.png","stickers/birthday/ic_12.png","stickers/birthday/ic_13.png","stickers/birthday/ic_14.png","stickers/birthday/ic_15.png"
            ,"stickers/birthday/ic_16.png","stickers/birthday/ic_17.png","stickers/birthday/ic_18.png","stickers/birthday/ic_19.png","stickers/birthday/ic_20.png")
        list.addAll(arr)
        return list
    }
}
