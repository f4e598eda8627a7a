/*
 * Holds shared values: storage folders under the external storage root, request codes, an intent
 * action, intent extra keys and a mutable width and height. The Path strings are built once, when
 * Path is first used.
 */
package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.os.Environment

object Constants {
    object Value {
        const val BYTES_PER_FLOAT = 4
        /**
         * WIDTH and HEIGHT start at 0 and can be reassigned, so any reader before assignment sees
         * 0.
         */
        var WIDTH = 0
        var HEIGHT = 0
    }

    object Path {
        val FOLDER = Environment.getExternalStorageDirectory().absolutePath + "/SlideShow"
        val FOLDER_VIDEO = FOLDER + "/Video"
        /**
         * The leading dot marks these folders as hidden by Unix naming convention.
         */
        val FOLDER_TEMP = FOLDER + "/.temp"
        val FOLDER_THEME = FOLDER + "/.theme"
    }

    object Code {
        const val REQUEST_CODE_ADD_IMAGE = 113
        const val CODE_REQUEST_PERMISSION = 111
        const val CODE_REQUEST_MUSIC = 222
    }

    object Action {
        const val ACTION_ADD_NEW_IMAGE = "ACTION_ADD_NEW_IMAGE"
    }

    object Extras {
        const val STRING_PATH_SONG = "STRING_PATH_SONG"
        const val STRING_SONG_NAME = "STRING_SONG_NAME"
        const val STRING_TITLE_VIDEO = "STRING_TITLE_VIDEO"
        const val STRING_PATH_IMAGES = "STRING_PATH_IMAGES"
        const val INT_LIST_IMAGE_SIZE = "INT_LIST_IMAGE_SIZE"
        const val STRING_EDIT_DRAFT = "STRING_EDIT_DRAFT"
    }
}
