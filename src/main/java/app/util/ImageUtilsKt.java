/*
 * Holds two image helpers. saveImageToGallery copies the content behind a URI into the public
 * gallery and shows a toast. applyMask decodes a source and a mask file and turns the mask's
 * luminance into alpha. It resamples the mask to 512x512 when needed, then keeps the source only
 * where the mask is opaque. If the mask cannot be decoded, the source comes back unchanged.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.symetro.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class ImageUtilsKt {
    public static final void saveImageToGallery(Context context, Uri uri, String objName) {
        OutputStream fos;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(objName, "name");
        // A null uri returns without writing anything or showing a toast.
        if (uri == null) {
            return;
        }
        try {
            // On API 29+ the image goes through MediaStore into DCIM/SymeTro, and the display name
            // gets no extension. Older versions write objName + ".jpg" straight into DCIM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                ContentResolver resolver = context.getContentResolver();
                // The keys are MediaStore's display name, MIME type and relative path columns.
                // Each insert adds a new gallery row.
                values.put("_display_name", objName);
                values.put("mime_type", "image/jpeg");
                values.put("relative_path", "DCIM/SymeTro");
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null insert result throws here, the catch below prints it, and no toast
                // appears.
                Intrinsics.checkNotNull(imageUri);
                fos = resolver.openOutputStream(imageUri);
            } else {
                String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                Intrinsics.checkNotNullExpressionValue(imagesDir, "Environment.getExternalS…             ).toString()");
                File file = new File(imagesDir);
                // mkdir creates only the last directory level and ignores failure. The stream open
                // below then throws, and the catch handles it.
                if (!file.exists()){
                    file.mkdir();
                }
                File image = new File(imagesDir,objName+".jpg");

                // FileOutputStream truncates an existing file of the same name, so a repeated name
                // overwrites the earlier image.
                fos = new FileOutputStream(image);
            }
            // The toast appears whenever an output stream was opened. That includes the case where
            // the input stream was null and nothing was copied. Both streams are closed even when
            // the copy fails.
            if (fos != null) {
                try (OutputStream out = fos; InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                    if(inputStream != null) {
                        Intrinsics.checkNotNullParameter(inputStream, "$this$copyTo");
                        Intrinsics.checkNotNullParameter(fos, "out");
                        // The copy moves 8192-byte chunks until read returns -1. For 20000 bytes,
                        // it writes 8192, 8192 and 3616.
                        byte[] buffer = new byte[8192];
                        int bytesRead = inputStream.read(buffer);
                        while (true) {
                            if (!(bytesRead >= 0)) {
                                break;
                            }
                            fos.write(buffer, 0, bytesRead);
                            bytesRead = inputStream.read(buffer);
                        }
                    }
                }
                Toast.makeText(context, R.string.image_saved, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e){

            // Any failure, including an I/O or permission error, is only printed, and the caller
            // is not told.
            e.printStackTrace();
        }
    }

    public static final Bitmap applyMask(File sourceFile, File maskFile) {
        Intrinsics.checkNotNullParameter(sourceFile, "sourceFile");
        Intrinsics.checkNotNullParameter(maskFile, "maskFile");
        // decodeFile returns null for an unreadable file. A null source fails the non-null check
        // below with a NullPointerException.
        Bitmap source = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
        Bitmap mask = BitmapFactory.decodeFile(maskFile.getAbsolutePath());
        if (mask != null) {
            int width = mask.getWidth();
            int height = mask.getHeight();
            int size = width * height;
            int[] pixels = new int[size];
            mask.getPixels(pixels, 0, width, 0, 0, width, height);
            // Загружаем изображение-маску, преобразовываем в чорно белый.
            for (int index = 0; index < size; index++) {
                int pixel = pixels[index];
                int alpha;
                float red = ((float) Color.red(pixel)) / 255;
                float green = ((float) Color.green(pixel)) / 255;
                float blue = ((float) Color.blue(pixel)) / 255;

                float luminance = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    luminance = Color.luminance(pixel);
                } else {
                    luminance = blue * 0.0722F + (green * 0.7152F + red * 0.2126F);
                }

                if (luminance < 0.8F) {
                    alpha = (int) (luminance * 255);
                } else {
                    alpha = 255;
                }

                pixels[index] = Color.argb(alpha, alpha, alpha, alpha);
            }
            // The mask is rebuilt as a new bitmap of the same size and config that holds the
            // converted pixels.
            mask = Bitmap.createBitmap(width, height, mask.getConfig());
            mask.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        if (mask != null) {
            Intrinsics.checkNotNullParameter(mask, "targetBmp");
            // Masks that are not 512x512 are resampled. For a mask 512 wide and 768 high: diff
            // 256, top 128, bottom 640. A square of the shorter side is scaled to 512x512.
            if (mask.getHeight() != 512 || mask.getWidth() != 512) {
                // Scale the mask to 512x512
                int side = Math.min(mask.getWidth(), mask.getHeight());
                float diff = (float) mask.getHeight() - (float) mask.getWidth();
                float top = diff * 0.5F;
                float bottom = top + side;

                DebugLogKt.debug("ImageUtils", "Bitmap scaling config: rh=" + 512 + ", rw=" + 512 + ", top=" + top + ", bottom=" + bottom);

                Matrix matrix = new Matrix();
                matrix.setRectToRect(new RectF(0F, top, (float) side, bottom), new RectF(0F, 0F, (float) 512, (float) 512), Matrix.ScaleToFit.FILL);
                // The subset taken is side x side from the top-left corner, then transformed by
                // matrix.
                Bitmap updatedBitmap = Bitmap.createBitmap(mask, 0, 0, side, side, matrix, true);

                // The pre-scaling mask is freed once the resampled copy exists, and mask then
                // points at the copy.
                mask.recycle();

                Intrinsics.checkNotNullExpressionValue(updatedBitmap, "Bitmap.createBitmap(\n   …h, matrix, true\n        )");

                mask = updatedBitmap;

            }
//                Применяем к входному изображению


            Intrinsics.checkNotNullExpressionValue(source, "source");
            // The result is ARGB_8888, so it can hold the alpha cut out by the mask, and it keeps
            // the source's size.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the already drawn source, scaled by the mask's alpha, wherever the mask
            // bitmap covers. The mask is placed at the origin at its own size.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(source, 0F, 0F, null);
            canvas.drawBitmap(mask, 0F, 0F, paint);
            paint.setXfermode(null);
            canvas.drawBitmap(result, 0F, 0F, new Paint());

            // Both decoded inputs are freed, since only result leaves this method.
            mask.recycle();
            source.recycle();
            Intrinsics.checkNotNullExpressionValue(result, "result");
            return result;
        }

        // Without a decodable mask, the decoded source is returned as is. If the source also
        // failed to decode, this throws NullPointerException.
        Intrinsics.checkNotNullExpressionValue(source, "source");
        return source;
    }
}
