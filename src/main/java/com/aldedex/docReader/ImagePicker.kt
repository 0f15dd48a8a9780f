/*
 * Lets the user take or pick a photo, crop it, and receive it scaled to fit 600x600 together with
 * a base64 PNG or JPEG encoding. showImagePicker routes to openCamera or openGallery, and their
 * launcher results go to startCrop. The crop result goes to handleImage, which decodes, resizes,
 * encodes and calls listener. The three launchers are registered while the object is constructed,
 * and the activity result API allows that only before the activity is started. cameraImageUri
 * carries the output file from openCamera to the camera callback.
 */
package com.aldedex.docReader

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * On success, listener gets the resized bitmap, "png" or "jpg", and the base64 text. A failed crop
 * or an exception in handleImage gives (null, "", ""), and a cancelled camera or gallery pick
 * never reaches it.
 */
class ImagePicker(
    val activity: AppCompatActivity,
    val listener: (bitmap: Bitmap?, fileType: String, base64: String) -> Unit
) {

    /**
     * Passes the picked content URI to the cropper; a cancelled pick or a result without a URI
     * ends here with no callback.
     */
    private val galleryLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                result.data?.data?.let {
                    startCrop(it)
                }
            }
        }

    private var cameraImageUri: Uri? = null
    private val cameraLauncher: ActivityResultLauncher<Uri> =
        activity.registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { isSuccess ->
            // cameraImageUri is lost when the activity is recreated while the camera is open; the
            // picture is then dropped instead of cropped.
            if (isSuccess) {
                cameraImageUri?.let { startCrop(it) }
            }
        }

    /**
     * An unsuccessful crop reports (null, "", ""), while a successful one with no uriContent calls
     * nothing.
     */
    private val cropImageLauncher: ActivityResultLauncher<CropImageContractOptions> =
        activity.registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                result.uriContent?.let { handleImage(it) }
            } else {
                listener.invoke(null, "", "")
            }
        }

    fun openCamera() {
        // Without the permission, this only requests it with code 10 and shows a toast. The class
        // handles no permission result, so openCamera must be called again once the permission is
        // granted.
        if (ActivityCompat.checkSelfPermission(
                activity,
                android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(android.Manifest.permission.CAMERA),
                10
            )
            Toast.makeText(
                activity,
                "Please provide camera permission",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val imageFile = createImageFile()
        // The authority must match a FileProvider declared in the manifest, and that provider's
        // paths must cover externalCacheDir, or getUriForFile throws.
        val imageUri = FileProvider.getUriForFile(
            activity,
            activity.packageName + ".provider",
            imageFile
        )

        cameraImageUri = imageUri
        cameraLauncher.launch(imageUri)
    }

    fun openGallery() {
        val galleryIntent = Intent(
            Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        galleryLauncher.launch(galleryIntent)
    }

    fun showImagePicker() {
        val options = arrayOf<CharSequence>("Camera", "Gallery")
        AlertDialog.Builder(activity).setTitle("Select Image Source").setItems(options, { dialog, which ->
            when (which) {
                // Item 0 is Camera; any other index opens the gallery.
                0 -> openCamera()
                else -> openGallery()
            }
        }).show()
    }

    private fun handleImage(imageUri: Uri) {
        try {
            val inputStream = activity.contentResolver.openInputStream(imageUri)
            // use closes the stream. If decoding fails, bitmap stays null, the !! below throws,
            // and the catch reports (null, "", "").
            var bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            bitmap = resizeBitmap(bitmap, 600, 600)

            val fileType: String
            val base64: String
            // The format is chosen by a ".png" substring anywhere in the URI text: a URI ending in
            // crop.png gives PNG, and everything else is sent as JPEG.
            if (imageUri.toString().contains(".png")) {
                fileType = "png"
                base64 = bitmapToBase64PNG(bitmap!!)
            } else {
                fileType = "jpg"
                base64 = bitmapToBase64(bitmap!!)
            }

            listener.invoke(bitmap, fileType, base64)
        } catch (e: Exception) {
            e.printStackTrace()
            listener.invoke(null, "", "")
        }
    }

    private fun bitmapToBase64PNG(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        // Bitmap.compress writes PNG losslessly, so the quality of 40 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, outputStream)
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
    }

    private fun bitmapToBase64(bitmap: Bitmap): String {
        val outputStream: ByteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream)
        return Base64.encodeToString(outputStream.toByteArray(), 0)
    }

    // Scales the bitmap to fit within maxWidth x maxHeight, keeping its aspect ratio.
    fun resizeBitmap(originalBitmap: Bitmap?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (originalBitmap == null) return null

        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height
        val aspectRatio = originalWidth.toFloat() / originalHeight.toFloat()

        var newWidth: Int
        var newHeight: Int

        // A wider target ratio makes height the limit. At 600x600, 1200x800 (ratio 1.5) becomes
        // 600x400 and 800x1200 (ratio 0.67) becomes 400x600. Smaller images are scaled up the same
        // way, so 300x200 becomes 600x400.
        if (maxWidth.toFloat() / maxHeight.toFloat() > aspectRatio) {
            newHeight = maxHeight
            newWidth = (newHeight * aspectRatio).toInt()
        } else {
            newWidth = maxWidth
            newHeight = (newWidth / aspectRatio).toInt()
        }

        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true)
    }

    private fun createImageFile(): File {
        val fileName = "IMG_${System.currentTimeMillis()}.jpg"
        val storageDir = activity.externalCacheDir
        return File(storageDir, fileName)
    }

    private fun startCrop(uri: Uri) {
        val cropOptions = CropImageOptions().apply {
            guidelines = CropImageView.Guidelines.ON
        }

        val cropOptionsContract = CropImageContractOptions(
            uri,
            cropOptions
        )

        cropImageLauncher.launch(cropOptionsContract)
    }
}
