package com.dalbero.brush.base.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes one photo with the camera app into the cache folder and returns its Uri as the result's
 * data; RESULT_CANCELED when no photo was taken.
 */
class CameraActivity : Activity() {

    private lateinit var photoUri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val photo = File(cacheDir, "camera_" + System.currentTimeMillis() + ".jpg")
        photoUri = FileProvider.getUriForFile(this, "$packageName.candifileprovider", photo)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (intent.resolveActivity(packageManager) == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, Intent().setData(photoUri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        private const val REQUEST_CAPTURE = 1
    }
}
