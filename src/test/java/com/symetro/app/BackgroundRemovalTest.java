/*
 * Exercises background removal in MainActivity against a TestServer that answers the remover path
 * with a mask, a white square on black, 512 pixels each way. Pictures come in through
 * CameraCaptureListener with a stub PictureResult, or through the gallery chooser and the crop
 * activity. Either path should end in a MaterialDialog showing a cutout that is opaque at the
 * centre and transparent at the corner. Other tests cover a failed upload, an error from the
 * cropper, and offline input, where only a dialog appears.
 */
package com.symetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.otaliastudios.cameraview.Pictures;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.symetro.app.data.BgRemoveLoadState;
import com.symetro.app.data.ResourceState;
import com.symetro.app.ui.main.MainActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundRemovalTest {
    TestServer server;
    MainActivity activity;

    /** A dark square in the middle of a plain light picture, as JPEG. */
    static byte[] shapeJpeg(int width, int height, int background, int shape) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        Paint paint = new Paint();
        paint.setColor(shape);
        new Canvas(bitmap).drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Before
    public void start() throws Exception {
        // The mask the remover answers: white where the object is
        server = new TestServer().answer("/symetro/remove_bg", shapeJpeg(512, 512, Color.BLACK, Color.WHITE));
        activity = TestServer.startMainScreen();
    }

    @After
    public void stop() {
        server.close();
    }

    /** The cutout the "use object" dialog shows, once background removal succeeded. */
    Bitmap awaitCutout() throws Exception {
        // The dialog appears only after the upload returns, so its arrival is polled through
        // TestServer.await.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = DialogCustomViewExtKt.getCustomView(dialog).findViewById(R.id.bg_image);
        // getState is called on the current value, so if no value was ever set the test fails with
        // an exception instead of a wrong state.
        assertEquals(BgRemoveLoadState.SUCCESS, activity.viewModel.resourceLiveData.getValue().getState());
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * The cutout keeps the mask's width of 512, not the photo's. (256,256) lies in the mask's
     * white square from 128 to 384 and must be fully opaque. (20,20) lies in its black border and
     * must be fully transparent.
     */
    static void assertCutOut(Bitmap cutout) {
        assertEquals(512, cutout.getWidth());
        assertEquals(255, Color.alpha(cutout.getPixel(256, 256)));
        assertEquals(0, Color.alpha(cutout.getPixel(20, 20)));
    }

    @Test
    public void captureInScanModeCutsTheObjectOut() throws Exception {
        activity.findViewById(R.id.btn_capture).performClick();
        // The click only records the capture time; the test then calls onPictureTaken itself,
        // because no camera device delivers a picture.
        assertTrue(activity.lastCaptureTime > 0);

        activity.new CameraCaptureListener().onPictureTaken(Pictures.of(
                shapeJpeg(800, 600, Color.LTGRAY, Color.DKGRAY), 800, 600, 90, PictureFormat.JPEG));
        assertCutOut(awaitCutout());
        // ISO-8859-1 maps each byte to one char, so the multipart headers can be searched even
        // though the JPEG body is binary.
        String upload = new String(server.received.get("/symetro/remove_bg"), StandardCharsets.ISO_8859_1);
        assertTrue(upload.contains("name=\"data\"; filename=\"SQ_cam"));
    }

    @Test
    public void failedUploadEndsInScanModeWithTheErrorToast() throws Exception {
        // Replacing the answer with null makes the remover call fail, as the FAILURE wait below
        // shows.
        server.answer("/symetro/remove_bg", null);
        activity.new CameraCaptureListener().onPictureTaken(Pictures.of(
                shapeJpeg(64, 64, Color.WHITE, Color.BLACK), 64, 64, 0, PictureFormat.JPEG));
        TestServer.await(() -> activity.viewModel.resourceLiveData.getValue().getState() == BgRemoveLoadState.FAILURE);
        assertEquals(activity.getString(R.string.an_error_occurred), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.SnapMode.SCAN, activity.snapMode);
    }

    @Test
    public void galleryPickAfterPermissionGoesThroughTheCropperToTheCutout() throws Exception {
        // With the permission denied, the gallery button must first start the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_photo_sel).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        // The grant is delivered by hand with request code 231, and it must lead straight to the
        // chooser.
        activity.onRequestPermissionsResult(231, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the real pick intent in EXTRA_INTENT, a GET_CONTENT request for any
        // image type.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The source is 900 by 600, so the square check below proves the cropper did the cropping.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(shapeJpeg(900, 600, Color.WHITE, Color.BLUE));
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop activity is built from the intent MainActivity started, and its result intent
        // carries the cropped file's URI under CROP_IMAGE_EXTRA_RESULT.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        CropImage.ActivityResult cropped = shadowOf(cropper).getResultIntent().getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        Bitmap square = android.graphics.BitmapFactory.decodeFile(cropped.getUri().getPath());
        assertEquals(square.getWidth(), square.getHeight());
        // Handing the cropper's own result code and intent back to MainActivity sends the square
        // image on to removal.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertCutOut(awaitCutout());

        // With the permission already granted, the chooser opens at once without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_photo_sel).performClick();
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // a cancelled pick starts no cropper
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cropperErrorIsLogged() {
        // Request code 203 and result code 204 are fed by hand with an ActivityResult that holds
        // only an error; MainActivity must log that error's message under its own tag.
        Intent crop = new Intent(activity, CropImageActivity.class);
        Intent result = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                new CropImage.ActivityResult(null, new IllegalStateException("crop went wrong")));
        activity.startActivityForResult(crop, 203);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 204, result);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("crop went wrong")));
    }

    @Test
    public void offlineCaptureAndPickShowTheDialogAndStartNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.new CameraCaptureListener().onPictureTaken(Pictures.of(
                shapeJpeg(64, 64, Color.WHITE, Color.BLACK), 64, 64, 0, PictureFormat.JPEG));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        dialog.dismiss();
        activity.pickImage();
        // The second dialog must be a new one, so pickImage raised its own dialog instead of
        // leaving the first one up.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // resourceLiveData was never set, so no upload began.
        assertNull(activity.viewModel.resourceLiveData.getValue());
    }
}
