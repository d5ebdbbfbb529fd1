package com.telvofen.cr7selfie.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.telvofen.cr7selfie.R;

/**
 * SeekBar whose value is drawn from the middle of the track: an orange bar runs from the centre
 * to the thumb, to the left below half of max and to the right above it.
 */
public class MySeekBar extends SeekBar {

    private Paint paint;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.orange));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        final float left = getPaddingLeft();
        final float track = getWidth() - getPaddingLeft() - getPaddingRight();
        final float center = left + track / 2;
        final float thumb = left + (getMax() > 0 ? track * getProgress() / getMax() : track / 2);
        // The bar is 3dp thick, centred vertically.
        final float half = 1.5f * getResources().getDisplayMetrics().density;
        final float middle = getHeight() / 2f;
        canvas.drawRect(Math.min(center, thumb), middle - half, Math.max(center, thumb), middle + half, paint);
        super.onDraw(canvas);
    }
}
