// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

import android.graphics.PointF;

/**
 * The vignette values only shaped the GL shader, so they are not kept.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {

    public GPUImageVignetteFilter() {
    }

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
    }
}
