// Stand-in for MaterialDesignLibrary (com.gc.materialdesign): a small replacement written from the app's calls (the library is not served).
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb, coloured when on and grey when off. A tap
 * toggles it and tells the OnCheckListener; setChecked changes it without telling the listener.
 */
public class Switch extends View {
    private static final int ON_COLOR = 0xFFE53935, OFF_COLOR = 0xFFBDBDBD, THUMB_COLOR = 0xFFFFFFFF;

    public interface OnCheckListener {
        void onCheck(Switch view, boolean check);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean check;
    private OnCheckListener onCheckListener;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        // The XML check and colour attributes are ignored here, and the thumb jumps instead of
        // sliding as in MaterialDesignLibrary.
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean check) {
        this.check = check;
        invalidate();
    }

    public boolean isCheck() {
        return check;
    }

    public void setOncheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    @Override
    public boolean performClick() {
        check = !check;
        invalidate();
        if (onCheckListener != null) {
            onCheckListener.onCheck(this, check);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(48 * density), widthMeasureSpec),
                resolveSize(Math.round(28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = Math.min(getHeight(), getWidth() / 2f), top = (getHeight() - h) / 2, r = h / 2;
        track.set(0, top, getWidth(), top + h);
        paint.setColor(check ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(THUMB_COLOR);
        canvas.drawCircle(check ? getWidth() - r : r, top + r, r * 0.8f, paint);
    }
}
