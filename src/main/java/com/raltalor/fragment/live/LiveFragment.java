/*
 * Builds the live tab: a horizontal row of analysts above a vertical, paged list of live entries,
 * both inside one SpringView. initViews wires the title and click views, then loads live page 1
 * and the analyst row. Pull-down reloads both lists, while pull-up only pages the live list.
 * getLiveData shares the page field with its anonymous callback, which undoes a load-more
 * increment when the request fails.
 */
package com.raltalor.fragment.live;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.activity.live.InteractionActivity;
import com.raltalor.activity.live.MenologyActivity;
import com.raltalor.adapter.live.LiveAdapter;
import com.raltalor.adapter.mine.AnalystAdapter;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.BaseListData;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.live.LiveEntity;
import com.raltalor.entity.mine.AnalystEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.UserUtil;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播页面
 */
public class LiveFragment extends BaseFragment implements SpringView.OnFreshListener {

    /**
     * Last requested live-list page: set to 1 on refresh, incremented for load-more, and
     * decremented if that request fails.
     */
    private int page;

    private RecyclerView headRecyclerView;
    private RecyclerView liveRecyclerView;
    private SpringView springView;
    private LiveAdapter mLiveAdapter;
    private AnalystAdapter mAnalystAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initViews(View view) {
        initTitleIcon("直播", 0, 0);
        initTitleText("", "互动");

        // Both views are routed to this fragment's onClick; without these calls the switch below
        // never receives their ids.
        initSelfOnClickLinsener(R.id.menologyClickView);
        initViewsClickLinstener(title_right_layout);

        headRecyclerView = findViewById(R.id.headRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // Horizontal orientation makes the analyst row scroll sideways, apart from the vertical
        // live list.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headRecyclerView.setLayoutManager(linearLayoutManager);
        mAnalystAdapter = new AnalystAdapter(mActivity, new ArrayList<AnalystEntity>());
        headRecyclerView.setAdapter(mAnalystAdapter);
        liveRecyclerView = findViewById(R.id.liveRecyclerView);
        liveRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mLiveAdapter = new LiveAdapter(mActivity, new ArrayList<LiveEntity>());
        liveRecyclerView.setAdapter(mLiveAdapter);

        springView = findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity, 0, true));
        springView.setFooter(new RefreshFooter(mActivity, 0, true));
        springView.setListener(this);

        getLiveData(1);
        analyst_Query();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menologyClickView:
                startActivity(MenologyActivity.class);
                break;
            case R.id.title_right_layout:
                // The interaction page is reached through the login check, with
                // InteractionActivity as the jump target, rather than started directly.
                UserUtil.wtbCheckLogin(mActivity, new LoginActivityJumpParam(InteractionActivity.class));
                break;
        }
    }

    /**
     * 分析师列表
     */
    private void analyst_Query() {
        Map<String, String> map = new HashMap<>();
        // Sends no parameters and overrides only onSuccess, so this request never ends the
        // SpringView pull state; on refresh the live-list callback does that.
        NetWorkUtils.analyst_Query(map, new OnHttpObjectCallBack<List<AnalystEntity>>(mActivity) {
            @Override
            public void onSuccess(List<AnalystEntity> T, int Code) {
                mAnalystAdapter.replaceAll(T);
            }
        });
    }

    /**
     * 直播列表
     */
    private void getLiveData(final int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            page++;
        }
        Map<String, String> map = new HashMap<>();
        // Page and size go out as strings, for example "2" and the value of Contants.PAGE_SIZE.
        map.put("Page", page + "");
        map.put("PageSize", Contants.PAGE_SIZE + "");
        NetWorkUtils.online_AppQuery(map, new OnHttpObjectCallBack<BaseListData<LiveEntity>>(mActivity) {
            @Override
            public void onSuccess(BaseListData<LiveEntity> T, int Code) {
                if (direction == 1) {
                    mLiveAdapter.replaceAll(T.getList());
                } else {
                    mLiveAdapter.addAll(T.getList());
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                // Only a load-more advanced page, so only it is stepped back, letting the next
                // pull-up retry the same page.
                if (direction != 1) page--;
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (direction != 1) page--;
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        getLiveData(1);
        // A refresh also reloads the analyst row, which has no paging of its own.
        analyst_Query();
    }

    @Override
    public void onLoadmore() {
        // Pull-up pages only the live list; the analyst row is left as it is.
        getLiveData(2);
    }
}
