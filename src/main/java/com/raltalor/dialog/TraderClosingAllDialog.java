/*
 * Asks the user to confirm closing all open orders at once. show(int) displays the current order
 * count. The submit view sends the JI access token and the user's mobile through
 * Ji_Order_LiQuiDateAll. On success the dialog closes and the callback receives an EventBusEntity
 * carrying the submit-all flag.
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
import com.raltalor.entity.mine.JiUserEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 全部平仓弹出框
 */
public class TraderClosingAllDialog extends Dialog {

    private BaseActivity mActivity;
    private ClickCallBack clickCallBack;

    private TextView countText;

    public TraderClosingAllDialog(BaseActivity context, ClickCallBack clickCallBack) {
        super(context, R.style.dialog);

        this.mActivity = context;
        this.clickCallBack = clickCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.trader_closing_all_dialog_layout, null);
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

    /**
     * 全部平仓
     */
    private void liQuiDateAll() {
        JiUserEntity mJiUserEntity = ApplicationData.getInstance().mJiUserEntity;
        // Without a JI user nothing is sent and the dialog stays open. Failures and errors are
        // left to OnHttpListener's default handling.
        if (null != mJiUserEntity) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", mJiUserEntity.getAccess_token());
            map.put("mobile", ApplicationData.getInstance().mWtbUserEntity.getMobile());
            NetWorkUtils.Ji_Order_LiQuiDateAll(map, new OnHttpListener(mActivity) {

                @Override
                public void onSuccess(String Data, int Code) {
                    dismiss();
                    // dismiss() runs before the callback; a null callback is allowed and skipped.
                    if (null != clickCallBack) {
                        clickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_SUBMIT_All_TRADER));
                    }
                }
            });
        }
    }

    public void show(int count) {
        // super.show() comes first because the first show runs onCreate, which assigns countText;
        // count 3, for example, gives 目前共有订单数：3笔. Calling the plain show() leaves the count text
        // as the layout has it.
        super.show();
        if (null != countText) {
            countText.setText("目前共有订单数：" + count + "笔");
        }
    }

}
