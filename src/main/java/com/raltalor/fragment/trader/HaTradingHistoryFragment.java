/*
 * Shows a refreshable, paged list of completed trades, with a header of totals above the rows.
 * initViews sets up the SpringView, builds the list with its adapter wrapped so it can carry the
 * header, and loads page 1. onRefresh and onLoadmore both call getTradingHistory, which shares the
 * page field with its request callbacks. Each response either replaces or extends the rows and
 * rewrites the three totals.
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
import com.raltalor.adapter.trader.HaTradingHistoryAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.base.recyclerView.wrapper.HeaderAndFooterWrapper;
import com.raltalor.entity.trader.HaTradingHistoryEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.HashMap;
import java.util.Map;

/*
 * 平台 成交历史
 */
public class HaTradingHistoryFragment extends BaseFragment implements SpringView.OnFreshListener {
    private RecyclerView recyclerView;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private HaTradingHistoryAdapter adapter;
    private SpringView springView;
    private TextView amountText,countText,totalprofitLossText;
    /**
     * Last page number requested: set to 1 on refresh and raised by one for each load-more.
     */
    private int page;
    @Override
    public int getLayoutId() {
        return R.layout.refresh_recyclerview_layout;
    }

    @Override
    protected void initViews(View view) {
        findViewById(R.id.titleLayout).setVisibility(View.GONE);
        springView= (SpringView) findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity,0,true));
        springView.setFooter(new RefreshFooter(mActivity,0,true));
        // This fragment receives both the pull-down (onRefresh) and pull-up (onLoadmore) events.
        springView.setListener(this);
        initRecyclerView();
        getTradingHistory(1);
    }
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter=new HaTradingHistoryAdapter(mActivity,null);
        headerAndFooterWrapper=new HeaderAndFooterWrapper(adapter);
        // The header row is inflated here and its three total fields are kept as members so each
        // response can update them; it sits above the trade rows inside the wrapper.
        View view= LayoutInflater.from(mActivity).inflate(R.layout.head_trading_history,null);
        amountText= (TextView) view.findViewById(R.id.amountText);
        countText= (TextView) view.findViewById(R.id.countText);
        totalprofitLossText= (TextView) view.findViewById(R.id.totalprofitLossText);
        headerAndFooterWrapper.addHeaderView(view);
        // The wrapper is attached rather than the inner adapter, so list changes are announced
        // through the wrapper.
        recyclerView.setAdapter(headerAndFooterWrapper);
    }

    // direction 1 reloads the first page, anything else loads the next page
    private void getTradingHistory(final int direction) {
        // The page counter is changed before the request is sent; a failed load-more steps it
        // back, so the next load-more asks for the same page again.
        if(direction==1) page=1;
        else page++;
        // Needs a logged-in user entity, and its token is sent with every page request.
        String access_token=ApplicationData.getInstance().mHaUserEntity.getToken();
        Map<String,String> map=new HashMap<>();
        map.put("type","cg");
        map.put("access_token",access_token);
        map.put("page",String.valueOf(page));
        map.put("pagesize",String.valueOf(Contants.PAGE_SIZE));
        NetWorkUtils.Ha_Trade_QueryOrderLogList(map, new OnHttpObjectCallBack<HaTradingHistoryEntity>(mActivity) {
            @Override
            public void onSuccess(HaTradingHistoryEntity T,int Code) {
                // A refresh replaces all rows, while a load-more appends the new page after the
                // rows already shown.
                if(direction==1) adapter.replaceAll(T.getList());
                else adapter.addAll(T.getList());
                headerAndFooterWrapper.notifyDataSetChanged();

                // An empty total shows "0" instead of a blank field.
                amountText.setText(TextUtils.isEmpty(T.getSumHands())?"0":T.getSumHands());
                countText.setText(TextUtils.isEmpty(T.getSumOrder())?"0":T.getSumOrder());
                totalprofitLossText.setText(TextUtils.isEmpty(T.getSumProfit())?"0":T.getSumProfit());

                // Each of the three callbacks ends the running refresh or load animation, so the
                // spinner stops whether the request succeeds or fails.
                springView.onFinishFreshAndLoad();
            }
            @Override
            public void onError(Exception e) {
                super.onError(e);
                if(direction!=1) page--;
                springView.onFinishFreshAndLoad();
            }
            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                if(direction!=1) page--;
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
        // Any direction other than 1 means load the next page.
        getTradingHistory(2);
    }
}
