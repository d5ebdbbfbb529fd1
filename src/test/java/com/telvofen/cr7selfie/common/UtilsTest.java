/*
 * Exercises the image and asset helpers of Utils and MainActivity on real files. A 400x300 PNG is
 * written to a temp file, then shrunk, Base64-encoded and decoded back, and also decoded with
 * subsampling. A JSON asset is read, and a missing asset yields an empty string.
 */
package com.telvofen.cr7selfie.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.telvofen.cr7selfie.MainActivity;
import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.ScreenTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends ScreenTest {

    @Test
    public void shrinksAndEncodesARealPicture() throws Exception {
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // Asking for 100x100 from a 400x300 picture gives 200x150: the size is halved, not cut
        // down to the bound. A 1024 bound larger than the picture keeps the full 400 width.
        Bitmap shrunk = Utils.shrinkBitmap(file.getPath(), 100, 100);
        assertEquals(200, shrunk.getWidth());
        assertEquals(150, shrunk.getHeight());
        assertEquals(400, Utils.shrinkBitmap(file.getPath(), 1024, 1024).getWidth());

        // encodeImage returns Base64 text. After decoding, the first two bytes 0xFF 0xD8 are the
        // JPEG start-of-image marker, and the decoded picture keeps its 200 width.
        byte[] jpeg = Base64.decode(Utils.encodeImage(shrunk), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(200, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void decodersSubsampleToTheRequestedSize() throws Exception {
        // The drawable comes back 80 wide for a 64x64 request, so the decoder stays at or above
        // the requested size rather than matching it exactly.
        assertEquals(80, MainActivity.decodeBitmapFromResource(RuntimeEnvironment.getApplication().getResources(),
                R.drawable.moldura1, 64, 64).getWidth());
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FileInputStream in = new FileInputStream(file);
        // For a 400x300 picture asked as 100x60, a factor of 4 gives 100x75, with both sides still
        // at or above the request. The 75 shows the height is not cut down to 60.
        assertEquals(75, MainActivity.decodeSampledBitmapFromStream(in, 100, 60).getHeight());
        in.close();
    }

    @Test
    public void readsAssetsAndTellsTheConnection() throws Exception {
        assertEquals(3, new JSONObject(Utils.loadJSONFromAsset(RuntimeEnvironment.getApplication(), "pics"))
                .getJSONArray("pics").length());
        // A missing asset yields an empty string, not an exception.
        assertEquals("", Utils.loadJSONFromAsset(RuntimeEnvironment.getApplication(), "missing"));
        // Under Robolectric's default connectivity state, checkConnection reports a connection.
        assertTrue(Utils.checkConnection(RuntimeEnvironment.getApplication()));
    }
}
