/*
 * Handles the two cutout buttons. Kind 0 logs "cutout_share" and kind 1 logs "cutout_save". Each
 * then launches the matching coroutine on the view model's scope with the IO dispatcher and
 * switches the activity to try-on mode. The activity is held as an Object and cast to MainActivity
 * on every click, so it must be a MainActivity.
 */
package app.main;

import android.view.View;

import com.symetro.app.ui.main.MainActivity;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class CutoutActionListener implements View.OnClickListener {

    public final Object activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainActivity.getAnalytics((MainActivity)activity).logAction("cutout_share");
                MainViewModel viewModel = MainActivity.getViewModel((MainActivity)activity);
                // launch returns at once, so showTryOnMode below runs without waiting for the
                // share coroutine to finish.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ShareObjectImageCoroutine(viewModel, null));
                MainActivity.showTryOnMode((MainActivity)activity);
                return;
            case 1:
                MainActivity.getAnalytics((MainActivity)activity).logAction("cutout_save");
                viewModel = MainActivity.getViewModel((MainActivity)activity);
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SaveObjectImageCoroutine(viewModel, null));
                MainActivity.showTryOnMode((MainActivity)activity);
                return;
            default:
                // Any kind other than 0 or 1 throws a NullPointerException, since throw null
                // throws that exception.
                throw null;
        }
    }
    /**
     * kind picks the branch in onClick and is fixed for the life of the listener.
     */
    public CutoutActionListener (int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public final int kind;
}
