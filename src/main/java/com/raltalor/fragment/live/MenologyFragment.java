/*
 * Shows the finance-calendar entries for one date taken from the fragment arguments, fetched whole
 * in a single request. initViews reads the date, wraps MenologyAdapter in an EmptyWrapper that
 * shows empty_view, and loads the entries. Pull-down repeats the same query; with no footer and an
 * empty onLoadmore, the list has no paging.
 */
package com.raltalor.fragment.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.adapter.live.MenologyAdapter;
import com.raltalor.base.BaseFragment;
import com.raltalor.base.recyclerView.wrapper.EmptyWrapper;
import com.raltalor.entity.live.MenologyBean;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 财经日历
 */
public class MenologyFragment extends BaseFragment implements SpringView.OnFreshListener {

    /**
     * Value of the "date" argument, sent unchanged as the "date" query parameter on every load.
     */
    private String date;
    private RecyclerView menologyRecyclerView;
    private MenologyAdapter mMenologyAdapter;
    private SpringView springView;
    private EmptyWrapper mEmptyWrapper;

    @Override
    public int getLayoutId() {
        return R.layout.refresh_recyclerview_layout;
    }

    /**
     * Builds a bundle under the "date" key that initViews reads. It is an instance method, so a
     * caller needs a fragment instance before passing the bundle to setArguments.
     */
    public Bundle getArgument(String date) {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        return bundle;
    }

    @Override
    protected void initViews(View view) {
        date = getArguments().getString("date");
        findViewById(R.id.titleLayout).setVisibility(View.GONE);
        menologyRecyclerView = findViewById(R.id.listView);
        menologyRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mMenologyAdapter = new MenologyAdapter(mActivity, new ArrayList<MenologyBean>());
        // The RecyclerView gets the wrapper, not the adapter, so empty_view can appear when there
        // are no rows.
        mEmptyWrapper = new EmptyWrapper<>(mMenologyAdapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_view);
        menologyRecyclerView.setAdapter(mEmptyWrapper);

        springView = findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        // Only a header is set, so pull-up loading is not offered, matching the empty onLoadmore.
        springView.setListener(this);

        getMenology();
    }

    private void getMenology() {
        Map<String, String> map = new HashMap<>();
        map.put("date", date);
        NetWorkUtils.calendar_QueryByDate(map, new OnHttpObjectCallBack<List<MenologyBean>>(mActivity) {
            @Override
            public void onSuccess(List<MenologyBean> T, int Code) {
                mMenologyAdapter.replaceAll(T);
                // The RecyclerView observes the wrapper, so the wrapper is notified after the
                // inner adapter's data is replaced.
                mEmptyWrapper.notifyDataSetChanged();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Error and failure also end the pull state, so the header does not stay open
                // after a failed reload.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        getMenology();
    }

    @Override
    public void onLoadmore() {

    }
}
