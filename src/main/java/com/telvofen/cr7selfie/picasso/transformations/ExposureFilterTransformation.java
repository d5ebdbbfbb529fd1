/*
 * Wraps a GPUImage exposure filter set to the given exposure, 1.0f when none is passed. Since the
 * filter is built in the super call, it is read back through getFilter and cast to apply the
 * value, which key() also embeds.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageExposureFilter;

public class ExposureFilterTransformation extends GPUFilterTransformation {

    private float mExposure;

    public ExposureFilterTransformation(Context context) {
        this(context, 1.0f);
    }

    public ExposureFilterTransformation(Context context, float exposure) {
        super(context, new GPUImageExposureFilter());
        mExposure = exposure;
        GPUImageExposureFilter filter = (GPUImageExposureFilter) getFilter();
        filter.setExposure(mExposure);
    }

    @Override
    public String key() {
        return "ExposureFilterTransformation(exposure=" + mExposure + ")";
    }
}
