/*
 * Handles the close control of the share dialog by logging the action, returning the activity to
 * scan mode, and then dismissing that dialog.
 */
package app.main;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import com.symetro.app.ui.main.MainActivity;

public final class CloseClickListener implements View.OnClickListener {
   public final MainActivity activity;
   public final MaterialDialog dialog;

   public CloseClickListener(MainActivity activity, MaterialDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      MainActivity.getAnalytics(this.activity).logAction("image_share_close");
      // Scan mode is restored first, so the screen behind the dialog is already reset when it
      // closes.
      this.activity.showScanMode();
      this.dialog.dismiss();
   }
}
