/*
 * Home screen that shows a banner carousel, a rotating headline ticker, a three-column grid of
 * quotes, a floating profit/loss figure and buy/sell buttons that open a trade screen. Quotes,
 * open orders and product lists are not fetched here; they are read from the shared
 * ApplicationData singleton. A broadcast receiver, registered only between onResume and onPause,
 * re-reads that data when the intent's "type" extra says it changed. Tapping a quote calls
 * onClickCallBack, which swaps the child time-line fragment to that code, stores it in currentXau
 * and recomputes profit/loss for that quote's exchange.
 */
package com.raltalor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.MainActivity;
import com.raltalor.activity.WebActivity;
import com.raltalor.activity.mine.CustomerServiceActivity;
import com.raltalor.activity.other.QuotesEditActivity;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.activity.trader.XfbFastTraderActivity;
import com.raltalor.adapter.other.HeroListAdapter;
import com.raltalor.adapter.trader.QuotesAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.ohter.BannerEntity;
import com.raltalor.entity.ohter.HeadlinesTodayEntity;
import com.raltalor.entity.trader.HaNotLiquidateOrderEntity;
import com.raltalor.entity.trader.QuotesEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.entity.trader.XfbGetallprdsEntity;
import com.raltalor.entity.trader.XfbNotLiquidateOrderEntity;
import com.raltalor.fragment.trader.TimeLineFragment;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.utils.user.HaUserUtil;
import com.raltalor.utils.user.JiUserUtil;
import com.raltalor.utils.user.UserUtil;
import com.raltalor.utils.user.XfbUserUtil;
import com.raltalor.widget.HeadlinesTodayAutoVerticalTextView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainFragment extends BaseFragment implements ClickCallBack{
	private Banner banner;
	private List<BannerEntity> mBannerEntitys;
	private HeadlinesTodayAutoVerticalTextView headlinesTodayTextView;
	private RecyclerView quotesRecyclerView;
	private QuotesAdapter mQuotesAdapter;
	private TextView positionGainAndLossText;
	/**
	 * Code of the selected quote. setTimeLineFragment compares against it to skip redundant swaps,
	 * and gotoFastTrader and refreshPositionGainAndLoss look up their quote by it.
	 */
	private String currentXau;
	/**
	 * Time-line fragments keyed by quote code. Each is added to the container once and after that
	 * is only shown or hidden. While null, initTimeLineFragmet treats the time line as not yet set
	 * up.
	 */
	private Map<String,BaseFragment> mTimeLineFragments;
	private HeroListAdapter mHeroListAdapter;
	/**
	 * Prints at most two decimals and drops trailing zeros, e.g. 3.456 gives "3.46", 12.5 gives
	 * "12.5" and 7.0 gives "7".
	 */
	private DecimalFormat df= new DecimalFormat("0.##");
	private MyBroadcastReceiver myBroadcastReceiver;
	private IntentFilter intentFilter;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_main;
	}
	@Override
	protected void initViews(View view) {
		initBanner();
		initHeadLine();
		positionGainAndLossText = (TextView) findViewById(R.id.positionGainAndLossText);
		// Built once here but registered only while resumed; see onResume and onPause.
		intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
		myBroadcastReceiver=new MyBroadcastReceiver();
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Sends taps on these four views to onClick below.
		initSelfOnClickLinsener(R.id.positionClickView, R.id.customerServiceView, R.id.traderViewBuy, R.id.traderViewSell);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Auto-play restarts on every onStart; the banner itself is configured once in initViews.
		banner.startAutoPlay();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getHeroList();
		getBanner();
		getHeadLine();
		refreshPositionGainAndLoss();
		//注册广播
		mActivity.registerReceiver(myBroadcastReceiver,intentFilter);
		// The activity's quote poll starts before this receiver exists, so quotes it already
		// stored are shown here.
		refreshQuotes();
	}
	@Override
	public void onPause() {
		super.onPause();
		//取消广播
		mActivity.unregisterReceiver(myBroadcastReceiver);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.positionClickView:
			// Both entries pass the target activity class to the login check rather than opening
			// it directly.
			UserUtil.wtbCheckLogin(mActivity, new LoginActivityJumpParam(TradePositionActivity.class));
			break;
		case R.id.customerServiceView:
			UserUtil.wtbCheckLogin(mActivity, new LoginActivityJumpParam(CustomerServiceActivity.class));
			break;
		case R.id.traderViewBuy://买入
			// The direction constant is passed on unchanged to the trade screen.
			gotoFastTrader(XfbFastTraderActivity.BUY);
			break;
		case R.id.traderViewSell://卖出
			gotoFastTrader(XfbFastTraderActivity.SELL);
			break;
		}
	}
	
	/**
	 * Opens the fast-trade screen for currentXau only if quotes are loaded, the quote exists, its
	 * isholiday is not 1, its exchange is 3 and the product list is cached. Other exchange codes
	 * do nothing, and any missing data shows the "try later" toast.
	 */
	private void gotoFastTrader(int buySell){
		try {
			QuotesEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity();
			if (quotesEntity == null) {
				toast("暂未获取到数据，请稍后再试");
			}else {
				QuotesItemEntity quotesItemEntity = quotesEntity.getQuote().get(this.currentXau);
				if (quotesItemEntity != null) {
					if (quotesItemEntity.getIsholiday() == 1) {
						toast("休市中，无法交易");
						return;
					}
					switch (quotesItemEntity.getExchange()) {
					case 3:
						Map<String, List<XfbGetallprdsEntity>> mXfbGetallprdsEntitys = ApplicationData.getInstance().mXfbGetallprdsEntitys;
						if (mXfbGetallprdsEntitys!=null&&!mXfbGetallprdsEntitys.isEmpty()) {
							XfbFastTraderActivity.actionActivity(mActivity, currentXau, buySell);
						}else {
							toast("暂未获取到数据，请稍后再试");
							// Starts a background fetch of the product list so a later tap can
							// pass the check; this tap still only shows the toast.
							getXfbGetallprds();
						}
						break;
					default:
						break;
					}
				}else {
					toast("暂未获取到数据，请稍后再试");
				}
			}
		} catch (Exception e) {
			LogUtil.showError(e);
			toast("暂未获取到数据，请稍后再试");
		}
		
	}
	
	/**
	 * The null check makes repeat calls do nothing. Every setter has to run before start().
	 */
	private void initBanner(){
		if (banner == null) {
			banner = (Banner) findViewById(R.id.banner);
			//设置banner样式
			banner.setBannerStyle(1);
			//设置指示器位置（当banner模式中有指示器时）
			banner.setIndicatorGravity(6);
			//设置轮播时间
			banner.setDelayTime(3000);
			//设置图片加载器
			banner.setImageLoader(new ImageLoader() {
				@Override
				public void displayImage(Context context, Object path, ImageView imageView) {
					try {
						// Each item passed to the loader is a BannerEntity from setImages, so its
						// img URL is loaded.
						String url = ((BannerEntity) path).getImg();
						ImageUtil.getInstance().setImage(imageView, url);
					} catch (Exception e) {
						LogUtil.showError(e);
					}
				}
			});
			banner.setOnBannerClickListener(new OnBannerClickListener() {
				@Override
				public void OnBannerClick(int position) {
					try {
						// The code treats position as 1-based, hence get(position-1); e.g. a tap
						// on the third slide gives position 3, which reads index 2.
						if (mBannerEntitys != null && mBannerEntitys.size() >= position) {
							LogUtil.e("mBannerEntitys.get(position-1).getUrl()="+mBannerEntitys.get(position-1).getUrl());
							WebActivity.actionActivity(mActivity, mBannerEntitys.get(position-1).getUrl());
						}
					} catch (Exception e) {
						LogUtil.showError(e);
					}
				}
			});

			//banner设置方法全部调用完毕时最后调用
			banner.start();
		}
	}

	private void getBanner(){
		NetWorkUtils.banner_AppQuery(new HashMap<String, Object>(), new OnHttpObjectCallBack<List<BannerEntity>>(mActivity) {
			@Override
			public void onSuccess(List<BannerEntity> T, int Code) {
				// Kept for the click listener, which looks up the tapped entity by position.
				mBannerEntitys = T;
				banner.setImages(T);
				// start() is called again so the carousel rebuilds with the new images.
				banner.start();
			}
		});
	}
	
	private void initHeadLine(){
		if (headlinesTodayTextView==null) {
			headlinesTodayTextView = (HeadlinesTodayAutoVerticalTextView) findViewById(R.id.headlinesTodayTextView);
		}
		// A ticker tap opens the item's url in WebActivity.
		headlinesTodayTextView.setOnItemClick(new HeadlinesTodayAutoVerticalTextView.OnItemClick() {
			@Override
			public void onItemClick(String url, int position) {
				try {
					WebActivity.actionActivity(mActivity, url);
				} catch (Exception e) {
					LogUtil.showError(e);
				}
			}
		});
	}
	
	private void getHeadLine(){
		NetWorkUtils.headLine_AppQuery(new HashMap<>(), new OnHttpObjectCallBack<List<HeadlinesTodayEntity>>(mActivity) {
			@Override
			public void onSuccess(List<HeadlinesTodayEntity> T, int Code) {
				// Texts are replaced and scrolling restarts each time the fetch succeeds, which
				// happens on every resume.
				headlinesTodayTextView.setTexts(T);
				headlinesTodayTextView.start();
			}
		});
	}
	
	/**
	 * Re-reads the shared quotes. The first time data exists it builds the grid and an adapter
	 * that calls back into this fragment; later calls replace the adapter's data. It then makes
	 * sure a time line is showing.
	 */
	private void refreshQuotes(){
		try {
			QuotesEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity();
			// With no quotes yet nothing happens, and the grid waits for a later refresh.
			if (quotesEntity == null||quotesEntity.getQuote().isEmpty()) {
			}else {
				if (quotesRecyclerView==null) {
					quotesRecyclerView = (RecyclerView) findViewById(R.id.quotesRecyclerView);
					quotesRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
					mQuotesAdapter = new QuotesAdapter(mActivity, quotesEntity,this);
					quotesRecyclerView.setAdapter(mQuotesAdapter);
				}else {
					mQuotesAdapter.replaceAll(quotesEntity);
				}
				// Runs on every refresh, but acts only the first time, before the fragment map
				// exists.
				initTimeLineFragmet();
			}
		} catch (Exception e) {
			LogUtil.showError(e);
		}
	}

	@Override
	public void onClickCallBack(EventBusEntity entity){
		try {
			String xau = entity.getData().toString();
			// setTimeLineFragment compares against the old currentXau, so it has to run before
			// currentXau changes.
			setTimeLineFragment(xau);
			currentXau = xau;
			refreshPositionGainAndLoss();
		} catch (Exception e) {
			LogUtil.showError(e);
		}
	}
	
	private void initTimeLineFragmet(){
		if (mTimeLineFragments == null) {

			// The first code in the adapter's data is shown by default.
			setTimeLineFragment(mQuotesAdapter.getDatas().get(0));
		}

	}

	/**
	 * Acts only when the code differs from currentXau. It posts TIME_CHANGE with the code on
	 * EventBus, hides every cached fragment, then adds a new TimeLineFragment or shows the cached
	 * one, all in one transaction.
	 */
	private void setTimeLineFragment(String xau){
		if (!xau.equals(currentXau)) {
			if (mTimeLineFragments == null) {
				mTimeLineFragments = new HashMap<>();
			}
			EventBus.getDefault().post(new EventBusEntity(MainActivity.TIME_CHANGE,xau));
			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
			// Hiding every cached fragment first leaves only the chosen one visible; on the first
			// call the map is empty and nothing is hidden.
			hideFragments(mFragmentTransaction);
			BaseFragment fragment = mTimeLineFragments.get(xau);
			if (fragment==null) {
				fragment = TimeLineFragment.newInstance(xau,true,false);
				mTimeLineFragments.put(xau, fragment);
				mFragmentTransaction.add(R.id.timeLineFragment, fragment);
			}else {
				mFragmentTransaction.show(mTimeLineFragments.get(xau));
			}
			// The commit goes through even after state has been saved, but then the change may not
			// survive a restore.
			mFragmentTransaction.commitAllowingStateLoss();
			currentXau = xau;
		}
	}
	
	private void hideFragments(FragmentTransaction mFragmentTransaction){
		Iterator<String> iterator = mTimeLineFragments.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			mFragmentTransaction.hide(mTimeLineFragments.get(key));
		}
	}

	/**
	 * Uses the exchange of the current quote. When that exchange's login check fails, "******" is
	 * shown in a neutral colour. Exchange 1 parses a stored total string, exchange 2 sums plAmount
	 * over open orders, and exchange 3 prices each order against its own quote. Any other code
	 * leaves the total at 0.
	 */
	private void refreshPositionGainAndLoss(){
		try {
			if (ApplicationData.getInstance().getmQuotesEntity()==null) {
				return;
			}
			
			QuotesItemEntity entity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(currentXau);
			float profitloss=0;
			if (entity.getExchange()==1) {
				if (!JiUserUtil.jwpCheckLogin()) {
					positionGainAndLossText.setText("******");
					positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
					return;
				}else {
					// A non-numeric total makes parseFloat throw; the outer catch logs it and
					// leaves the text unchanged.
					profitloss = Float.parseFloat(ApplicationData.getInstance().mJiNotLiquidateOrderListEntity.getTotalProfitLoss());
				}
			}else if (entity.getExchange()==2) {
				if (!HaUserUtil.checkLogin()) {
					positionGainAndLossText.setText("******");
					positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
					return;
				}else {
					List<HaNotLiquidateOrderEntity> haNotLiquidateOrderEntities = ApplicationData.getInstance().mHaNotLiquidateOrderEntity;
					// An empty order list gives a total of 0.
					for (HaNotLiquidateOrderEntity T : haNotLiquidateOrderEntities) {
						profitloss+=T.getPlAmount();
					}
				}
			}else if (entity.getExchange()==3) {
				if (!XfbUserUtil.checkLogin()) {
					positionGainAndLossText.setText("******");
					positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
					return;
				}else {
					// A failure while summing exchange 3 orders is caught here and leaves the text
					// unchanged, so no partial total is shown as the whole.
					try {
						List<XfbNotLiquidateOrderEntity> xfbNotLiquidateOrderEntities = ApplicationData.getInstance().mXfbNotLiquidateOrderEntity;
						for (XfbNotLiquidateOrderEntity T : xfbNotLiquidateOrderEntities) {
							// Each order is looked up by its own goods code, not by currentXau.
							QuotesItemEntity quotesItemEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(T.getTransactionGoodsCode());
							profitloss += T.getProfitOrLoss(quotesItemEntity);
						}
					} catch (Exception e) {
						LogUtil.showError(e);
						return;
					}
				}
			}
			//设置浮动盈亏
			positionGainAndLossText.setText(df.format(profitloss));
			//设置字体颜色
			if (profitloss>0) {//涨显示红色
				positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
			}else if (profitloss<0) {//跌显示绿色
				positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
			}else {//平
				positionGainAndLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
			}
		} catch (Exception e) {
			LogUtil.showError(e);
		}
	}
	
	private void getHeroList(){

	}
	
	/**
	 * Stores the result in the shared field that gotoFastTrader requires to be non-null and
	 * non-empty.
	 */
	private void getXfbGetallprds(){
		NetWorkUtils.Yun_Transaction_Goods(new HashMap<String, Object>(), new OnHttpObjectCallBack<Map<String,List<XfbGetallprdsEntity>>>(mActivity) {
			@Override
			public void onSuccess(Map<String, List<XfbGetallprdsEntity>> T, int Code) {
				ApplicationData.getInstance().mXfbGetallprdsEntitys=T;
			}
		});
	}
	
	/**
	 * Reads the int extra "type", which is 0 when absent and so falls to default. 100 refreshes
	 * the quote grid; 200, 300 and 400 only recompute profit/loss.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int type = intent.getIntExtra("type", 0);
				switch (type) {
				case 100:
					refreshQuotes();
					break;
				case 200:
				case 300:
				case 400:
					refreshPositionGainAndLoss();
					break;
				default:
					break;
				}			
			} catch (Exception e) {
				LogUtil.showError(e);
			}
		}
	}
	
	@Override
	public void onEventMainThread(EventBusEntity ebe) {
		super.onEventMainThread(ebe);
		try {
            switch (ebe.getFlag()){
				case QuotesEditActivity.QUOTES_LOCATION_CHANGE:
					mQuotesAdapter.replaceKeys(ApplicationData.getInstance().getmQuotesEntity().getQuote());
					break;
			}
		} catch (Exception e) {
			LogUtil.showError(e);
		}
	}

	
}
