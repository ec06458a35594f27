/*
 * Lets the user set high and low price alerts for one quote symbol, passed in as the "xau" intent
 * extra. At start the screen shows the symbol's name from the shared quote table and asks the
 * server for any saved alert, filling the two edit fields and switches from it. While the screen
 * is resumed, a receiver for the UDP quote broadcast is registered and the UDP service is
 * connected. Each broadcast of type 100 refreshes the price, the change colouring and both switch
 * states. Tapping the title's right area posts both thresholds and closes the screen on success.
 */
package com.raltalor.activity.trader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.views.Switch;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.BaseListData;
import com.raltalor.entity.ohter.QuotesPromptQueryEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.service.UDPService;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置个报价提醒
 */
public class PriceRemindActivity extends BaseActivity {
    /**
     * Symbol key, used both to look up the shared quote table and as the "xau" request parameter.
     */
    private String xau;
    private UDPService mUDPService;
    private TextView allprice_tv_chg;
    private Switch downSwitch,upSwitch;
    private EditText downValueEdit, upValueEdit;
    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;
    private TextView priceText;
    /**
     * The caller's string becomes the "xau" extra that initViews reads.
     */
    public static void actionActivity(Context mContext, String xau) {
        Intent intent = new Intent(mContext, PriceRemindActivity.class);
        intent.putExtra("xau", xau);
        mContext.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_price_remind;
    }

