/*
 * Share screen offering dialogs to share the photo, send it to a server, or open a website, with a
 * sound on share and on successful send. Sending runs in a fixed order: dialogSend shows the
 * loading overlay and starts ws_handshake. The handshake's success copies its auth id and token
 * into ws_uploadPhoto and starts the upload. Upload success hides the overlay and shows
 * dialogSuccessfullySent, and either failure shows the inherited alertDialog. mUiHandler lets
 * background save callbacks show the saved dialog on the main thread, and the share dialog opens
 * automatically on the very first run.
 */
package com.telvofen.cr7selfie.selfieus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.common.MyAlertDialog;
import com.telvofen.cr7selfie.common.MyConstants;
import com.telvofen.cr7selfie.ws.ListenerWebserviceResponse;
import com.telvofen.cr7selfie.ws.WS_Handshake;
import com.telvofen.cr7selfie.ws.WS_UploadPhoto;

import java.util.HashMap;

public class MainShare extends MainSelfieUs {

    protected WS_UploadPhoto ws_uploadPhoto;
    protected WS_Handshake ws_handshake;
    protected MyAlertDialog dialogShare;
    protected MyAlertDialog dialogSend;
    protected MyAlertDialog dialogSuccessfullySaved;
    protected MyAlertDialog dialogSuccessfullySent;
    protected MediaPlayer mp;

    /**
     * Hides the inherited field of the same name. Both are assigned the same view, the inherited
     * one in super.myOnCreate.
     */
    protected FrameLayout layoutLoading;

    /**
     * Any message, whatever its contents, shows the saved dialog. Bound to the main looper, so it
     * can be sent from SaveTask's background listener.
     */
    protected final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message mesg) {
            super.handleMessage(mesg);
            onPicSuccessfullySaved();
        }
    };

    protected void myOnCreate() {
        super.myOnCreate();

        layoutLoading = (FrameLayout) findViewById(R.id.layout_loading);

        // Player used by onClickShare and released in onDestroy.
        mp = MediaPlayer.create(getApplicationContext(), R.raw.sim);

        ws_uploadPhoto = new WS_UploadPhoto(this, new ListenerWebserviceResponse() {
            @Override
            public void onSuccess() {
                layoutLoading.setVisibility(View.GONE);
                dialogSuccessfullySent.show();
                // A separate player from the mp field, created on each successful upload and
                // released once the sound has played.
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.sim);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
            }

            @Override
            public void onError(int errorCode, HashMap errors) {
                alertDialog.show();
                layoutLoading.setVisibility(View.GONE);
            }
        });

        ws_handshake = new WS_Handshake(this, new ListenerWebserviceResponse() {
            @Override
            public void onSuccess() {
                // The upload runs only after a successful handshake, using the credentials it
                // returned.
                ws_uploadPhoto.setAuthId(ws_handshake.getAuthId());
                ws_uploadPhoto.setToken(ws_handshake.getToken());
                ws_uploadPhoto.execute();
            }

            @Override
            public void onError(int errorCode, HashMap errors) {
                alertDialog.show();
                layoutLoading.setVisibility(View.GONE);
            }
        });

        dialogSuccessfullySaved = new MyAlertDialog(this, R.string.app_name, R.string.successfully_saved, R.string.great, 0) {
            @Override
            public void onClickOrange() {
                dismiss();
            }
            @Override
            public void onClickGray() {}
        };

        dialogShare = new MyAlertDialog(this, R.string.app_name, R.string.share_your_photo, R.string.share, R.string.cancel) {
            @Override
            public void onClickOrange() {
                onClickConfirmShare();
            }
            @Override
            public void onClickGray() {
                dismiss();
            }
        };

        dialogSend = new MyAlertDialog(this, R.string.send_to, R.drawable.ic_send, R.string.send_your_photo, R.string.send, R.string.cancel) {
            @Override
            public void onClickOrange() {
                dismiss();
                layoutLoading.setVisibility(View.VISIBLE);
                ws_handshake.execute();
            }
            @Override
            public void onClickGray() {
                dismiss();
            }
        };

        dialogSuccessfullySent  = new MyAlertDialog(this, R.string.send_to, R.drawable.ic_send, R.string.successfully_sent, R.string.great, R.string.visit_puppet) {
            @Override
            public void onClickOrange() {
                dismiss();
            }
            @Override
            public void onClickGray() {
                // The gray button of the success dialog opens this site in whatever app handles
                // ACTION_VIEW.
                String url = "http://www.photo-app.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        };


        // Defaults to true, so the share dialog opens once on first run. commit writes the flag
        // synchronously, so the dialog does not reappear.
        if(sharedPreferences.getBoolean(MyConstants.FIRST_TIME, true)) {
            onClickShare(null);

            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putBoolean(MyConstants.FIRST_TIME, false);
            e.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any pending handshake or upload and releases the share sound player.
        if(ws_handshake != null) ws_handshake.cancelRequest(this);
        if(ws_uploadPhoto != null) ws_uploadPhoto.cancelRequest(this);
        if(mp != null) mp.release();
    }

    public void onClickSave(View view) {

    }

    public void onClickShare(View view) {
        dialogShare.show();
        mp.start();
    }

    public void onClickSend(View view) {
        dialogSend.show();
    }

    public void onClickMenu(View view) {
        // Sends the action that every MainSelfieUs registers for in myOnCreate.
        sendBroadcast(new Intent().setAction(RECEIVER_SELFIEUS));
        callGarbageCoolector();
    }

    protected void onPicSuccessfullySaved() {
        dialogSuccessfullySaved.show();
        layoutLoading.setVisibility(View.GONE);
    }

    /**
     * Only dismisses the dialog; sharePic is not called from here.
     */
    protected void onClickConfirmShare() {
        dialogShare.dismiss();
    }

    protected void sharePic(Bitmap mBitmap) {
        // insertImage stores the bitmap in MediaStore and returns its content URI as a string,
        // or null when the image could not be stored.
        String pathofBmp =
                MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap,
                        "Image Description", null);
        if (pathofBmp == null) {
            alertDialog.show();
            return;
        }
        // The stored image's content URI is sent as image/jpeg through a chooser titled with the
        // share string.
        Uri bmpUri = Uri.parse(pathofBmp);
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("image/jpeg");
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(emailIntent, getString(R.string.share)));
    }
}
