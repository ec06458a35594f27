/*
 * Renders an intraday price chart: a latest-price path, an average-price path, a dashed
 * previous-close line, seven price and percent labels, and the open and close times. setParam
 * hands each update to one background thread. That thread, under the view's lock, sets a price
 * range mirrored around the previous close, then rebuilds or extends both paths in
 * calculationTimecLinCoordinate, and finally posts a Handler message that requests a redraw.
 * onDraw holds the same lock and paints only once minPrice is nonzero, reading the paths, range
 * and param the worker left. countXByTime maps HHmm clock times to x, and countYByPrice maps
 * prices to y.
 */
package com.bellafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.bellafen.bean.ParamBean;
import com.bellafen.bean.TimeLineListEntity;
import com.bellafen.bean.TimeLineListEntity.TimeLineItem;
import com.bellafen.util.Tools;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TimeChart extends GridChart {

	private ParamBean param;
	
	// 路径
	private Path pPath;// 分时线路径
	private Path ePath;// 移动平均线的路径

	/**
	 * countXByTime divides the plot width by this, then by 60 per minute, so it counts trading
	 * hours; zero until the first setParam.
	 */
	private float lineCount;// 总交易时间

	/**
	 * Message code the worker sends once the range and paths for an update are ready.
	 */
	private final int CALCULATION_END_WHTA = 1;
	
	/**
	 * Kept equidistant from the previous close by setParam; minPrice of 0 means no range yet, and
	 * onDraw then paints nothing of its own.
	 */
	private float maxPrice;
	private float minPrice;
	
	/**
	 * Decimal places for price labels; 0 or less makes formatPrice truncate to an integer.
	 */
	private int radixPoint;
	
	private static final String evenLineColor = "#788C0E";//均线颜色
	private static final String newLineColor = "#EE7600";//当前分时线颜色
	private static final String lastColseColor = "#cccccc";//昨日收盘价线颜色
	
	private static final String scaleColor = "#999999";	//坐标值颜色
	private static final String scaleXColor = "#5B646B";	//坐标值颜色
	
	/**
	 * Built by formatPrice from radixPoint on first use and reused for every later call.
	 */
	private DecimalFormat df;

	/**
	 * Turns item timestamps into "HH:mm:ss" text, from which the HHmm integer is cut.
	 */
	private SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Runs setParam work one update at a time, in the order submitted.
	 */
	private ExecutorService singleThreadExecutor;
	
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CALCULATION_END_WHTA:
				try {
					// postInvalidate queues onDraw on the UI thread, so the paths built on the
					// worker thread get painted.
					postInvalidate();
				} catch (Exception e) {

				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	public TimeChart(Context context) {
		super(context);
		init();
	}

	public TimeChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Called by every constructor; zeroing the range keeps onDraw from painting the chart until
	 * setParam has run.
	 */
	@Override
	protected void init() {
		super.init();
		super.setAxisCount(5, 7);
		lineCount = 0;
		radixPoint = 0;
		maxPrice = 0;
		minPrice = 0;
		axisMarginTop = Tools.dip2px(getContext(), 2);
		singleThreadExecutor = Executors.newSingleThreadExecutor();
		lineWidth = Tools.getDimenByWidth(context, 1) * 2;
	}

	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			//计算好最高点,最低点 才进行绘制
			if(minPrice!=0){
				List<TimeLineListEntity.TimeLineItem> beans = param.getBeans();
				if (beans != null && beans.size() > 0) {
					// The dashed previous-close line goes first so the price paths paint over it;
					// the inherited isDrawLine flag turns it off.
					if (!isDrawLine) {
						drawLastCloseLine(canvas);
					}
					drawLine(canvas);
				}
				drawTitles(canvas);
				drawTime(canvas);
			}
		} catch (Exception e) {
		}
		
	}

	private void drawTitles(Canvas canvas) {
		float result;
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(textSize);
		p.setColor(Color.parseColor(scaleColor));
		float leftX = axisMarginLeft;//表左间
		float rightX = super.getWidth() - axisMarginRight;//表右间
		float topY = axisMarginTop;//表上间
		float yesterdayClose = param.getYesterdayClose();
		//最高与昨收之差,除三
		float spread = (maxPrice - yesterdayClose) / 3;
		
		// This local percent format shadows the field df; "0.00%" scales by 100, so 0.06 prints as
		// "6.00%".
		DecimalFormat df = new DecimalFormat("0.00%");
		//最高-昨收之差除以昨收
		result = (maxPrice - yesterdayClose) / yesterdayClose;
		
		/***********最大值的绘制**************/
		canvas.drawText(formatPrice(maxPrice), leftX, topY + textSize, p);
		canvas.drawText(df.format(result),rightX - p.measureText(df.format(result)),
				topY + textSize, p);
		
		// startY is the plot height; row k sits at startY/6*k below the top margin, shifted down
		// half a text height to centre on its grid line. With yesterdayClose 10 and maxPrice 10.6,
		// spread is 0.2 and the rows read 10.6, 10.4, 10.2, 10.0, 9.8, 9.6, 9.4.
		float startY = super.getHeight() - topY - axisMarginBottom;
		
		/***********第二个的绘制**************/
		//最大值-第二个差
		result = (maxPrice - spread - yesterdayClose) / yesterdayClose;
		canvas.drawText(formatPrice(maxPrice - spread), leftX,
				startY / 6 + topY + textSize / 2 - lineWidth, p);
		canvas.drawText(
				df.format(result),
				rightX - p.measureText(df.format(result)),
				startY / 6 + topY + textSize / 2 - lineWidth, p);
		
		/***********第三个的绘制**************/
		result = (maxPrice - 2 * spread - yesterdayClose) / yesterdayClose;
		canvas.drawText(formatPrice(maxPrice - 2 * spread), leftX,
				startY / 6 * 2 + topY + textSize / 2 - lineWidth, p);
		canvas.drawText(
				df.format(result),
				rightX - p.measureText(df.format(result)),
				startY / 6 * 2 + topY + textSize / 2 - lineWidth, p);
		
		/***********第四个的绘制**************/
		result = 0;
		canvas.drawText(formatPrice(yesterdayClose), leftX,
				startY / 6 * 3 + topY + textSize / 2 - lineWidth, p);
		canvas.drawText(df.format(result), rightX - p.measureText(df.format(result)),
				startY / 6 * 3 + topY + textSize / 2 - lineWidth, p);
		
		/***********第五个的绘制**************/
		result = Math.abs((maxPrice - 4 * spread - yesterdayClose)
				/ yesterdayClose);
		// Rows below the previous close show their percentage as an absolute value, so 9.8 against
		// 10 prints "2.00%" without a minus sign.
		canvas.drawText(formatPrice(maxPrice - 4 * spread), leftX,
				startY / 6 * 4 + topY + textSize / 2 - lineWidth, p);
		canvas.drawText(
				df.format(result),
				rightX - p.measureText(df.format(result)),
				startY / 6 * 4 + topY + textSize / 2 - lineWidth, p);
		
		/***********第六个的绘制**************/
		result = Math.abs((maxPrice - 5 * spread - yesterdayClose)
				/ yesterdayClose);
		canvas.drawText(formatPrice(maxPrice - 5 * spread), leftX,
				startY / 6 * 5 + topY + textSize / 2 - lineWidth, p);
		canvas.drawText(
				df.format(result),
				rightX - p.measureText(df.format(result)),
				startY / 6 * 5 + topY + textSize / 2 - lineWidth, p);
		
		/***********第七个的绘制**************/
		//最大值-第七个差
		result = Math.abs((maxPrice - 6 * spread - yesterdayClose)
				/ yesterdayClose);
		canvas.drawText(formatPrice(maxPrice - 6 * spread), leftX, topY + startY,
				p);
		canvas.drawText(df.format(result), rightX
				- p.measureText(df.format(result)), topY + startY, p);
		
		/***********绘制均价的文本**************/
		List<TimeLineListEntity.TimeLineItem> beans = param.getBeans();
		// The average label uses the newest item; its x is the width of the formatted latest price
		// plus sizePadding from the left edge.
		TimeLineItem timeLineItem = beans.get(beans.size() - 1);
		float currentPrice = Float.parseFloat(timeLineItem.getPrice());
		p.setColor(Color.parseColor(evenLineColor));
		float x = leftX +sizePadding +p.measureText(formatPrice(currentPrice));
		float currentEvenPrice = timeLineItem.getAVG();
		//均价
		canvas.drawText("均价：" + formatPrice(currentEvenPrice),
				x, topY + textSize, p);
		
	}

	/**
	 * With radixPoint 2 the pattern is "#.00", so 3.14159 gives "3.14"; with radixPoint 0, 10.9
	 * gives "10".
	 */
	private String formatPrice(float price){
		String prices; 
		if(radixPoint > 0){
			if(df == null){
				String radixPointStr = "#.";
				for(int i=0;i<radixPoint;i++){
					radixPointStr += "0";
				}
				df = new DecimalFormat(radixPointStr);
			}
			prices = df.format(price);
		}else{
			prices=(int)price+"";
		}
		return prices;
	}

	//获取小时后的分钟数 eg:930 来获取 30
	private String getMinute(int time){
		// Keeps two digits: 905 gives "05", 930 gives "30".
		String minute;
		if((time % 100) < 10){
			minute = "0" + (time % 100);
		}else{
			minute = "" + (time % 100);
		}
		return minute;
	}
	
	private void drawTime(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(textSize);
		p.setColor(Color.parseColor(scaleXColor));
		float x = axisMarginLeft;
		float y = super.getHeight() - axisMarginBottom;
		
		String minute = getMinute(param.getOpenTime());
		// Times are HHmm integers: 930 prints "9:30", and the hour is not zero-padded.
		String time = param.getOpenTime() / 100 + ":"+ minute;
		canvas.drawText(time,x,textSize + y +Tools
				.getDimenByWidth(context, 1), p);
		// The close time is right-aligned against the width minus axisMarginLeft.
		x = this.getWidth()-axisMarginLeft;
		minute = getMinute(param.getCloseTime());
		time = param.getCloseTime() / 100 + ":"+ minute;
		canvas.drawText(time,
				x - p.measureText(time),textSize+y+Tools.getDimenByWidth(context, 1),p);
	}

	private void drawLine(Canvas canvas) {
		// Both paths stay null until the first calculationTimecLinCoordinate.
		if(pPath==null||ePath==null){
			return;
		}
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(lineWidth);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.parseColor(newLineColor));
		canvas.drawPath(pPath, p);

		p.setColor(Color.parseColor(evenLineColor));
		canvas.drawPath(ePath, p);
	}

	/*
	 * 绘制昨收线
	 */
	private void drawLastCloseLine(Canvas canvas){
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(lineWidth);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.parseColor(lastColseColor));
		// Dashes of 4 pixels drawn, 8 skipped.
		PathEffect effects = new DashPathEffect(new float[] { 4, 8 }, 0);  
		p.setPathEffect(effects);
		// The line's price comes from the first item's getLastclose, not from
		// param.getYesterdayClose.
		String lastColse = param.getBeans().get(0).getLastclose();
		float y = countYByPrice(Float.parseFloat(lastColse));
		
		Path path =new Path();
		path.moveTo(axisMarginLeft, y);
		path.lineTo(super.getWidth()-axisMarginRight, y);
		canvas.drawPath(path, p);
		path.close();

	}
	
	/**
	 * Minutes since open times the per-minute width; times before the open count as the next day.
	 * Open 2100, time 130: 1260 and 90+1440=1530, so 270 minutes; with lineCount 6 and a 600-pixel
	 * plot, that is 100 pixels per hour and x = 450 + axisMarginLeft.
	 */
	private float countXByTime(int time, ParamBean param) {
		// 开盘分钟数
		int openMinute = param.getOpenTime() / 100 * 60 + param.getOpenTime() % 100;
		// 当前分钟数
		int currentMinute = time / 100 * 60 + time % 100;
		if (time < param.getOpenTime()) {
			// 当前时间 小于 开盘时间，
			// 则说明开盘时间和收盘时间跨越了一天，这种时候需要换算一下
			currentMinute += 24 * 60;
		}

		int minute = currentMinute - openMinute;

		float width = (super.getWidth() - axisMarginLeft - axisMarginRight) / lineCount;
		
		// 一分钟 X轴的跨度
		float minuteWidth = width / 60;
		
		return minute * minuteWidth + axisMarginLeft;
	}

	/**
	 * Linear map where maxPrice lands on axisMarginTop and minPrice on getHeight() -
	 * axisMarginBottom; the midpoint price lands halfway between.
	 */
	private float countYByPrice(float price) {

	    float height =  (super.getHeight() - axisMarginTop - axisMarginBottom) * (price - minPrice) / (maxPrice - minPrice);

		return 0.0f + super.getHeight() - axisMarginTop - axisMarginBottom - height + axisMarginTop;
		
	}

	/**
	 * A null ParamBean is ignored; the work runs later on the executor, so state is not updated
	 * when this returns.
	 */
	public synchronized void setParam(final ParamBean p) {
		if(p==null){
			return;
		}
		singleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// The range, the paths and param change together under the chart's lock, which onDraw
				// also holds, so a redraw never sees a half-built path or a scale from another update.
				synchronized (TimeChart.this) {
					try {
						lineCount = p.getTransactionTime();
						radixPoint = p.getRadixPoint();
						float yesterdayClose = p.getYesterdayClose();
						// Whichever extreme lies farther from the previous close sets the range,
						// and the other is mirrored. With close 10, max 10.5 and min 9.8, the
						// range becomes 9.5 to 10.5.
						if(Math.abs(p.getMax() - yesterdayClose) > 
								Math.abs(p.getMin() - yesterdayClose)){
							// A changed extreme changes the y scale, so every existing point is
							// stale and a full path rebuild is forced.
							if(p.getMax()!=maxPrice){
								p.setIsFirstDraw(true);
							}
							maxPrice = p.getMax();
							minPrice = yesterdayClose - Math.abs(maxPrice - yesterdayClose);
						}else{
							if(p.getMin()!=minPrice){
								p.setIsFirstDraw(true);
							}
							minPrice = p.getMin();
							maxPrice = Math.abs(minPrice - yesterdayClose) + yesterdayClose;
						}
						calculationTimecLinCoordinate(p);
						Message msg = new Message();
						msg.what = CALCULATION_END_WHTA;
						handler.sendMessage(msg);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	//计算分时图,均线图坐标
	private synchronized void calculationTimecLinCoordinate(ParamBean paramBean) {
		// The list must be non-empty, since its first item anchors both paths.
		List<TimeLineItem> beans = paramBean.getBeans();
		TimeLineItem startBean = beans.get(0);
		if(pPath==null){
			pPath = new Path();
			ePath = new Path();
		}
		float stopEvenPrice;
		float stopX;
		float stopY;
		int stopTime;
		TimeLineItem stopbean;
		int insertPostion = paramBean.getInsertPosition();
		// Rebuild from scratch on a scale change, on the first update, or when the insert position
		// lies beyond the previously drawn item count.
		if (paramBean.isFirstDraw() || (param == null)
				|| (insertPostion > param.getBeans().size())) {

			pPath.reset();
			ePath.reset();

			int startTime = paramBean.getOpenTime();

			float startX = countXByTime(startTime, paramBean);
			float startY = countYByPrice(Float.parseFloat(startBean.getPrice()));
			pPath.moveTo(startX, startY );

			float startEvenPrice = startBean.getAVG();

			startY = countYByPrice(startEvenPrice );
			ePath.moveTo(startX, startY);

			param = paramBean;
			for (int i = 0; i < beans.size(); i++) {
				stopbean = beans.get(i);
				String stopTimeStamp = dfTime.format(stopbean.getTimeStamp());
				// "09:31:00" is cut to "09:31", then "0931", then the integer 931.
				stopTime = Integer.parseInt(stopTimeStamp.substring(0, stopTimeStamp.lastIndexOf(":")).replaceAll(":", ""));
				stopX = countXByTime(stopTime, paramBean);
				// Points whose x falls outside the plot are skipped, not clipped.
				if (stopX < this.axisMarginLeft
						|| stopX > super.getWidth() - this.axisMarginRight) {
					continue;// X轴超过边界
				}
				stopY = countYByPrice(Float.parseFloat(stopbean.getPrice()));
				pPath.lineTo(stopX, stopY);
				
				stopEvenPrice = stopbean.getAVG();

				stopY = countYByPrice(stopEvenPrice );
				ePath.lineTo(stopX, stopY);
			}

		} else {
			boolean hasReplace;
			// An insert position equal to the old count means pure appending; any other value
			// makes the first new point overwrite the path's last point instead of adding one.
			if(insertPostion==param.getBeans().size()){
				hasReplace = false;
			}else{
				hasReplace = true;
			}
			TimeLineItem lastItem, item;
			// Compares the old second-to-last timestamp with the new item before the insert
			// position; a mismatch means the series shifted, so both paths restart from the open
			// and every item is replayed.
			if (insertPostion != 0 && param.getBeans().size() > 1) {
				lastItem = param.getBeans().get(param.getBeans().size() - 2);
				item = beans.get(insertPostion-1);
				if (lastItem.getTimeStamp() != item.getTimeStamp()) {
					insertPostion = 0;

					pPath.reset();
					ePath.reset();

					int startTime = paramBean.getOpenTime();
					float startX = countXByTime(startTime, paramBean);
					float startY = countYByPrice(Float.parseFloat(startBean.getPrice()));

					pPath.moveTo(startX, startY);

					float startEvenPrice = startBean.getAVG();

					startY = countYByPrice(startEvenPrice);

					ePath.moveTo(startX, startY);
				}
			}
			float priceY,evenY;
			for (int i = insertPostion; i < beans.size(); i++) {
				item = beans.get(i);
				String timeStamp = dfTime.format(item.getTimeStamp());
				int time = Integer.parseInt(timeStamp.substring(0, timeStamp.lastIndexOf(":")).replaceAll(":", ""));
				float x = countXByTime(time, paramBean);
				if (x < this.axisMarginLeft
						|| x > super.getWidth() - this.axisMarginRight) {
					continue;// X轴超过边界
				}
				priceY = countYByPrice(Float.parseFloat(item.getPrice()));
				
				float evenPrice = item.getAVG();

				evenY = countYByPrice(evenPrice);
				
				// setLastPoint moves the path's final vertex, letting an updated last item replace
				// its old position without adding a segment.
				if (hasReplace&&i==insertPostion) {
					pPath.setLastPoint(x, priceY);
					ePath.setLastPoint(x, evenY);
				}else{
					pPath.lineTo(x, priceY);
					ePath.lineTo(x,evenY);
				}

			}
		}
		// Stored only after the paths are built, so the next update compares its insert position
		// and timestamps against this one.
		param = paramBean;
	}

	/**
	 * Returns an empty ParamBean, kept as param, when no update has been stored yet.
	 */
	public ParamBean getParam() {
		if(param==null){
			param = new ParamBean();
		}
		return param;
	}

	/**
	 * Only stores the size; it shows on the next redraw.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	
}
