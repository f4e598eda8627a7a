/*
 * Reads bundled assets in three ways: it decodes an image, parses a text file holding one float
 * per line, and copies every file in an asset folder into Constants.Path.FOLDER_THEME. copyAssets
 * streams each file through copyFile. An IOException for one file is printed, and the loop goes on
 * with the next file.
 */
package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream

object AssetReader {


    fun readBitmapFromAsset(context: Context, path: String): Bitmap {
        val inputStream = context.assets.open(path)
        return inputStream.use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Each line must parse as a number, so "0.5" becomes 0.5f. A blank or non-numeric line throws
     * NumberFormatException out of this method.
     */
    fun readTxt(context: Context, path: String): ArrayList<Float> {
        val result = ArrayList<Float>()
        val bufferedReader = BufferedReader(InputStreamReader(context.assets.open(path)))
        var read = bufferedReader.readLine()
        while (read != null) {
            result.add(read.toFloat())
            read = bufferedReader.readLine()
        }
        bufferedReader.close()
        return result
    }

    fun copyAssets(assetManager: AssetManager, folder: String) {
        // A null listing ends the copy at once. An empty folder gives an empty array, so nothing
        // is copied.
        val files = assetManager.list(folder) ?: return
        for (file in files) {
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                inputStream = assetManager.open("$folder/$file")
                // The copy keeps the asset's file name, and FileOutputStream truncates any
                // existing file with that name.
                val outFile = File(Constants.Path.FOLDER_THEME, file)
                outputStream = FileOutputStream(outFile)
                copyFile(inputStream, outputStream)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun copyFile(inputStream: InputStream, out: OutputStream) {
        // Only the bytes actually read are written. For example, a 2500-byte file is copied in
        // chunks of 1024, 1024 and 452 until read returns -1.
        val buffer = ByteArray(1024)
        var read = inputStream.read(buffer)
        while (read != -1) {
            out.write(buffer, 0, read)
            read = inputStream.read(buffer)
        }
    }
}
