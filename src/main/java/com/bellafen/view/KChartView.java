/*
 * Draws a scrollable, zoomable candlestick chart on the GridChart grid. The upper region holds the
 * candles and 5, 10 and 20-bar moving averages, and the lower region holds DIFF, DEA and a MACD
 * histogram. setData copies the bars, chooses the visible window [beginIndex, endIndex],
 * precomputes the indicator lists and the price range, and asks for a redraw; onDraw then reads
 * those lists and the window. Dragging moves the window, pinching changes lineCount, and holding
 * still for 500 ms turns on a detail mode that marks the touched bar and reports it to the
 * listener. In detail mode, holding the finger past either side margin steps the window one bar
 * every 500 ms through the same timer and message handler.
 */
package com.bellafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bellafen.bean.KlineEntity;
import com.bellafen.util.Tools;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The touch path and the draw path share the private window and indicator fields. myHandler is
 * built in a field initializer, so its messages run on the looper of the thread that constructs
 * the view.
 */
public class KChartView extends GridChart {
	
	/**
	 * Repeating timer used both for the long-press delay and for edge auto-scroll. startDelayTime
	 * creates it and stopDelayTime cancels and clears it; isRun is true while it is scheduled.
	 */
	private Handler mDelayTimeHandler;// 处理延长时间
	private Runnable mDelayTimeRunnable;// runnable对象
	private boolean isRun = false;
	/**
	 * Message code the timer sends to myHandler: SHOW_DETAILS while waiting for a long press, or 2
	 * while auto-scrolling at an edge. stopDelayTime sets it back to SHOW_DETAILS.
	 */
	private int what = 1;
	
	/**
	 * Values of operation: TRANSLATION pans on drag, SHOW_DETAILS shows the marker for the touched
	 * bar, and ZOOM rescales on pinch.
	 */
	private static final int TRANSLATION = 0;
	private static final int SHOW_DETAILS = 1;
	private static final int ZOOM = 2;
	private static final int DROP_DOWN = 3;
	
	private static final int axisXCount = 5;
	private static final int axisYCount = 5;
	
	private static final String MA_MA5_COLOR = "#2485BD";
    private static final String MA_MA10_COLOR = "#FB4B92";
    private static final String MA_MA20_COLOR = "#F6AE02";
	
    private static final String scaleColor = "#C9C9C9";
    private static final String scaleXColor = "#5B646B";
    private static final String flatKlineColor = "#E93030";
    private static final String downKlineColor = "#78C770";
    private static final String upKlineColor = "#E93030";
    
    private static final String MACD_DIFF_COLOR = "#2485BD";
    private static final String MACD_DEA_COLOR = "#E04887";
    private static final String MACD_RED = "#E93030";
    private static final String MACD_GREEN = "#78C770";
    
    private MyOnLongClickListener myOnLongClickListener;
    
    /**
     * Set when a second finger starts a pinch and cleared only on ACTION_UP, so panning stays
     * blocked until every finger is lifted.
     */
    private boolean isZoom = false;
	
	private float pointerX;//当前X坐标
	private float pointerY;//当前y坐标
	
	/**
	 * Number of decimals formatPrice uses for price labels; setData derives it from the last bar's
	 * open price string.
	 */
	private int radixPoint;//价格小数点后的位数
	
	private boolean isRefresh = true;//是否刷新
	
	private DecimalFormat df;//double类型数据格式化
	
	private SimpleDateFormat sdf;//日期格式化
	
	public static final int MACD = 0;// MACD指标
    public static final int MA = 0;// MA指标
    
    private int lowRadixPoint;
    
    /**
     * Visible MACD range. drawMacdTitles recomputes it on every draw and makes it symmetric around
     * zero; drawMacd and countYByMacdValue read it afterwards.
     */
    private float macdMaxValue;// MACD负指标最大值
    private float macdMinValue;// MACD负指标最小值
    
    /**
     * Price range of the visible window, including MA values, set by countTitle; countYByPrice
     * maps it onto the upper region.
     */
    private float maxValue;//最大值
    private float minValue;//最小值
    
    /**
     * False from ACTION_DOWN until the finger moves beyond moveDimen or the gesture ends; only
     * while it is false can the SHOW_DETAILS message switch on detail mode.
     */
    private boolean isMove;//画十字线前是否已经移动
	private boolean isShowDetail = true;
    /**
     * The window is data[beginIndex..endIndex], both ends inclusive. The draw code reads data at
     * both ends, so both must stay inside the list.
     */
    private int beginIndex;//当前k线开始下标
    private int endIndex;//当前k线结束下标
    private List<KlineEntity> data;
    
    private float downX;
    private float downY;
    
    /**
     * Pinch anchor. startIndex is the slot number under the pinch midpoint, counted from
     * beginIndex, and startLeft is that slot's x when the pinch began. shrink and magnify compare
     * against startLeft to choose which end of the window to change.
     */
    private float startLeft;//缩放前左区间x坐标
    private int startIndex;//缩放前中点所在下标
    
    /**
     * lastX is the x of the last step that moved the window. lastPart is how many whole bar widths
     * the drag had covered at that step, so only a change in whole bars moves the window.
     */
    private float lastX;//上次滑动到的位置
    private int lastPart;
    
    private float startDis;//缩放起始点距离
    
    private long downTimeMillis;

    private int operation;//当前操作类型

    private int mainType;
    
    private int lowType;//副图类型
    
    /**
     * Gap between neighbouring candle bodies in pixels, set to 1 dp in init.
     */
    private float kLinePadding;//K线之间间距
    
    /**
     * Number of bar slots the layout divides the plot into. Each pinch step changes it by one,
     * within the checks against lineMinCount and lineMaxCount in magnify and shrink.
     */
    private int lineCount;//画线的数量
    private int lineMinCount;//画线的最小数量
    private int lineMaxCount;//画线的最大数量
    
    /**
     * Slot of the selected bar relative to beginIndex. countPostionByX writes it during detail
     * drawing, and both title methods read it to pick the values for that bar.
     */
    private int currentPostion;//当前选中位置相对于显示刻度位置的下标
    
