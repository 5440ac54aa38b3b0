/*
 * Acts as the one-argument callback run when a product is chosen, switching the activity into
 * try-on mode. It records the product, logs it, fills the name and price labels, starts loading
 * the product image into the overlay, and swaps the visible controls. The overlay stays hidden
 * behind the progress animation until the load callback publishes PROCESSING, which
 * ResourceStateObserver handles by showing the overlay and hiding the progress.
 */
package app.main;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.AppUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.symetro.app.R;
import com.symetro.app.data.BgRemoveLoadState;
import com.symetro.app.data.ResourceState;
import com.symetro.app.data.ProductInfo;
import com.symetro.app.ui.main.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Shows the chosen product as an overlay in try-on mode. */
public final class ProductSelectHandler extends Lambda<Unit> implements Function1<ProductInfo, Unit> {
   public final MainActivity activity;

   public ProductSelectHandler(MainActivity activity) {
      // The 1 passed to Lambda is the arity, matching Function1.
      super(1);
      this.activity = activity;
   }

   @Override
   public Unit invoke(ProductInfo product) {
      // Stored on the activity so later steps can reach the current product.
      this.activity.productInfo = product;
      this.activity.analytics.logEvent("choose_product", product.getId());
      TextView productName = (AppCompatTextView)this.activity.findCachedView(R.id.product_name);
      productName.setText(product.getName());
      TextView productPrice = (AppCompatTextView)this.activity.findCachedView(R.id.product_price);
      productPrice.setText(product.getPrice());
      GestureImageView overlay = (GestureImageView)this.activity.findCachedView(R.id.overlay);
      // The callback sets the value directly, not by posting, so it must run on the main thread;
      // the PROCESSING state reveals the overlay again.
      AppUtils.loadImage(overlay, product.getImageLink(), () -> this.activity.viewModel.resourceLiveData.setValue(new ResourceState<>(BgRemoveLoadState.PROCESSING)));
      // Set before the views are swapped, so code reading snapMode already sees try-on mode.
      this.activity.snapMode = MainActivity.SnapMode.TRY_ON;
      ConstraintLayout objectPlacement = (ConstraintLayout)this.activity.findCachedView(R.id.object_placement);
      AppUtils.show(objectPlacement);
      ConstraintLayout cameraOptions = (ConstraintLayout)this.activity.findCachedView(R.id.camera_options);
      AppUtils.hide(cameraOptions);
      AppCompatImageView resetButton = (AppCompatImageView)this.activity.findCachedView(R.id.btn_reset);
      AppUtils.hide(resetButton);
      AppCompatImageView photoButton = (AppCompatImageView)this.activity.findCachedView(R.id.btn_photo_sel);
      AppUtils.show(photoButton);
      LottieAnimationView progress = (LottieAnimationView)this.activity.findCachedView(R.id.progress);
      AppUtils.show(progress);
      GestureImageView overlayImage = (GestureImageView)this.activity.findCachedView(R.id.overlay);
      // Hidden here and shown again by the PROCESSING branch of ResourceStateObserver, so the old
      // overlay image is not seen while the new one loads.
      AppUtils.hide(overlayImage);
      RecyclerView recyclerView = (RecyclerView)this.activity.findCachedView(R.id.recycler_view);
      AppUtils.show(recyclerView);
      ConstraintLayout productInfo = (ConstraintLayout)this.activity.findCachedView(R.id.product_info);
      AppUtils.hide(productInfo);
      return Unit.INSTANCE;
   }
}
