/*
 * Dispatches the main screen's buttons by kind 0 to 6: buy the shown product, take a picture, flip
 * the camera, pick a gallery image, reset to scan mode, share the app as text, and show the app
 * info dialog. Each branch casts the stored activity to MainActivity and reads its fields or
 * cached views directly. Most branches then log an action through the activity's Analytics. Kind 0
 * logs only when a product is set, and kind 1 logs capture_start itself only when
 * Analytics.enabled is true.
 */
package app.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.symetro.app.R;
import com.symetro.app.data.ProductInfo;
import com.symetro.app.ui.main.MainActivity;

import app.core.util.firebase.analytics.Analytics;
import app.util.DebugLogKt;
import app.util.LinkOpener;

public final class MainClickListener implements View.OnClickListener {

    public final Object activity;

    @Override
    public final void onClick(View view) {
        // granted serves as a flag for kind 3 only; it stays 0 when the read permission is
        // missing.
        int granted = 0;
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity)this.activity;
                    ProductInfo productInfo = activity.productInfo;
                    // With no product loaded the click does nothing, not even logging.
                    if (productInfo != null) {
                        activity.analytics.logEvent("buy_product", productInfo.getId());
                        LinkOpener.open((MainActivity)this.activity, productInfo.getAffliateLink());
                    }
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity)this.activity;
                    activity.lastCaptureTime = System.currentTimeMillis();
                    CameraView camera = (CameraView) activity.findCachedView(R.id.camera);
                    camera.takePicture();
                    Analytics analytics  = activity.analytics;
                    // mode is the enum constant name of snapMode; it is sent as the creator_mode
                    // parameter and repeated in the debug log line.
                    String mode = activity.snapMode.name();
                    // When Analytics.enabled is false the picture is still requested, but nothing
                    // is logged for it.
                    if (Analytics.enabled) {
                        FirebaseAnalytics firebaseAnalytics = analytics.firebaseAnalytics;
                        Bundle bundle = new Bundle();
                        bundle.putString("creator_mode", mode);
                        firebaseAnalytics.logEvent("capture_start", bundle);
                        DebugLogKt.debug("FirebaseANA", "Event =  capture_start, Mode = " + mode);
                    }
                    return;
            }
            case 2: {
                CameraView camera = (CameraView)((MainActivity)this.activity).findCachedView(R.id.camera);
                // Only BACK and FRONT are swapped; any other facing value leaves the camera as it
                // is.
                switch (camera.getFacing()) {
                    case BACK:
                        camera.setFacing(Facing.FRONT);
                        break;
                    case FRONT:
                        camera.setFacing(Facing.BACK);
                        break;
                }
                camera.getFacing();
                MainActivity.getAnalytics((MainActivity)this.activity).logAction("change_camera");
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity)this.activity;
                    // A zero result sets granted, which decides between picking directly and requesting
                    // permissions.
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        granted = 1;
                    }
                    // If the read permission is granted, the picker opens directly. Otherwise both
                    // storage permissions are requested under request code 231.
                    if (granted != 0) {
                        activity.pickImage();
                    } else {
                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                        // From API 23 the activity validates the code and requests the permissions
                        // itself. On older versions the ActivityCompat call is posted to the main
                        // looper's queue instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.validateRequestPermissionsRequestCode(231);
                            activity.requestPermissions(permissions, 231);
                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> ActivityCompat.requestPermissions(activity, permissions, 231));
                        }
                    }
                // gallery_select_start is logged whether the picker opened or permissions were
                // requested.
                MainActivity.getAnalytics((MainActivity)this.activity).logAction("gallery_select_start");
                return;
            }
            case 4:
                ((MainActivity)this.activity).showScanMode();
                MainActivity.getAnalytics((MainActivity)this.activity).logAction("cutout_reset");
                return;
            case 5: {
                MainActivity context = (MainActivity)this.activity;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // The shared text is the app_share_text string resource, then a newline and a
                // fixed link.
                intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.app_share_text) + "\nhttps://short.example/share");
                intent.setType("text/plain");
                // If starting the activity throws, the stack trace is printed and share_app is
                // still logged.
                try {
                    context.startActivity(intent);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                MainActivity.getAnalytics((MainActivity)this.activity).logAction("share_app");
                return;
            }
            case 6: {
                MainActivity activity = (MainActivity)this.activity;
                MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
                DialogCustomViewExtKt.customView(dialog, R.layout.layout_app_info, null, true, false, false, false);
                View customView = DialogCustomViewExtKt.getCustomView(dialog);
                ((TextView) customView.findViewById(R.id.app_version)).setText(activity.getString(R.string.app_version, "1.0.5"));
                TextView textView = (TextView)customView.findViewById(R.id.text_privacy);
                textView.setOnClickListener(new LinkClickListener(0, activity));
                TextView textView2 = (TextView)customView.findViewById(R.id.text_terms);
                textView2.setOnClickListener(new LinkClickListener(1, activity));
                dialog.show();
                MainActivity.getAnalytics((MainActivity)this.activity).logAction("app_info");
                return;
            }
            default:
                // Kinds outside 0 to 6 throw a NullPointerException.
                throw null;
        }
    }
    public MainClickListener (int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public final int kind;
}
