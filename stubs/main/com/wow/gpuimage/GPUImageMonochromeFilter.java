// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {

    private float mIntensity = 1.0f;

    public GPUImageMonochromeFilter() {
    }

    public GPUImageMonochromeFilter(float intensity, float[] color) {
        // The colour only shaped the GL shader, so it is not kept.
        mIntensity = intensity;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }
}
