/*
 * Runs the camera screen: a captured or picked photo goes to the view model for processing, and
 * the result can be placed as an overlay and shared. onCreate wires several parts. It reads a
 * remote-config flag that gates the product list, attaches three lifecycle-bound LiveData
 * observers, tunes the overlay gestures, gives each button a numbered MainClickListener, and sizes
 * the camera. The snapMode field, set by showScanMode or showTryOnMode, decides which views are
 * visible and which view model coroutine a new picture goes to. Gallery picks make two activity
 * round trips: PICK_IMAGE opens the cropper, and CROP_IMAGE hands the cropped Uri to
 * removeBgCoroutine.
 */
package com.symetro.app.ui.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hide
import app.isInternetAvailable
import app.resetProductInfo
import app.show
import app.touch.PressScaleListener
import app.diff.ProductAdapter
import app.main.BitmapObserver
import app.main.MainClickListener
import app.main.MainViewModel
import app.main.ProductListObserver
import app.main.ProductSelectHandler
import app.main.ResourceStateObserver
import app.core.util.firebase.analytics.Analytics
import app.util.DebugLogKt.debug
import app.util.DebugLogKt.error
import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.alexvasilkov.gestures.views.GestureImageView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.size.SizeSelectors
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.theartofdev.edmodo.cropper.CropImageOptions
import com.symetro.app.R
import com.symetro.app.data.BgRemoveLoadState
import com.symetro.app.data.ProductInfo
import com.symetro.app.data.ResourceState
import com.alexvasilkov.gestures.Settings
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class MainActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set first in onCreate; the companion's getAnalytics throws if it is called before then,
     * because the property is lateinit.
     */
    lateinit var analytics: Analytics
    lateinit var viewModel: MainViewModel
    /**
     * Only assigned when productDisplayEnabled is true, so reading it while the flag is false
     * throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ProductAdapter
    /**
     * Zero means no picture has been taken yet; onPictureTaken seeds it on the first capture and
     * uses it only for the delay it logs.
     */
    @JvmField
    var lastCaptureTime: Long = 0
    @JvmField
    var productInfo: ProductInfo? = null
    /**
     * The true default is replaced in onCreate by the remote-config value before any view depends
     * on it.
     */
    var productDisplayEnabled = true
    @JvmField
    var snapMode = SnapMode.SCAN

    /**
     * Keeps the enum and its constant names through code shrinking.
     */
    @Keep
    enum class SnapMode {
        SCAN,
        TRY_ON
    }

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        setContentView(R.layout.activity_main)

        // Init analytics & check is product display enabled
        analytics = Analytics.get(this)
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Remote Config returns false for a key with no value, so the product list stays off
        // unless the flag is fetched or defaulted to true.
        productDisplayEnabled = firebaseRemoteConfig.getBoolean("enable_product_display")

        // Init main panel layout manager
        if (productDisplayEnabled) {
            // The layout manager and adapter are attached only when the list is enabled; otherwise
            // showScanMode hides the empty RecyclerView.
            val layoutManager = LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.recycler_view)
                    .layoutManager = layoutManager

            // Init & set list-adapter
            adapter = ProductAdapter(ProductSelectHandler(this))
            findViewById<RecyclerView>(R.id.recycler_view)
                    .adapter = adapter
        }

        // Init viewModel
        viewModel = ViewModelProvider.AndroidViewModelFactory(application)
                .create(MainViewModel::class.java)

        // Create observers
        viewModel.productsLiveData.observe(this, ProductListObserver<Any>(this))
        viewModel.resourceLiveData.observe(this, ResourceStateObserver<Any>(this))
        viewModel.bitmapLiveData.observe(this, BitmapObserver<Any>(this))

        // Load products list
        if (productDisplayEnabled)
            // The block returned by getProductsCoroutine runs on the IO dispatcher inside the view
            // model's scope, so it is cancelled when that scope is cleared.
            viewModel.viewModelScope.launch(Dispatchers.IO,
                    block = viewModel.getProductsCoroutine())

        // Setup & init overlay gesture settings
        with (findViewById<GestureImageView>(R.id.overlay).controller.settings) {
            setMaxZoom(2.0f)
            setDoubleTapZoom(-1.0f)
            setPanEnabled(true)
            setZoomEnabled(true)
            setDoubleTapEnabled(true)
            setRotationEnabled(true)
            setRestrictRotation(false)
            disableBounds()
            setOverscrollDistance(0.0f, 0.0f)
            setOverzoomFactor(2.0f)
            setFillViewport(false)
            setFitMethod(Settings.Fit.OUTSIDE)
            setGravity(Gravity.CENTER)
        }

        // Setup & init view click listeners, with touch animation
        with (findViewById<AppCompatTextView>(R.id.buy_button)) {
            setOnTouchListener(PressScaleListener())
            setOnClickListener(MainClickListener(0, this@MainActivity))
        }
        with (findViewById<AppCompatImageView>(R.id.btn_capture)) {
            setOnTouchListener(PressScaleListener())
            setOnClickListener(MainClickListener(1, this@MainActivity))
        }
        findViewById<AppCompatImageView>(R.id.btn_switch_cam)
                .setOnClickListener(MainClickListener(2, this))
        findViewById<AppCompatImageView>(R.id.btn_photo_sel)
                .setOnClickListener(MainClickListener(3, this))
        findViewById<AppCompatImageView>(R.id.btn_reset)
                .setOnClickListener(MainClickListener(4, this))
        findViewById<AppCompatImageView>(R.id.share_app)
                .setOnClickListener(MainClickListener(5, this))
        findViewById<AppCompatImageView>(R.id.app_info)
                .setOnClickListener(MainClickListener(6, this))

        // Setup & init camera view
        findViewById<CameraView>(R.id.camera).setLifecycleOwner(this)
        findViewById<CameraView>(R.id.camera)
                .addCameraListener(CameraCaptureListener())
        // Resources.getSystem() gives the whole display size; on a 1080 by 2340 screen, only sizes
        // at most 1080 wide and 2340 high pass both selectors.
        val widthSelector = SizeSelectors.maxWidth(Resources.getSystem().displayMetrics.widthPixels)
        val heightSelector = SizeSelectors.maxHeight(Resources.getSystem().displayMetrics.heightPixels)
        // Fit the screen, or else take the biggest size
        val baseSize = SizeSelectors.or(
                SizeSelectors.and(widthSelector, heightSelector),
                SizeSelectors.biggest())
        // The same selector drives both the picture and the preview, so the captured picture
        // follows the preview's limits.
        findViewById<CameraView>(R.id.camera).setPictureSize(baseSize)
        findViewById<CameraView>(R.id.camera).setPreviewStreamSize(baseSize)

        // Init main layout, display scanner
        showScanMode()
    }

    /**
     * Returns the screen to scanning: the overlay and reset button are hidden, gallery picking
     * comes back, and the product panel is cleared.
     */
    fun showScanMode() {
        snapMode = SnapMode.SCAN
        findViewById<ConstraintLayout>(R.id.object_placement)
                .show()
        findViewById<ConstraintLayout>(R.id.camera_options)
                .show()
        findViewById<AppCompatImageView>(R.id.btn_reset)
                .hide()
        findViewById<AppCompatImageView>(R.id.btn_photo_sel)
                .show()
        findViewById<LottieAnimationView>(R.id.progress)
                .hide()
        findViewById<GestureImageView>(R.id.overlay)
                .hide()
        findViewById<ConstraintLayout>(R.id.product_info)
                .resetProductInfo()

        // The list shows here only when remote config enabled it, matching the adapter setup in
        // onCreate.
        if (productDisplayEnabled)
            findViewById<RecyclerView>(R.id.recycler_view)
                    .show()
        else
            findViewById<RecyclerView>(R.id.recycler_view)
                    .hide()
    }

    /**
     * Shows the overlay and reset button, hides gallery picking, and always hides the product
     * list, whatever the flag says.
     */
    fun showTryOnMode() {
        snapMode = SnapMode.TRY_ON
        findViewById<ConstraintLayout>(R.id.object_placement)
                .hide()
        findViewById<ConstraintLayout>(R.id.camera_options)
                .show()
        findViewById<AppCompatImageView>(R.id.btn_reset)
                .show()
        findViewById<AppCompatImageView>(R.id.btn_photo_sel)
                .hide()
        findViewById<LottieAnimationView>(R.id.progress)
                .hide()
        findViewById<GestureImageView>(R.id.overlay)
                .show()
        findViewById<RecyclerView>(R.id.recycler_view)
                .hide()
        findViewById<ConstraintLayout>(R.id.product_info)
                .resetProductInfo()
    }

    /**
     * Shown by pickImage and onPictureTaken when isInternetAvailable fails; its only button just
     * dismisses it.
     */
    fun showNoInternetDialog() {
        MaterialDialog(this@MainActivity).show {
            icon(R.drawable.ic_baseline_not_interested_24)
            title(R.string.title_no_internet)
            message(R.string.message_no_internet)
            positiveButton(R.string.label_okay) { it.dismiss() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick brings no picture, so the cropper starts only for a chosen one.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // This can be null if the picker returned no data; the null is still passed to the
            // cropper as its source.
            val sourceUri = data?.data
            val options = CropImageOptions().apply {
                aspectRatioX = 1
                aspectRatioY = 1
                fixAspectRatio = true
            }
            options.validate()
            options.validate()
            // The cropper's extra keys are filled in by hand, so its result comes back under the
            // CROP_IMAGE request code.
            val intent = Intent()
            intent.setClass(this, CropImageActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", sourceUri)
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
            startActivityForResult(intent, CROP_IMAGE)
        } else if (requestCode == CROP_IMAGE) {
            val result: CropImage.ActivityResult? = data?.getParcelableExtra(
                    "CROP_IMAGE_EXTRA_RESULT")
            // PROCESSING is posted on the main thread before the IO launch, so observers can show
            // progress before background work begins.
            if (resultCode == Activity.RESULT_OK) {
                // The !! throws if a successful crop comes back without its result extra.
                val resultUri = result!!.uri
                viewModel.resourceLiveData.value =
                        ResourceState(BgRemoveLoadState.PROCESSING)
                viewModel.viewModelScope.launch(Dispatchers.IO,
                        block = viewModel.removeBgCoroutine(resultUri))
            } else if (resultCode == CROP_IMAGE_ERROR) {
                val error = result!!.error
                error(LOG_TAG, error.localizedMessage)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // all() returns true for an empty array, so an interrupted request with no grant
            // results still leads to pickImage.
            val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (granted)
                pickImage()
        }
    }

    /**
     * The internet check comes before the chooser, so no picker opens while the device is offline.
     */
    fun pickImage() {
        if (!isInternetAvailable(this)) {
            showNoInternetDialog()
            return
        }
        try {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            // If no app can handle the chooser, the ActivityNotFoundException is caught and only
            // printed.
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.select_image)), PICK_IMAGE)
        } catch (anfException: ActivityNotFoundException) {
            anfException.printStackTrace()
        }
    }

    /**
     * The buttons use MainClickListener instances, so this interface callback has no body.
     */
    override fun onClick(view: View) {
    }

    /**
     * Looks the view up again on every call and returns null when the id is not in the current
     * layout.
     */
    fun findCachedView(id: Int): View? = findViewById(id)

    /**
     * The listener is registered in onCreate on the lifecycle-bound CameraView and sends each
     * finished picture on by the current snapMode.
     */
    inner class CameraCaptureListener : CameraListener() {

        override fun onCameraError(exception: CameraException) {
            error(LOG_TAG, "Got CameraException #${exception.reason}")
        }

        override fun onPictureTaken(result: PictureResult) {
            // A picture delivered while video is recording is only logged and never processed.
            if (findViewById<CameraView>(R.id.camera).isTakingVideo)
                debug(LOG_TAG, "Captured while taking video. Size=${result.size}")
            else {
                if (!isInternetAvailable(this@MainActivity)) {
                    debug(LOG_TAG, "Internet not available, show appropriate message.")
                    showNoInternetDialog()
                    return
                }
                Log.d(LOG_TAG, "Image snapshot taken: Size=${result.size}")
                val captureTime = System.currentTimeMillis()
                // On the first capture, at 10,000 ms, the field becomes 9,700, so the log shows
                // Delay:300; nothing here updates it afterwards.
                if (lastCaptureTime == 0L) {
                    lastCaptureTime = captureTime - 300
                }
                debug(LOG_TAG, "onPictureTaken called! Launching activity. " +
                        "Delay:${captureTime - lastCaptureTime}")
                when (snapMode) {
                    SnapMode.TRY_ON -> {
                        // The overlay's current on-screen size is sent along with the picture, so
                        // shareImageCoroutine can fit the result to it.
                        val width = findViewById<GestureImageView>(R.id.overlay).width
                        val height = findViewById<GestureImageView>(R.id.overlay).height
                        viewModel.viewModelScope.launch(Dispatchers.IO, block =
                        viewModel.shareImageCoroutine(result, width, height))
                    }
                    else -> {
                        // LiveData.setValue must run on the main thread, so the state is set here
                        // before the work moves to the IO dispatcher.
                        viewModel.resourceLiveData.value =
                                ResourceState(BgRemoveLoadState.PROCESSING)
                        viewModel.viewModelScope.launch(Dispatchers.IO, block =
                        viewModel.removeBgSaveCoroutine(result))
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun getAnalytics(activity: MainActivity) = activity.analytics

        @JvmStatic
        fun getViewModel(activity: MainActivity) = activity.viewModel

        @JvmStatic
        fun showTryOnMode(activity: MainActivity) = activity.showTryOnMode()

        const val unusedZero = 0
        private const val LOG_TAG = "MainActivity"
        /**
         * These request codes tell onActivityResult and onRequestPermissionsResult apart, and
         * CROP_IMAGE_ERROR is compared against the crop result code.
         */
        private const val PICK_IMAGE = 68
        private const val CROP_IMAGE = 203
        private const val CROP_IMAGE_ERROR = 204
        private const val PERMISSION_REQUEST_CODE = 231
    }
}