    final Handler myHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			// Switches to detail mode only if at least 500 ms have passed since ACTION_DOWN and
			// the finger has not moved, then stops the timer.
			case SHOW_DETAILS:
				long currentTimeMillis = System.currentTimeMillis();
				if(operation!=SHOW_DETAILS && currentTimeMillis-500>=downTimeMillis && !isMove){
					operation = SHOW_DETAILS;
					postInvalidate();
					stopDelayTime();
				}
				break;
			// Auto-scroll step from the edge timer: moves one bar in the orientation direction
			// while data remains on that side, then recomputes the price range so the candles
			// rescale.
			case 2:
				if(beginIndex>0 && orientation==-1){
					beginIndex--;
					endIndex--;
					countTitle(data);
				}else if(endIndex<data.size()-1 && orientation==1){
					beginIndex++;
					endIndex++;
					countTitle(data);
				}
				postInvalidate();
				break;
			default:
				break;
			}
			return false;
		}
    });
    
    /**
     * Signed drag distance in pixels from downX; it resets to zero whenever the drag reverses
     * direction.
     */
    private float displacement;//手指偏移距离
    
    /**
     * Built by initMa: each list holds the N-bar mean from data index N-1 onward, so data index i
     * maps to entry i-N+1.
     */
    private List<Float> ma5Prices;// 5日ma数据
    private List<Float> ma10Prices;// 10日ma数据
    private List<Float> ma20Prices;// 20日ma数据
    
    /**
     * Built by initMacd: diffs begins at data index 25 and deas and macds at data index 33, so
     * data index i maps to diffs[i-25], deas[i-33] and macds[i-33].
     */
    private List<Float> diffs;
    private List<Float> deas;
    private List<Float> macds;
    
	/**
     * 画线方向
     */
    private int orientation;
	
	public KChartView(Context context) {
		super(context);
		init();
	}

	public KChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Sets the defaults used before any data arrives: a 45-bar window that pinching can vary,
	 * empty lists for the bars and every indicator series, and the lower chart switched on in
	 * GridChart.
	 */
	protected void init() {
		super.init();
		super.showLowChart(true);//显示副图
		super.setAxisCount(axisXCount, axisYCount,axisXCount,3);
		super.setDrawLine(true);
		kLinePadding = Tools.dip2px(getContext(), 1);
		axisMarginTop = Tools.dip2px(getContext(), 4);
		radixPoint = 0;
		lowRadixPoint = 2;
		beginIndex = 0;
		endIndex = 0;
		lineCount = 45;
		lineMinCount = 15;
		lineMaxCount = 150;
		// Starts true so that a stray SHOW_DETAILS message cannot turn on detail mode before the
		// first ACTION_DOWN.
		isMove = true;
		operation = TRANSLATION;
		startLeft = 0;
		startIndex = 0;
		lastX = 0;
		startDis = 0;
		mainType = MA;
		lowType = MACD;
		currentPostion = 0;
		// -1 moves toward earlier bars (beginIndex decreasing) and 1 toward later bars, both for
		// panning and for edge auto-scroll.
		orientation = -1;//向左滑动为正
		displacement = 0;
		data = new ArrayList<KlineEntity>();
		diffs = new ArrayList<Float>(); // diff数据
		deas = new ArrayList<Float>(); // dea数据
		macds = new ArrayList<Float>(); // macd数据
		ma5Prices = new ArrayList<Float>();// 5日ma数据
	    ma10Prices = new ArrayList<Float>();// 10日ma线
	    ma20Prices = new ArrayList<Float>();// 20日ma线
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Only the grid is drawn when there is no data. The order below matters: drawDetails sets
		// currentPostion before the title methods read it, and drawMacdTitles sets the range that
		// drawMacd uses. Any exception is printed and the remaining layers are skipped.
		super.onDraw(canvas);
		try {
			if(data != null && data.size() > 0){
				drawUpperRegion(canvas);
				drawTitles(canvas);
				drawDetails(canvas);
				drawIndicator(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void drawIndicator(Canvas canvas){
		switch (mainType) {
        case MA:
            drawMaTitles(canvas);
            drawMa(canvas);
            break;
        default:
            break;
		}
		 switch (lowType) {
	        case MACD:
	            drawMacdTitles(canvas);
	            drawMacd(canvas);
            break;
        default:
            break;
		}
	}
	
	private void drawTitles(Canvas canvas){
		Paint p = new Paint();
		p.setTextSize(textSize);
		p.setColor(Color.parseColor(scaleColor));
		p.setAntiAlias(true);
		float startX = axisMarginLeft;
		float startY = 0;
		
		//y轴刻度
		float difference = (maxValue-minValue)/(axisYCount-1);
		// With maxValue 110, minValue 100 and radixPoint 0, the labels read 110, 108, 105, 103,
		// 100, because formatPrice rounds 107.5 and 102.5 up. The top label is moved down one text
		// height to sit inside the chart, the bottom one sits on its line, and the middle ones are
		// centred on theirs.
		for(int i = 0;i<axisYCount;i++){
			startY = axisMarginTop+super.getAxisHeightUp()/(axisYCount-1)*i;
			if(i==0){
				canvas.drawText(formatPrice(maxValue), startX, startY+textSize, p);
			}else if(i == axisYCount-1){
				canvas.drawText(formatPrice(minValue), startX, startY, p);
			}else{
				canvas.drawText(formatPrice(maxValue-i*difference), startX, startY-lineWidth+textSize/2f, p);
			}
		}
		
		// The date labels show the first and last visible bar; the right one ends at the right
		// margin because its measured width is subtracted.
		if(sdf != null){
			
			p.setColor(Color.parseColor(scaleXColor));
			
			String date = sdf.format(data.get(beginIndex).getTimeStamp());
			startX = axisMarginLeft;
			startY = super.getHeight() - Tools.dip2px(context,2);
			canvas.drawText(date, startX, startY, p);
			
			date = sdf.format(data.get(endIndex).getTimeStamp());
			startX = super.getWidth()-axisMarginRight-p.measureText(date);
			canvas.drawText(date, startX, startY, p);
		}
	}
	
	/**
	 * Draws one candle per visible bar from left to right. Each slot is getKlineWidth() wide, and
	 * the body fills all of it but kLinePadding.
	 */
	private void drawUpperRegion(Canvas canvas){
		Paint p = new Paint();
		// The wick width scales with zoom: lineWidth at 45 bars, half that at 90, but never less
		// than 1 pixel.
		float strokeWidth = (lineWidth*45f)/lineCount ;
		p.setStrokeWidth(strokeWidth>=1?strokeWidth:1);
		p.setAntiAlias(true);
		float width = getKlineWidth()-kLinePadding;
		int postion = 0;
		for(int i = beginIndex;i<=endIndex;i++){
			KlineEntity bean = data.get(i);
			// Close above open gets the up colour, identical open and close strings get the flat
			// colour, and anything else gets the down colour.
			if(Float.parseFloat(bean.getClose())>Float.parseFloat(bean.getOpen())){
				p.setColor(Color.parseColor(upKlineColor));
			}else if(bean.getClose().equals(bean.getOpen())){
				p.setColor(Color.parseColor(flatKlineColor));
			}else{
				p.setColor(Color.parseColor(downKlineColor));
			}
			float startY = countYByPrice(Float.parseFloat(bean.getHigh()));
			float stopY = countYByPrice(Float.parseFloat(bean.getLow()));
			// The wick runs from the high to the low at the body's centre x = margin +
			// (2p+1)*width/2 + p*padding; for slot 2, body width 9 and padding 1, that is margin +
			// 22.5 + 2 = margin + 24.5.
			float startX = axisMarginLeft+(postion*2+1)*width/2+kLinePadding*postion;
			float stopX = axisMarginLeft+(postion*2+1)*width/2+kLinePadding*postion;
			canvas.drawLine(startX, startY, stopX, stopY, p);
			float top = countYByPrice(Float.parseFloat(bean.getOpen()));
			float bottom = countYByPrice(Float.parseFloat(bean.getClose()));
			// The body spans from open to close. Higher prices map to smaller y, so for a rising
			// bar the close is passed first as the top edge; equal strings draw a flat line
			// instead.
			float left = axisMarginLeft+postion*width+kLinePadding*postion;
			float right = axisMarginLeft+(postion+1)*width+kLinePadding*postion;
			if(bean.getOpen().equals(bean.getClose())){
				canvas.drawLine(left, top, right, top, p);
			}else{
				if(Float.parseFloat(bean.getClose())>Float.parseFloat(bean.getOpen()))
			        canvas.drawRect(left, bottom, right, top, p);
				else
					canvas.drawRect(left, top, right, bottom, p);
			}
			postion++;
		}
	}
	
	/**
	 * In detail mode, marks the close of the bar under pointerX. If a listener is set, it receives
	 * that bar and the previous bar's close, or the bar's own close when it is the first bar in
	 * the data.
	 */
	private void drawDetails(Canvas canvas){
		if(operation==SHOW_DETAILS && isShowDetail){	
			float width = getKlineWidth();
			int index = countPostionByX(pointerX);
			KlineEntity bean = data.get(beginIndex+index);
			// (index+1)*w - (w-padding)/2 - padding equals index*w + (w-padding)/2, the middle of
			// that slot's body.
			float startX = (index+1)*width+axisMarginLeft-(width-kLinePadding)/2-kLinePadding;
			float startY = countYByPrice(Float.parseFloat(bean.getClose()));
			super.drawAimPoint(canvas, startX, startY);
			if(myOnLongClickListener != null){
				float closePrice=0;
				if(beginIndex+index-1<0){
					closePrice = Float.parseFloat(bean.getClose());
				}else{
					closePrice = Float.parseFloat(data.get(beginIndex+index-1).getClose());
				}
				myOnLongClickListener.onLongClick(bean,closePrice);
			}
		}
		
	}
	
	/**
	 * Converts a touch x into a slot number from beginIndex, measured one slot width further left,
	 * then clamps it to 0..lineCount-1 and to the last bar in data. With width 10 and no margin, x
	 * = 45 gives (45-10)/10 = 3, and any x below 20 gives 0 because the cast truncates toward
	 * zero.
	 */
	private int countPostionByX(float x){
		int index = (int) ((x-axisMarginLeft-getKlineWidth())/getKlineWidth());
		if(index<0)
			index = 0;
		if(index>=lineCount)
			index = lineCount -1;
		if(beginIndex+index>=data.size())
			index = data.size()-beginIndex-1;
		currentPostion = index;
		return currentPostion;
	}
	
	/**
     * 滑动界面
     * 
     * @param x
     */
    private void translationAxis(float x) {
        // Pan mode moves the window by whole bar widths while keeping its size, and dragging right
        // shows earlier bars. With width 10, a drag from 100 to 135 gives part 3 and moves the
        // window 3 bars back.
        if (operation == TRANSLATION && data.size() > 0 && !isZoom) {
        	displacement = x - downX;
        	// When the drag reverses relative to orientation, the anchor resets to the current x
        	// so the displacement is measured afresh in the new direction.
        	if((x - lastX > 0 && orientation == 1) || (x - lastX < 0 && orientation == -1)){
        		lastPart = 0;
        		displacement = 0;
        		downX = x;
        		orientation = -orientation;
        	}
        	// The cast truncates, so a drag shorter than one bar width gives part 0 and moves
        	// nothing.
        	int part = (int)(displacement/getKlineWidth());
            if (x - lastX > 0 && beginIndex > 0) {// 向右滑动
            	if(part != lastPart){
            		beginIndex -= Math.abs(part-lastPart);
                	endIndex -= Math.abs(part-lastPart);
                	lastX = x;
                	lastPart = part;
                    orientation = -1;
            	}
            } else if (x - lastX < 0 && endIndex < data.size() - 1) {// 向左滑动
            	if(part != lastPart){
            		beginIndex += Math.abs(part-lastPart);
                	endIndex += Math.abs(part-lastPart);
                	lastX = x;
                	lastPart = part;
                    orientation = 1;
            	}
            }
            // Clamps at both ends while keeping the window size: if beginIndex went to -2, both
            // ends move 2 bars later.
            if(beginIndex<0){
            	endIndex -= beginIndex;   
            	beginIndex = 0;
            }
            if(endIndex>= data.size()){
            	beginIndex -= endIndex-(data.size()-1);
            	endIndex=data.size()-1;
            }
            // The price range for the new window is recomputed before the redraw; this also runs
            // when nothing moved.
            countTitle(data);
            postInvalidate();
		}else if(operation == SHOW_DETAILS){
			if(x<axisMarginLeft){
				orientation = -1;
				what = 2;
				if(!isRun)
					startDelayTime();
			}
			else if(x>super.getWidth()-axisMarginRight){
				orientation = 1;
				what = 2;
				if(!isRun)
					startDelayTime();
			}
			else{
				stopDelayTime();
				postInvalidate();
			}
		}
    }
	
	/**
     * 画MA曲线
     */
    private void drawMa(Canvas canvas) {
        // Draws each MA as segments from bar i to bar i+1, so the loop stops before endIndex. A
        // line appears only where its series exists, from data index 4, 9 and 19, and checkValue
        // clamps the values so segments stay inside the upper region.
        Paint p = new Paint();
        p.setStrokeWidth(lineWidth);
        p.setAntiAlias(true);
        float width = getKlineWidth();
        final int MA_MA5 = 5;
        final int MA_MA10 = 10;
        final int MA_MA20 = 20;
        float startX = 0;
        float startY = 0;
        float stopX = 0;
        float stopPrice = 0;
        float startPrice = 0;
        float stopY = 0;
        for (int i = beginIndex; i < endIndex; i++) {
            startX = (i - beginIndex) * width + axisMarginLeft + width / 2;
            stopX = (i - beginIndex + 1) * width + axisMarginLeft+ width / 2;
            // MA
            if (i >= MA_MA5 - 1) {
                p.setColor(Color.parseColor(MA_MA5_COLOR));
                // ma5Prices[i-4] belongs to data index i, and the entry after it belongs to i+1.
                startPrice = checkValue(ma5Prices.get(i - (MA_MA5 - 1)).floatValue());
                stopPrice = checkValue(ma5Prices.get(i - (MA_MA5 - 1) + 1).floatValue());

                startY = countYByPrice(startPrice);
                stopY = countYByPrice(stopPrice);

                canvas.drawLine(startX, startY, stopX, stopY, p);
            }

            if (i >= MA_MA10 - 1) {
                p.setColor(Color.parseColor(MA_MA10_COLOR));
                startPrice = checkValue(ma10Prices.get(i - (MA_MA10 - 1)).floatValue());
                stopPrice = checkValue(ma10Prices.get(i - (MA_MA10 - 1) + 1).floatValue());

                startY = countYByPrice(startPrice);
                stopY = countYByPrice(stopPrice);

                canvas.drawLine(startX, startY, stopX, stopY, p);
            }

            if (i >= MA_MA20 - 1) {
                p.setColor(Color.parseColor(MA_MA20_COLOR));
                startPrice = checkValue(ma20Prices.get(i - (MA_MA20 - 1)).floatValue());
                stopPrice = checkValue(ma20Prices.get(i - (MA_MA20 - 1) + 1).floatValue());

                startY = countYByPrice(startPrice);
                stopY = countYByPrice(stopPrice);

                canvas.drawLine(startX, startY, stopX, stopY, p);
            }
        }

    }
    
    /**
     * Writes the MA5, MA10 and MA20 values after the top price label, for the selected bar in
     * detail mode or the last visible bar otherwise; with endIndex 30 the indices are 26, 21 and
     * 11. A label is skipped when its series has no value for that bar, and each later label
     * starts after the last drawn text plus sizePadding.
     */
    private void drawMaTitles(Canvas canvas) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setColor(Color.parseColor(scaleColor));
        p.setAntiAlias(true);
        
        final int MA_MA5 = 5;
        final int MA_MA10 = 10;
        final int MA_MA20 = 20;
        
        float startX = p.measureText(formatPrice(maxValue))+axisMarginLeft+sizePadding;
        float startY = axisMarginTop+textSize;
        int index5;
        int index10;
        int index20;
        if(operation==SHOW_DETAILS){
        	index5 = currentPostion-MA_MA5+beginIndex+1;
        	index10 = currentPostion-MA_MA10+beginIndex+1;
        	index20 = currentPostion-MA_MA20+beginIndex+1;
        }else{
        	index5 = endIndex-MA_MA5+1;
        	index10 = endIndex-MA_MA10+1;
        	index20 = endIndex-MA_MA20+1;
        }
        String text = "";
        if(index5>=0 && index5<ma5Prices.size()){
        	String ma5 = formatPrice(ma5Prices.get(index5));
        	p.setColor(Color.parseColor(MA_MA5_COLOR));
        	text = "MA" + MA_MA5 + ":" + ma5;
        	canvas.drawText(text, startX, startY, p);
        }
        if(index10>=0 && index10<ma10Prices.size()){
        	String ma10 = formatPrice(ma10Prices.get(index10));
        	p.setColor(Color.parseColor(MA_MA10_COLOR));
        	startX += p.measureText(text)+sizePadding;
        	text = "MA" + MA_MA10 + ":" + ma10;
        	canvas.drawText(text, startX, startY, p);
        }
        if(index20>=0 && index20<ma20Prices.size()){
        	String ma20 = formatPrice(ma20Prices.get(index20));
        	p.setColor(Color.parseColor(MA_MA20_COLOR));
        	startX += p.measureText(text)+sizePadding;
        	text = "MA" + MA_MA20 + ":" + ma20;
        	canvas.drawText(text, startX, startY, p);
        }
    }
    
    /**
     * Rebuilds the three MA series from all bars; countTitle reads them, so this must run first.
     * With 25 bars the lists hold 21, 16 and 6 values.
     */
    private void initMa() {
        ma5Prices.clear();
        ma10Prices.clear();
        ma20Prices.clear();
        
        final int MA_MA5 = 5;
        final int MA_MA10 = 10;
        final int MA_MA20 = 20;

        float ma = 0;
        for (int i = 0; i < data.size(); i++) {
            if (i >= MA_MA5 - 1) {
                ma = ma(i, MA_MA5);
                ma5Prices.add(Float.valueOf(ma));
            }

            if (i >= MA_MA10 - 1) {
                ma = ma(i, MA_MA10);
                ma10Prices.add(Float.valueOf(ma));
            }

            if (i >= MA_MA20 - 1) {
                ma = ma(i, MA_MA20);
                ma20Prices.add(Float.valueOf(ma));
            }
        }
    }
    
    /**
     * Simple mean of the day closes ending at index, inclusive: closes 1, 2, 3, 4, 5 with day 5
     * give 3. index must be at least day-1.
     */
    private float ma(int index, int day) {
        float count = 0.0f;
        for (int i = 0; i <= day - 1; i++) {
            count += Float.parseFloat(data.get(index - i).getClose());
        }
        return count / day;
    }
    
    private float checkValue(float value) {
        if (value > maxValue) {
            value = maxValue;
        }
        if (value < minValue) {
            value = minValue;
        }
        return value;
    }
	
    /**
     * Draws segments to the next bar for bars beginIndex..endIndex-1: DIFF from data index 25, and
     * from index 33 also a histogram bar and a DEA segment. Every value is clamped to the range
     * drawMacdTitles computed in the same draw.
     */
    private void drawMacd(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(lineWidth);
        final int LONG = 26;
        final int MACD_M = 9;
        final int SHORT = 12;
        float width = getKlineWidth();
        // The histogram bar width scales with zoom like the candle wicks: 4 dp at 45 bars.
        float macdRectWidth = Tools.dip2px(getContext(),4)*45f/ lineCount;
        float stopY = 0;
        int postion = 0;
        for (int i = beginIndex; i < endIndex; i++) {
        	//画diff线
            if (i >= LONG - 1 && i >= SHORT - 1) {
                float startX = (i - beginIndex) * width + axisMarginLeft + width / 2;

                float stopX = (i - beginIndex + 1) * width + axisMarginLeft + width / 2;
                if (i >= LONG - 1 + MACD_M - 1 && i >= SHORT - 1 + MACD_M - 1) {
                	int macdIndex;
                    // MACD
                    if (LONG > SHORT) {
                        // i-32 is the macds index of bar i+1, so each pass draws the bar at stopX.
                        // Bar i itself is drawn only on the first such column, at startX, using
                        // macdIndex-1.
                        macdIndex = i - LONG - MACD_M + 3;
                    } else {
                        macdIndex = i - SHORT - MACD_M + 3;
                    }
                    float macd = macds.get(macdIndex);
                    macd = macd < macdMaxValue ? macd : macdMaxValue;
                    macd = macd < macdMinValue ? macdMinValue : macd;
                    p.setStrokeWidth(macdRectWidth);
                    if (macd > 0) {
                        p.setColor(Color.parseColor(MACD_RED));
                    } else {
                        p.setColor(Color.parseColor(MACD_GREEN));
                    }

                    // Y轴坐标
                    stopY = countYByMacdValue(macd);
                    // Bars grow from the zero line in the middle of the lower region, up for
                    // positive values and down for negative ones.
                    float bottom = super.getHeight() - axisMarginBottom - super.getAxisHeightDown()/2f;
                    canvas.drawLine(stopX-lineWidth/2f, stopY, stopX-lineWidth/2f, bottom, p);	
                    if(postion==0){//绘制最左端矩形
                    	macd = macds.get(macdIndex-1);
                        macd = macd < macdMaxValue ? macd : macdMaxValue;
                        macd = macd < macdMinValue ? macdMinValue : macd;
                        if (macd > 0) {
                            p.setColor(Color.parseColor(MACD_RED));
                        } else {
                            p.setColor(Color.parseColor(MACD_GREEN));
                        }

                        // Y轴坐标
                        stopY = countYByMacdValue(macd);
                        bottom = super.getHeight() - axisMarginBottom - super.getAxisHeightDown()/2f;
                        canvas.drawLine(startX-lineWidth/2f, stopY, startX-lineWidth/2f, bottom, p);
                    }
                    // DEA
                    if (i >= LONG - 1 + MACD_M - 1 && i >= SHORT - 1 + MACD_M - 1) {
                    	int diffIndex;
                        if (LONG > SHORT) {
                        	// Here diffIndex indexes deas: i-33 is bar i, and the next entry is
                        	// bar i+1.
                        	diffIndex = i-LONG-MACD_M+2;
                        } else {
                        	diffIndex = i-SHORT-MACD_M+2;
                        }
                        float startDea = deas.get(diffIndex);
                        float stopDea = deas.get(diffIndex+1);
                        // Y轴坐标
                        startDea = startDea < macdMaxValue ? startDea : macdMaxValue;
                        startDea = startDea < macdMinValue ? macdMinValue : startDea;

                        stopDea = stopDea > macdMinValue ? stopDea : macdMinValue;
                        stopDea = stopDea > macdMaxValue ? macdMaxValue : stopDea;

                        p.setStrokeWidth(lineWidth);
                        p.setColor(Color.parseColor(MACD_DEA_COLOR));
                        canvas.drawLine(startX, countYByMacdValue(startDea), stopX,
                                countYByMacdValue(stopDea), p);
                        postion++;
                    }
                }
                
                int startIndex;
                if(LONG > SHORT){
                	// diffs[i-25] belongs to bar i, and the segment runs to bar i+1.
                	startIndex = i-LONG+1;
                }else{
                	startIndex = i-SHORT+1;
                }
                float startDiff = diffs.get(startIndex);
                float stopDiff = diffs.get(startIndex+1);
                
                startDiff = startDiff < macdMaxValue ? startDiff : macdMaxValue;
                startDiff = startDiff < macdMinValue ? macdMinValue : startDiff;

                stopDiff = stopDiff > macdMinValue ? stopDiff : macdMinValue;
                stopDiff = stopDiff > macdMaxValue ? macdMaxValue : stopDiff;
                
                // Only on the first column that drew a histogram bar does the DIFF segment start
                // half a bar width further left.
                if(postion == 1){
                	startX = startX - macdRectWidth/2;
                }
                p.setStrokeWidth(lineWidth);
                p.setColor(Color.parseColor(MACD_DIFF_COLOR));
                canvas.drawLine(startX, countYByMacdValue(startDiff), stopX,
                        countYByMacdValue(stopDiff), p);
            }
        }
    }
    
    /**
     * 获取macd指标在坐标系中的Y值
     * 
     * @param macd
     * @return
     */
    private float countYByMacdValue(float macd) {
        // Zero sits at the middle of the lower region and macdMaxValue at its top; negative values
        // use the same scale because the range is symmetric. For axisHeightDown 100, macdMaxValue
        // 2 and value -1, treeH is 25, so y is 25 pixels below the middle line.
        float treeH = (super.getAxisHeightDown() / 2f) * Math.abs(macd) / macdMaxValue;
        float basePosition;
        if (macd > 0) {
            basePosition = super.getHeight() - axisMarginBottom
                    - treeH - super.getAxisHeightDown()/2f;
        } else {
            basePosition = super.getHeight() - axisMarginBottom
                    - (super.getAxisHeightDown()/2f - treeH);
        }
        return basePosition;
    }

    /**
     * Computes the visible MACD range, then writes the max and min labels and the DIF, DEA and
     * MACD values; drawMacd relies on the range it leaves behind.
     */
    private void drawMacdTitles(Canvas canvas) {
        // Starting both at zero keeps zero inside the range even when every visible value has the
        // same sign.
        macdMaxValue = 0;// 负指标最大值
        macdMinValue = 0;// 负指标最小值
        float diff = 0;
        float dea = 0;
        float macd = 0;
        final int LONG = 26;
        final int MACD_M = 9;
        final int SHORT = 12;
        // 获取负指标的最大和最小值
        for (int i = beginIndex; i <= endIndex; i++) {
            if (i >= LONG - 1 && i >= SHORT - 1) {
                // DIFF
            	int startIndex;
                if (LONG > SHORT) {
                    startIndex = i - LONG + 1;
                } else {
                    startIndex = i - SHORT + 1;
                }
                diff = diffs.get(startIndex);
                macdMinValue = diff > macdMinValue ? macdMinValue : diff;
                macdMaxValue = diff > macdMaxValue ? diff : macdMaxValue;
                // DEA
                if (i >= LONG - 1 + MACD_M - 1 && LONG > SHORT) {
                    // i-33 indexes deas and macds for bar i.
                    dea = deas.get(i - MACD_M - LONG + 2);
                    macd = macds.get(i - MACD_M - LONG + 2);
                    macdMinValue = dea > macdMinValue ? macdMinValue : dea;
                    macdMaxValue = dea > macdMaxValue ? dea : macdMaxValue;

                    macdMinValue = macd > macdMinValue ? macdMinValue : macd;
                    macdMaxValue = macd > macdMaxValue ? macd : macdMaxValue;
                }

                if (i >= SHORT - 1 + MACD_M - 1 && SHORT > LONG) {
                    dea = deas.get(i - MACD_M - SHORT + 2);
                    macd = macds.get(i - MACD_M - SHORT + 2);
                    macdMinValue = dea > macdMinValue ? macdMinValue : dea;
                    macdMaxValue = dea > macdMaxValue ? dea : macdMaxValue;

                    macdMinValue = macd > macdMinValue ? macdMinValue : macd;
                    macdMaxValue = macd > macdMaxValue ? macd : macdMaxValue;
                }
            }
        }

        // 让上下保持对称
        if (Math.abs(macdMaxValue) > Math.abs(macdMinValue)) {
            // The larger magnitude wins: a max of 3 and a min of -1 become 3 and -3.
            macdMinValue = -1 * macdMaxValue;
        } else {
            macdMaxValue = -1 * macdMinValue;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(textSize);
        p.setColor(Color.parseColor(scaleColor));
        
        float startX = axisMarginLeft;
        // The max label sits at the top of the lower region and the min label at its bottom edge.
        float maxY = super.getHeight()-axisMarginBottom-super.getAxisHeightDown();
        float minY = super.getHeight() - axisMarginBottom;
        
        String text = formatPrice(macdMaxValue,lowRadixPoint);
        canvas.drawText(text, startX, maxY+textSize, p);
        canvas.drawText(formatPrice(macdMinValue,lowRadixPoint), startX, minY, p);
        int diffIndex,deaIndex,macdIndex;
        // Picks the selected bar in detail mode or the last visible bar otherwise, using the same
        // offsets as the field mapping; with endIndex 40 the values come from diffs[15], deas[7]
        // and macds[7].
        if(operation==SHOW_DETAILS){
        	if (LONG > SHORT) {
        		diffIndex = currentPostion-LONG+beginIndex+1;
            } else {
            	diffIndex = currentPostion-SHORT+beginIndex+1;
            }
        	if (LONG > SHORT) {
        		deaIndex = currentPostion-LONG-MACD_M+beginIndex+2;
            } else {
            	deaIndex = currentPostion-SHORT-MACD_M+beginIndex+2;
            }
        	if (LONG > SHORT) {
        		macdIndex = currentPostion-LONG-MACD_M+beginIndex+2;
            } else {
            	macdIndex = currentPostion-SHORT-MACD_M+beginIndex+2;
            }
        }else{
        	if (LONG > SHORT) {
        		diffIndex = endIndex-LONG+1;
            } else {
            	diffIndex = endIndex-SHORT+1;
            }
        	if (LONG > SHORT) {
        		deaIndex = endIndex-LONG-MACD_M+2;
            } else {
            	deaIndex = endIndex-SHORT-MACD_M+2;
            }
        	if (LONG > SHORT) {
        		macdIndex = endIndex-LONG-MACD_M+2;
            } else {
            	macdIndex = endIndex-SHORT-MACD_M+2;
            }
        }
        // Each label is skipped when its series has no value for that bar, for example DEA and
        // MACD within the first 33 bars.
        if(diffIndex<diffs.size() && diffIndex>=0){
        	p.setColor(Color.parseColor(MACD_DIFF_COLOR));
        	startX += p.measureText(text)+sizePadding;
        	diff = diffs.get(diffIndex);
        	text = "DIF" + ":" + formatPrice(diff,lowRadixPoint);
            canvas.drawText(text, startX, maxY+textSize, p);
        }
        if(deaIndex<deas.size() && deaIndex>=0){
        	p.setColor(Color.parseColor(MACD_DEA_COLOR));
        	startX += p.measureText(text)+sizePadding;
        	dea = deas.get(deaIndex);
        	text = "DEA" + ":" + formatPrice(dea,lowRadixPoint);
            canvas.drawText(text, startX, maxY+textSize, p);
        }
        if(macdIndex<macds.size() && macdIndex>=0){
        	macd = macds.get(macdIndex);
        	if(macd>0){
        		p.setColor(Color.parseColor(MACD_RED));
        	}else{
        		p.setColor(Color.parseColor(MACD_GREEN));
        	}
        	startX += p.measureText(text)+sizePadding;
        	text = "MACD" + ":" + formatPrice(macd,lowRadixPoint);
            canvas.drawText(text, startX, maxY+textSize, p);
        }
    }
    
    /**
     * Rebuilds DIFF, DEA and MACD from all bars. DIFF is the 12-bar weighted close average minus
     * the 26-bar one, DEA is a 9-value weighted average of DIFF, and the bar value is twice their
     * difference. With 40 bars, diffs holds 15 values and deas and macds hold 7 each.
     */
    private void initMacd() {
        diffs.clear();
        deas.clear();
        macds.clear();

        final int LONG = 26;
        final int MACD_M = 9;
        final int SHORT = 12;
        float diff = 0.0f;
        float dea = 0.0f;
        float macd = 0.0f; // (diff-dea)*2
        for (int i = 0; i < data.size(); i++) {
            if (i >= LONG - 1 && i >= SHORT - 1) {// DIFF线
                // long ema
                float longEma = closeEma(i, LONG);
                // short ema
                float shortEma = closeEma(i, SHORT);
                diff = shortEma - longEma;
                diffs.add(Float.valueOf(diff));

                if (i >= LONG - 1 + MACD_M - 1 && LONG >= SHORT) { // 柱状线
                    // i-25 is the diffs index of bar i, so DEA averages the nine DIFF values
                    // ending at bar i; the first one, at bar 33, covers diffs[0..8].
                    dea = diffEma(i - LONG + 1, MACD_M);
                    deas.add(Float.valueOf(dea));
                    macd = 2 * (diff - dea);
                    macds.add(Float.valueOf(macd));
                }

                if (i >= SHORT - 1 + MACD_M - 1 && SHORT > LONG) {
                    dea = diffEma(i - SHORT + 1, MACD_M);
                    deas.add(Float.valueOf(dea));
                    macd = 2 * (diff - dea);
                    macds.add(Float.valueOf(macd));
                }
            }
        }
    }
    
    /**
     * 计算postion处收盘价的n日加权平均值（越近权重越大）
     * 
     * @param postion 数据下标
     * @param n 天数
     * @return 加权平均值
     */
    private float closeEma(int postion, int n) {
        // Weights rise from 1 for the oldest close to n for the close at postion, and the sum is
        // divided by n(n+1)/2. Closes 10, 11, 12 with n = 3 give (10+22+36)/6 ≈ 11.33. postion
        // must be at least n-1.
        float ema = 0.0f;
        for (int i = (n - 1); i >= 0; i--) {
            ema += Float.parseFloat(data.get(postion - i).getClose()) * (n - i);
        }
        return ema / ((n + 1) * n / 2);
    }
    
    /**
     * Uses the same weighting over diffs, ending at diffs index postion.
     */
    private float diffEma(int postion, int n) {
        float ema = 0.0f;
        for (int i = (n - 1); i >= 0; i--) {
            ema += diffs.get(postion-i) * (n - i);
        }
        return ema / ((n + 1) * n / 2);
    }
    
    /**
     * 获取每个k线的宽度
     * @return float
     */
    private float getKlineWidth(){
		// The padding terms cancel, so the result is the plot width divided by lineCount+1: a
		// 460-pixel plot with 45 bars gives 10 pixels per slot.
		return (super.getWidth()-axisMarginLeft-axisMarginRight-kLinePadding*(lineCount+1))/(lineCount+1)+kLinePadding;
    }
    
    /**
     * 通过价格计算Y坐标值
     * @param price 价格
     * @return float Y坐标值
     */
    private float countYByPrice(float price){
    	// maxValue maps to axisMarginTop and minValue to the bottom of the upper region. With a
    	// range of 100..110 and a height of 200, price 105 lands 100 pixels below the top margin.
    	float height = super.getAxisHeightUp()*(maxValue-price)/(maxValue-minValue);
    	return height+axisMarginTop;
    }
    
    private int countIndexByX(float x) {
        // Uses a layout of lineCount+2 slots and reads the field pointerX, the last recorded touch
        // position, rather than its argument.
        float rectWidth = (super.getWidth()-axisMarginLeft-axisMarginRight-kLinePadding*(lineCount+2))/(lineCount+2)+kLinePadding;
        return (int) ((pointerX-axisMarginLeft-2*rectWidth)/rectWidth);
    }
    
    private float countXByIndex(int index) {
        float width = (super.getWidth() - axisMarginLeft-axisMarginRight-kLinePadding*(lineCount+2))/(lineCount+2)+kLinePadding;
        // Returns the body centre of slot index+1 in the same lineCount+2 layout. Because the
        // width depends on lineCount, this x shifts as pinching changes lineCount, which is what
        // shrink and magnify compare with startLeft.
        return (index + 2) * width + axisMarginLeft-(width-kLinePadding)/2-kLinePadding;
    }
    
    private String formatPrice(float price){
    	return formatPrice(price,radixPoint);
    }
    
    /**
     * radixPoint 0 rounds to a whole number, so 2.5 gives 3. Otherwise a pattern such as 0.00 is
     * built and cached in df, and it is rebuilt whenever the requested number of digits differs,
     * as happens when price and MACD labels alternate.
     */
    private String formatPrice(float price,int radixPoint){
    	String value = "";
		if(radixPoint==0){
			value = ""+Math.round(price);
		}else{
			if(df==null || df.getMaximumFractionDigits()!=radixPoint){
				String radixPointStr = "0.";
				for(int i = 0;i<radixPoint;i++){
					radixPointStr+="0";
				}
				df = new DecimalFormat(radixPointStr);
			}
			value = df.format(price);
		}
		return value;
    }
    
    /**
     * For the visible window, stores each bar's change against the previous close and finds
     * maxValue and minValue from the highs, lows and MA values; initMa must have run first. A
     * close of 10 followed by 11 gives an updown of 0.1, and the first bar in the data gets 0.
     */
    private void countTitle(List<KlineEntity> data){
    	final int MA_MA5 = 5;
        final int MA_MA10 = 10;
        final int MA_MA20 = 20;
        maxValue = Float.parseFloat(data.get(beginIndex).getHigh());
        minValue = Float.parseFloat(data.get(beginIndex).getLow());
        float max = 0;
        float min = 0;
    	for(int i = beginIndex;i<=endIndex;i++){
    		if(i==0){
    			data.get(i).setUpdown(0);
    		}else{
    			double persent = (Float.parseFloat(data.get(i).getClose())-Float.parseFloat(data.get(i-1).getClose()))/Float.parseFloat(data.get(i-1).getClose());
    			data.get(i).setUpdown(persent);
    		}
    		max = Float.parseFloat(data.get(i).getHigh());
	    	maxValue = maxValue > max ? maxValue : max;
	    	min = Float.parseFloat(data.get(i).getLow());
	        minValue = minValue < min ? minValue : min;
	        // MA values join the range from data index 5, 10 and 20 onward.
	        if (i >= MA_MA5) {
	            max = ma5Prices.get(i - (MA_MA5 - 1));
	            maxValue = maxValue > max ? maxValue : max;
	            min = ma5Prices.get(i - (MA_MA5 - 1));
	            minValue = minValue < min ? minValue : min;
	        }
	        if (i >= MA_MA10) {
	            max = ma10Prices.get(i - (MA_MA10 - 1));
	            maxValue = maxValue > max ? maxValue : max;
	            min = ma10Prices.get(i - (MA_MA10 - 1));
	            minValue = minValue < min ? minValue : min;
	        }
	        if (i >= MA_MA20) {
	            max = ma20Prices.get(i - (MA_MA20 - 1));
	            maxValue = maxValue > max ? maxValue : max;
	            min = ma20Prices.get(i - (MA_MA20 - 1));
	            minValue = minValue < min ? minValue : min;
	        }
    	}
    }
    
    /**
     * Each 20-pixel change in finger distance adds or removes one bar. startDis then moves to the
     * current distance, so the next step needs another 20 pixels.
     */
    private void zoom(MotionEvent event) {
        if (operation == ZOOM) {
            float endDis = distance(event);// 结束距离
            if (Math.abs(endDis - startDis) > 20 && data.size() > 0) {// 移动超过一定距离才算，所以防手抖
                if (endDis > startDis) {// 放大
                    magnify();
                } else {// 缩小
                    shrink();
                }
                countTitle(data);
                startDis = endDis;
                postInvalidate();
            }
        }
    }
    
    /**
     * 缩小
     */
    private void shrink() {
        // Adds one bar to the window. If the anchor slot's x for the current lineCount lies left
        // of startLeft, the bar is added on the left and startIndex follows the same bar, unless
        // beginIndex is 0. Otherwise it is added on the right, unless the window already ends at
        // the last bar. lineCount grows only when the resulting window is valid; otherwise the
        // ends are pulled back into range.
        if (lineCount <= lineMaxCount) {
            float left = countXByIndex(startIndex);
            if(startLeft>left){
            	if(beginIndex==0){
            		endIndex+=1;
            	}else{
            		beginIndex-=1;
	            	startIndex+=1;
            	}
            }else{
	            if(endIndex==data.size()-1 && beginIndex>0){
	            	beginIndex-=1;
	            	startIndex+=1;
	            }else{
	            	endIndex+=1;
	            }
            }
            if(beginIndex>=0 && endIndex<data.size() && endIndex>=beginIndex){
            	lineCount += 1;
            }else if(beginIndex<0){
            	endIndex-=beginIndex;
            	beginIndex = 0;
            }else if(endIndex<data.size() && endIndex>beginIndex){
            	if(endIndex<0){
            		beginIndex-=endIndex;
            		endIndex = 0;
            	}
            }else{
            	endIndex = endIndex>=data.size() ? data.size()-1:endIndex;
            	beginIndex = beginIndex>=endIndex ? data.size()-1:beginIndex;
            }
        }
    }

    /**
     * 放大
     */
    private void magnify() {
        // Removes one bar while lineCount is at least lineMinCount and data has at least lineCount
        // bars. The bar comes off the right when the anchor slot lies left of startLeft, otherwise
        // off the left with startIndex following. lineCount shrinks only if the window stays
        // valid.
        if (lineCount >= lineMinCount && data.size() >= lineCount) {
            float left = countXByIndex(startIndex);
            if(startLeft>left){
            	endIndex-=1;
            }else{
            	beginIndex+=1;
            	startIndex-=1;
            }
            if(beginIndex>=0 && endIndex<data.size() && endIndex>=beginIndex){
            	lineCount -= 1;
            }else if(beginIndex<0){
            	endIndex-=beginIndex;
            	beginIndex = 0;
            }else if(endIndex<=data.size() && endIndex>beginIndex){
            	if(endIndex<0){
            		beginIndex-=endIndex;
            		endIndex = 0;
            	}
            }else{
            	endIndex = endIndex>=data.size() ? data.size()-1:endIndex;
            	beginIndex = beginIndex>=endIndex ? data.size()-1:beginIndex;
            }
        }
    }

    /**
     * 两点的距离
     */
    private float distance(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, used as the pinch span.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }
    
    /**
     * 两点的中点
     */
    private PointF mid(MotionEvent event) {
        // Midpoint of pointers 0 and 1; its x is passed as the pinch anchor.
        float midX = (event.getX(1) + event.getX(0)) / 2;
        float midY = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(midX, midY);
    }
	
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN arms the 500 ms long-press timer, and MOVE falls through to the tracking code after
		// the switch. A second finger switches panning to ZOOM. Any lift or cancel returns to
		// TRANSLATION, stops the timer and, if detail mode was on, sends the listener null.
		// Exceptions are swallowed, and every event is consumed.
		try {
			// Keeps scrolling parents from taking the gesture, so horizontal drags reach the
			// chart.
			getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {  
		        case MotionEvent.ACTION_DOWN:// 手指压下屏幕 
		        	downX = event.getX();
		        	downY = event.getY();
		        	isMove = false;
		        	lastX = downX;
		        	displacement = 0;
		        	lastPart = 0;
		        	// The first timer message tests for a long press.
		        	what = SHOW_DETAILS;
		        	downTimeMillis = System.currentTimeMillis();
		            startDelayTime();
		            break;
	            case MotionEvent.ACTION_UP:
	            	// No break: UP also runs the shared reset below, and only UP clears isZoom.
	            	isZoom = false;
	            case MotionEvent.ACTION_CANCEL:
	            case MotionEvent.ACTION_OUTSIDE:
	            case MotionEvent.ACTION_POINTER_UP://非主点抬起
	            	if(operation == SHOW_DETAILS && myOnLongClickListener != null){
	            		myOnLongClickListener.onLongClick(null,0);
	            	}
	            	isMove = true;
	            	operation = TRANSLATION;
		            stopDelayTime();
		            postInvalidate();//用于长按屏幕后松开时的刷新
	            	return true;//缩放后手指抬起不需要如下操作
	            case MotionEvent.ACTION_MOVE:
	            	break;
	            case MotionEvent.ACTION_POINTER_DOWN://非主点按下
	            	// Only a pinch that starts in pan mode zooms; in detail mode a second finger
	            	// is ignored.
	            	if(operation==TRANSLATION){
	            		stopDelayTime();
		            	operation=ZOOM;
	                    PointF mid = mid(event);
	                    startIndex = countIndexByX(mid.x);
	                    startLeft = countXByIndex(startIndex);
	                    startDis = distance(event);
	                    isZoom = true;
	            	}	
	            	return true;
	            default:
	            	return true;
			}
			pointerX = event.getX();
			pointerY = event.getY();
			// A move beyond moveDimen before the long press fires cancels it, so the gesture stays
			// a pan.
			if(isRun && !isMove && (Math.abs(pointerX-downX)>moveDimen || Math.abs(pointerY-downY)>moveDimen)){
				isMove = true;
				stopDelayTime();
			}
			// Both calls run on every move, and each checks operation, so at most one of them
			// acts.
			zoom(event);
			translationAxis(event.getX());
		} catch (Exception e) {
		}
		return true;
	}
	
	/**
	 * Schedules a runnable that sends myHandler a message with the current what every 500 ms, the
	 * first after 500 ms. It keeps rescheduling itself until stopDelayTime clears the handler and
	 * runnable, and nothing is scheduled when detail display is off.
	 */
	private void startDelayTime(){
		if(isShowDetail){
			isRun = true;
			mDelayTimeHandler = new Handler();
			mDelayTimeRunnable = new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = what;
					myHandler.sendMessage(msg);
					if (mDelayTimeHandler != null && mDelayTimeRunnable != null) {
						mDelayTimeHandler.postDelayed(mDelayTimeRunnable, 500);
					}
				}
			};
			mDelayTimeHandler.postDelayed(mDelayTimeRunnable, 500);
		}
	}
	
	/**
	 * Cancels the pending run and clears the references the runnable checks before rescheduling.
	 * It also resets what, so the next start waits for a long press again.
	 */
	private void stopDelayTime(){
		isRun = false;
		what=SHOW_DETAILS;
		if (mDelayTimeHandler != null && mDelayTimeRunnable != null) {
			mDelayTimeHandler.removeCallbacks(mDelayTimeRunnable);
			mDelayTimeRunnable = null;
			mDelayTimeHandler = null;
		}
	}
	
	private void checkRange(){
		// On a refresh, or when no window has been set yet, shows the last lineCount bars: 100
		// bars with lineCount 45 give 55..99. Otherwise the old window is kept and moved back if
		// the new data ends before endIndex.
		if(isRefresh || beginIndex==0 && endIndex==0){
			if(data.size()<lineCount)
				beginIndex=0;
			else
				beginIndex = data.size()-lineCount;
			endIndex = data.size()-1;
		}
		if(endIndex > data.size()-1){
			beginIndex -= endIndex-data.size()+1;
			beginIndex = beginIndex>=0?beginIndex:0;
			endIndex = data.size()-1;
		}
	}
	
	private void setRadixPoint(int radixPoint){
		this.radixPoint = radixPoint;
	}
	
	/**
	 * Replaces the bars and recomputes in the order the draw code needs: window, MA, MACD, then
	 * price range. Type "24" selects a year/month/day date label and anything else
	 * day/hour:minute. isRefresh true jumps to the newest bars; false keeps the current window.
	 */
	public void setData(List<KlineEntity> list,boolean isRefresh,String type) {
		if("24".equals(type)){
			sdf = new SimpleDateFormat("yy/MM/dd");
		}else{
			sdf = new SimpleDateFormat("dd/HH:mm");
		}
		data.clear();
		// A null list leaves the chart empty, and onDraw then draws only the grid.
		if(list!=null)
			data.addAll(list);
		this.isRefresh = isRefresh;
		try {
			if(data != null && data.size() > 0){
				String openPrice = data.get(data.size()-1).getOpen();
				if(!openPrice.contains(".")){
					radixPoint = 0;
				}else{
					// Counts the digits after the point in the last open price, so "123.450" gives
					// 3.
					radixPoint = openPrice.length()-openPrice.indexOf(".")-1;
				}
				checkRange();
				initMa();
				initMacd();
				countTitle(data);
				postInvalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When false, the long-press timer never starts, so no marker is drawn and the listener is not
	 * called.
	 */
	public void setisShowDetail(boolean isShowDetail){
		this.isShowDetail = isShowDetail;
	}
	
	/**
	 * The listener receives the selected bar and the previous close during detail drawing, and
	 * null with 0 when a gesture ends in detail mode.
	 */
	public void setOnLongClickListener(MyOnLongClickListener myOnLongClickListener){
		this.myOnLongClickListener = myOnLongClickListener;
	}
}
