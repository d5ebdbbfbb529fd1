/*
 * Checks that the launcher shows the app name as its title and that each of its three buttons
 * starts an intent the manifest resolves to the expected screen.
 */
package com.telvofen.cr7selfie;

import com.telvofen.cr7selfie.cause.Cause;
import com.telvofen.cr7selfie.gallery.Gallery;
import com.telvofen.cr7selfie.selfieus.Select;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends ScreenTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Start start = start();
        assertEquals(start.getString(R.string.app_name),
                ((android.widget.TextView) start.findViewById(R.id.topbar_title)).getText().toString());

        clickText(start, R.string.mn_selfie);
        // Each follow takes this click's started intent before the next click.
        follow(start, Select.class);
        clickText(start, R.string.mn_gallery);
        follow(start, Gallery.class);
        clickText(start, R.string.mn_cause);
        follow(start, Cause.class);
    }
}
