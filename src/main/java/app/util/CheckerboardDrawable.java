/*
 * Fills its canvas with a repeating grey checkerboard. The constructor paints one tile of four
 * squares into a bitmap and installs it on the paint as a BitmapShader that repeats in both
 * directions. draw paints the canvas with that paint. Alpha and color filter changes go to the
 * same paint.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CheckerboardDrawable extends Drawable {
    public Paint paint;
    public int size;
    public int color1;
    public int color2;

    public static final class Builder {

    }

    public CheckerboardDrawable(CheckerboardDrawable.Builder builder) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        size = 40;
        color1 = 0xFFC2C2C2;
        color2 = 0xFFF3F3F3;

        // With size 40 the tile is 80x80. color1 fills the squares at (0,0) and (40,40), and
        // color2 fills the squares at (0,40) and (40,0), so repeating the tile alternates the two
        // colors.
        final Bitmap tile = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tilePaint.setStyle(Paint.Style.FILL);
        final Canvas tileCanvas = new Canvas(tile);
        final Rect square = new Rect(0, 0, size, size);

        tilePaint.setColor(color1);
        tileCanvas.drawRect(square, tilePaint);
        square.offset(size, size);
        tileCanvas.drawRect(square, tilePaint);

        tilePaint.setColor(color2);
        square.offset(-size, 0);
        tileCanvas.drawRect(square, tilePaint);
        square.offset(size, -size);
        tileCanvas.drawRect(square, tilePaint);

        this.paint.setShader(new BitmapShader(tile, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT));
    }

    @Override
    public void draw(Canvas canvas) {
        // drawPaint fills the whole canvas clip, not just this drawable's bounds.
        canvas.drawPaint(paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
