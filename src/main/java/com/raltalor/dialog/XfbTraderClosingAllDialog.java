/*
 * Confirms closing every open position at once. The submit view sends the logged-in user's auth id
 * and token to the sell-all call. On success it dismisses itself and notifies the caller with the
 * submit-all flag. Callers open it with show(int), which also writes the order count.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.user.XfbUserUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键全平
 */
public class XfbTraderClosingAllDialog extends Dialog {

    private BaseActivity mActivity;
    private TextView countText;
    /**
     * May be null; on success the notification is then skipped.
     */
    private ClickCallBack clickCallBack;

    public XfbTraderClosingAllDialog(BaseActivity activity, ClickCallBack clickCallBack) {
        super(activity, R.style.dialog);
        this.mActivity = activity;
        this.clickCallBack = clickCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.trader_closing_all_dialog_layout, null);
        //在这个地方添加了一句 使整体窗口自适应
        AutoUtils.auto(view);
        setContentView(view);
        countText = (TextView) findViewById(R.id.countText);
        findViewById(R.id.SubmitView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liQuiDateAll();
            }
        });
    }

    private void liQuiDateAll() {
        // If the user is not logged in, nothing is sent and the dialog stays open.
        if (XfbUserUtil.checkLogin()) {
            XfbUserEntity userEntity = ApplicationData.getInstance().mXfbUserEntity;
            Map<String, String> map = new HashMap<>();
            map.put("authid", String.valueOf(userEntity.getAuthId()));
            map.put("authtoken", userEntity.getAuthToken());
            // Only success is overridden; failures and errors go to the listener's own handling
            // and leave the dialog open.
            NetWorkUtils.Yun_Transaction_SellAll(map, new OnHttpListener<String>(mActivity) {
                @Override
                public void onSuccess(String Data, int Code) {
                    dismiss();
                    if (clickCallBack != null) {
                        clickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_SUBMIT_All_TRADER));
                    }
                }
            });
        }
    }

    public void show(int count) {
        // super.show() runs onCreate on the first show, so countText exists before it is written;
        // a count of 3 gives "目前共有订单数：3笔".
        super.show();
        if (countText != null) {
            countText.setText("目前共有订单数：" + count + "笔");
        }
    }
}
