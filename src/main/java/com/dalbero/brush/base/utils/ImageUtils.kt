package com.dalbero.brush.base.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.dalbero.brush.base.common.BaseApplication
import java.io.File
import java.io.FileOutputStream

object ImageUtils {

    /**
     * Measures and lays out the view at exactly this size, whether or not it is on screen.
     */
    fun layoutView(view: View, width: Int, height: Int) {
        view.layout(0, 0, width, height)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Draws the view into a PNG named after the given name in the app's cache and returns its path.
     */
    fun viewSaveToImage(view: View, name: String): String {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(BaseApplication.context.cacheDir, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }
}
