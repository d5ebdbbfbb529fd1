/*
 * Tests the Finish screen, opened as Tune opens it, with a picture id and a saved file path. It
 * covers showing the image, the share offer on first run only, and saving to DCIM. It also covers
 * sharing through MediaStore and a chooser, and closing the selfie screens from the menu. Finally
 * it covers uploads: success, rejection, no connection, and a retry that waits for a connectivity
 * broadcast. server() is called before Finish opens wherever the upload count matters.
 */
package com.telvofen.cr7selfie.selfieus;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.ScreenTest;
import com.telvofen.cr7selfie.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FinishTest extends ScreenTest {

    /** A picture as Tune saves it, and Finish started the way Tune starts it. */
    static Finish finish() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = picture(context, "cr7selfie_007" + System.currentTimeMillis() + ".png");
        Intent intent = new Intent(context.getString(R.string.app_package) + context.getString(R.string.ecra_finish));
        Bundle b = new Bundle();
        b.putInt("idPic", 7);
        b.putString("path", file.getAbsolutePath());
        intent.putExtra(Intent.EXTRA_INTENT, b);
        return open(Finish.class, intent);
    }

    /**
     * Asserts the dialog is up before pressing its orange button, so a test fails here instead of
     * clicking a dialog that is not shown.
     */
    static void clickOrange(AlertDialog dialog) {
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_orange).performClick();
    }

    @Test
    public void finishShowsSavesAndSharesAndOffersSharingOnFirstRunOnly() throws Exception {
        Finish finish = finish();
        assertNotNull(((android.widget.ImageView) finish.findViewById(R.id.image)).getDrawable());
        // On first run the share dialog opens by itself; the gray button dismisses it.
        assertTrue(finish.dialogShare.isShowing());
        finish.dialogShare.findViewById(R.id.btn_gray).performClick();
        assertFalse(finish.dialogShare.isShowing());

        clickText(finish, R.string.save);
        // Saving completes asynchronously, and the success dialog marks that it is done.
        waitFor(() -> finish.dialogSuccessfullySaved.isShowing());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "cr7selfie/" + new File(finish.path).getName() + ".png");
        assertTrue(saved.isFile());

        // The host's MediaStore: the inserted image's content goes to this stream.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Fixing the next insert id at 1 makes the inserted Uri predictable, so it can be matched
        // against EXTRA_STREAM below.
        shadowOf(finish.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(finish.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);
        clickText(finish, R.string.share);
        clickOrange(finish.dialogShare);
        // Sharing goes through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty stream shows the image bytes were written into the MediaStore entry, not
        // just that a row was inserted.
        assertTrue(image.size() > 0);

        // A second Finish no longer offers sharing, so the first-run state persists across
        // instances.
        assertFalse(finish().dialogShare.isShowing());
    }

    @Test
    public void shareThatMediaStoreRefusesShowsTheAlert() throws Exception {
        Finish finish = finish();
        // No stream for the inserted image: the host's MediaStore can't store it.
        clickOrange(finish.dialogShare);
        // Finish falls back to its alert dialog and starts no chooser.
        assertTrue(finish.alertDialog.isShowing());
        assertNull(shadowOf(finish).getNextStartedActivity());
    }

    @Test
    public void menuClosesTheSelfieScreensOnly() throws Exception {
        Start start = start();
        // Select is opened from Start, so Start, Select and Finish all exist when the menu is
        // pressed.
        Select select = SelfieFlowTest.select();
        Finish finish = finish();
        clickText(finish, R.string.menu);
        // idle() runs pending main-looper work before the finishing states are checked.
        idle();
        assertTrue(select.isFinishing());
        assertTrue(finish.isFinishing());
        // Only the selfie screens close; Start stays open.
        assertFalse(start.isFinishing());
    }

    @Test
    public void sendReachesThePhotoServer() throws Exception {
        // Counted before Finish opens, so the upload made here is the only new entry.
        int before = server().getReceived().size();
        Finish finish = finish();
        clickText(finish, R.string.send);
        clickOrange(finish.dialogSend);
        waitFor(() -> finish.dialogSuccessfullySent.isShowing());
        assertEquals(before + 1, server().getReceived().size());
        // The upload's name starts with the id 7 taken from the file name, followed by an
        // underscore.
        assertTrue(server().getReceived().get(before).getName().startsWith("7_"));
    }

    @Test
    public void rejectedUploadShowsTheAlert() throws Exception {
        // Called only to bring the server up before Finish opens; its return value is not needed
        // here.
        server();
        Finish finish = finish();
        // Runs the upload task directly with an auth id the server never issued, so the upload is
        // refused.
        finish.ws_uploadPhoto.setPath(finish.path);
        finish.ws_uploadPhoto.setAuthId("never-issued");
        finish.ws_uploadPhoto.setToken("x");
        finish.ws_uploadPhoto.execute();
        waitFor(() -> finish.alertDialog.isShowing());
        assertFalse(finish.dialogSuccessfullySent.isShowing());
    }

    @Test
    public void sendWithoutConnectionShowsTheConnectionDialog() throws Exception {
        Finish finish = finish();
        // With no active network, send opens the connection dialog instead of uploading.
        shadowOf((ConnectivityManager) finish.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickText(finish, R.string.send);
        clickOrange(finish.dialogSend);
        assertTrue(finish.dialogConnection.isShowing());
    }

    @Test
    public void sendRetriedOfflineRunsOnceWhenTheConnectionReturns() throws Exception {
        int before = server().getReceived().size();
        Finish finish = finish();
        ConnectivityManager manager = (ConnectivityManager) finish.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        connectivity.setActiveNetworkInfo(null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Two send attempts while offline must leave a single connectivity receiver registered,
        // not one per attempt.
        for (int i = 0; i < 2; i++) {
            clickText(finish, R.string.send);
            clickOrange(finish.dialogSend);
            finish.dialogConnection.dismiss();
        }
        assertEquals(1, shadowOf(finish.getApplication()).getReceiversForIntent(change).size());

        connectivity.setActiveNetworkInfo(network);
        // Once the network is back, the broadcast runs the pending upload and the receiver
        // unregisters itself, so exactly one upload reaches the server.
        finish.sendBroadcast(change);
        idle();
        assertEquals(0, shadowOf(finish.getApplication()).getReceiversForIntent(change).size());
        waitFor(() -> finish.dialogSuccessfullySent.isShowing());
        assertEquals(before + 1, server().getReceived().size());
    }
}
