/*
 * Saves the camera picture to a file through the view model, then runs background removal on that
 * file.
 */
package app.main

import com.otaliastudios.cameraview.PictureResult

class RemoveBgSaveCoroutine(
    private val viewModel: MainViewModel,
    private val imageSpec: PictureResult
) {
    suspend operator fun invoke() {
        val inputImageFile = viewModel.saveCameraSnap(imageSpec)
        viewModel.runImageRemover(inputImageFile)
    }
}
