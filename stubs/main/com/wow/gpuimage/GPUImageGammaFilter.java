// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {

    private float mGamma = 1.0f;

    public void setGamma(float gamma) {
        mGamma = gamma;
    }
}
