/*
 * Shows the finished picture decoded from the passed path and offers save, share, menu and send
 * actions. Saving copies the displayed image to external storage under the same file name. Sending
 * hands the path and picture id to the upload helper before the inherited send runs.
 */
package com.telvofen.cr7selfie.selfieus;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.telvofen.cr7selfie.R;

public class Finish extends MainShare {
    protected String path = "";
    private ImageView imagePhoto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.finish);

        myOnCreate();

        setToolBar(R.drawable.ic_action_finish, R.string.finish, false);

        Intent startingIntent = getIntent();
        if(startingIntent != null) {
            Bundle b = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
            if (b != null) {
                idPic = b.getInt(ARG_ID_PIC);
                path = b.getString(ARG_PATH);
            }
        }

        imagePhoto = (ImageView) findViewById(R.id.image);
        imagePhoto.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmap(imagePhoto);
    }

    @Override
    public void onClickSave(View v) {
        layoutLoading.setVisibility(View.VISIBLE);

        // Keeps the part after the last slash, so "/a/b/pic.png" gives "pic.png"; a path without a
        // slash is kept whole.
        String fileName = path.substring(path.lastIndexOf("/") + 1);

        new MainSelfieUs.SaveTask(findViewById(R.id.image), fileName, SaveTask.EXTERNAL, new MainSelfieUs.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(String path) {
                mUiHandler.sendEmptyMessage(1);
            }
        }).execute();
    }

    @Override
    protected void onClickConfirmShare() {
        // The cast relies on the drawable having been set from a bitmap in onCreate.
        sharePic(((BitmapDrawable) imagePhoto.getDrawable()).getBitmap());
        super.onClickConfirmShare();
    }

    @Override
    public void onClickMenu(View vs) {
        sendBroadcast(new Intent().setAction(RECEIVER_SELFIEUS));
        callGarbageCoolector();
    }

    @Override
    public void onClickSend(View v) {
        // These are set before super.onClickSend so the upload uses this picture.
        ws_uploadPhoto.setPath(path);
        ws_uploadPhoto.setPhotoId(idPic);
        super.onClickSend(v);
    }
}
