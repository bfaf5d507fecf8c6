/*
 * Draws a half-circle gauge whose green arc grows from left to right over the grey track as
 * progress goes from 0 to 1. startFill records a start time and posts tick on a main-thread
 * handler. Each tick works out progress from the elapsed uptime, redraws, and reposts itself every
 * frame until progress reaches 1, then calls the listener. startFill and resetFill both remove any
 * pending tick first, so only one fill runs at a time.
 */
package com.app.akash_bkash.sv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half-circle gauge: a grey track with a green fill. startFill() fills it over FILL_MILLIS on
 * the main thread and calls the listener once when it is full; resetFill() stops and empties it.
 */
public class SemiCircularProgressBar extends View {
    public interface OnProgressCompleteListener {
        void onProgressComplete();
    }

    private static final long FILL_MILLIS = 2000;
    private static final long FRAME_MILLIS = 16;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressCompleteListener listener;
    private float progress;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Progress comes from elapsed time, not from a count of ticks, so late frames do not
            // slow the fill. For example, 500 ms after the start gives 0.25, and min caps the
            // value at 1.
            progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) FILL_MILLIS);
            invalidate();
            if (progress < 1f) {
                handler.postDelayed(this, FRAME_MILLIS);
            } else if (listener != null) {
                listener.onProgressComplete();
            }
        }
    };

    public SemiCircularProgressBar(Context context) {
        this(context, null);
    }

    public SemiCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 12 dp stroke converted to pixels, for example 24 px at density 2.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{trackPaint, fillPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        trackPaint.setColor(Color.LTGRAY);
        fillPaint.setColor(Color.rgb(46, 125, 50));
    }

    public void setOnProgressCompleteListener(OnProgressCompleteListener listener) {
        this.listener = listener;
    }

    public void startFill() {
        handler.removeCallbacks(tick);
        progress = 0;
        startTime = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    public void resetFill() {
        handler.removeCallbacks(tick);
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        // The radius must fit both half the width and the full height, less half the stroke so the
        // rounded stroke is not clipped; a 300×100 px view with a 24 px stroke gives min(150, 100)
        // − 12 = 88.
        float radius = Math.min(getWidth() / 2f, getHeight()) - half;
        float cx = getWidth() / 2f;
        // The centre sits on the bottom edge, raised by half the stroke, so only the upper half of
        // the circle shows.
        float cy = getHeight() - half;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at 180°, the left point, and sweeps clockwise over the top; the fill
        // sweeps 180 × progress degrees, for example 90° at 0.5.
        canvas.drawArc(oval, 180, 180, false, trackPaint);
        canvas.drawArc(oval, 180, 180 * progress, false, fillPaint);
    }
}
