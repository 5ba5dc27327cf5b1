/*
 * Paints the source through a clamped BitmapShader into a same-sized rounded rectangle, so the
 * output is transparent outside the corners.
 */
package com.lantafen.qtran.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.lantafen.qtran.Utils;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of the picture.
 */
public class RoundedTransformation implements Transformation {

    private final int radius = Utils.dp(4);

    @Override
    public Bitmap transform(Bitmap source) {
        // getConfig can return null for some bitmaps, in which case ARGB_8888 is used.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), config);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // The source is recycled once a new bitmap replaces it, as Picasso expects of a
        // transformation that returns a different bitmap.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // The key includes the radius in pixels, so cached results made on screens of different
        // density are kept apart.
        return "rounded(" + radius + ")";
    }
}
