package com.telvofen.cr7selfie;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Launcher screen. Each button starts its screen by the action built from app_package and the
 * screen's ecra_ string. It is no MainSelfieUs, so the Menu broadcast leaves it open.
 */
public class Start extends MainActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        setToolBar(R.drawable.ic_action_select, R.string.app_name, false);
    }

    public void onClickSelfie(View view) {
        startScreen(R.string.ecra_select);
    }

    public void onClickGallery(View view) {
        startScreen(R.string.ecra_gallery);
    }

    public void onClickCause(View view) {
        startScreen(R.string.ecra_cause);
    }

    private void startScreen(int screen) {
        startActivity(new Intent(getString(R.string.app_package) + getString(screen)));
    }
}
