/*
 * Checks how Filters maps a 0–100 slider progress onto each adjustment's value, how it tracks its
 * changed flag, and how resetFiler restores the neutral values. A new Filters starts out flagged
 * as changed.
 */
package com.telvofen.cr7selfie.data;

import com.telvofen.cr7selfie.ScreenTest;
import com.telvofen.cr7selfie.common.MyConstants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FiltersTest extends ScreenTest {

    @Test
    public void progressMapsOntoEachRangeAndResets() {
        Filters filters = new Filters();
        assertTrue(filters.hasChanged());
        // Exposure, temperature and saturation start mid-slider at 50, while contrast starts at
        // progress 0.
        assertEquals(50, filters.getProgress(MyConstants.EXPOSURE));
        assertEquals(0, filters.getProgress(MyConstants.CONTRAST));
        assertEquals(50, filters.getProgress(MyConstants.TEMPERATURE));
        assertEquals(50, filters.getProgress(MyConstants.SATURATION));

        filters.setChanged(false);
        filters.setProgress(MyConstants.EXPOSURE, 100);
        filters.setProgress(MyConstants.CONTRAST, 100);
        filters.setProgress(MyConstants.TEMPERATURE, 0);
        filters.setProgress(MyConstants.SATURATION, 25);
        assertTrue(filters.hasChanged());
        // At the ends of the ranges, exposure 100 gives 1.5, contrast 100 gives 4 and temperature
        // 0 gives 4000. Saturation 25 gives 0.5, and its progress reads back as the 25 that was
        // set.
        assertEquals(1.5f, filters.getExposure(), 0.001);
        assertEquals(4f, filters.getContrast(), 0.001);
        assertEquals(4000f, filters.getTemperature(), 0.001);
        assertEquals(0.5f, filters.getSaturation(), 0.001);
        assertEquals(25, filters.getProgress(MyConstants.SATURATION));

        // VIGNETTE has no progress mapping: setting it to 10 still reads back 0.
        filters.setProgress(MyConstants.VIGNETTE, 10);
        assertEquals(0, filters.getProgress(MyConstants.VIGNETTE));

        filters.setChanged(false);
        for (String name : new String[]{MyConstants.EXPOSURE, MyConstants.CONTRAST, MyConstants.TEMPERATURE, MyConstants.SATURATION}) {
            filters.resetFiler(name);
        }
        // Unlike setProgress, resetFiler does not raise the changed flag, even though every value
        // moves back.
        assertFalse(filters.hasChanged());
        assertEquals(0f, filters.getExposure(), 0.001);
        assertEquals(1f, filters.getContrast(), 0.001);
        assertEquals(5000f, filters.getTemperature(), 0.001);
        assertEquals(1f, filters.getSaturation(), 0.001);
    }
}
