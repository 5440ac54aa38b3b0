/*
 * Turns camera captures into JPEG files in app storage, sends an image to a remote
 * background-removal service, and publishes the masked bitmap through LiveData. For a capture,
 * saveCameraSnap calls saveDecodedImage, which writes a 512×512 thumbnail, and then stores the
 * capture rotation in the file's EXIF data. runImageRemover uploads a file, writes the returned
 * mask with saveMaskResponse, combines the two with applyMask, and writes the LiveData fields on
 * the main dispatcher. The last four methods return suspend lambdas bound to this view model, and
 * nothing runs until the caller launches one.
 */
package app.main

import android.app.Application
import android.content.Context
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.createAppFile
import app.network.ApiClient
import app.util.DebugLogKt.debug
import app.util.ImageUtilsKt
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.symetro.app.data.BgRemoveLoadState
import com.symetro.app.data.ProductInfo
import com.symetro.app.data.ResourceState
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.PictureFormat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Holds the Application passed to the constructor, so it lives as long as the app and not an
     * Activity.
     */
    @JvmField
    val context: Context? = application
    @JvmField
    val bitmapLiveData = MutableLiveData<Bitmap>()
    /**
     * Set to SUCCESS together with the masked bitmap, or to FAILURE with no bitmap, by
     * runImageRemover.
     */
    @JvmField
    val resourceLiveData = MutableLiveData<ResourceState<BgRemoveLoadState>>()
    val productsLiveData = MutableLiveData<List<ProductInfo>>()

    suspend fun saveDecodedImage(
        image: PictureResult,
        isSquare: Boolean
    ): File {
        // Only JPEG data is supported
        if (image.format != PictureFormat.JPEG) {
            // A non-JPEG result is logged and then thrown, so callers must expect a
            // RuntimeException as well as an IOException.
            val ex = RuntimeException("Unknown image format: " + image.format)
            Log.e("MainVM", ex.message, ex)
            throw ex
        }

        try {
            val bitmap = BitmapFactory
                .decodeByteArray(image.data, 0, image.data.size)

            // The square path center-crops to 512×512. The other path keeps the aspect ratio with
            // a longest side of 1280. Both recycle the decoded bitmap.
            return if (isSquare) saveThumbnail(
                "SQ_cam",
                bitmap,
                512,
                512
            )
            else saveScaledBitmap(
                "FULL_cam",
                bitmap,
                1280,
                png = false,
                recycle = true
            )

        } catch (e: IOException) {
            // The exception is logged and rethrown unchanged, so the caller still handles the
            // failure.
            Log.e("MainVM", "Unable to write JPEG image to file", e)
            throw e
        }
    }

    fun saveScaledBitmap(
        name: String,
        bitmap: Bitmap,
        imageSize: Int,
        png: Boolean = false,
        recycle: Boolean = true
    ): File {
        // The file is created before any scaling, so a failed compress can leave an empty or
        // partial file behind.
        val imageFile = getApplication<Application>().createAppFile(name, "jpg")
        // The longer side becomes imageSize. For example, 4000×3000 gives ratio 1.333 and an
        // output of 1280×960. A 3000×4000 image gives ratio 0.75 and an output of 960×1280. A
        // square image takes the else branch and becomes 1280×1280.
        val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
        val output = FileOutputStream(imageFile)
        output.use { stream ->
            val bitmapNew =
                if (ratio > 1) Bitmap.createScaledBitmap(
                    bitmap, imageSize, (imageSize / ratio).toInt(), true
                ) else Bitmap.createScaledBitmap(
                    bitmap, (imageSize * ratio).toInt(), imageSize, true
                )
            bitmapNew?.compress(
                if (!png) CompressFormat.JPEG else CompressFormat.PNG,
                95, stream
            )
            // Once recycle is true the caller's bitmap is unusable after this call, so it must not
            // be drawn or reused.
            if (recycle) bitmap.recycle()
            bitmapNew?.recycle()
        }
        return imageFile
    }

    suspend fun saveCameraSnap(
        imageSpec: PictureResult
    ): File {
        // Passing true means a capture saved here is always the 512×512 square thumbnail.
        val snapFile = saveDecodedImage(imageSpec, true)
        Log.d(
            "MainVM",
            "Image saved: ${snapFile.absolutePath}, Size=${imageSpec.size}"
        )
        // Store the capture rotation in the JPEG's EXIF orientation tag
        if (snapFile.extension == "jpg") {
            ExifInterface(snapFile.absolutePath).apply {
                // The capture's rotation value is written to the orientation tag as-is, and
                // saveAttributes rewrites the file on disk.
                setAttribute(ExifInterface.TAG_ORIENTATION, imageSpec.rotation.toString())
                saveAttributes()
            }
        }
        return snapFile
    }


    fun saveThumbnail(
        name: String,
        bitmap: Bitmap,
        width: Int,
        height: Int
    ): File {
        val thumbFile = getApplication<Application>().createAppFile(name, "jpg")
        val output = FileOutputStream(thumbFile)
        output.use {
            val thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height)
            thumbnail.compress(CompressFormat.JPEG, 95, it)
            // Unlike saveScaledBitmap, the input bitmap is recycled unconditionally, so callers
            // lose it after every call.
            bitmap.recycle()
            thumbnail.recycle()
        }
        return thumbFile
    }

    suspend fun runImageRemover(capImage: File) {
        try {
            val imagePath = capImage.absolutePath
            val imageFile = File(imagePath)
            val requestFile = imageFile.asRequestBody(
                "data".toMediaTypeOrNull()
            )
            val multipartBody = MultipartBody.Part.createFormData(
                "data", imageFile.name, requestFile
            )
            ApiClient.getInstance().createService().apply {
                // The endpoint comes from remote config, so it reflects whatever values have been
                // fetched and activated.
                val imageRemoverUrl = FirebaseRemoteConfig.getInstance().getString("bg_remover_url")
                val response = uploadImage(
                    imageRemoverUrl, multipartBody
                )
                // saveMaskResponse resolves to this view model's method, not the service's. File
                // I/O and the upload run on the caller's dispatcher, and only the LiveData writes
                // switch to Main.
                val maskFile = saveMaskResponse(response)
                val bitmap = ImageUtilsKt.applyMask(capImage, maskFile)
                withContext(Dispatchers.Main) {
                    resourceLiveData.value = ResourceState(BgRemoveLoadState.SUCCESS, bitmap)
                    bitmapLiveData.value = bitmap
                }
            }
        } catch (e: Exception) {
            // Any exception ends here as FAILURE and is not rethrown, so callers only learn the
            // outcome through resourceLiveData.
            withContext(Dispatchers.Main) { resourceLiveData.value = ResourceState(BgRemoveLoadState.FAILURE) }
            debug("MainVM", "Problem with removing bg ${e.localizedMessage}")
        }
    }

    @Throws(IOException::class)
    suspend fun saveMaskResponse(
        body: ResponseBody
    ): File {
        // The whole body is read into memory before the try, so a failure while reading propagates
        // without the log line below.
        val bytes = body.bytes()
        try {
            val maskFile = getApplication<Application>().createAppFile("mask", "jpg")
            val output = FileOutputStream(maskFile)
            output.use {
                it.write(bytes)
            }
            return maskFile
        } catch (e: IOException) {
            Log.e("MainVM", "Unable to write JPEG image to file", e)
            throw e
        }
    }

    /**
     * Each factory captures this view model and its arguments, then builds and invokes the named
     * coroutine object when the lambda is launched.
     */
    fun getProductsCoroutine(): suspend CoroutineScope.() -> Unit = { GetProductsCoroutine(this@MainViewModel)() }

    fun removeBgCoroutine(uri: Uri): suspend CoroutineScope.() -> Unit = { RemoveBgCoroutine(this@MainViewModel, uri)() }

    fun removeBgSaveCoroutine(result: PictureResult): suspend CoroutineScope.() -> Unit =
        { RemoveBgSaveCoroutine(this@MainViewModel, result)() }

    fun shareImageCoroutine(result: PictureResult, width: Int, height: Int): suspend CoroutineScope.() -> Unit =
        { ShareImageCoroutine(this@MainViewModel, result, width, height)() }
}
