/*
 * Stand-in for the FluidSlider library (com.ramotion.fluidslider), which no registry here serves:
 * a small working replacement with only the members the app calls, written from its callers.
 * The user drags a knob along a bar; getPosition() gives where it stands, 0 to 1, and the end
 * tracking listener runs when the finger lifts.
 */
package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FluidSlider extends View {

    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knob = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float position = 0.5f;
    private Function0<Unit> endTrackingListener;

    public FluidSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar.setColor(Color.parseColor("#90CAF9"));
        knob.setColor(Color.parseColor("#1565C0"));
        label.setColor(Color.WHITE);
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public float getPosition() {
        return position;
    }

    public void setEndTrackingListener(Function0<Unit> listener) {
        endTrackingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 2f;
        float track = getWidth() - 2 * radius;
        position = track <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - radius) / track));
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && endTrackingListener != null) {
            endTrackingListener.invoke();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float center = radius + position * (getWidth() - 2 * radius);
        canvas.drawRoundRect(0, radius / 2, getWidth(), radius * 1.5f, radius / 2, radius / 2, bar);
        canvas.drawCircle(center, radius, radius, knob);
        canvas.drawText(String.valueOf((int) (position * 100)), center,
                radius - (label.descent() + label.ascent()) / 2, label);
    }
}
