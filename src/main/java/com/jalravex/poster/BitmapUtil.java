/*
 * Helpers for matrix-scaling a Bitmap and for recycling one without recycling it twice.
 */
package com.jalravex.poster;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {
    /**
     * 缩放Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY) {
        // Returns null for a null or recycled source; negative factors mirror the image, and if
        // createBitmap throws, the source object itself is returned, so the result can be the
        // input.
        Bitmap tempBitmap = null;
        Matrix matrix = new Matrix();
        if (source == null || source.isRecycled()) {
            return null;
        }

        matrix.postScale(scaleX, scaleY);
        try {
            tempBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        } catch (Exception ex) {
            return source;
        }

        return tempBitmap;
    }

    /**
     * 回收
     */
    public static void recycleBitmap(Bitmap recycleBitmap) {
        // Null and already recycled bitmaps are skipped, so repeated calls do nothing.
        if (recycleBitmap != null) {
            if (recycleBitmap != null && !recycleBitmap.isRecycled()) {
                recycleBitmap.recycle();
            }
        }
    }
}
