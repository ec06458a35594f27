/*
 * A custom view that draws one centred text label, coloured by its selected state, and underlines
 * it while selected. init reads colours, sizes and the text from XML attributes or falls back to
 * fixed resource defaults, then builds a single anti-aliased Paint. onDraw applies the background
 * and text size and hands the state's colours to drawView, which places the text and the
 * underline. setSelected triggers a redraw, so toggling selection is all a caller needs to switch
 * the look.
 */
package com.raltalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.raltalor.R;
import com.raltalor.utils.UIUtil;

public class KchartSelelctButton extends View {
    private Paint mPaint;

    /**
     * The selected colours default to orange_FF7F00 and the unselected colours to black_ligh, for
     * both line and text.
     */
    private int selelctLineColor;
    private int unselecLinetColor;

    private int selelctTextColor;
    private int unselelctTextColor;

    /**
     * Stroke width of the underline, not a height of the view.
     */
    private float lineHeight;

    private float textSize;
    /**
     * Distance from the text baseline down to the underline.
     */
    private float lineTextPadding;
    private String text;
    private int backgroundColor;

    public KchartSelelctButton(Context context) {
        this(context, null);
    }

    public KchartSelelctButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KchartSelelctButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Without attrs the same defaults are used, and without attrs or a text attribute text is "".
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KchartSelelctButton);
            selelctLineColor = ta.getColor(R.styleable.KchartSelelctButton_selectLineColor, ContextCompat.getColor
                    (context, R.color
                            .orange_FF7F00));
            unselecLinetColor = ta.getColor(R.styleable.KchartSelelctButton_unselectLineColor, ContextCompat
                    .getColor(context,
                            R.color
                                    .black_ligh));
            selelctTextColor = ta.getColor(R.styleable.KchartSelelctButton_selectTextColor, ContextCompat.getColor
                    (context,
                            R.color.orange_FF7F00));
            unselelctTextColor = ta.getColor(R.styleable.KchartSelelctButton_unselectTextColor, ContextCompat
                    .getColor(context,
                            R.color
                                    .black_ligh));
            backgroundColor=ta.getColor(R.styleable.KchartSelelctButton_backgroundColor, ContextCompat
                    .getColor(context,
                            R.color.white));
            textSize = ta.getDimension(R.styleable.KchartSelelctButton_textSize, UIUtil.getDimenByHeight(26));
            lineTextPadding = ta.getDimension(R.styleable.KchartSelelctButton_lineTextPadding, UIUtil
                    .getDimenByHeight(20));
            lineHeight = ta.getDimension(R.styleable.KchartSelelctButton_lineHeight, UIUtil.getDimenByHeight
                    (3));
            // text is never null afterwards, so measureText and drawText in drawView always get a
            // string.
            text = ta.getString(R.styleable.KchartSelelctButton_text) != null ? ta.getString(R.styleable.KchartSelelctButton_text) : "";
        } else {
            selelctLineColor = ContextCompat.getColor(context, R.color.orange_FF7F00);
            unselecLinetColor = ContextCompat.getColor(context, R.color.black_ligh);
            selelctTextColor = ContextCompat.getColor(context, R.color.orange_FF7F00);
            unselelctTextColor = ContextCompat.getColor(context, R.color.black_ligh);
            backgroundColor=ContextCompat.getColor(context, R.color.white);
            lineHeight = UIUtil.getDimenByHeight(3);
            textSize = UIUtil.getDimenByHeight(26);
            lineTextPadding = UIUtil.getDimenByHeight(20);
            text = "";
        }
        // The one Paint is reused across draws; onDraw resets its text size, and drawView resets
        // its colour and stroke width each time.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The attribute colour is applied on every draw, so a background set earlier from outside
        // is replaced at the next draw.
        setBackgroundColor(backgroundColor);
        mPaint.setTextSize(textSize);
        if (isSelected()) {
            drawView(canvas, selelctTextColor, selelctLineColor);
        } else {
            drawView(canvas, unselelctTextColor, unselecLinetColor);
        }
    }

    private void drawView(Canvas canvas, int textColor, int lineColor) {
        int viewHeight = super.getHeight();
        int viewWidth = super.getWidth();

        float textWidth = mPaint.measureText(text);
        // Centres the text horizontally: in a 200 px wide view with text 80 px wide, startX is
        // (200 - 80) / 2 = 60.
        float startX = (viewWidth - textWidth) / 2;
        // Used as the baseline, with textSize treated as the glyph height above it. With a height
        // of 100 and textSize 26, this gives (100 - 26) / 2 + 26 = 63.
        float startY = (viewHeight - textSize) / 2 + textSize;
        mPaint.setColor(textColor);
        canvas.drawText(text, startX, startY, mPaint);
        if (isSelected()) {
            float stopX = startX + textWidth;
            // The underline spans exactly the text width and sits lineTextPadding below the
            // baseline. With a baseline of 63 and padding 20, it is drawn at y 83.
            startY = startY + lineTextPadding;
            float stopY = startY;
            mPaint.setStrokeWidth(lineHeight);
            mPaint.setColor(lineColor);
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes computed by super.onMeasure are overwritten here by the two helpers.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);//获得模式
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);//获得模式
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // postInvalidate schedules onDraw so the new colours and the underline appear, and it can
        // be called from a non-UI thread.
        postInvalidate();
    }
}
