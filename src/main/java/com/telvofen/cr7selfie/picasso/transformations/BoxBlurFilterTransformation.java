/*
 * Wraps a GPUImage box blur filter at its default settings, so key() returns one fixed string for
 * every instance.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageBoxBlurFilter;

public class BoxBlurFilterTransformation extends GPUFilterTransformation {

    public BoxBlurFilterTransformation(Context context) {
        super(context, new GPUImageBoxBlurFilter());
    }

    @Override
    public String key() {
        return "BoxBlurFilterTransformation()";
    }
}
