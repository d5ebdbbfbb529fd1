/*
 * Wraps a GPUImage hue filter set to the given hue, 1.0f when omitted. The hue is kept for key(),
 * so instances with different hues get different keys.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageHueFilter;

public class HueFilterTransformation extends GPUFilterTransformation {

    private float mHue;

    public HueFilterTransformation(Context context) {
        this(context, 1.0f);
    }

    public HueFilterTransformation(Context context, float hue) {
        super(context, new GPUImageHueFilter());
        mHue = hue;
        GPUImageHueFilter filter = (GPUImageHueFilter) getFilter();
        filter.setHue(mHue);
    }

    @Override
    public String key() {
        return "HueFilterTransformation(hue=" + mHue + ")";
    }
}
