/*
 * Wraps a GPUImage sepia filter built with the fixed argument 2.0f; as that never varies, key()
 * names no parameter.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageSepiaFilter;

public class SepiaFilterTransformation extends GPUFilterTransformation {

    public SepiaFilterTransformation(Context context) {
        super(context, new GPUImageSepiaFilter(2.0f));
    }

    @Override
    public String key() {
        return "SepiaFilterTransformation()";
    }
}
