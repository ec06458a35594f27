/*
 * Recharge screen for cash coins. On start it loads the recharge channels and the user's cash
 * balance as two separate requests, and it reveals the content only once both have arrived. The
 * user then picks a channel, which refills the amount grid with that channel's presets; picks one
 * of those presets; or types another amount. The shared field selectAmountMoney holds whichever of
 * these happened last; the adapter callbacks (flags 100 and 200) and the text watcher all write to
 * it. Confirm checks the channel and the amount, posts a deposit transaction, then encodes the
 * returned id with device data into a URL for the payment web view.
 */
package com.raltalor.fragment.trader;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.trader.RechargeWebViewActivity;
import com.raltalor.adapter.trader.AmountMoneyAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mine.XfbRechargeChannelEntity;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.mine.XfbUserInfoEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.Des;
import com.raltalor.utils.GsonUtil;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.StringUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.loadingandretrymanager.LoadingAndRetryManager;
import com.raltalor.utils.loadingandretrymanager.OnLoadingAndRetryListener;
import com.raltalor.utils.user.XfbUserUtil;
import com.raltalor.widget.MyGridLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 现金币充值
 */
public class XfbRechargeFragment extends BaseFragment implements ClickCallBack, TextWatcher {
    private RecyclerView amountMoneyRecyclerView, rechargeChannelRecyclerView;
    private TextView balanceTextView;
    private EditText otherMoneyEdit;
    private AmountMoneyAdapter mAmountMoneyAdapter;
    private ChannelAdapter mChannelAdapter;
    private List<XfbRechargeChannelEntity> xfbRechargeChannelEntities;
    private XfbRechargeChannelEntity mXfbRechargeChannelEntity;
    private XfbUserInfoEntity mXfbUserInfoEntity;
    /**
     * Kept as text because presets, typed input and the request parameter are all strings; the
     * initial "0" fails the at-least-10 check in confirm until a default channel, a preset or
     * typed input replaces it.
     */
    private String selectAmountMoney = "0";
    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_xfbrecharge_layout;
    }

    @Override
    protected void initViews(View view) {
        initSelfOnClickLinsener(R.id.confirmView);
        amountMoneyRecyclerView = (RecyclerView) findViewById(R.id.amountMoneyRecyclerView);
        rechargeChannelRecyclerView = (RecyclerView) findViewById(R.id.rechargeChannelRecyclerView);
        balanceTextView = (TextView) findViewById(R.id.balanceText);
        otherMoneyEdit = (EditText) findViewById(R.id.otherMoneyEdit);
        otherMoneyEdit.addTextChangedListener(this);

        // Amount presets are laid out three per row; the channel grid below uses two per row.
        amountMoneyRecyclerView.setLayoutManager(new MyGridLayoutManager(mActivity, 3));
        mAmountMoneyAdapter = new AmountMoneyAdapter(mActivity, this);
        amountMoneyRecyclerView.setAdapter(mAmountMoneyAdapter);

        rechargeChannelRecyclerView.setLayoutManager(new MyGridLayoutManager(mActivity, 2));
        mChannelAdapter = new ChannelAdapter(mActivity, this);
        rechargeChannelRecyclerView.setAdapter(mChannelAdapter);

        // Loading, retry and content states cover the nested scroll view; tapping retry reissues
        // both requests and shows the spinner again.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(findViewById(R.id.nestedScrollView), new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                        mLoadingAndRetryManager.showLoading();
                    }
                });
            }
        });

        getData();
        mLoadingAndRetryManager.showLoading();
    }

    private void getData() {
        getRechargeChannel();
        // Passing true lets the balance reply, like the channel reply, call checkData, so
        // whichever of the two arrives second reveals the content.
        getXfbAsset(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance each time the fragment resumes, for example after returning from
        // the payment page, but passes false so the loading state is not re-evaluated from here.
        getXfbAsset(false);
    }

    /**
     * 获取充值渠道
     */
    private void getRechargeChannel() {
        // The channel list request takes no parameters.
        NetWorkUtils.Yun_TimePay_YunList(new HashMap<String, String>(), new OnHttpObjectCallBack<List<XfbRechargeChannelEntity>>(mActivity) {
            @Override
            public void onSuccess(List<XfbRechargeChannelEntity> T, int Code) {
                xfbRechargeChannelEntities = T;
                // Every channel is scanned, and a channel flagged as default overwrites the
                // previous selection, so if several are flagged the last one wins.
                for (int i = 0; i < T.size(); i++) {
                    XfbRechargeChannelEntity item = T.get(i);
                    if (item.isIsDefault()) {
                        mAmountMoneyAdapter.replaceAll(item.getAmountArray());
                        mChannelAdapter.setSelectPosition(i);
                        // Takes the preset at the amount adapter's current selected index within
                        // the default channel's amounts; for example, index 0 with presets 10, 50,
                        // 100 sets selectAmountMoney to the first of them.
                        selectAmountMoney = item.getAmountArray().get(mAmountMoneyAdapter.getSelectPosition());
                        mXfbRechargeChannelEntity = item;
                    }
                }
                // Runs after setSelectPosition so that binding the new list already draws the
                // default channel as selected.
                mChannelAdapter.replaceAll(T);
                checkData();
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                // Either request failing switches the whole area to the retry view.
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mLoadingAndRetryManager.showRetry();
            }
        });
    }

    /**
     * 获取现金币 现金币余额
     */
    private void getXfbAsset(final boolean isCheckData) {
        // When not logged in, no request is made, so mXfbUserInfoEntity stays null and checkData
        // cannot reveal the content from this path.
        if (!XfbUserUtil.checkLogin()) {
            return;
        }

        XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
        int authid = xfbUserEntity.getAuthId();
        String authtoken = xfbUserEntity.getAuthToken();

        Map<String, String> map = new HashMap<>();
        map.put("authid", String.valueOf(authid));
        map.put("authtoken", authtoken);
        NetWorkUtils.Yun_User_YunGet(map, new OnHttpObjectCallBack<XfbUserInfoEntity>(mActivity) {
            @Override
            public void onSuccess(XfbUserInfoEntity T, int Code) {
                // The reply is stored both in the application-wide holder and locally; checkData
                // only tests the local copy.
                ApplicationData.getInstance().mXfbUserInfoEntity = T;
                mXfbUserInfoEntity = T;
                balanceTextView.setText(T.getCashBalance());
                if (isCheckData) {
                    checkData();
                }
            }

            @Override
            public void onFailure(String Message, int Code) {
                super.onFailure(Message, Code);
                mLoadingAndRetryManager.showRetry();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mLoadingAndRetryManager.showRetry();
            }
        });
    }

    private void checkData() {
        // Both replies must be present; the first to arrive finds the other still null and does
        // nothing.
        if (xfbRechargeChannelEntities != null && mXfbUserInfoEntity != null) {
            mLoadingAndRetryManager.showContent();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirmView:
                confirm();
                break;
        }
    }

    /**
     * 充值
     */
    private void confirm() {
        if (mXfbRechargeChannelEntity == null) {
            toast("请选择充值渠道...");
            return;
        }

        // Rejects text that StringUtil.isNum refuses and any value under 10: "abc" and "9.5" are
        // refused, while "10" passes.
        if (!StringUtil.isNum(selectAmountMoney) || Double.parseDouble(selectAmountMoney) < 10) {
            toast("充值金额不能小于10元...");
            return;
        }

        XfbUserEntity userEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("authid", String.valueOf(userEntity.getAuthId()));
        map.put("authtoken", userEntity.getAuthToken());
        // The channel id and the amount go to the deposit request as strings.
        map.put("channel", mXfbRechargeChannelEntity.getId());
        map.put("depositamount", selectAmountMoney);

        NetWorkUtils.Yun_Deposit_Dotransaction(map, new OnHttpListener(mActivity) {
            @Override
            public void onSuccess(String Data, int Code) {
                // The data string returned by the deposit request is used as the transaction id
                // for the payment page.
                pay(Data);
            }
        });
    }


    /**
     * Builds the login fields, the transaction id and the device fields into a map, serializes it
     * to JSON with Gson, encodes the JSON with Des, and appends the result as the p query
     * parameter of the payment URL opened in RechargeWebViewActivity; if encoding throws, the
     * stack trace is printed and no page opens.
     */
    private void pay(String id) {
        XfbUserEntity userEntity = ApplicationData.getInstance().mXfbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("authid", String.valueOf(userEntity.getAuthId()));
        map.put("authtoken", userEntity.getAuthToken());
        map.put("id", id);

        map.put("os", "android");
        map.put("token", ApplicationData.getInstance().getToken());
        map.put("ver", ApplicationData.getInstance().versionCode + "");
        map.put("devid", ApplicationData.getInstance().deviceId);

        String json = GsonUtil.getInstance().toJson(map).trim();
        //加密
        String encode;
        try {
            encode = Des.getInstance().en(json, "");
            String url = Contants.Yun_TimePay_Pay + "?p=" + encode;
            RechargeWebViewActivity.actionActivity(mActivity, url);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    @Override
    public void onClickCallBack(EventBusEntity entity) {
        try {
            switch (entity.getFlag()) {
                case 100:
                    // Clearing the edit text first triggers onTextChanged, which sets
                    // selectAmountMoney to ""; the assignment below must come afterwards so that
                    // the tapped preset wins.
                    otherMoneyEdit.setText("");
                    selectAmountMoney = entity.getData().toString();
                    break;
                // Flag 200 comes from ChannelAdapter when a different channel is tapped: the grid
                // shows that channel's presets, and a selected preset becomes the one at its place.
                case 200:
                    mXfbRechargeChannelEntity = (XfbRechargeChannelEntity) entity.getData();
                    mAmountMoneyAdapter.replaceAll(mXfbRechargeChannelEntity.getAmountArray());
                    // When the amount adapter reports no selection (a negative index),
                    // selectAmountMoney keeps its current value, such as an amount the user typed.
                    if (mAmountMoneyAdapter.getSelectPosition() >= 0)
                        selectAmountMoney = mXfbRechargeChannelEntity.getAmountArray().get(mAmountMoneyAdapter.getSelectPosition());
                    break;
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Every edit, even non-numeric text, replaces the amount; typing "50" makes it "50",
            // and because that is numeric the preset highlight is cleared so only one source
            // appears chosen.
            selectAmountMoney = s.toString();
            if (StringUtil.isNum(s.toString())) {
                mAmountMoneyAdapter.clearSelected();
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Channel grid with a single selected position; tapping a different channel records its
     * position and reports flag 200 with that channel to the callback.
     */
    static class ChannelAdapter extends CommonAdapter<XfbRechargeChannelEntity> {
        private int selectPosition = -1;
        private ClickCallBack mClickCallBack;

        public ChannelAdapter(BaseActivity mActivity, ClickCallBack clickCallBack) {
            super(mActivity, R.layout.adapter_denomination_layout);
            mClickCallBack = clickCallBack;
        }

        @Override
        protected void convert(ViewHolder holder, final XfbRechargeChannelEntity channel, final int position) {
            TextView denominationText = holder.getView(R.id.denominationText);
            denominationText.setText(channel.getChannelName());
            denominationText.setSelected(selectPosition == position);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-tapping the channel that is already selected sends no callback, so the
                    // amount grid and its selection are left as they are.
                    if (position != selectPosition) {
                        selectPosition = position;
                        mClickCallBack.onClickCallBack(new EventBusEntity(200, channel));
                    }
                    // Rebinding every row moves the highlight to the new position.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Does not notify by itself; the caller must rebind afterwards, as the replaceAll call in
         * getRechargeChannel does.
         */
        public void setSelectPosition(int position) {
            selectPosition = position;
        }
    }
}
