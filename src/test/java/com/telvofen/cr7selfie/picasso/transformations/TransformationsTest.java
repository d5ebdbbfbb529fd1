/*
 * Checks the Picasso transformations in three ways. A 120x80 file loaded through exposure,
 * contrast, white-balance and saturation transformations keeps its width. The vignette
 * transformation returns a new bitmap and recycles its source. Each transformation's key changes
 * with its parameter, so Picasso's cache cannot confuse two differently filtered results.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class TransformationsTest extends ScreenTest {

    @Test
    public void picassoRendersAPictureThroughAdjustsTransformations() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("user", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Loaded on a worker thread, as in DropBoxThumbDowloaderTest. The four transformations run
        // in the order they are chained.
        Bitmap bitmap = Executors.newSingleThreadExecutor().submit(() -> Picasso.with(context).load(file)
                .transform(new ExposureFilterTransformation(context, 0.9f))
                .transform(new ContrastFilterTransformation(context, 2f))
                .transform(new WhiteBalanceFilterTransformation(context, 4500f))
                .transform(new SaturationFilterTransformation(context, 1.2f))
                .get()).get();
        // The width is unchanged at 120, so the chained filters do not resize the picture.
        assertEquals(120, bitmap.getWidth());

        Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Called directly rather than through Picasso. A transformation that returns a different
        // bitmap must recycle the one it received, as Picasso's Transformation contract requires.
        Bitmap result = new VignetteFilterTransformation(context).transform(source);
        assertNotSame(source, result);
        assertTrue(source.isRecycled());
    }

    @Test
    public void keysCarryTheValuesThatChangeTheResult() {
        Context context = RuntimeEnvironment.getApplication();
        // Each pair differs only in its value or texture resource. Equal keys would let Picasso
        // serve a cached result for the other setting.
        for (Transformation[] pair : Arrays.asList(
                new Transformation[]{new ExposureFilterTransformation(context, 0f), new ExposureFilterTransformation(context, 0.9f)},
                new Transformation[]{new ContrastFilterTransformation(context, 1f), new ContrastFilterTransformation(context, 2f)},
                new Transformation[]{new WhiteBalanceFilterTransformation(context, 5000f), new WhiteBalanceFilterTransformation(context, 4000f)},
                new Transformation[]{new SaturationFilterTransformation(context, 1f), new SaturationFilterTransformation(context, 0f)},
                new Transformation[]{new MonochromeFilterTransformation(context, 1.75f), new MonochromeFilterTransformation(context, 1f)},
                new Transformation[]{new OverlayBlendFilterTransformation(context, R.drawable.texture1), new OverlayBlendFilterTransformation(context, R.drawable.texture2)})) {
            assertNotEquals(pair[0].key(), pair[1].key());
        }
    }
}
