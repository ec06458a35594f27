/*
 * Shows a paged list of capital-flow records with pull-to-refresh and load-more. A refresh
 * requests page 1 and replaces the list; a load-more requests the next page and appends its rows.
 * On a failed load-more the page counter steps back so the same page is asked for again. Every
 * response branch calls onFinishFreshAndLoad so the refresh header or footer stops.
 */
package com.raltalor.fragment.trader;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.adapter.trader.XfbCapitalFlowAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.trader.XfbCapitalFlowEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.HashMap;
import java.util.Map;

public class XfbCapitalFlowFragment extends BaseFragment implements SpringView.OnFreshListener {

    private RecyclerView recyclerView;
    private XfbCapitalFlowAdapter mXfbCapitalFlowAdapter;
    private SpringView springView;
    /**
     * Number of the last page requested; 1 after a refresh.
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
        mXfbCapitalFlowAdapter = new XfbCapitalFlowAdapter(mActivity);
        springView = (SpringView) findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        springView.setFooter(new RefreshFooter(mActivity, 0, true));
        springView.setListener(this);
        recyclerView.setAdapter(mXfbCapitalFlowAdapter);
        getCapitalFlow(1);
    }

    /**
     * A direction of 1 means refresh; any other value means load-more. Requests are signed with
     * the auth id and token of the current user in ApplicationData.
     */
    private void getCapitalFlow(final int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            // page is advanced before the request is sent and stepped back if it fails.
            page++;
        }
        XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("authid", String.valueOf(xfbUserEntity.getAuthId()));
        map.put("authtoken", xfbUserEntity.getAuthToken());
        map.put("page", String.valueOf(page));
        NetWorkUtils.Yun_Account_Details(map, new OnHttpObjectCallBack<XfbCapitalFlowEntity>(mActivity) {
            @Override
            public void onSuccess(XfbCapitalFlowEntity T, int Code) {
                if (direction == 1) {
                    // A refresh replaces all rows, so rows from older pages are not kept after
                    // pulling down.
                    mXfbCapitalFlowAdapter.replaceAll(T.getRows());
                } else {
                    mXfbCapitalFlowAdapter.addAll(T.getRows());
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // For example, with page at 3 a load-more asks for page 4; if that fails page goes
                // back to 3, so the next load-more asks for page 4 again.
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
