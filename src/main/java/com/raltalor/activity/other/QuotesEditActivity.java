/*
 * Builds a drag-to-reorder list of quote entries and saves the chosen order. If no quotes are
 * cached yet, it starts a UDP poll and waits for a broadcast before building the list. On the
 * right title button, each entry's position is written back, the list is stored as JSON in shared
 * preferences, and an EventBus event tells subscribers that the order changed.
 */
package com.raltalor.activity.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.raltalor.R;
import com.raltalor.adapter.other.QuotesItemEditAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.ohter.QuotesEditEntity;
import com.raltalor.entity.trader.QuotesEntity;
import com.raltalor.listener.ItemTouchHelperCallback;
import com.raltalor.listener.OnRecyclerItemClickListener;
import com.raltalor.service.UDPService;
import com.raltalor.utils.GsonUtil;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.SharedPreferencesUtil;
import com.raltalor.utils.UIUtil;
import com.raltalor.utils.Utils;
import com.raltalor.widget.DividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuotesEditActivity extends BaseActivity {
	/**
	 * Event code posted on save, so subscribers can tell a reorder apart from other EventBusEntity
	 * posts.
	 */
	public static final int QUOTES_LOCATION_CHANGE = 5354;

	private RecyclerView mRecyclerView;
	private UDPService udpService;
	private QuotesItemEditAdapter adapter;

	private MyBroadcastReceiver myBroadcastReceiver;
	private IntentFilter intentFilter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_quotes_edit;
	}

	@Override
	protected void initViews() {
		initTitleIcon("编辑排序", 0, 0);
		initTitleText("取消", "完成");
		initViewsClickLinstener(title_left_layout, title_right_layout);

		udpService = new UDPService(self);
		// The broadcast that reports quote data arriving from the UDP poll; the receiver only
		// listens between onResume and onPause.
		intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
		myBroadcastReceiver = new MyBroadcastReceiver();
		// 初始化数据
		QuotesEntity quotesEntity = ApplicationData.getInstance()
				.getmQuotesEntity();
		// With nothing cached, building the list now would show nothing, so the list is built
		// later by MyBroadcastReceiver once data arrives.
		if (null == quotesEntity || quotesEntity.getQuote().isEmpty())
			udpService.connectionUDP();
		else
			initRecyclerView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The quote poll started when no quotes were cached ends with the screen.
		udpService.disConnect();
	}

	/**
	 * The null check makes this run once, so repeated type-100 broadcasts do not add a second
	 * decoration, touch helper or listener.
	 */
	private void initRecyclerView() {
		if (null == mRecyclerView) {
			mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
			mRecyclerView
					.setLayoutManager(new LinearLayoutManager(self));
			mRecyclerView.addItemDecoration(new DividerItemDecoration(self,
					LinearLayoutManager.VERTICAL, R.color.border_color,
					(int) UIUtil.getDimenByHeight(1)));

			// The same adapter backs both the displayed rows and the ItemTouchHelperCallback, so
			// drag moves change the list that onClick later saves.
			adapter = new QuotesItemEditAdapter(self);
			final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
					new ItemTouchHelperCallback(adapter));
			itemTouchHelper.attachToRecyclerView(mRecyclerView);

			mRecyclerView.setAdapter(adapter);
			// Dragging starts only on long press, followed by a short vibration as feedback.
			mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(
					mRecyclerView) {
				@Override
				public void onLongClick(RecyclerView.ViewHolder vh) {
					itemTouchHelper.startDrag(vh);
					Utils.Vibrate(self, 70);
				}
			});
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only type 100 builds the list; other types and a missing extra (read as 0) are
				// ignored.
				if (intent.getIntExtra("type", 0) == 100)
					initRecyclerView();
			} catch (Exception e) {
				LogUtil.showError(e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_layout:
			this.finish();
			break;
		case R.id.title_right_layout:
			// The adapter is created only in initRecyclerView; before the list is built there is
			// no order to save, so "完成" only closes the page.
			if (adapter == null) {
				this.finish();
				break;
			}
			List<QuotesEditEntity> list = adapter.getDatas();
			// A LinkedHashMap keeps the on-screen order in the JSON. If two entries share an
			// exchange, the later one replaces the earlier value but keeps the first key's
			// position.
			Map<String, QuotesEditEntity> map = new LinkedHashMap<>();
			for (int i = 0; i < list.size(); i++) {
				QuotesEditEntity quotesEditEntity = list.get(i);
				// The list index becomes the stored location, e.g. rows with exchange 3 then 7
				// give {"3": location 0, "7": location 1}.
				quotesEditEntity.setLocation(i);
				map.put(String.valueOf(quotesEditEntity.getExchange()),
						quotesEditEntity);
			}
			SharedPreferencesUtil
					.getInstance()
					.setBeantoSharedPreferences(
							Contants.QUOTES_EDIT_KEY,
							GsonUtil.getInstance().toJson(map));
			// Posted after the write, so subscribers that read the preference see the new order.
			EventBus.getDefault().post(new EventBusEntity(QUOTES_LOCATION_CHANGE));
			this.finish();
			break;
		default:
			break;
		}
	}
}
