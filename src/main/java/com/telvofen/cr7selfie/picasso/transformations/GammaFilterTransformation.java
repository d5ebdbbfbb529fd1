/*
 * Wraps a GPUImage gamma filter set to the given gamma, 1.0f by default. The value is stored so
 * key() can embed it, and differently configured instances get different keys.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageGammaFilter;

public class GammaFilterTransformation extends GPUFilterTransformation {

    private float mGamma;

    public GammaFilterTransformation(Context context) {
        this(context, 1.0f);
    }

    public GammaFilterTransformation(Context context, float gamma) {
        super(context, new GPUImageGammaFilter());
        mGamma = gamma;
        GPUImageGammaFilter filter = (GPUImageGammaFilter) getFilter();
        filter.setGamma(mGamma);
    }

    @Override
    public String key() {
        return "GammaFilterTransformation(gamma=" + mGamma + ")";
    }
}
