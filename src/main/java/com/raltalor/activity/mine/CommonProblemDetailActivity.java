/*
 * Shows one common-question entry: the id passed in the launching intent is sent to the server,
 * and the returned title, content and time fill three text views.
 */
package com.raltalor.activity.mine;

import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.mine.CustomerDetailEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;

import java.util.HashMap;
import java.util.Map;

public class CommonProblemDetailActivity extends BaseActivity {


    private TextView contentText;
    private TextView titleText;
    private TextView timeText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_problem_detail;
    }

    @Override
    protected void initViews() {
        // The caller must supply an "id" string extra; it is passed unchanged as the request's id
        // parameter.
        String id=getIntent().getStringExtra("id");
        initTitleIcon("常见问题",1,0);
        contentText=(TextView)findViewById(R.id.contentText);
        titleText=(TextView)findViewById(R.id.titleText);
        timeText=(TextView)findViewById(R.id.timeText);
        getCommonProblemDetail(id);
    }

    private void getCommonProblemDetail(String id){
        Map<String,String> map=new HashMap<>();
        map.put("id",id);
        NetWorkUtils.KfQuestion_AppQueryByID(map, new OnHttpObjectCallBack<CustomerDetailEntity>(self) {
            // Only success is overridden, so failure and error are left to the base callback's
            // handling and the three views stay empty.
            @Override
            public void onSuccess(CustomerDetailEntity T, int Code) {
                contentText.setText(T.getContent());
                titleText.setText(T.getTitle());
                timeText.setText(T.getTs());
            }
        });
    }
}
