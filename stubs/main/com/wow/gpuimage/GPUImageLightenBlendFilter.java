// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {
}
