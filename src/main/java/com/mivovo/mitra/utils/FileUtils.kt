package com.mivovo.mitra.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.util.Log

import com.mivovo.recruiter.Constants

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * File helpers for captured images and picked documents. Captured files live in
 * Constants.DIRECTORY_NAME/<folder>/<name> on external storage.
 */
object FileUtils {

    private const val TAG = "FileUtils"

    /**
     * Longest side, in pixels, of a bitmap returned by getScaledBitmapFromSdcard.
     */
    private const val MAX_IMAGE_SIDE = 1024

    private const val JPEG_QUALITY = 80

    private fun fileIn(folderName: String, fileName: String): File {
        return File(Constants.DIRECTORY_NAME + File.separator + folderName, fileName)
    }

    /**
     * Makes the folder if needed and returns an empty file at folderName/fileName, replacing any
     * earlier file of that name, ready to be written by another app such as the camera.
     */
    fun createFile(folderName: String, fileName: String): File {
        val file = fileIn(folderName, fileName)
        val folder = file.parentFile
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "Could not create folder $folder")
        }
        try {
            if (file.exists()) file.delete()
            file.createNewFile()
        } catch (e: IOException) {
            Log.e(TAG, "Could not create file $file", e)
        }
        return file
    }

    /**
     * A file that is already gone counts as deleted.
     */
    @Throws(IOException::class)
    fun delete(file: File) {
        if (file.exists() && !file.delete()) {
            throw IOException("Could not delete $file")
        }
    }

    /**
     * Decodes folderName/fileName, shrunk so its longer side is at most MAX_IMAGE_SIDE pixels.
     * Null when the file is missing, empty or not an image.
     */
    fun getScaledBitmapFromSdcard(folderName: String, fileName: String): Bitmap? {
        val file = fileIn(folderName, fileName)
        if (!file.exists() || file.length() == 0L) return null

        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        // Halve while the image stays at least twice the limit, then scale the rest exactly.
        var sampleSize = 1
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_IMAGE_SIDE) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: return null

        val longest = Math.max(bitmap.width, bitmap.height)
        if (longest <= MAX_IMAGE_SIDE) return bitmap
        val scale = MAX_IMAGE_SIDE.toFloat() / longest
        val width = Math.max(1, Math.round(bitmap.width * scale))
        val height = Math.max(1, Math.round(bitmap.height * scale))
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * The bitmap as JPEG, Base64 encoded on one line.
     */
    fun getBase64StringImage(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * A path that File can open for a picked document. A file: Uri gives its own path. A content:
     * Uri is copied into the cache folder under its display name, and the copy's path is returned.
     * Null when the Uri cannot be read.
     */
    fun getFilePathFromURI(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        val name = File(displayName(context, uri) ?: uri.lastPathSegment ?: "").name.ifEmpty { "picked_file" }
        val folder = File(context.cacheDir, "picked")
        if (!folder.exists() && !folder.mkdirs()) return null
        val copy = File(folder, name)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source ->
                FileOutputStream(copy).use { target -> source.copyTo(target) }
            }
            copy.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "Could not copy $uri", e)
            copy.delete()
            null
        }
    }

    private fun displayName(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
