/*
 * Abstract dialog built entirely from resource ids, which subclasses complete by handling the two
 * button clicks. Constructors only store the ids; onCreate, run when the dialog is first shown,
 * inflates the layout, fills the title, icon, body and button labels, and hides any button whose
 * label id is 0. Body links stay clickable but lose their underline. The setters change the stored
 * ids, so they take effect only if called before onCreate has run.
 */
package com.telvofen.cr7selfie.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvofen.cr7selfie.R;

public abstract class MyAlertDialog extends AlertDialog implements View.OnClickListener {


    /**
     * 0 means none for iconTitle, orange and gray. titulo and body are passed to setText
     * unconditionally, so they must be real string ids.
     */
    private int titulo, body, orange, gray,iconTitle;
    protected TextView fieldTitle, fieldBody;
    protected Button btnOrange, btnGray;


    public MyAlertDialog(@NonNull Context context, int title, int body, int orange, int gray) {
        super(context, R.style.AppTheme_Transparent);
        titulo = title;
        this.body = body;
        this.orange = orange;
        this.gray = gray;
        // The five-argument constructor leaves the dialog without a title icon.
        iconTitle = 0;
    }

    public MyAlertDialog(@NonNull Context context, int title,int icon, int body, int orange, int gray) {
        this(context,title,body,orange,gray);
        iconTitle = icon;
    }

    public void setTitulo(int titulo) {
        this.titulo = titulo;
    }

    public void setBody(int body) {
        this.body = body;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        fieldTitle = (TextView) findViewById(R.id.field_title);
        fieldBody = (TextView) findViewById(R.id.field_body);
        btnOrange = (Button) findViewById(R.id.btn_orange);
        btnGray = (Button) findViewById(R.id.btn_gray);
        // Title
        fieldTitle.setText(titulo);
        // The icon takes the right-hand slot of the title's compound drawables.
        if(iconTitle != 0)
            fieldTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconTitle, 0);
        // Body
        fieldBody.setText(body);
        // Underlines are removed first, then LinkMovementMethod makes the remaining link spans
        // respond to taps.
        stripUnderlines(fieldBody);
        fieldBody.setMovementMethod(LinkMovementMethod.getInstance());
        if (orange != 0) {
            btnOrange.setVisibility(View.VISIBLE);
            btnOrange.setText(orange);
            btnOrange.setOnClickListener(this);
        } else {
            btnOrange.setVisibility(View.GONE);
        }
        if (gray != 0) {
            btnGray.setVisibility(View.VISIBLE);
            btnGray.setText(gray);
            btnGray.setOnClickListener(this);
        } else {
            btnGray.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons get this listener, so any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_orange:
                onClickOrange();
                break;
            case R.id.btn_gray:
                onClickGray();
                break;
        }
    }


    public abstract void onClickOrange();

    public abstract void onClickGray();

    /**
     * Works on a spannable copy of the text: each URLSpan is replaced by a URLSpanNoUnderline over
     * the same range and URL, and the copy is written back into the view.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }
}
