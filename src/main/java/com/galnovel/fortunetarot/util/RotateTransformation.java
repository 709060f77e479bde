/*
 * Rotates each decoded bitmap with a Matrix; Bitmap.createBitmap sizes the result to the rotated
 * bounds, so 180 keeps the width and height while 90 swaps them.
 */
package com.galnovel.fortunetarot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation turning the image by the given degrees (180 for a reversed card).
 */
public class RotateTransformation extends BitmapTransformation {

    public float rotateRotationAngle;

    public RotateTransformation(Context context, float rotateRotationAngle) {
        super(context);
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateRotationAngle);
        // The final true turns on filtering for smoother edges; outWidth and outHeight are
        // ignored, and the source size is kept.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // Glide's cache key must differ by angle: 180f gives "rotate180.0", so results cached for
        // other angles are not reused.
        return "rotate" + rotateRotationAngle;
    }
}
