/*
 * Custom Android view that fills a white background and, when line drawing is on, paints a grid of
 * evenly spaced vertical and horizontal lines inside margins set in init(). Line counts come from
 * setAxisCount and start at 0. The grid spans one area. After showLowChart(true) it spans two: an
 * upper area with 80% and a lower area with 20% of the height left after the margins and a 16dp
 * gap. drawAimPoint draws a crosshair over the same areas.
 */
package com.bellafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.bellafen.util.Tools;

public class GridChart  extends View {
    /**
     * Kept for the Tools calls in drawAimPoint, init and getPadding.
     */
    protected Context context;
    /**
     * 上部x轴间隔的列数
     */
    private int axisXCount;
    /**
     * 上部y轴间隔的行数
     */
    private int axisYCount;
    /**
     * 底部x轴间隔的列数
     */
    private int axisLowXCount;
    /**
     * 底部y轴间隔的行数
     */
    private int axisLowYCount;
    /**
     * 轴线的边距
     */
    protected float axisMarginLeft;
    protected float axisMarginRight;
    protected float axisMarginTop;
    protected float axisMarginBottom;
    /**
     * 文字大小
     */
    protected float textSize;
    protected float moveDimen;
    protected float sizePadding;
    /**
     * 线宽度
     */
    protected float lineWidth;

    /**
     * 是否显示下部分图表
     */
    private boolean isShowLowChart;
    /**
     * 是否画网格线
     */
    protected boolean isDrawLine;

    //背景色
    private static final int backgroudColor = Color.parseColor("#FFFFFF");
    //瞄点的颜色
    private static  final int aimPointColor=Color.parseColor("#C9C9C9");
    private static final String splitLineColor="#cccccc";
    //线颜色
    private static  final int longitudeColor=Color.parseColor("#E5E5E5");
    private static  final int latitudeColor=Color.parseColor("#E5E5E5");


