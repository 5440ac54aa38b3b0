/*
 * Saves the captured picture without squaring it, then reloads it as a bitmap scaled to fit within
 * width by height. The bitmap is posted as a PREVIEW_TRY_ON state. If loading throws, FAILURE is
 * posted and nothing else happens.
 */
package app.main

import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.Glide
import com.symetro.app.data.BgRemoveLoadState
import com.symetro.app.data.ResourceState
import com.otaliastudios.cameraview.PictureResult

class ShareImageCoroutine(
    private val viewModel: MainViewModel,
    private val imageSpec: PictureResult,
    private val width: Int,
    private val height: Int
) {
    suspend operator fun invoke() {
        val imageFile = viewModel.saveDecodedImage(imageSpec, isSquare = false)
        var bitmap: Bitmap? = null
        try {
            bitmap = Glide.with(viewModel.context!!).asBitmap()
                .load(Uri.fromFile(imageFile))
                .fitCenter()
                .submit(width, height)
                .get()
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed load is reported as FAILURE, as background removal does.
            viewModel.resourceLiveData.postValue(ResourceState(BgRemoveLoadState.FAILURE))
            return
        }
        viewModel.resourceLiveData.postValue(ResourceState(BgRemoveLoadState.PREVIEW_TRY_ON, bitmap))
    }
}
