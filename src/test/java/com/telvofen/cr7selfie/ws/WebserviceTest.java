/*
 * Robolectric tests of the webservice layer: an offline handshake must report its failure to the
 * listener, and the upload request's retry policy must retry a timed-out GET but not a POST.
 */
package com.telvofen.cr7selfie.ws;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.telvofen.cr7selfie.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class WebserviceTest extends ScreenTest {

    @Test
    public void offlineRequestWithoutAScreenReportsTheError() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The one-element array lets the anonymous listener set a flag; because it is checked
        // right after execute(), onError must run before execute() returns.
        final boolean[] failed = {false};
        new WS_Handshake(context, new ListenerWebserviceResponse() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, HashMap<String, String> hashMap) {
                failed[0] = true;
            }
        }).execute();
        assertTrue(failed[0]);
    }

    @Test
    public void timedOutGetIsRetriedButAPostIsNot() throws Exception {
        // The listener is null because this test only drives the retry policy.
        WS_UploadPhoto upload = new WS_UploadPhoto(RuntimeEnvironment.getApplication(), null);
        upload.setMethod(Webservice.GET);
        // Volley's retry throws a VolleyError when no attempt is left, so returning normally here
        // means a GET gets another try.
        upload.getRetryPolicy().retry(new TimeoutError());
        upload.setMethod(Webservice.POST);
        try {
            upload.getRetryPolicy().retry(new TimeoutError());
            fail("a POST is sent again");
        } catch (VolleyError e) {
            // no attempt left
        }
    }
}
