// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    private float mIntensity;

    public GPUImageSepiaFilter(float intensity) {
        mIntensity = intensity;
    }
}
