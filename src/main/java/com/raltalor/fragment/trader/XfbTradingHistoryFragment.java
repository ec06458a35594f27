/*
 * Lists the user's trade history page by page inside a pull-to-refresh view, with a header row of
 * totals above the list. Pulling down reloads page 1 and replaces the rows, and pulling up
 * requests the next page and appends it. The page field is the only state kept between requests,
 * and every callback ends the spring view's refresh or load animation.
 */
package com.raltalor.fragment.trader;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.adapter.trader.XfbTradingHistoryAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseFragment;
import com.raltalor.base.recyclerView.wrapper.HeaderAndFooterWrapper;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.trader.XfbTradingHistoryEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.HashMap;
import java.util.Map;

/**
 * 描    述：交易历史Fragment
 */
public class XfbTradingHistoryFragment extends BaseFragment implements SpringView.OnFreshListener {

    private RecyclerView recyclerView;
    private XfbTradingHistoryAdapter adapter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    /**
     * Last page requested; it is reset to 1 on refresh and rolled back after a failed load more.
     */
    private int page;

    private TextView amountText, countText, totalprofitLossText;

    private SpringView springView;

    public int getLayoutId() {
        return R.layout.refresh_recyclerview_layout;
    }

    @Override
    protected void initViews(View view) {

        // The title bar of the shared layout is not used here.
        findViewById(R.id.titleLayout).setVisibility(View.GONE);

        springView = (SpringView) findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        springView.setFooter(new RefreshFooter(mActivity, 0, true));
        springView.setListener(this);

        initRecyclerView();

        // The first load runs as soon as the views exist and is treated as a refresh of page 1.
        getTradingHistory(1);
    }

    private void initRecyclerView() {

        recyclerView = (RecyclerView) findViewById(R.id.listView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // The adapter starts with no data; rows arrive with the first response.
        adapter = new XfbTradingHistoryAdapter(mActivity, null);
        // The wrapper, not the inner adapter, is set on the RecyclerView, so changes are announced
        // through the wrapper, which also holds the header view.
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);

        // Inflated without a parent; its three totals fields are kept so later responses can
        // update them.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.head_trading_history, null);
        amountText = (TextView) view.findViewById(R.id.amountText);
        countText = (TextView) view.findViewById(R.id.countText);
        totalprofitLossText = (TextView) view.findViewById(R.id.totalprofitLossText);

        headerAndFooterWrapper.addHeaderView(view);

        recyclerView.setAdapter(headerAndFooterWrapper);
    }

    private void getTradingHistory(final int direction) {

        // Direction 1 means refresh and any other value means load more. For example, a refresh
        // followed by two load mores sends page 3.
        if (direction == 1) {
            page = 1;
        } else {
            // A failed load more steps page back, so the next attempt asks for that page again.
            // For example, if page 3 fails, the next load more asks for page 3.
            page++;
        }

        // 获取用户ID和密钥
        XfbUserEntity userEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String, String> map = new HashMap<String, String>();
        map.put("authid", String.valueOf(userEntity.getAuthId()));
        map.put("authtoken", userEntity.getAuthToken());
        map.put("page", "" + page);

        NetWorkUtils.Yun_Transaction_History(map, new OnHttpObjectCallBack<XfbTradingHistoryEntity>(mActivity) {

            @Override
            public void onSuccess(XfbTradingHistoryEntity history, int Code) {

                if (direction == 1) {
                    adapter.replaceAll(history.getBuyTransactionReport().getRows());
                    headerAndFooterWrapper.notifyDataSetChanged();
                } else {
                    adapter.addAll(history.getBuyTransactionReport().getRows());
                    headerAndFooterWrapper.notifyDataSetChanged();
                }

                // The totals are overwritten on every successful page, so they always show the
                // values from the latest response.
                XfbTradingHistoryEntity.BuyTransactionStatisticsReport mBuyTransactionStatisticsReport = history.getBuyTransactionStatisticsReport();

                amountText.setText(mBuyTransactionStatisticsReport.getTotalBuyNumber());
                countText.setText(mBuyTransactionStatisticsReport.getTotalTransactionCount());
                totalprofitLossText.setText(mBuyTransactionStatisticsReport.getTotalProfitAmount());

                // Ends the pull animation whichever direction started it.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // A failed refresh leaves page alone, since it was already reset to 1.
                if (direction != 1) page--;
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                if (direction != 1) page--;
                springView.onFinishFreshAndLoad();
            }
        });
    }


    @Override
    public void onRefresh() {
        getTradingHistory(1);
    }

    @Override
    public void onLoadmore() {
        // Any value other than 1 is treated as load more.
        getTradingHistory(2);
    }
}
