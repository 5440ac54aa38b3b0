/*
 * Checks the image rules under Robolectric, using PNG inputs the test writes itself. It covers how
 * applyMask turns a mask's brightness into alpha and fits masks of other sizes, and what applyMask
 * returns when the mask won't decode. It also covers how saveScaledBitmap sizes its output and how
 * saveDecodedImage refuses a non-JPEG picture.
 */
package com.symetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.otaliastudios.cameraview.Pictures;
import com.otaliastudios.cameraview.controls.PictureFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.main.MainViewModel;
import app.util.ImageUtilsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Native graphics give bitmaps real pixels and real PNG encoding and decoding, which every pixel
 * and size check here relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {

    static File halves(String name, int size, int left, int right) throws Exception {
        return halves(name, size, size, left, right);
    }

    /** A PNG file of the given size, its left half one colour and its right half another. */
    static File halves(String name, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Columns below width / 2 take left. With an odd width the right colour gets the
                // extra column, so width 5 gives columns 0 and 1 left and columns 2 to 4 right.
                bitmap.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void maskLuminanceBelowPointEightBecomesAlphaAndAboveIsOpaque() throws Exception {
        // The bright grey must reach 0.8 luminance so the right half is the opaque case, and the
        // assert below guards that premise. The 128 grey falls well under it.
        int dim = Color.rgb(128, 128, 128);
        int bright = Color.rgb(235, 235, 235);
        assertTrue(Color.luminance(bright) >= 0.8f);
        File source = halves("source.png", 512, Color.RED, Color.RED);
        // Column 100 lies in the mask's dim half and column 400 in its bright half of the 512
        // square.
        Bitmap result = ImageUtilsKt.applyMask(source, halves("mask.png", 512, dim, bright));
        int alpha = Color.alpha(result.getPixel(100, 256));
        assertTrue(alpha > 0 && alpha < 255);
        assertEquals(255, Color.alpha(result.getPixel(400, 256)));
    }

    @Test
    public void masksOfOtherSizesAreResampledToTheSquare() throws Exception {
        File source = halves("source.png", 512, Color.BLUE, Color.BLUE);
        // A 256 mask is scaled up to the 512 source, so its white half covers x 0 to 255. At x 200
        // the mask is white and the result opaque; at x 320 it is black and fully transparent.
        Bitmap result = ImageUtilsKt.applyMask(source, halves("mask.png", 256, Color.WHITE, Color.BLACK));
        assertEquals(255, Color.alpha(result.getPixel(200, 300)));
        assertEquals(0, Color.alpha(result.getPixel(320, 300)));
        // a landscape mask: its top-left 512 square, white up to x 384
        result = ImageUtilsKt.applyMask(source, halves("wide.png", 768, 512, Color.WHITE, Color.BLACK));
        assertEquals(255, Color.alpha(result.getPixel(300, 300)));
        assertEquals(0, Color.alpha(result.getPixel(450, 300)));
    }

    @Test
    public void undecodableMaskGivesTheSourceBack() throws Exception {
        File source = halves("source.png", 64, Color.GREEN, Color.GREEN);
        // Text bytes under a .jpg name, so the file exists but doesn't decode; the result must be
        // the unchanged 64-pixel green source.
        File mask = new File(source.getParentFile(), "mask.jpg");
        try (FileOutputStream out = new FileOutputStream(mask)) {
            out.write("not an image".getBytes());
        }
        Bitmap result = ImageUtilsKt.applyMask(source, mask);
        assertEquals(64, result.getWidth());
        assertEquals(Color.GREEN, result.getPixel(10, 10));
    }

    @Test
    public void scaledBitmapKeepsItsAspectWithTheLongerEdgeAtTheSize() {
        MainViewModel viewModel = new MainViewModel(RuntimeEnvironment.getApplication());
        // Each row holds source width, source height, expected width and expected height. At size
        // 200, 400×300 becomes 200×150 and 300×400 becomes 150×200.
        for (int[] c : new int[][]{{400, 300, 200, 150}, {300, 400, 150, 200}}) {
            Bitmap source = Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888);
            File file = viewModel.saveScaledBitmap("scaled", source, 200, false, true);
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            assertEquals(c[2], saved.getWidth());
            assertEquals(c[3], saved.getHeight());
        }
    }

    @Test
    public void decodedImageRefusesAPictureThatIsNotJpeg() throws Exception {
        MainViewModel viewModel = new MainViewModel(RuntimeEnvironment.getApplication());
        try {
            // saveDecodedImage is a suspend function, so runBlocking hands it a continuation. The
            // three-byte DNG picture must be refused with a message naming its format.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> viewModel.saveDecodedImage(
                    Pictures.of(new byte[]{1, 2, 3}, 1, 1, 0, PictureFormat.DNG), true, continuation));
            // fail throws AssertionError, which the RuntimeException catch below does not take, so
            // a call that returns normally still fails the test.
            fail();
        } catch (RuntimeException e) {
            assertEquals("Unknown image format: DNG", e.getMessage());
        }
    }
}
