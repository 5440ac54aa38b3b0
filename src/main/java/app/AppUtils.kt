@file:JvmName("AppUtils")

package app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.symetro.app.R
import java.io.File

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun ImageView.loadBitmap(bitmap: Bitmap) {
    setImageBitmap(bitmap)
}

/**
 * Loads the image at url at its own size, so a view that is hidden while it loads gets it too;
 * onLoaded runs once it is on the view.
 */
@JvmOverloads
fun ImageView.loadImage(url: String?, onLoaded: Runnable? = null) {
    Glide.with(this).load(url).override(Target.SIZE_ORIGINAL).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?,
                                  isFirstResource: Boolean) = false

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                     dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            target?.onResourceReady(resource!!, null)
            onLoaded?.run()
            return true
        }
    }).into(this)
}

/** The app's cache folder; MainApplication empties it at every start. */
fun getCacheDirectory(context: Context): File = context.cacheDir.apply { mkdirs() }

/** A new file with a unique name in the cache folder, which the FileProvider paths cover. */
fun createTempFile(context: Context, name: String, ext: String): File =
    File.createTempFile(name + "_", ".$ext", getCacheDirectory(context))

fun Context.createAppFile(name: String, ext: String): File = createTempFile(this, name, ext)

fun isInternetAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}

fun ConstraintLayout.resetProductInfo() {
    findViewById<TextView>(R.id.product_name)?.text = ""
    findViewById<TextView>(R.id.product_price)?.text = ""
}
