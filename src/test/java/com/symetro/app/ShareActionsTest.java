/*
 * Checks the dialogs the main screen opens when the view model's resource LiveData reaches a
 * state, and what their controls do. The cutout dialog closes, puts the cutout on the overlay,
 * shares it through a chooser or saves it to the gallery. The try-on preview dialog shares, saves
 * and closes a composed picture. Work the app finishes off the main thread is awaited with
 * TestServer.await.
 */
package com.symetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.otaliastudios.cameraview.Pictures;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.symetro.app.data.BgRemoveLoadState;
import com.symetro.app.data.ResourceState;
import com.symetro.app.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import app.util.ImageUtilsKt;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActionsTest {
    MainActivity activity;
    Bitmap cutout;

    @Before
    public void start() throws Exception {
        activity = TestServer.startMainScreen();
        // a cutout: a red square, transparent around it
        cutout = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 24; x < 40; x++) {
            for (int y = 24; y < 40; y++) {
                cutout.setPixel(x, y, Color.RED);
            }
        }
    }

    /** Opens the dialog that a state opens and clicks the control with the given id in it. */
    MaterialDialog click(BgRemoveLoadState state, Object data, int id) {
        // setValue on the main thread notifies observers at once, so the dialog is already showing
        // when getLatestDialog is read.
        activity.viewModel.resourceLiveData.setValue(new ResourceState<>(state, data));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogCustomViewExtKt.getCustomView(dialog).findViewById(id).performClick();
        return dialog;
    }

    MaterialDialog clickInCutoutDialog(int id) {
        // Puts the cutout on bitmapLiveData as well as in the SUCCESS state's data.
        activity.viewModel.bitmapLiveData.setValue(cutout);
        return click(BgRemoveLoadState.SUCCESS, cutout, id);
    }

    /**
     * peekNextStartedActivity leaves the queue alone while polling; once an intent is there,
     * getNextStartedActivity takes it.
     */
    Intent awaitStarted() throws Exception {
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertSharesImage(MainActivity activity, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser grants read access so the chosen app can open the FileProvider URI.
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.symetro.app.fileprovider", stream.getAuthority());
        // The text is share_image_message formatted with the app name and a link.
        assertEquals(activity.getString(R.string.share_image_message, "SymeTro", "https://app.example/share"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cutoutCloseGoesBackToScanAndUsePutsTheCutoutOnTheOverlay() {
        MaterialDialog dialog = clickInCutoutDialog(R.id.close_button);
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.SnapMode.SCAN, activity.snapMode);

        // The first click closed the dialog and returned to scan mode. A fresh dialog for the same
        // cutout now moves to try-on mode.
        dialog = clickInCutoutDialog(R.id.user_obj_image);
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.SnapMode.TRY_ON, activity.snapMode);
        ImageView overlay = activity.findViewById(R.id.overlay);
        // assertSame: the overlay shows this very Bitmap object.
        assertSame(cutout, ((BitmapDrawable) overlay.getDrawable()).getBitmap());
    }

    @Test
    public void cutoutShareStartsTheChooserWithThePng() throws Exception {
        clickInCutoutDialog(R.id.share_obj_image);
        // The share completes off the main thread, so the test waits for the chooser.
        Intent chooser = awaitStarted();
        assertSharesImage(activity, chooser);
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the shared file back through the content resolver. The centre pixel must be red
        // whatever size the file was written at.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            assertEquals(Color.RED, shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));
        }
        assertEquals(MainActivity.SnapMode.TRY_ON, activity.snapMode);
    }

    @Test
    public void cutoutSaveWritesToTheGalleryAndToasts() throws Exception {
        clickInCutoutDialog(R.id.save_obj_image);
        String saved = activity.getString(R.string.image_saved);
        // The toast marks the end of the background save.
        TestServer.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        android.content.ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // The gallery row's display name is the app's prefix, digits and .jpg, and its
        // relative_path is under DCIM.
        assertTrue(values.getAsString("_display_name").matches("SymeTro_Obj_\\d+\\.jpg"));
        assertEquals("DCIM/SymeTro", values.getAsString("relative_path"));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
    }

    @Test
    public void galleryWithoutUriDoesNothing() {
        // A null URI makes no insert and shows no toast.
        ImageUtilsKt.saveImageToGallery(activity, null, "nothing");
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tryOnCaptureComposesTheLookAndItsDialogSharesSavesAndCloses() throws Exception {
        clickInCutoutDialog(R.id.user_obj_image);
        ImageView overlay = activity.findViewById(R.id.overlay);
        // The composed look takes the overlay's size, so the test waits until the overlay has been
        // laid out.
        TestServer.await(() -> overlay.getWidth() > 0);
        // The capture listener gets an 800×600 JPEG of two greys. The composed look is ready once
        // the state reaches PREVIEW_TRY_ON.
        activity.new CameraCaptureListener().onPictureTaken(Pictures.of(BackgroundRemovalTest.shapeJpeg(
                800, 600, Color.LTGRAY, Color.DKGRAY), 800, 600, 0, PictureFormat.JPEG));
        TestServer.await(() -> activity.viewModel.resourceLiveData.getValue().getState() == BgRemoveLoadState.PREVIEW_TRY_ON);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Kept so the same state can be replayed for the save and close dialogs.
        Object picture = activity.viewModel.resourceLiveData.getValue().getData();

        DialogCustomViewExtKt.getCustomView(dialog).findViewById(R.id.share_obj_image).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertSharesImage(activity, chooser);
        Uri look = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(look)) {
            Bitmap composed = BitmapFactory.decodeStream(in);
            int w = overlay.getWidth();
            int h = overlay.getHeight();
            assertEquals(w, composed.getWidth());
            assertEquals(h, composed.getHeight());
            // LTGRAY's red channel is 204 and DKGRAY's is 68. The bands 150 to 230 and under 140
            // hold them with room for JPEG and scaling loss. The right edge three quarters down
            // must be near white, above 245.
            assertTrue(Color.red(composed.getPixel(2, 2)) > 150 && Color.red(composed.getPixel(2, 2)) < 230);
            assertTrue(Color.red(composed.getPixel(w - 2, h * 3 / 4)) > 245);
            assertTrue(Color.red(composed.getPixel(w - 2, h - 2)) < 140);
        }

        // Replays the try-on state to open a new dialog and save from it. That save names its file
        // Photo_, then digits and .jpg.
        MaterialDialog saveDialog = click(BgRemoveLoadState.PREVIEW_TRY_ON, picture, R.id.save_obj_image);
        assertFalse(saveDialog.isShowing());
        android.content.ContentValues values = shadowOf(activity.getContentResolver())
                .getInsertStatements().get(0).getContentValues();
        assertTrue(values.getAsString("_display_name").matches("Photo_\\d+\\.jpg"));

        MaterialDialog closeDialog = click(BgRemoveLoadState.PREVIEW_TRY_ON, picture, R.id.close_button);
        assertFalse(closeDialog.isShowing());
        // Closing the try-on dialog returns to scan mode.
        assertEquals(MainActivity.SnapMode.SCAN, activity.snapMode);
    }
}
