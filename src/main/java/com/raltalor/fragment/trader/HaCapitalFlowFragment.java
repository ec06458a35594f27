/*
 * Lists money log entries of the Ha trading account, of all types, in pages of Contants.PAGE_SIZE
 * inside a pull-to-refresh view. initViews connects SpringView to this fragment and fetches page 1
 * at once. onRefresh and onLoadmore both go through getCapitalFlow. It either restarts from page 1
 * and replaces the rows, or requests the following page and appends it, using the shared page
 * counter.
 */
package com.raltalor.fragment.trader;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.adapter.trader.HaCapitalFlowAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.trader.HaCapitalFlowEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HaCapitalFlowFragment extends BaseFragment implements SpringView.OnFreshListener {

    private HaCapitalFlowAdapter mHaCapitalFlowAdapter;
    private SpringView springView;
    private RecyclerView recyclerView;
    /**
     * Page counter shared by refresh and load-more; a refresh sets it back to 1.
     */
    private int page;

    @Override
    public int getLayoutId() {
        return R.layout.activity_capital_flow_layout;
    }

    @Override
    protected void initViews(View view) {
        findViewById(R.id.titleLayout).setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mHaCapitalFlowAdapter = new HaCapitalFlowAdapter(mActivity, new ArrayList<>());
        springView = (SpringView) findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        springView.setFooter(new RefreshFooter(mActivity, 0, true));
        springView.setListener(this);
        recyclerView.setAdapter(mHaCapitalFlowAdapter);
        getCapitalFlow(1);
    }

    /**
     * Any direction other than 1 counts as load-more. Example: when page 3 is the last loaded,
     * getCapitalFlow(2) sends page 4, and if the call errors or fails, page is left at 3 again.
     */
    private void getCapitalFlow(final int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            // This is undone when a request fails, so a retried load-more asks for the page that
            // failed.
            page++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
        map.put("type", "all");
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(Contants.PAGE_SIZE));
        NetWorkUtils.Ha_Trade_QueryMoneyLogList(map, new OnHttpObjectCallBack<HaCapitalFlowEntity>(mActivity) {
            @Override
            public void onSuccess(HaCapitalFlowEntity T, int Code) {
                if (direction == 1) {
                    // A refresh drops the rows already shown; a load-more keeps them and adds the
                    // new page after them.
                    mHaCapitalFlowAdapter.replaceAll(T.getList());
                } else {
                    mHaCapitalFlowAdapter.addAll(T.getList());
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                // The base callback runs first, then the page rollback, then the end of the
                // refresh or load animation.
                super.onError(e);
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
        getCapitalFlow(1);
    }

    @Override
    public void onLoadmore() {
        getCapitalFlow(2);
    }
}
