/*
 * Checks that a Picasso instance built with DropBoxThumbDowloader decodes the bytes of the stream
 * the downloader was handed, whatever URL is then requested.
 */
package com.telvofen.cr7selfie.common;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.telvofen.cr7selfie.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

public class DropBoxThumbDowloaderTest extends ScreenTest {

    @Test
    public void picassoLoadsTheGivenStream() throws Exception {
        // The 40x30 PNG encoded here is the only content the downloader holds. Getting back 40 by
        // 30 shows that the bitmap came from this stream and not from the requested URL.
        Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, png);
        Picasso picasso = new Picasso.Builder(RuntimeEnvironment.getApplication())
                .downloader(new DropBoxThumbDowloader(new ByteArrayInputStream(png.toByteArray())))
                .build();
        // get() may not run on the main thread.
        Bitmap loaded = Executors.newSingleThreadExecutor()
                .submit(() -> picasso.load("https://content.example/thumb.png").get()).get();
        assertEquals(40, loaded.getWidth());
        assertEquals(30, loaded.getHeight());
    }
}
