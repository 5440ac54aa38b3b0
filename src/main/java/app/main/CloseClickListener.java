package app.main;

import android.view.View;

import com.symetro.app.ui.main.MainActivity;

public final class CloseClickListener implements View.OnClickListener {
   public final MainActivity activity;
   public final d.a.a.f dialog;

   public CloseClickListener(MainActivity activity, d.a.a.f dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // The close is logged first, then the screen goes back to scan mode, and the dialog is
      // dismissed last.
      MainActivity.getAnalytics(this.activity).logEvent("image_share_close");
      this.activity.showScanMode();
      this.dialog.dismiss();
   }
}