    public GridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init();
    }

    public GridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public GridChart(Context context) {
        super(context);
        this.context=context;
        init();
    }

    /**
     * Called from every constructor after the context field is set, so margins and sizes exist
     * before the first measure or draw. Counts stay 0 and both flags false until set.
     */
    protected void init()
    {
        axisXCount=0;
        axisYCount=0;
        axisLowXCount=0;
        axisLowYCount=0;
        isShowLowChart=false;
        isDrawLine=false;
        axisMarginLeft= Tools.dip2px(getContext(), 10);
        axisMarginRight=Tools.dip2px(getContext(), 10);
        axisMarginTop = 0;
        axisMarginBottom=Tools.dip2px(getContext(), 14);

        textSize = Tools.dip2px(getContext(), 10);
        moveDimen = Tools.dip2px(getContext(), 10);
        sizePadding = Tools.getDimenByWidth(context,13);
        lineWidth = Tools.getDimenByWidth(context,1);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call is followed by setMeasuredDimension, which overrides its result with the
        // spec sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Figure out how big we are
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the whole canvas first so the grid lines are painted on top of the background.
        canvas.drawColor(backgroudColor);
        //画中间轴线的内容
        if(isDrawLine){
            drawAxisGridX(canvas);
            drawAxisGridY(canvas);
        }

    }

    /**
     * 画瞄点
     * @param canvas
     * @param x
     * @param y
     */
    protected void drawAimPoint(Canvas canvas,float x,float y)
    {
        // A vertical line at x over the chart areas and a horizontal line at y between the left
        // and right margins, drawn at alpha 150 of 255.
        Paint p = new Paint();
        p.setColor(aimPointColor);
        p.setAntiAlias(true);
        p.setStrokeWidth(Tools.dip2px(context, 1));
        p.setAlpha(150);
        if(isShowLowChart)
        {
            //如果有下部图表则 Y轴上交点分为两段
            canvas.drawLine(x, axisMarginTop, x, axisMarginTop+getAxisHeightUp(), p);
            canvas.drawLine(x, getHeight()-axisMarginBottom - getAxisHeightDown(), x, getHeight() - axisMarginBottom, p);
        }
        else
        {
            //只有一个图表 Y轴穿过
            canvas.drawLine(x, axisMarginTop, x, getHeight() - axisMarginBottom, p);
        }
        canvas.drawLine(axisMarginLeft, y, getWidth() - axisMarginRight, y, p);
    }
    /**
     * 画竖向网格线
     * @param canvas
     */
    private void drawAxisGridY(Canvas canvas){
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(longitudeColor);
        p.setStrokeWidth(Tools.dip2px(getContext(), 1));
        float xWidth = getWidth();
        float yHeight = getHeight();
        // Before layout getWidth() is 0, and then nothing is drawn.
        if (xWidth > 0) {//确保画图时，xWidth正确被赋值。

            // Column spacing puts the first and last lines on the margins: width 1080 with margins
            // of 30 and axisXCount 5 gives 1020 / 4 = 255, so lines fall at 30, 285, 540, 795 and
            // 1050. A count below 2 leaves no usable spacing.
            float axisWidth = (xWidth - axisMarginLeft - axisMarginRight) / (axisXCount - 1);
            if(isShowLowChart)
            {
                //y轴分为两份 上部分y轴高为getAxisHeightUp 下部分为getAxisHeightDown
                float axisHeightUp = getAxisHeightUp();
                float axisHeightDown =  getAxisHeightDown();
                for (int i = 0; i < axisXCount; i++) {//循环画出x轴上等份的列。
                    //上部分x轴
                    float startX = i * axisWidth + axisMarginLeft;
                    canvas.drawLine(startX, axisMarginTop, startX, axisHeightUp + axisMarginTop, p);
                }
                //画下部分X轴
                for (int i = 0; i < axisLowXCount; i++) {//循环画出x轴上等份的列。
                    float startX  = i * axisWidth + axisMarginLeft;
                    // The lower area runs from height minus its own height minus the bottom margin
                    // down to the bottom margin.
                    canvas.drawLine(startX, yHeight - axisHeightDown - axisMarginBottom, startX, yHeight - axisMarginBottom, p);
                }
            }
            else
            {
                float axisHeight = (yHeight - axisMarginTop - axisMarginBottom);//包含轴线宽度的轴线长度
                for (int i = 0; i < axisXCount; i++) {//循环画出x轴上等份的列。
                    float startX = i * axisWidth + axisMarginLeft;
                    canvas.drawLine(startX, axisMarginTop, startX, axisHeight + axisMarginTop, p);
                }
            }
        }
    }
    /**
     * 画横向网格线，中间一行为虚线
     * @param canvas
     */
    private void drawAxisGridX(Canvas canvas){
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(latitudeColor);
        p.setStrokeWidth(Tools.dip2px(getContext(), 1));
        Paint pEffects = new Paint();
        pEffects.setAntiAlias(true);
        pEffects.setColor(latitudeColor);
        pEffects.setStrokeWidth(Tools.dip2px(getContext(), 1));
        //虚线点的效果
        float []lines = { 5, 5, 5, 5 };
        // Dash pattern of 5 on and 5 off, starting 1 into the pattern.
        PathEffect e = new DashPathEffect(lines, 1);
        pEffects.setPathEffect(e);
        float xWidth = getWidth();
        float yHeight = getHeight();
        if (yHeight > 0) {//确保画图时，yHeight正确被赋值。

            float axisWidth = (xWidth - axisMarginLeft - axisMarginRight);
            if(isShowLowChart)
            {
                //y轴分为两份 上部分y轴高为getAxisHeightUp 下部分为getAxisHeightDown
                float axisHeightUp = getAxisHeightUp();
                float axisHeightDown =  getAxisHeightDown();
                //画上部分y轴
                for (int i = 0; i < axisYCount; i++) {//循环画出y轴上，等份的行。
                    // Rows in the upper area are spaced by its height over axisYCount - 1, so the
                    // first lies on the top margin and the last on the area's bottom edge. None of
                    // these rows is dashed.
                    float startY = axisHeightUp / (axisYCount - 1) * i + axisMarginTop;
                    canvas.drawLine(axisMarginLeft, startY, axisWidth + axisMarginLeft, startY, p);
                }
                //画下部分y轴
                for (int i = 0; i < axisLowYCount; i++) {//循环画出y轴上，等份的行。
                    float startY = axisHeightDown / (axisLowYCount - 1) * i + (yHeight - axisHeightDown - axisMarginBottom);
                    // The dashed row is found by integer division: axisLowYCount 3 dashes row 1 of
                    // rows 0 to 2, while 4 dashes row 2, one below the centre.
                    if(axisLowYCount/2 == i){//中轴线用虚线画出
                        canvas.drawLine(axisMarginLeft, startY, axisWidth + axisMarginLeft, startY, pEffects);
                    }
                    else{
                        canvas.drawLine(axisMarginLeft, startY, axisWidth + axisMarginLeft, startY, p);
                    }
                }
            }
            else
            {
                // Example: height 500, top margin 0, bottom margin 42 and axisYCount 5 give 458 /
                // 4 = 114.5, so rows are at 0, 114.5, 229, 343.5 and 458. Row 2 is dashed.
                float axisHeight = (yHeight - axisMarginTop - axisMarginBottom) / (axisYCount - 1);//默认最顶上的一行和最下面的一行是挨着轴线的。
                for (int i = 0; i < axisYCount; i++) {//循环画出y轴上，等份的行。
                    float startY = axisHeight * i + axisMarginTop;
                    if(axisYCount /2 == i){//中轴线用虚线画出
                        canvas.drawLine(axisMarginLeft, startY, axisWidth + axisMarginLeft, startY, pEffects);
                    }
                    else{
                        canvas.drawLine(axisMarginLeft, startY, axisWidth + axisMarginLeft, startY, p);
                    }
                }
            }
        }
    }

    /**
     * 设置轴向分割线个数
     * @param axisXCount
     * @param axisYCount
     * @param axisLowXCount
     * @param axisLowYCount
     */
    protected  void setAxisCount(int axisXCount,int axisYCount,int axisLowXCount,int axisLowYCount)
    {
        this.axisXCount = axisXCount;
        this.axisYCount = axisYCount;
        this.axisLowXCount = axisLowXCount;
        this.axisLowYCount = axisLowYCount;
    }

    /**
     * 设置x和y轴分割线个数
     * @param axisXCount
     * @param axisYCount
     */
    protected  void setAxisCount(int axisXCount,int axisYCount)
    {
        this.axisXCount = axisXCount;
        this.axisYCount = axisYCount;
    }

    /**
     * Both EXACTLY and AT_MOST take the offered size, so wrap_content fills the space given.
     * UNSPECIFIED falls through and gives 0.
     */
    private int measureWidth(int measureSpec) {
        int result =  0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // The chart has no size of its own, so wrap-content takes the available size.
            result = specSize;
        }
        return result;
    }
    /**
     * Same rule as measureWidth, applied to the height.
     */
    private int measureHeight(int measureSpec) {
        int result =  0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        return result;
    }

    public float getAxisHeightUp() {
        // The upper area gets 8/10 of the height left after the margins and padding. Height 600,
        // margins 0 and 42 and padding 48 leave 510, so the upper area is 408 and the lower area
        // 102. 408 + 48 + 102 fills the 558 between the margins.
        return (getHeight() - axisMarginTop - axisMarginBottom-getPadding()) / 10 *8;
    }
    public float getAxisHeightDown() {
        return (getHeight() - axisMarginTop - axisMarginBottom-getPadding()) / 10 * 2;
    }
    public float getPadding()
    {
        // The gap exists only when the lower chart is shown; otherwise the two heights split the
        // whole area 8 to 2.
        return isShowLowChart ? Tools.dip2px(context, 16) : 0;
    }

    protected void showLowChart(boolean isShow)
    {
        this.isShowLowChart=isShow;
    }
    public void setDrawLine(boolean isDrawLine)
    {
        this.isDrawLine=isDrawLine;
    }
    /**
     * Callback taking an object together with the previous close value.
     */
    public interface MyOnLongClickListener {
        public void onLongClick(Object object,float yesterdayClose);
    }



}
