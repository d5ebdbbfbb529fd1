/*
 * Opens Cause from Start and checks its two buttons. Each one starts an ACTION_VIEW intent for its
 * site. Once no activity can resolve an intent, the second button shows the web-services error
 * toast instead.
 */
package com.telvofen.cr7selfie.cause;

import android.content.Intent;

import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.ScreenTest;
import com.telvofen.cr7selfie.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CauseTest extends ScreenTest {

    @Test
    public void buttonsOpenTheSitesOrToastWithoutBrowser() {
        Start start = start();
        clickText(start, R.string.mn_cause);
        Cause cause = follow(start, Cause.class);

        clickText(cause, R.string.save_the_children);
        Intent intent = shadowOf(cause).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.savethechildren.org", intent.getDataString());
        clickText(cause, R.string.visit_site);
        assertEquals("http://www.photoapp.example", shadowOf(cause).getNextStartedActivity().getDataString());

        // With checkActivities(true), startActivity fails when no activity resolves the intent, as
        // on a device with no browser. The screen must then fall back to the toast asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickText(cause, R.string.visit_site);
        assertEquals(cause.getString(R.string.erro_webservices), ShadowToast.getTextOfLatestToast());
    }
}
