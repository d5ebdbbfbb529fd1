/*
 * Keeps four adjustable image adjustments (exposure, contrast, white-balance temperature and
 * saturation) in one filter group and applies that group to a GPUImageView showing an image file.
 * Callers work in 0–100 percentages: setProgress maps a percentage linearly onto the filter's
 * range, getProgress maps the current value back, and resetFiler restores the neutral value. A
 * changed flag, set by every setProgress call, lets callers tell whether the settings were
 * modified since they last cleared it.
 */
package com.telvofen.cr7selfie.data;

import com.telvofen.cr7selfie.common.MyConstants;
import com.wow.gpuimage.GPUImageContrastFilter;
import com.wow.gpuimage.GPUImageExposureFilter;
import com.wow.gpuimage.GPUImageFilterGroup;
import com.wow.gpuimage.GPUImageSaturationFilter;
import com.wow.gpuimage.GPUImageView;
import com.wow.gpuimage.GPUImageWhiteBalanceFilter;

import java.io.File;

public class Filters {
    private GPUImageFilterGroup filterGroup;
    private GPUImageExposureFilter exposureFilter;
    private GPUImageContrastFilter contrastFilter;
    private GPUImageWhiteBalanceFilter temperatureFilter;
    private GPUImageSaturationFilter saturationFilter;
    private GPUImageView mGPUImageView;
    private String path;
    private Boolean changed;

    public Filters(){
        filterGroup = new GPUImageFilterGroup();
        exposureFilter = new GPUImageExposureFilter();
        contrastFilter = new GPUImageContrastFilter();
        temperatureFilter = new GPUImageWhiteBalanceFilter();
        saturationFilter = new GPUImageSaturationFilter();
        // The four filters are added to the group in this fixed order.
        filterGroup.addFilter(exposureFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(temperatureFilter);
        filterGroup.addFilter(saturationFilter);
        // A new instance starts as changed.
        changed = true;
    }

    public Filters(GPUImageView mGPUImageView, String path){
        this();
        this.path = path;
        this.mGPUImageView = mGPUImageView;
        // The image file is set first, then the group is applied as the view's filter.
        this.mGPUImageView.setImage(new File(path));
        this.mGPUImageView.setFilter(filterGroup);
    }

    public GPUImageView getmGPUImageView() {
        return mGPUImageView;
    }

    /*
    * Sets the given filter from a percentage of its range
    * */
    public void setProgress(String filter, int progress) {
        // Marked changed even if the name matches none of the four filters.
        changed = true;

        if (filter.equals(MyConstants.EXPOSURE)) {
            // Exposure: 0 gives -1.5, 50 gives 0, 100 gives 1.5. Contrast: 0 gives 1.0, 100 gives
            // 4.0. Temperature: 50 gives 5000. Saturation: 50 gives 1.0. Values outside 0–100
            // extend the line beyond the range.
            exposureFilter.setExposure(calcRange(progress, -1.5f, 1.5f));
        }

        if (filter.equals(MyConstants.CONTRAST)) {
            contrastFilter.setContrast(calcRange(progress, 1.0f, 4.0f));
        }

        if (filter.equals(MyConstants.TEMPERATURE)) {
            temperatureFilter.setTemperature(calcRange(progress, 4000f, 6000f));
        }

        if (filter.equals(MyConstants.SATURATION)) {
            saturationFilter.setSaturation(calcRange(progress, 0.0f, 2.0f));
        }
    }

    /*
    * Returns the current value of the given filter as a percentage of its range
    * */
    public int getProgress(String filter){
        // An unrecognised name returns 0.
        float progress = 0;

        if (filter.equals(MyConstants.EXPOSURE)) {
            // Inverse of calcRange: exposure 0.75 gives (0.75 + 1.5) * 100 / 3 = 75. The int cast
            // truncates the fraction.
            progress = calcPercentage(exposureFilter.getExposure(), -1.5f, 1.5f);
        } else if (filter.equals(MyConstants.CONTRAST)) {
            progress = calcPercentage(contrastFilter.getContrast(), 1.0f, 4.0f);
        } else if (filter.equals(MyConstants.TEMPERATURE)) {
            progress = calcPercentage(temperatureFilter.getTemperature(), 4000f, 6000f);
        } else if (filter.equals(MyConstants.SATURATION)) {
            progress = calcPercentage(saturationFilter.getSaturation(), 0.0f, 2.0f);
        }
        return (int) progress;
    }

    /*
    * Resets the given filter to its default value
    * */
    public void resetFiler(String filter){
        // In percentages, these defaults are 50 for exposure, temperature and saturation, and 0
        // for contrast, since 1.0 is the bottom of its range.
        if (filter.equals(MyConstants.EXPOSURE)) { exposureFilter.setExposure(0.0f);
        } else if (filter.equals(MyConstants.CONTRAST)) { contrastFilter.setContrast(1.0f);
        } else if (filter.equals(MyConstants.TEMPERATURE)) { temperatureFilter.setTemperature(5000f);
        } else if (filter.equals(MyConstants.SATURATION)) { saturationFilter.setSaturation(1.0f); }
    }

    public static float calcRange(int percentage, float start, float end){
        // Floats throughout, so no integer truncation: calcRange(25, 4000f, 6000f) = 2000 * 25 /
        // 100 + 4000 = 4500.
        return (((end - start) * percentage / 100) + start);
    }

    private int calcRange(int percentage, int start, int end){
        // Integer arithmetic truncates: calcRange(33, 0, 10) = 330 / 100 + 0 = 3.
        return (((end - start) * percentage / 100) + start);
    }

    private float calcPercentage(float range, float start, float end){
        return ((range - start) * 100 / (end - start));
    }

    private int calcPercentage(int range, int start, int end) {
        // Integer version of the inverse map, also truncating; it divides by zero when start
        // equals end.
        return ((range - start) * 100 / (end - start));
    }

    public float getExposure() {
        return exposureFilter.getExposure();
    }

    public float getContrast() {
        return contrastFilter.getContrast();
    }

    public float getTemperature() {
        return temperatureFilter.getTemperature();
    }

    public float getSaturation() {
        return saturationFilter.getSaturation();
    }

    public String getPath() {
        return path;
    }

    public Boolean hasChanged(){
        return changed;
    }

    public void setChanged(Boolean changed){
        this.changed = changed;
    }
}
