/*
 * Drives the gallery from Start. With no saved pictures it shows the no-results layout. With
 * three, it lists them in a grid whose items open GalleryDetails at the tapped position. Details
 * pages through the pictures, copies the shown one to DCIM, and deletes it, returning its path so
 * the grid drops it once the result is delivered. Sending from details uploads to the server with
 * the photo id read from the file name.
 */
package com.telvofen.cr7selfie.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.ScreenTest;
import com.telvofen.cr7selfie.Start;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends ScreenTest {

    /**
     * Clicks the gallery menu entry on Start and returns the Gallery activity that click started.
     */
    static Gallery gallery(Start start) {
        clickText(start, R.string.mn_gallery);
        return follow(start, Gallery.class);
    }

    /**
     * Presses the orange button on whichever dialog was shown last. Confirmation dialogs here are
     * reached through ShadowDialog, not through an activity field.
     */
    static void clickOrangeOfLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_orange).performClick();
    }

    @Test
    public void noPicturesShowsNoResults() {
        Gallery gallery = gallery(start());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.layout_no_results).getVisibility());
    }

    @Test
    public void gridOpensDetailsWhichPagesSavesAndDeletes() throws Exception {
        Start start = start();
        // One of the three files sits in a subfolder, and the grid count of 3 shows it is listed
        // as well.
        picture(start, "cr7selfie_0011.png");
        picture(start, "old/cr7selfie_0022.png");
        picture(start, "cr7selfie_0033.png");
        Gallery gallery = gallery(start);
        assertEquals(View.GONE, gallery.findViewById(R.id.layout_no_results).getVisibility());
        GridView grid = (GridView) gallery.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());

        // Clicking grid position 1 must open details on pager item 1. The request code is only
        // peeked, so follow() below can still take the started activity.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        int request = shadowOf(gallery).peekNextStartedActivityForResult().requestCode;
        GalleryDetails details = follow(gallery, GalleryDetails.class);
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);

        // Pager item 2 matches grid item 2, so the grid adapter gives the path that is saved and
        // then deleted.
        String shown = (String) grid.getAdapter().getItem(2);
        clickText(details, R.string.save);
        // Saving completes asynchronously, so the test polls until the latest dialog's body shows
        // the saved message.
        waitFor(() -> details.getString(R.string.successfully_saved).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.field_body)).getText().toString()));
        // The copy is named after the source file's full name with .png added, inside
        // DCIM/cr7selfie.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "cr7selfie/" + new File(shown).getName() + ".png").isFile());

        // Delete asks for confirmation. The orange button removes the file, finishes details and
        // returns the path under EXTRA_INTENT.
        clickText(details, R.string.delete);
        clickOrangeOfLatestDialog();
        assertTrue(details.isFinishing());
        assertFalse(new File(shown).exists());
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(shown, result.getBundleExtra(Intent.EXTRA_INTENT).getString("path"));

        // Gallery drops the item only when onActivityResult gets RESULT_OK with the request code
        // it used. The test delivers that result by hand.
        gallery.onActivityResult(request, Activity.RESULT_OK, result);
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(shown.equals(grid.getAdapter().getItem(0)) || shown.equals(grid.getAdapter().getItem(1)));
    }

    @Test
    public void sendFromDetailsTakesThePhotoIdFromTheFileName() throws Exception {
        int before = server().getReceived().size();
        Start start = start();
        // In cr7selfie_0421765000000000, the first three digits 042 are the id and the remaining
        // 13 a timestamp. The upload's name must therefore start with 42_.
        File file = picture(start, "cr7selfie_0421765000000000.png");
        // Opens GalleryDetails directly: the action is built from the package and screen strings,
        // and the path list goes under ARG_PICS inside an EXTRA_INTENT bundle.
        Intent intent = new Intent(start.getString(R.string.app_package) + start.getString(R.string.ecra_gallery_details));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(GalleryDetails.ARG_PICS, new java.util.ArrayList<>(java.util.Collections.singletonList(file.getAbsolutePath())));
        intent.putExtra(Intent.EXTRA_INTENT, bundle);
        GalleryDetails details = open(GalleryDetails.class, intent);

        clickText(details, R.string.send);
        clickOrangeOfLatestDialog();
        // The count taken before Start opened means only the upload made here is checked.
        waitFor(() -> server().getReceived().size() > before);
        assertTrue(server().getReceived().get(before).getName().startsWith("42_"));
    }
}
