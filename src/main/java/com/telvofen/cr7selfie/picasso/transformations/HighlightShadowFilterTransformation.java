/*
 * Wraps a GPUImage highlight-shadow filter with only its shadows value set, 1.0f by default, while
 * highlights keep the filter's own default. The key embeds the shadows value under the name
 * "ShadowsFilterTransformation".
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageHighlightShadowFilter;

public class HighlightShadowFilterTransformation extends GPUFilterTransformation {

    private float mShadows;

    public HighlightShadowFilterTransformation(Context context) {
        this(context, 1.0f);
    }

    public HighlightShadowFilterTransformation(Context context, float shadows) {
        super(context, new GPUImageHighlightShadowFilter());
        mShadows = shadows;
        GPUImageHighlightShadowFilter filter = (GPUImageHighlightShadowFilter) getFilter();
        filter.setShadows(mShadows);
    }

    @Override
    public String key() {
        return "ShadowsFilterTransformation(shadows=" + mShadows + ")";
    }
}
