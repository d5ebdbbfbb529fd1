/*
 * Wraps a GPUImage sharpen filter set to the given sharpness, defaulting to 0.0f rather than the
 * 1.0f used by the other single-value wrappers. The key embeds the value under the name
 * "SharpenFilterTransformation".
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageSharpenFilter;

public class SharpnessFilterTransformation extends GPUFilterTransformation {

    private float mSharpness;

    public SharpnessFilterTransformation(Context context) {
        this(context, 0.0f);
    }

    public SharpnessFilterTransformation(Context context, float sharpness) {
        super(context, new GPUImageSharpenFilter());
        mSharpness = sharpness;
        GPUImageSharpenFilter filter = (GPUImageSharpenFilter) getFilter();
        filter.setSharpness(mSharpness);
    }

    @Override
    public String key() {
        return "SharpenFilterTransformation(sharpness=" + mSharpness + ")";
    }
}
