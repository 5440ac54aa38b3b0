/*
 * Draws each non-null bitmap published by the LiveData it observes into the activity's overlay
 * view; null values are skipped.
 */
package app.main;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import app.AppUtils;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.symetro.app.R;
import com.symetro.app.ui.main.MainActivity;

public final class BitmapObserver<T> implements Observer {
    public final MainActivity activity;

    @Override
    public void onChanged(Object value) {
        // The raw Observer type delivers Object, so the cast fails if a non-Bitmap value is
        // published.
        Bitmap bitmap = (Bitmap) value;
        if (bitmap != null) {
            GestureImageView overlay = (GestureImageView) this.activity.findCachedView(R.id.overlay);
            AppUtils.loadBitmap(overlay, bitmap);
        }
    }

    public BitmapObserver(MainActivity activity) {
        this.activity = activity;
    }
}
