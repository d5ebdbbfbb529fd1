// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

import android.graphics.Bitmap;

/**
 * Keeps the second input bitmap; the caller owns it and recycles it.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap mBitmap;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
