/*
 * Base activity that the app's screens extend, giving them shared dialogs, a one-shot broadcast
 * hook, toolbar helpers and bitmap decoding. onCreate opens the private preferences file and
 * builds two custom dialogs for subclasses to show. Each focus change stores the smaller screen
 * dimension in the static rectWidth. registerReceiver arms a receiver that unregisters itself on
 * its first broadcast and then calls doSomethingOnSendBrodcast, which finishes the activity unless
 * overridden. The static decoders read image bounds first and then decode at a sample size chosen
 * by Utils.sampleSize.
 */
package com.telvofen.cr7selfie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvofen.cr7selfie.common.MyAlertDialog;
import com.telvofen.cr7selfie.common.MyConstants;
import com.telvofen.cr7selfie.common.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every activity. It stays 720 until the first focus change
     * replaces it.
     */
    public static int rectWidth = 720;
    protected static final long mFileSize = 76451273;
    protected static final int mFileVersion = 2;


    public static final String FRAGMENT_DIALOG = "dialog";


    public static final String ARG_PATH = "path";

    public MyAlertDialog dialogConnection;
    public MyAlertDialog alertDialog;
    protected BroadcastReceiver broadcastReceiver;
    protected SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(MyConstants.SHAREDPREFERENCES, MODE_PRIVATE);
        // Connection-error dialog: orange opens the system settings screen, gray only closes. The
        // callbacks read the field, which is already assigned by the time a button can be clicked.
        dialogConnection = new MyAlertDialog(this,R.string.ooopsss,R.string.error_connection, R.string.definicoes, R.string.cancel) {
            @Override
            public void onClickOrange() {
                // startActivity throws if no activity handles the settings action; catching it
                // lets the dialog still be dismissed below.
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialogConnection.dismiss();
            }
            @Override
            public void onClickGray() {
                dialogConnection.dismiss();
            }
        };

        // Passing 0 as the gray label makes MyAlertDialog hide that button, so only OK can be
        // clicked and onClickGray is left empty.
        alertDialog = new MyAlertDialog(this, R.string.alert, R.string.erro_webservices, R.string.ok, 0) {
            @Override
            public void onClickOrange() {
                alertDialog.dismiss();
            }


            @Override
            public void onClickGray() {

            }
        };

    }

    /**
     * On window Focus change ( só para determinar a resolução da aplicação )
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gained or lost. Taking the minimum makes the value
        // independent of orientation: 1080x1920 and 1920x1080 both give 1080.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        rectWidth = Math.min(displaymetrics.heightPixels, displaymetrics.widthPixels);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is no longer registered, which is the case
        // once it has fired, because onReceive unregisters it first.
        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Overwrites the broadcastReceiver field, so onDestroy only knows about the receiver
     * registered last.
     */
    protected void registerReceiver(final String action) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Unregistering before dispatching makes the receiver handle at most one
                    // broadcast.
                    unregisterReceiver(broadcastReceiver);
                } catch (Exception ex){}
                doSomethingOnSendBrodcast(action, intent);
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * Default reaction to the awaited broadcast is to close the screen; subclasses override it to
     * do something else.
     */
    protected void doSomethingOnSendBrodcast(String action, Intent intent) {
        finish();
    }


    /**
     * Needs a content view containing topbar_icon, topbar_title and btn_next, so it must be called
     * after setContentView. INVISIBLE hides the next button but keeps its space in the layout.
     */
    protected void setToolBar(int icon, int title, boolean icon2) {
        ((ImageView) findViewById(R.id.topbar_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.topbar_title)).setText(title);
        findViewById(R.id.btn_next).setVisibility(icon2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * When onTitle is false, no click listener is set on the title.
     */
    protected void setToolBar(int icon, int title, boolean icon2, boolean onTitle) {
        setToolBar(icon, title, icon2);
        if (onTitle) {
            findViewById(R.id.btn_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickNext(v);
                }
            });
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * Empty hook; subclasses override it for the next button and, through setToolBar, the title.
     */
    public void onClickNext(View view) {

    }

    /**
     * The first pass only fills options.outWidth and outHeight without allocating pixels; the
     * second decodes at the sample size derived from those bounds.
     */
    public static Bitmap decodeBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Utils.sampleSize(options, reqWidth, reqHeight);
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * The stream is read twice, for the bounds and then for the bitmap, so it is marked first;
     * returns null if it cannot be read again.
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream is, int reqWidth, int reqHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Streams without mark support are wrapped in a buffer. Marking with Integer.MAX_VALUE
        // keeps reset valid however many bytes the bounds pass reads.
        InputStream in = is.markSupported() ? is : new BufferedInputStream(is);
        in.mark(Integer.MAX_VALUE);
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        try {
            in.reset();
        } catch (IOException e) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = Utils.sampleSize(options, reqWidth, reqHeight);
        return BitmapFactory.decodeStream(in, null, options);
    }


    /**
     * Both calls only ask the runtime to collect garbage; it is free to ignore them.
     */
    protected void callGarbageCoolector() {
        System.gc();
        Runtime.getRuntime().gc();
    }

}
