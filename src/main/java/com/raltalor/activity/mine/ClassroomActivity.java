/*
 * Shows a pull-to-refresh list of classroom entries fetched from the server. initViews sets up the
 * title bar, list and SpringView, then makes the first request. Each pull-down calls the same
 * request again, and its result replaces the adapter's list. Every callback path ends the refresh
 * animation.
 */
package com.raltalor.activity.mine;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.adapter.mine.ClassRoomAdapter;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.BaseListData;
import com.raltalor.entity.mine.ClassRoomEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.widget.RefreshHead;

import java.util.HashMap;

public class ClassroomActivity extends BaseActivity implements SpringView.OnFreshListener{


    private RecyclerView recyclerView;
    private SpringView springView;
    private ClassRoomAdapter mClassRoomAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.refresh_recyclerview_layout;
    }

    @Override
    protected void initViews() {
        initTitleIcon("新手课堂",R.mipmap.nav_gray_bt_back, 0);
        initTitleBackgroud(R.color.white);
        title_text.setTextColor(ContextCompat.getColor(self,R.color.black_ligh));
        initViewsClickLinstener(title_left_layout);
        recyclerView=(RecyclerView)findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        // The adapter starts with no data, so rows appear only after the first successful request
        // hands its list over.
        mClassRoomAdapter=new ClassRoomAdapter(self,null);
        recyclerView.setAdapter(mClassRoomAdapter);
        springView=(SpringView)findViewById(R.id.springView);
        // FOLLOW type with a RefreshHead header. This activity is the listener, so onRefresh below
        // runs when the user pulls down.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(self,0,true));
        springView.setListener(this);
        getClassRoom();
    }

    private void getClassRoom(){
        // The query is sent with an empty parameter map, so no paging or filter values go with it.
        HashMap<String,String> map=new HashMap<>();
        NetWorkUtils.ClassRoom_AppQuery(map, new OnHttpObjectCallBack<BaseListData<ClassRoomEntity>>(self) {
            @Override
            public void onSuccess(BaseListData<ClassRoomEntity> T, int Code) {
                // Each load hands the full result to replaceAll rather than adding rows one batch
                // at a time.
                mClassRoomAdapter.replaceAll(T.getList());
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // The error and failure paths also stop the header, otherwise the refresh
                // indicator would stay open after a failed request.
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getClassRoom();
    }

    @Override
    public void onLoadmore() {

    }
}
