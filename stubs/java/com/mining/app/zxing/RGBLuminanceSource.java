/*
 * Stand-in for the mining zxing helper: a zxing LuminanceSource made from a Bitmap. It hands the
 * bitmap's pixels to zxing core's own RGBLuminanceSource, which does the work.
 */
package com.mining.app.zxing;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class RGBLuminanceSource extends LuminanceSource {

    private final com.google.zxing.RGBLuminanceSource mSource;

    /**
     * Throws NullPointerException for a null bitmap (a file that could not be decoded).
     */
    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        mSource = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return mSource.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return mSource.getMatrix();
    }
}
