/*
 * Lists the user's past trades ten per page, with a header row showing the total amount, the trade
 * count and the total profit or loss. Pull-down and pull-up on the SpringView, and the first load
 * in initViews, all go through getTradingHistory. Its direction argument chooses between resetting
 * to page 1 and moving to the next page. The page counter is shared across requests, and the
 * response callback either replaces or appends rows in the adapter. Every outcome ends the
 * SpringView animations.
 */
package com.raltalor.fragment.trader;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.adapter.trader.TradingHistoryAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseFragment;
import com.raltalor.base.recyclerView.wrapper.HeaderAndFooterWrapper;
import com.raltalor.entity.trader.JiTradingHistoryEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.HashMap;
import java.util.Map;

/**
 * 历史成交
 */
public class TradingHistoryFragment extends BaseFragment  implements SpringView.OnFreshListener {

    private SpringView springView;
    private RecyclerView recyclerView;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private TradingHistoryAdapter adapter;
    /**
     * Text views in the header, filled from the totals of each response.
     */
    private TextView amountText,countText, totalprofitLossText;
    /**
     * The 1-based page number last requested. A refresh resets it to 1 and each load-more adds
     * one, which a failed load-more takes back.
     */
    private int page;


    @Override
    public int getLayoutId() {
        return R.layout.refresh_recyclerview_layout;
    }

    @Override
    protected void initViews(View view) {
        findViewById(R.id.titleLayout).setVisibility(View.GONE);

        springView = (SpringView) findViewById(R.id.springView);
        // This fragment is the listener, so pull-down calls onRefresh and pull-up calls
        // onLoadmore.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        springView.setFooter(new RefreshFooter(mActivity, 0, true));
        springView.setListener(this);
        initRecyclerView();
        // The first load counts as a refresh and asks for page 1.
        getTradingHistory(1);

    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter starts with no data. Rows arrive only through replaceAll or addAll in the
        // response callback.
        adapter = new TradingHistoryAdapter(mActivity, null);
        // The RecyclerView is given this wrapper, not the bare adapter, so the header view sits
        // above the history rows.
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        // 头部
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.head_trading_history, null);
        amountText = (TextView) headView.findViewById(R.id.amountText);
        countText = (TextView) headView.findViewById(R.id.countText);
        totalprofitLossText = (TextView) headView.findViewById(R.id.totalprofitLossText);

        headerAndFooterWrapper.addHeaderView(headView);
        recyclerView.setAdapter(headerAndFooterWrapper);
    }

    // direction: 1 刷新，其他值为加载更多
    private void getTradingHistory(final int direction) {
        // For example, if page 1 is on screen, a load-more asks for page 2. If that request fails,
        // page drops back to 1, so the next load-more asks for page 2 again.
        if (direction == 1) {
            page = 1;
        } else {
            page++;
        }
        // The token comes from the shared user entity in ApplicationData.
        String access_token = ApplicationData.getInstance().mJiUserEntity.getAccess_token();
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("pageno", page + "");
        map.put("pagesize", "10");
        NetWorkUtils.Ji_Trade_HistoryOrder(map, new OnHttpObjectCallBack<JiTradingHistoryEntity>(mActivity) {
            @Override
            public void onSuccess(JiTradingHistoryEntity T, int Code) {
                // A refresh drops the old rows and shows page 1. A load-more appends the new page
                // to what is already there.
                if (direction == 1) {
                    adapter.replaceAll(T.getList());
                } else {
                    adapter.addAll(T.getList());
                }
                // The wrapper is notified because it is the adapter attached to the RecyclerView.
                headerAndFooterWrapper.notifyDataSetChanged(); // 把List渲染到每个Item布局
                // An empty total from the server is shown as "0", not as blank text.
                amountText.setText(TextUtils.isEmpty(T.getTotal().getAmount()) ? "0" : T.getTotal().getAmount());
                countText.setText(TextUtils.isEmpty(T.getTotal().getCount()) ? "0" : T.getTotal().getCount());
                totalprofitLossText.setText(TextUtils.isEmpty(T.getTotal().getTotalprofitLoss()) ? "0" : T.getTotal().getTotalprofitLoss());

                // This one call ends whichever of the refresh or load animations started the
                // request.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Only a load-more moved the page forward, so only a load-more steps it back. A
                // refresh stays at 1.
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
        // Any value other than 1 means load more.
        getTradingHistory(2);
    }
}
