/*
 * Handles the cutout dialog's two buttons. Kind 0 logs "cutout_cancel", dismisses the dialog and
 * returns the activity to scan mode. Kind 1 logs "cutout_use", shows try-on mode and only then
 * dismisses the dialog. Both the activity and the dialog are held as Objects and cast on each
 * click, so they must be a MainActivity and a MaterialDialog.
 */
package app.main;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import com.symetro.app.ui.main.MainActivity;

public final class CutoutDialogListener implements View.OnClickListener {
    public final Object activity;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainActivity.getAnalytics((MainActivity)activity).logAction("cutout_cancel");
                ((MaterialDialog)dialog).dismiss();
                ((MainActivity)activity).showScanMode();
                return;
            case 1:
                MainActivity.getAnalytics((MainActivity)activity).logAction("cutout_use");
                MainActivity.showTryOnMode((MainActivity)activity);
                ((MaterialDialog)dialog).dismiss();
                return;
            default:
                // Other kinds throw a NullPointerException.
                throw null;
        }
    }

    public CutoutDialogListener(int kind, Object activity, Object dialog) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    public final int kind;

}
