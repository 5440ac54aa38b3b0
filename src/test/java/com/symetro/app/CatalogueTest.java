/*
 * Tests the product strip and the try-on flow in MainActivity against a TestServer that serves a
 * JSON catalogue of two products and a solid 40-pixel PNG for each product image. Images are told
 * apart by the centre pixel of the loaded drawable: red for the first product, blue for the
 * second. startWithCatalogue waits until both rows are laid out, and choose taps a row and waits
 * for the overlay to show that product's colour. The last test checks ProductDiffCallback
 * directly, without an activity.
 */
package com.symetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.symetro.app.data.ProductInfo;
import com.symetro.app.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest {
    /**
     * Prices are plain strings that the screen shows unchanged, as the try-on test checks with
     * $89.
     */
    static final String CATALOGUE = "{\"products\":["
            + "{\"id\":\"1\",\"name\":\"Red Cap\",\"imageLink\":\"http://api.example/img/1.png\","
            + "\"affliateLink\":\"https://shop.example/1\",\"price\":\"$12\"},"
            + "{\"id\":\"2\",\"name\":\"Blue Watch\",\"imageLink\":\"http://api.example/img/2.png\","
            + "\"affliateLink\":\"https://shop.example/2\",\"price\":\"$89\"}]}";
    TestServer server;

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * For the 40 by 40 PNGs the centre is (20,20), well inside the solid colour; any drawable that
     * is not a BitmapDrawable makes the cast throw.
     */
    static int centre(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/symetro/product_list", CATALOGUE.getBytes(StandardCharsets.UTF_8))
                .answer("/img/1.png", png(Color.RED))
                .answer("/img/2.png", png(Color.BLUE));
    }

    @After
    public void stop() {
        server.close();
    }

    static MainActivity startWithCatalogue() throws Exception {
        MainActivity activity = TestServer.startMainScreen();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A holder exists for position 1 only once the adapter holds the full list and
        // RecyclerView has laid out both rows.
        TestServer.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        return activity;
    }

    static void choose(MainActivity activity, int position, int color) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ImageView overlay = activity.findViewById(R.id.overlay);
        // The progress view must be visible right after the tap, before the image arrives, and
        // gone once the overlay shows the chosen colour.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // Checking the colour keeps the wait from stopping early on the previous product's image,
        // which is still on the overlay.
        TestServer.await(() -> overlay.getVisibility() == View.VISIBLE && overlay.getDrawable() != null
                && centre(overlay.getDrawable()) == color);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void catalogueRowsShowEachProductWithItsImage() throws Exception {
        MainActivity activity = startWithCatalogue();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Blue Watch", ((TextView) row.findViewById(R.id.item_product_name)).getText().toString());
        ImageView image = row.findViewById(R.id.item_product_image);
        TestServer.await(() -> image.getDrawable() != null);
        assertEquals(Color.BLUE, centre(image.getDrawable()));
    }

    @Test
    public void brokenCatalogueAnswerLeavesTheListAsItWas() throws Exception {
        MainActivity activity = startWithCatalogue();
        // Swaps in an answer that is not JSON and clears the record, so the wait below sees only
        // the fresh request.
        server.answer("/symetro/product_list", "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        server.received.clear();
        // Relaunches the view model's product-fetch coroutine on the IO dispatcher, tied to the
        // view model's scope.
        BuildersKt.launch(ViewModelKt.getViewModelScope(activity.viewModel), Dispatchers.getIO(),
                CoroutineStart.DEFAULT, activity.viewModel.getProductsCoroutine());
        TestServer.await(() -> server.received.containsKey("/symetro/product_list"));
        // The pause gives the broken answer time to be handled before the count is read; the
        // adapter must still hold both products.
        Thread.sleep(300);
        TestServer.await(() -> true);
        assertEquals(2, activity.adapter.getItemCount());
    }

    @Test
    public void listStaysHiddenAndUnfetchedWhenDisplayIsOff() throws Exception {
        // Display is switched off in the defaults before the activity is built, so its setup reads
        // false; the pause then gives any fetch time to reach the server before the test checks
        // that none did.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.<String, Object>singletonMap("enable_product_display", "false"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(300);
        TestServer.await(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertFalse(server.received.containsKey("/symetro/product_list"));
    }

    @Test
    public void tryOnShowsEachChosenProductAndBuyOpensItsLink() throws Exception {
        MainActivity activity = startWithCatalogue();
        // Before any product is chosen, the buy button starts nothing.
        activity.findViewById(R.id.buy_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        choose(activity, 0, Color.RED);
        // Choosing a product switches the screen to TRY_ON and fills the name and price views.
        assertEquals(MainActivity.SnapMode.TRY_ON, activity.snapMode);
        assertEquals("Red Cap", ((TextView) activity.findViewById(R.id.product_name)).getText().toString());
        choose(activity, 1, Color.BLUE);
        assertEquals("Blue Watch", ((TextView) activity.findViewById(R.id.product_name)).getText().toString());
        assertEquals("$89", ((TextView) activity.findViewById(R.id.product_price)).getText().toString());

        View buy = activity.findViewById(R.id.buy_button);
        assertTrue(buy.isShown());
        buy.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://shop.example/2", open.getDataString());
    }

    @Test
    public void diffCallbackMatchesByIdAndByContents() {
        app.diff.ProductDiffCallback diff = new app.diff.ProductDiffCallback();
        ProductInfo a = new ProductInfo("1", "Cap", "i", "l", "$1");
        ProductInfo renamed = new ProductInfo("1", "Hat", "i", "l", "$1");
        // Example: the ids match and the names differ, so this is the same item with changed
        // contents; all five fields equal match both ways; a different id makes a different item.
        assertTrue(diff.areItemsTheSame(a, renamed));
        assertFalse(diff.areContentsTheSame(a, renamed));
        assertTrue(diff.areContentsTheSame(a, new ProductInfo("1", "Cap", "i", "l", "$1")));
        assertFalse(diff.areItemsTheSame(a, new ProductInfo("2", "Cap", "i", "l", "$1")));
    }
}
