// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {

    private float mExposure = 0.0f;

    public void setExposure(float exposure) {
        mExposure = exposure;
    }

    public float getExposure() {
        return mExposure;
    }
}
