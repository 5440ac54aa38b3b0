/*
 * Drives the main screen from the background-removal state stream, switching on each published
 * ResourceState. DEFAULT and FAILURE return to scan mode, with FAILURE also showing an error
 * toast, and PROCESSING shows the placement controls and the overlay. SUCCESS opens a dialog that
 * previews the cut-out bitmap with actions to close, use, share or save it. PREVIEW_TRY_ON
 * flattens background, overlay and a watermark into a JPEG, then offers it through a share dialog
 * by content URI. SAVE_OBJ and SHARE_OBJ hand a URI to the gallery-save or share helpers.
 */
package app.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.AppUtils;
import app.util.DebugLogKt;
import app.util.ImageUtilsKt;
import app.util.ShareUtilsKt;
import app.util.CheckerboardDrawable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.bumptech.glide.Glide;

import com.airbnb.lottie.LottieAnimationView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.symetro.app.R;
import com.symetro.app.data.BgRemoveLoadState;
import com.symetro.app.data.ResourceState;
import com.symetro.app.ui.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ResourceStateObserver<T> implements Observer {
   public final MainActivity activity;

   /** Dispatches on the state. */
   @Override
   public void onChanged(Object value) {
      // Any exception, checked or not, leaves through rethrow unchanged, so the observer adds no
      // wrapping.
      try {
         ResourceState resource = (ResourceState) value;
         // A state that is not a BgRemoveLoadState makes this cast throw a ClassCastException.
         switch ((BgRemoveLoadState) resource.getState()) {
         case DEFAULT:
            this.activity.showScanMode();
            break;
         // Placement, camera options, reset and overlay are shown while the photo picker and
         // progress animation are hidden, the reverse of what ProductSelectHandler sets during
         // loading.
         case PROCESSING: {
            ConstraintLayout objectPlacement = (ConstraintLayout)this.activity.findCachedView(R.id.object_placement);
            AppUtils.show(objectPlacement);
            ConstraintLayout cameraOptions = (ConstraintLayout)this.activity.findCachedView(R.id.camera_options);
            AppUtils.show(cameraOptions);
            AppCompatImageView resetButton = (AppCompatImageView)this.activity.findCachedView(R.id.btn_reset);
            AppUtils.show(resetButton);
            AppCompatImageView photoButton = (AppCompatImageView)this.activity.findCachedView(R.id.btn_photo_sel);
            AppUtils.hide(photoButton);
            LottieAnimationView progress = (LottieAnimationView)this.activity.findCachedView(R.id.progress);
            AppUtils.hide(progress);
            GestureImageView overlay = (GestureImageView)this.activity.findCachedView(R.id.overlay);
            AppUtils.show(overlay);
            RecyclerView recyclerView = (RecyclerView)this.activity.findCachedView(R.id.recycler_view);
            AppUtils.show(recyclerView);
            ConstraintLayout productInfo = (ConstraintLayout)this.activity.findCachedView(R.id.product_info);
            AppUtils.makeInvisible(productInfo);
            break;
         }
         case SUCCESS:
            // A SUCCESS state whose data is not a Bitmap does nothing.
            if (resource.getData() instanceof Bitmap) {
               MainActivity activity = this.activity;
               Bitmap data = (Bitmap) resource.getData();
               MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
               // Tapping outside and the back button are both blocked, so the dialog closes only
               // through its own controls.
               dialog.cancelOnTouchOutside(false);
               dialog.cancelable(false);
               // The custom view is inflated here, which getCustomView below depends on.
               DialogCustomViewExtKt.customView(dialog, R.layout.layout_bg_remove_actions, null, true, false, false, false);
               dialog.setTitle(R.string.use_object);
               View actionsView = DialogCustomViewExtKt.getCustomView(dialog);
               ImageView bgImage = (ImageView) actionsView.findViewById(R.id.bg_image);
               // The checkerboard behind the image makes the transparent parts of the cut-out
               // visible.
               bgImage.setBackground(new CheckerboardDrawable(new CheckerboardDrawable.Builder()));
               AppUtils.loadBitmap(bgImage, data);
               ((ImageView) actionsView.findViewById(R.id.close_button))
                       .setOnClickListener(new CutoutDialogListener(0, activity, dialog));
               ((LinearLayout) actionsView.findViewById(R.id.user_obj_image))
                       .setOnClickListener(new CutoutDialogListener(1, activity, dialog));
               ((LinearLayout) actionsView.findViewById(R.id.share_obj_image))
                       .setOnClickListener(new CutoutActionListener(0, activity));
               ((LinearLayout) actionsView.findViewById(R.id.save_obj_image))
                       .setOnClickListener(new CutoutActionListener(1, activity));
               // Only the close and use-object listeners are given the dialog; share and save get
               // just the activity.
               dialog.show();
            }
            break;
         case FAILURE:
            this.activity.showScanMode();
            // Scan mode is restored before the toast, so the error appears over the reset screen.
            Toast.makeText(this.activity, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            break;
         case PREVIEW_TRY_ON:
            // As with SUCCESS, non-Bitmap data skips the whole preview and share flow.
            if (resource.getData() instanceof Bitmap) {
               MainActivity activity = this.activity;
               Bitmap data = (Bitmap) resource.getData();
               GestureImageView overlay = (GestureImageView) activity.findCachedView(R.id.overlay);
               // Compose background, overlay and a watermark strip at the bottom into one image.
               View watermark = LayoutInflater.from(activity).inflate(R.layout.layout_watermark, null);
               TextView watermarkText = (TextView) watermark.findViewById(R.id.watermark_app);
               String appName = FirebaseRemoteConfig.getInstance().getString("app_name");
               watermarkText.setText(appName);
               // Width is forced to the overlay's width while height is left free, so the
               // watermark takes its natural height for that width.
               watermark.measure(View.MeasureSpec.makeMeasureSpec(overlay.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
               // A view inflated without a parent has no bounds until it is laid out, and draw
               // would paint nothing.
               watermark.layout(0, 0, watermark.getMeasuredWidth(), watermark.getMeasuredHeight());
               // The output matches the overlay view's size, and RGB_565 has no alpha, so the
               // white fill shows wherever nothing else is drawn.
               Bitmap composed = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.RGB_565);
               Canvas canvas = new Canvas(composed);
               canvas.drawColor(Color.WHITE);
               if (data != null) {
                  // The background is drawn at the origin unscaled, so a larger bitmap is cropped
                  // and a smaller one leaves white margins.
                  canvas.drawBitmap(data, 0.0F, 0.0F, null);
               }

               // The overlay draws itself, including its current gesture position, on top of the
               // background.
               overlay.draw(canvas);
               // Moves the origin so the watermark's bottom edge meets the image's bottom; with a
               // 1920-pixel overlay and a 120-pixel watermark it starts at y = 1800.
               canvas.translate(0.0F, (float) overlay.getHeight() - watermark.getMeasuredHeight());
               watermark.draw(canvas);
               File shareFile = AppUtils.createTempFile(activity, "share", "jpg");

               // JPEG at quality 70. The stream is closed and the bitmap released even when the
               // write fails; a failed write shows the error and opens no share dialog.
               try (FileOutputStream output = new FileOutputStream(shareFile)) {
                  if (!composed.compress(Bitmap.CompressFormat.JPEG, 70, output)) {
                     throw new IOException("Unable to write " + shareFile);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
                  DebugLogKt.error("ImageUtils", e.getLocalizedMessage());
                  Toast.makeText(activity, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                  break;
               } finally {
                  composed.recycle();
               }

               // The file is shared through a FileProvider content URI, which the dialog preview
               // and the share and save actions all reuse.
               Uri shareUri = FileProvider.getUriForFile(activity, "com.symetro.app.fileprovider", shareFile);
               MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
               dialog.cancelOnTouchOutside(false);
               dialog.cancelable(false);
               DialogCustomViewExtKt.customView(dialog, R.layout.layout_share_actions, null, true, false, false, false);
               dialog.setTitle(R.string.share_look);
               View actionsView = DialogCustomViewExtKt.getCustomView(dialog);
               ImageView bgImage = (ImageView) actionsView.findViewById(R.id.bg_image);
               bgImage.setBackground(new CheckerboardDrawable(new CheckerboardDrawable.Builder()));
               // The preview loads from the written file through the URI, so it shows the JPEG
               // output.
               Glide.with(bgImage.getContext()).load(shareUri).into(bgImage);
               ((LinearLayout) actionsView.findViewById(R.id.close_button))
                       .setOnClickListener(new CloseClickListener(activity, dialog));
               ((LinearLayout) actionsView.findViewById(R.id.share_obj_image))
                       .setOnClickListener(new ImageActionListener(0, activity, shareUri, dialog));
               ((LinearLayout) actionsView.findViewById(R.id.save_obj_image))
                       .setOnClickListener(new ImageActionListener(1, activity, shareUri, dialog));
               // Close, share and save all receive the dialog, so each can end it.
               dialog.show();
            }
            break;
         case SAVE_OBJ:
            // Saves under a name made unique by the current time in milliseconds, such as
            // SymeTro_Obj_1700000000000.jpg.
            if (resource.getData() instanceof Uri) {
               ImageUtilsKt.saveImageToGallery(this.activity, (Uri) resource.getData(),
                       new StringBuilder().append("SymeTro_Obj_").append(System.currentTimeMillis()).append(".jpg").toString());
            }
            break;
         case SHARE_OBJ:
            // Non-Uri data is ignored here, as in SAVE_OBJ.
            if (resource.getData() instanceof Uri) {
               ShareUtilsKt.shareImage(this.activity, (Uri) resource.getData());
            }
            break;
         // Every other state value changes nothing.
         default:
            break;
         }
      } catch (Throwable throwable) {
         // The declared return type only lets this be written as a throw; rethrow never returns.
         throw rethrow(throwable);
      }
   }

   public ResourceStateObserver(MainActivity activity) {
      this.activity = activity;
   }

   /** Rethrows any throwable, including checked ones, without wrapping it. */
   @SuppressWarnings("unchecked")
   private static <X extends Throwable> RuntimeException rethrow(Throwable thrown) throws X {
      // Type X is erased at runtime, so this cast checks nothing and the original throwable is
      // thrown as it is.
      throw (X) thrown;
   }
}
