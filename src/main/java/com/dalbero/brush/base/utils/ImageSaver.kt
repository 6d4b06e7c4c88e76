package com.dalbero.brush.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Loads a picture that the app keeps under a file name in its private files.
 */
class ImageSaver(private val context: Context) {

    private var fileName = "image.png"

    fun setFileName(fileName: String): ImageSaver {
        this.fileName = fileName
        return this
    }

    fun load(): Bitmap? {
        val file = File(context.filesDir, fileName)
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }
}
