/*
 * Lists customer-service entries of one type, fetched once when the view is built and shown in a
 * vertical list.
 */
package com.raltalor.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltalor.R;
import com.raltalor.adapter.mine.CustomerAdapter;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.BaseListData;
import com.raltalor.entity.mine.CustomerEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 常见问题、联系客服
 */
public class ServiceQuestionFragment extends BaseFragment {
    private int exchange;//由参数type传入
    private RecyclerView recyclerView;


    public ServiceQuestionFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_service_question;
    }

    /**
     * Stores type in the arguments bundle, where initViews reads it. Create the fragment through
     * this factory, because the plain constructor leaves getArguments null and initViews would
     * then throw.
     */
    public static BaseFragment newInstance(int type) {
        ServiceQuestionFragment serviceQuestionFragment = new ServiceQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        serviceQuestionFragment.setArguments(args);
        return serviceQuestionFragment;
    }

    @Override
    protected void initViews(View rootView) {
        exchange = getArguments().getInt("type");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Runs once per view creation, and there is no refresh or paging.
        getCommonProblem();
    }

    /**
     * 获取常见问题
     */
    private void getCommonProblem() {
        Map<String, String> map = new HashMap<>();
        // The type from the arguments is sent under the key exchange. Each success builds a new
        // CustomerAdapter from the returned list and replaces any previous adapter.
        map.put("exchange", String.valueOf(exchange));
        NetWorkUtils.KfType_AppQuery(map, new OnHttpObjectCallBack<BaseListData<CustomerEntity>>(mActivity) {
            @Override
            public void onSuccess(BaseListData<CustomerEntity> T, int Code) {
                CustomerAdapter customerAdapter = new CustomerAdapter(mActivity, T.getList());
                recyclerView.setAdapter(customerAdapter);
            }
        });
    }
}
