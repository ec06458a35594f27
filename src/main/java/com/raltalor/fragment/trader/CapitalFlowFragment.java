/*
 * Shows a paged list of account money log entries in a pull-to-refresh list, requested with the
 * access token from the shared user data. initViews hooks the SpringView header and footer to this
 * fragment and loads page 1 right away. Pulling down calls getCapitalFlow(1), which restarts at
 * page 1 and replaces the rows. Pulling up calls getCapitalFlow(2), which asks for the next page
 * and appends it. Both use the shared page field.
 */
package com.raltalor.fragment.trader;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.adapter.trader.CapitalFlowAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.trader.JiCapitalFlowEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CapitalFlowFragment extends BaseFragment implements SpringView.OnFreshListener {

    /**
     * Holds the rows shown by recyclerView; it starts empty and is filled only by the success
     * callback in getCapitalFlow.
     */
    private CapitalFlowAdapter mCapitalFlowAdapter;
    private SpringView springView;
    private RecyclerView recyclerView;
    /**
     * Last page requested: 1 after a refresh, and one higher after each load-more that did not
     * fail.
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
        mCapitalFlowAdapter = new CapitalFlowAdapter(mActivity, new ArrayList<>());
        springView = (SpringView) findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        springView.setFooter(new RefreshFooter(mActivity, 0, true));
        springView.setListener(this);
        recyclerView.setAdapter(mCapitalFlowAdapter);
        getCapitalFlow(1);
    }

    /**
     * direction 1 means refresh and any other value means load-more. Example: after pages 1 and 2
     * have loaded, a load-more sends pageno 3, and on error or failure page falls back to 2.
     */
    private void getCapitalFlow(final int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            // The page is advanced before the request and rolled back on error or failure, so a
            // failed load-more asks for the same page on the next attempt.
            page++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mJiUserEntity.getAccess_token());
        map.put("pageno", page + "");
        NetWorkUtils.Ji_Trade_FindAcctMoneyLog(map, new OnHttpObjectCallBack<JiCapitalFlowEntity>(mActivity) {
            @Override
            public void onSuccess(JiCapitalFlowEntity T, int Code) {
                if (direction == 1) {
                    mCapitalFlowAdapter.replaceAll(T.getList());
                } else {
                    mCapitalFlowAdapter.addAll(T.getList());
                }
                // This also runs in both failure paths, so the header or footer never stays in its
                // loading state.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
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
