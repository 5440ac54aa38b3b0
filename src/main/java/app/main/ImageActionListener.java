/*
 * Handles the share and save buttons of a dialog that shows one image Uri. Kind 0 logs
 * "image_share" and passes the Uri to shareImage. Kind 1 logs "image_save" and saves the Uri to
 * the gallery under a generated name. Both kinds then dismiss the dialog, and any other kind
 * throws a NullPointerException. The constructor's Object arguments are cast on click.
 */
package app.main;

import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import app.util.ImageUtilsKt;
import app.util.ShareUtilsKt;

import com.symetro.app.ui.main.MainActivity;

public final class ImageActionListener implements View.OnClickListener {

    public final Object activity;
    public final Object uri;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainActivity.getAnalytics((MainActivity)activity).logAction("image_share");
                ShareUtilsKt.shareImage((MainActivity)activity, (Uri)uri);
                ((MaterialDialog)dialog).dismiss();
                return;
            case 1:
                MainActivity.getAnalytics((MainActivity)activity).logAction("image_save");
                // The name is "Photo_" plus the current time in milliseconds plus ".jpg", e.g.
                // 123456 gives Photo_123456.jpg; two saves in the same millisecond get the same
                // name.
                StringBuilder sb = new StringBuilder();
                sb.append("Photo_");
                sb.append(System.currentTimeMillis());
                sb.append(".jpg");
                ImageUtilsKt.saveImageToGallery((MainActivity)activity, (Uri)uri, (sb.toString()));
                ((MaterialDialog)dialog).dismiss();
                return;
            default:
                throw null;
        }
    }

    public ImageActionListener(int kind, Object activity, Object uri, Object dialog) {
        this.kind = kind;
        this.activity = activity;
        this.uri = uri;
        this.dialog = dialog;
    }

    public final int kind;

}
