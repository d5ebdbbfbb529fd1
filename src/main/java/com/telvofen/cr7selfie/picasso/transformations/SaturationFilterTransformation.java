/*
 * Wraps a GPUImage saturation filter set to the given saturation, 1.0f when none is passed. The
 * value is kept to build key(), so two instances with different saturations do not share a key.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageSaturationFilter;

public class SaturationFilterTransformation extends GPUFilterTransformation {

    private float mSaturation;

    public SaturationFilterTransformation(Context context) {
        this(context, 1.0f);
    }

    public SaturationFilterTransformation(Context context, float saturation) {
        super(context, new GPUImageSaturationFilter());
        mSaturation = saturation;
        GPUImageSaturationFilter filter = (GPUImageSaturationFilter) getFilter();
        filter.setSaturation(mSaturation);
    }

    @Override
    public String key() {
        return "SaturationFilterTransformation(saturation=" + mSaturation + ")";
    }
}
