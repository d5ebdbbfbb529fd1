/*
 * Screen about the app's cause, with a toolbar that has no next button and two buttons that each
 * open a fixed web page in an outside app.
 */
package com.telvofen.cr7selfie.cause;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.telvofen.cr7selfie.MainActivity;
import com.telvofen.cr7selfie.R;

public class Cause extends MainActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cause);
        setToolBar(R.drawable.ic_action_cause, R.string.mn_cause, false);
    }

    public void onClickSaveTheChildren(View view){
        onClickWebsite("http://www.savethechildren.org");
    }


    public void onClickCR7Selfie(View view){
        onClickWebsite("http://www.photoapp.example");
    }

    /**
     * Opens the URL with ACTION_VIEW. If no app can handle it, startActivity throws and a long
     * toast with the web-service error text is shown instead.
     */
    protected void onClickWebsite(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.erro_webservices), Toast.LENGTH_LONG).show();
        }

    }
}
