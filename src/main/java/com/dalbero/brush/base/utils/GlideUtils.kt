/*
 * Wraps Glide image loading and shrinks bitmaps. The load methods hand work to Glide
 * asynchronously, while the download methods block until a decoded bitmap is ready. compressBitmap
 * saves the bitmap as a full-quality JPEG in one cache file. compressImage then reduces it with
 * Compressor to fit 200 by 200 and rotates it by any EXIF orientation found in that file.
 */
package com.dalbero.brush.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.dalbero.brush.base.common.BaseApplication
import id.zelory.compressor.Compressor
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException
import timber.log.Timber

object GlideUtils {

    private const val MAX_HEIGHT = 200
    private const val MAX_WIDTH = 200

    fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    fun loadImageFitCenter(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).fitCenter().into(imageView)
    }

    fun loadUrlImage(context: Context, url: String, imageView: ImageView){
        // A SimpleTarget receives the drawable instead of the ImageView, so Glide neither sizes
        // the load from the view nor cancels it when the view is reused; the drawable is set by
        // hand.
        Glide.with(context).load(url).centerCrop().into(object: SimpleTarget<GlideDrawable>(){
            override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>) {
                imageView.setImageDrawable(resource)
            }
        })
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun downloadImage(context: Context, url: String): Bitmap {
        // get() blocks the calling thread until Glide decodes a bitmap for a 200 by 200 target, so
        // call it off the main thread. Failures surface as ExecutionException.
        val bitmap = Glide.with(context).load(url).asBitmap()
            .into(200,200).get()
        Timber.d("downloadImage: ${bitmap.byteCount}")
        return bitmap
    }

    fun downloadImage(context: Context, url: Uri): Bitmap {
        val bitmap = Glide.with(context).load(url).asBitmap()
            .into(200,200).get()
        Timber.d("downloadImage: ${bitmap.byteCount}")
        return bitmap
    }

    @Throws(IOException::class)
    fun compressBitmap(bitmap: Bitmap?): Bitmap?{
        if (bitmap == null) return null
        // The file name is fixed, so each call overwrites the JPEG written by the previous one.
        val compressedImage = File(BaseApplication.context.cacheDir, "image.jpeg")
        //write the bitmap to the file before compressing
        writeBitmap(compressedImage, bitmap, Bitmap.CompressFormat.JPEG, 100)
        val filePath = compressedImage.absolutePath
        return compressImage(compressedImage, filePath, BaseApplication.context)
    }

    @Throws(IOException::class)
    private fun writeBitmap(f: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
        f.outputStream().use {
            bitmap.compress(format, quality, it)
            it.flush()
        }
    }

    @Throws(IOException::class)
    fun compressImage(file: File, currentPath: String, context: Context): Bitmap {
        // Compressor scales the image to fit within MAX_WIDTH by MAX_HEIGHT and re-encodes it as
        // JPEG before returning a bitmap.
        val compressedImage = Compressor(context)
            .setMaxHeight(MAX_HEIGHT)
            .setMaxWidth(MAX_WIDTH)
            .setCompressFormat(Bitmap.CompressFormat.JPEG)
            .compressToBitmap(file)
        Timber.d("compressImage: ${compressedImage.byteCount}")
        val degree = readPictureDegree(currentPath)
        //no need to rotate 0 degree image
        return if (degree != 0) {
            rotateBitmap(degree, compressedImage)
        } else compressedImage
    }

    private fun readPictureDegree(path: String): Int {
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            // Only the three plain rotation tags map to an angle. Normal, missing, flipped or
            // transposed orientations, and an unreadable file, all leave the degree at 0.
            when (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        Timber.d("readPictureDegree: $degree")
        return degree
    }

    private fun rotateBitmap(angle: Int, bitmap: Bitmap): Bitmap {
        Timber.d("rotateBitmap: $angle")
        //rotate image
        val rotateMatrix = Matrix()
        rotateMatrix.postRotate(angle.toFloat())
        //create new image
        var returnBm: Bitmap? = null
        try {
            // A 90-degree turn of a 200 by 150 bitmap gives 150 by 200, and filtering smooths the
            // resampled pixels.
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, rotateMatrix, true)
        } catch (e: OutOfMemoryError) {
            // Not enough memory, keep the original bitmap
        }
        if (returnBm == null) {
            returnBm = bitmap
        }
        // The input is recycled only when a new bitmap replaced it, so callers must not use the
        // bitmap they passed in after a successful rotation.
        if (bitmap != returnBm) {
            bitmap.recycle()
        }
        return returnBm
    }
}