    @Override
    protected void initViews() {
        // Read first, because the name lookup and getRemid below both depend on it.
        xau = getIntent().getStringExtra("xau");
        initTitleIcon("报价提醒", 1, 0);
        initTitleText("", "设置");
        downSwitch = (Switch) findViewById(R.id.downSwitch);
        upSwitch = (Switch) findViewById(R.id.upSwitch);
        downValueEdit = (EditText) findViewById(R.id.downValue);
        upValueEdit = (EditText) findViewById(R.id.upValue);
        priceText = (TextView) findViewById(R.id.priceText);
        allprice_tv_chg = (TextView) findViewById(R.id.allprice_tv_chg);
        // get(xau) returns null when the symbol is absent, so getName would throw; the catch only
        // logs, and the name text stays as the layout left it.
        try {
            TextView nameText = (TextView) findViewById(R.id.nameText);

            String name = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(xau).getName();

            nameText.setText(name);
        } catch (Exception e) {
            LogUtil.showError(e);
        }
        // The service, filter and receiver are only built here; they are started in onResume and
        // stopped in onPause.
        mUDPService = new UDPService(self);
        intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();
        getRemid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the teardown in onPause, so quote broadcasts are only handled while the
        // screen is visible.
        registerReceiver(myBroadcastReceiver, intentFilter);
        mUDPService.connectionUDP();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUDPService.disConnect();
        // Must match the registration in onResume; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Queries the alert saved for this device and symbol; only the first entry of the returned
     * list is used.
     */
    private void getRemid() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("devid", ApplicationData.getInstance().deviceId);
        map.put("xau", xau);
        NetWorkUtils.PricePrompt_Query(map, new OnHttpObjectCallBack<BaseListData<QuotesPromptQueryEntity>>(self) {
            @Override
            public void onSuccess(BaseListData<QuotesPromptQueryEntity> data, int code) {
                QuotesItemEntity entity = ApplicationData.getInstance().getmQuotesEntity().getQuote().
                        get(xau);
                // Nothing is filled in when the symbol is not in the quote table or the server
                // returned no entries.
                if (entity  != null && data != null && data.getList().size()>0) {
                    downValueEdit.setText(data.getList().get(0).getLowprice());
                    upValueEdit.setText(data.getList().get(0).getHigprice());
                    // Derives the switch states from the saved values. With a low of 1200 and a
                    // price of 1250, the down switch is checked. A saved low of "0" leaves it
                    // unchecked. The up switch is checked only when the saved high is above the
                    // current price.
                    double lowvalue = getValue(downValueEdit.getText().toString());
                    if (lowvalue > 0) {
                        downSwitch.setChecked(lowvalue < getValue(entity.getPrice()));
                    } else {
                        downSwitch.setChecked(false);
                    }
                    boolean isup = getValue(upValueEdit.getText().toString()) > getValue(entity.getPrice());
                    upSwitch.setChecked(isup);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        title_right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               setRemind();
            }
        });
        // Rechecks upSwitch on every edit: it is checked only when the typed value is above the
        // current price, and empty text counts as 0.
        upValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that Double.parseDouble rejects, such as ".", or a missing symbol ends up
                // here; the error is logged and the switch keeps its previous state.
                try {
                    QuotesItemEntity entity = ApplicationData.getInstance().getmQuotesEntity().getQuote().
                            get(xau);
                    double value = getValue(s.toString());
                    if (value > getValue(entity.getPrice())) {
                        upSwitch.setChecked(true);
                    } else {
                        upSwitch.setChecked(false);
                    }
                } catch (Exception e) {
                    LogUtil.showError(e);
                }
            }
        });
        // Checks downSwitch when the typed value is below the current price. Empty text parses as
        // 0 here with no positive-value guard, so with a price of 1250 an empty field checks the
        // switch.
        downValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    QuotesItemEntity entity = ApplicationData.getInstance().getmQuotesEntity().getQuote().
                            get(xau);
                    double value = getValue(s.toString());
                    if (value < getValue(entity.getPrice())) {
                        downSwitch.setChecked(true);
                    } else {
                        downSwitch.setChecked(false);
                    }
                } catch (Exception e) {
                    LogUtil.showError(e);
                }
            }
        });
    }

    /**
     * Sends nothing unless at least one switch is checked and at least one field is non-empty.
     */
    private void setRemind() {
        if (upSwitch.isCheck() || downSwitch.isCheck()) {
            String upvalue = upValueEdit.getText().toString();
            String downvalue = downValueEdit.getText().toString();
            if (TextUtils.isEmpty(upvalue) && TextUtils.isEmpty(downvalue)) {
                toast("请至少设置一个价格...");
            } else {
                // Only one side is zeroed. If up is unchecked, the high is sent as 0; otherwise,
                // if down is unchecked, the low is sent as 0. For example, up checked with 1300
                // and down unchecked with 1200 sends higprice 1300 and lowprice 0. With both
                // checked, both values go as typed, and an empty field becomes "0".
                if (!upSwitch.isCheck()) {
                    upvalue = "0";
                } else if (!downSwitch.isCheck()) {
                    downvalue = "0";
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("xau", xau);
                map.put("devid", ApplicationData.getInstance().deviceId);
                map.put("higprice", formatValue(upvalue));
                map.put("lowprice", formatValue(downvalue));
                // The non-cancelable dialog blocks input until one of the three callbacks below
                // closes it.
                final ProgressDialog mProgressDialog = new ProgressDialog(self, "努力加载中...");
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                NetWorkUtils.PricePrompt_Set(map, new OnHttpListener(self) {
                    @Override
                    public void onSuccess(String data, int code) {
                        // The server's reply text is shown and the screen closes; on failure or
                        // error the screen stays open for another try.
                        toast(data);
                        mProgressDialog.cancel();
                        finish();
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        super.onFailure(message, code);
                        toast(message);
                        mProgressDialog.cancel();
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        mProgressDialog.cancel();
                    }
                });
            }
        } else {
            toast("请至少设置一个价格...");
        }
    }


    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra defaults to 0 and is ignored like every type other than 100;
                // exceptions are logged so a bad quote does not break delivery.
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 100:
                        refreshQuotes();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }
        }
    }

    /**
     * Reads the current entry for the symbol from the shared quote table. A missing symbol throws
     * here, and that is caught in onReceive.
     */
    private void refreshQuotes() {
        QuotesItemEntity entity = ApplicationData.getInstance().getmQuotesEntity().getQuote().
                get(xau);
        allprice_tv_chg.setText(entity.getChangeF());
        priceText.setText(entity.getPrice());
        // Same switch rule as in getRemid: the low switch needs a positive low below the price,
        // and the high switch needs a high above it.
        double lowvalue = getValue(downValueEdit.getText().toString());
        if (lowvalue > 0) {
            downSwitch.setChecked(lowvalue < getValue(entity.getPrice()));
        } else {
            downSwitch.setChecked(false);
        }
        boolean isup = getValue(upValueEdit.getText().toString()) > getValue(entity.getPrice());
        if (isup) {
            upSwitch.setChecked(isup);
        } else {
            upSwitch.setChecked(false);
        }
        // Colours by the sign of the change: a value such as "0.8" gives red, "-0.5" gives green,
        // and zero gives neutral text on a transparent background.
        float chg = Float.parseFloat(entity.getChange());
        if (chg > 0) {
            priceText.setTextColor(ContextCompat.getColor(self,R.color.trader_red_color));
            allprice_tv_chg.setTextColor(ContextCompat.getColor(self,R.color.white));
            allprice_tv_chg.setBackgroundColor(ContextCompat.getColor(self,R.color.trader_red_color));
        } else if (chg < 0) {
            priceText.setTextColor(ContextCompat.getColor(self,R.color.trader_green_color));
            allprice_tv_chg.setTextColor(ContextCompat.getColor(self,R.color.white));
            allprice_tv_chg.setBackgroundColor(ContextCompat.getColor(self,R.color.trader_green_color));
        } else {
            priceText.setTextColor(ContextCompat.getColor(self, R.color.black_ligh));
            allprice_tv_chg.setTextColor(ContextCompat.getColor(self, R.color.black_ligh));
            allprice_tv_chg.setBackgroundColor(ContextCompat.getColor(self,R.color.transparent));
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes "0".
     */
    private String formatValue(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * Empty input yields 0.0, and non-numeric input throws NumberFormatException to the caller.
     */
    public double getValue(String value) {

        return Double.parseDouble(formatValue(value));
    }

}
