/*
 * Shows the trade notice list with pull-to-refresh and load-more. Both gestures go through
 * getNotice, which sets the page number and requests ten notices for it. On success it either
 * replaces the adapter's items (refresh) or appends them (load more). The page field is the state
 * shared between requests, and each callback ends the SpringView header or footer animation.
 */
package com.raltalor.activity.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.adapter.mine.NoticeAdapter;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.BaseListData;
import com.raltalor.entity.mine.NoticeEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 公告
 */

public class NoticeActivity extends BaseActivity implements SpringView.OnFreshListener {

    private RecyclerView recyclerView;
    private SpringView springView;

    private NoticeAdapter adapter;

    /**
     * Last page requested, counted from 1; a refresh resets it and a load-more bumps it.
     */
    private int page;

    @Override
    public int getLayoutId() {
        return R.layout.refresh_recyclerview_layout;
    }

    @Override
    protected void initViews() {
        initTitleIcon("交易公告", 1, 0);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(self));

        adapter = new NoticeAdapter(self, new ArrayList<NoticeEntity>());
        recyclerView.setAdapter(adapter);

        springView = (SpringView) findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(self, 0, true));
        springView.setFooter(new RefreshFooter(self, 0, true));
        springView.setListener(this);
        // The first load uses the refresh code, so it starts at page 1 and replaces the empty
        // list.
        getNotice(273);
    }

    // 273: refresh from the first page, otherwise load the next page
    private void getNotice(final int direction) {
        if (direction == 273) {
            page = 1;
        } else {
            // A failed load-more takes page back, so the next try asks for the same page.
            page++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("Page", "" + page);
        map.put("PageSize", "10");
        NetWorkUtils.sysInfo_AppQuery(map, new OnHttpObjectCallBack<BaseListData<NoticeEntity>>(self) {
            @Override
            public void onSuccess(BaseListData<NoticeEntity> T, int Code) {
                if (direction == 273) {
                    // A refresh replaces everything, dropping notices from later pages; a
                    // load-more keeps the earlier pages and appends.
                    adapter.replaceAll(T.getList());
                } else {
                    adapter.addAll(T.getList());
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Example: after pages 1 and 2 loaded, a failed load-more moved page to 3 and now
                // back to 2, so the next try requests 3 again; a failed refresh leaves page at 1.
                if (direction != 273) page--;
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                if (direction != 273) page--;
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        getNotice(273);
    }

    @Override
    public void onLoadmore() {
        // Any value other than 273 means load more.
        getNotice(546);
    }
}
