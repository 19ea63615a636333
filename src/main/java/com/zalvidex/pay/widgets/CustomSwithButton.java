/*
 * Keeps a single on/off flag that setSwitchOn and performClick write and onDraw reads. Every write
 * goes through setSwitchOn, so invalidate always schedules a redraw with the new state.
 */
package com.zalvidex.pay.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvidex.pay.R;

/**
 * On/off switch drawn on a Canvas: a rounded track (main colour when on, grey when off) with a
 * white knob at the right (on) or left (off). A tap toggles it and tells the OnChangeListener;
 * setSwitchOn does not.
 */
public class CustomSwithButton extends View {
    private boolean switchOn;
    private OnChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public CustomSwithButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without clickable, a plain View does not turn taps into performClick calls, so the
        // switch would never toggle.
        setClickable(true);
    }

    public void setSwitchOn(boolean on) {
        switchOn = on;
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggles before notifying, so onChange receives the new state rather than the old one.
        setSwitchOn(!switchOn);
        if (listener != null) {
            listener.onChange(this, switchOn);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        // Asks for 50 x 30 dp, and resolveSize keeps that unless the parent's spec fixes or caps
        // it. For example, density 2 gives 100 x 60 px.
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec),
                resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(getResources().getColor(switchOn ? R.color.main_color : R.color.text_gray));
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob sits h/2 in from the chosen end with radius h/2 - 2, leaving a 2 px rim. At 100
        // x 60 px the on knob is centred at x 70 with radius 28.
        canvas.drawCircle(switchOn ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }

    public interface OnChangeListener {
        void onChange(CustomSwithButton sb, boolean state);
    }
}
