// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageTransformFilter extends GPUImageFilter {

    private float[] mTransform3D;

    /**
     * Keeps the 4x4 matrix as given (not copied).
     */
    public void setTransform3D(float[] transform3D) {
        mTransform3D = transform3D;
    }

    public float[] getTransform3D() {
        return mTransform3D;
    }
}
