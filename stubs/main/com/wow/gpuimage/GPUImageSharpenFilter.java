// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

    private float mSharpness = 0.0f;

    public void setSharpness(float sharpness) {
        mSharpness = sharpness;
    }
}
