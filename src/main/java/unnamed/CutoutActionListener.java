package unnamed;

import android.view.View;

import com.symetro.app.ui.main.MainActivity;

import app.main.MainViewModel;
import app.main.SaveObjectImageCoroutine;
import app.main.ShareObjectImageCoroutine;

import app.client.core.AppUtils;

import l.a.c0;

/**
 * Kind 0 shares and kind 1 saves the cutout, each logging first; other kinds throw a
 * NullPointerException on click.
 */
public final class CutoutActionListener implements View.OnClickListener {

    public final Object activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainActivity.getAnalytics((MainActivity)activity).logAction("cutout_share");
                MainViewModel viewModel = MainActivity.getViewModel((MainActivity)activity);
                // Try-on mode is switched to right after launch returns, without waiting on any
                // result here.
                AppUtils.launch(n.f.b.f.u(viewModel), c0.b_3, null, new ShareObjectImageCoroutine(viewModel, null), 2, null);
                MainActivity.showTryOnMode((MainActivity)activity);
                return;
            case 1:
                MainActivity.getAnalytics((MainActivity)activity).logAction("cutout_save");
                // Reuses the viewModel variable declared in case 0, whose scope spans the whole
                // switch block.
                viewModel = MainActivity.getViewModel((MainActivity)activity);
                AppUtils.launch(n.f.b.f.u(viewModel), c0.b_3, null, new SaveObjectImageCoroutine(viewModel, null), 2, null);
                MainActivity.showTryOnMode((MainActivity)activity);
                return;
            default:
                throw null;
        }
    }
    public CutoutActionListener (int id, Object activity) {
        this.kind = id;
        this.activity = activity;
    }

    public final int kind;
}
