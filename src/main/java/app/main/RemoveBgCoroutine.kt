/*
 * Loads the image at uri as a bitmap no larger than 512 by 512 and saves it as a temporary
 * thumbnail, then passes that file to the view model's remover; if loading throws, FAILURE is
 * posted instead.
 */
package app.main

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import com.bumptech.glide.Glide
import com.symetro.app.data.BgRemoveLoadState
import com.symetro.app.data.ResourceState

class RemoveBgCoroutine(private val viewModel: MainViewModel, private val uri: Uri) {
    suspend operator fun invoke() {
        var inputBitmap: Bitmap? = null
        try {
            inputBitmap = Glide.with(viewModel.context!!).asBitmap().load(uri)
                .centerInside()
                .submit(512, 512).get()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (inputBitmap == null) {
            viewModel.resourceLiveData.postValue(ResourceState(BgRemoveLoadState.FAILURE))
        } else {
            val inputImageFile = viewModel.saveThumbnail("img_temp", inputBitmap, 512, 512)
            Log.d("MainVM", "Image saved: " + inputImageFile.absolutePath)
            viewModel.runImageRemover(inputImageFile)
        }
    }
}
