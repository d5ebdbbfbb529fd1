/*
 * Checks MyAlertDialog in two ways: Start's dialog shows only its orange button, and a dialog
 * built here shows both. In the built dialog, the body's link becomes a clickable
 * URLSpanNoUnderline that clears the paint's underline flag, and the orange button reaches
 * onClickOrange.
 */
package com.telvofen.cr7selfie.common;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.ScreenTest;
import com.telvofen.cr7selfie.Start;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyAlertDialogTest extends ScreenTest {

    @Test
    public void zeroLabelHidesItsButtonAndLinksLoseTheirUnderline() {
        Start start = start();
        start.alertDialog.show();
        assertEquals(View.VISIBLE, start.alertDialog.findViewById(R.id.btn_orange).getVisibility());
        assertEquals(View.GONE, start.alertDialog.findViewById(R.id.btn_gray).getVisibility());

        // A resource is passed for every argument here, so the gray button shows, unlike on
        // Start's dialog. The single link asserted below must come from one of these strings.
        MyAlertDialog dialog = new MyAlertDialog(start, R.string.send_to, R.drawable.ic_send,
                R.string.successfully_sent, R.string.great, R.string.visit_puppet) {
            @Override
            public void onClickOrange() {
                dismiss();
            }

            @Override
            public void onClickGray() {
            }
        };
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_gray).getVisibility());
        TextView body = (TextView) dialog.findViewById(R.id.field_body);
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        // The spans are read from the laid-out body text, so the check sees the span type that was
        // actually installed.
        URLSpan[] spans = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertTrue(spans[0] instanceof URLSpanNoUnderline);
        assertEquals("http://www.photo-app.example", spans[0].getURL());
        // The paint is set to underline before updateDrawState. That proves the span actively
        // clears the flag rather than merely leaving it unset.
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        spans[0].updateDrawState(paint);
        assertFalse(paint.isUnderlineText());

        // performClick reaches the overridden onClickOrange, and its dismiss() is what closes the
        // dialog.
        dialog.findViewById(R.id.btn_orange).performClick();
        assertFalse(dialog.isShowing());
    }
}
