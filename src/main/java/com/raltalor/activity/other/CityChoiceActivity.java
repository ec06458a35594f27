/*
 * Shows one list for picking a province, a city or a bank, chosen by the "type" extra, with rows
 * read from the local database through DBUtil. initViews loads the rows for that type and fills
 * the adapter. A tap posts the picked row on the default EventBus with a code for its kind, then
 * closes the screen. The type field, set once in initViews, steers the title, the query, the row
 * text and the event code, so all three switch statements must keep the same cases.
 */
package com.raltalor.activity.other;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.raltalor.R;
import com.raltalor.base.Adapter;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mine.BankListEntity;
import com.raltalor.entity.ohter.CapitalEntity;
import com.raltalor.entity.ohter.CityEntity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.db.DBUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 选择
 */
public class CityChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    //省
    public static final int PROVINCE = 1;
    //城市
    public static final int CITY = 2;
    //银行列表
    public static final int RECHARGE = 3;
    //类型
    private int type;

    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_choice;
    }

    /**
     * 启动
     *
     * @param mActivity
     * @param type
     */
    public static void actionActivity(BaseActivity mActivity, int type) {
        Intent intent = new Intent(mActivity, CityChoiceActivity.class);
        intent.putExtra("type", type);
        mActivity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // With no "type" extra the screen falls back to the province list.
        type = getIntent().getIntExtra("type", PROVINCE);
        listView = (ListView) findViewById(R.id.listView);
        CityChoiceAdapter adapter;
        switch (type) {
            case PROVINCE:
                initTitleIcon("选择省份", 1, 0);
                adapter = new CityChoiceAdapter(self, DBUtil.getInstance().findAll(CapitalEntity.class), type);
                listView.setAdapter(adapter);
                break;
            case CITY:
                initTitleIcon("选择城市", 1, 0);
                // The city list needs the parent province from the "entity" extra. Without it a
                // toast is shown, no adapter is set and the list stays empty.
                CapitalEntity mCapitalEntity = getIntent().getParcelableExtra("entity");
                if (mCapitalEntity == null) {
                    toast("请先选择省份");
                    break;
                }
                String id = mCapitalEntity.getId();
                // Only cities whose capitalid column equals the province id are loaded; for
                // example, id "5" selects the rows with capitalid = "5".
                adapter = new CityChoiceAdapter(self, DBUtil.getInstance().findAll(Selector.from(CityEntity.class).where("capitalid", "=", id)), type);
                listView.setAdapter(adapter);
                break;
            case RECHARGE:
                initTitleIcon("选择银行", 1, 0);
                adapter = new CityChoiceAdapter(self, DBUtil.getInstance().findAll(BankListEntity.class), type);
                listView.setAdapter(adapter);
                break;
        }


        listView.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The choice goes back through EventBus rather than an activity result, so the caller must
        // be registered as a subscriber. Subscribers tell the kinds apart by the code: 1000 for a
        // province, 2000 for a city, 3000 for a bank.
        switch (type) {
            case PROVINCE:
                CapitalEntity capital = (CapitalEntity) parent.getAdapter().getItem(position);
                EventBus.getDefault().post(new EventBusEntity(1000, capital));
                break;
            case CITY:
                CityEntity city = (CityEntity) parent.getAdapter().getItem(position);
                EventBus.getDefault().post(new EventBusEntity(2000, city));
                break;
            case RECHARGE:
                BankListEntity bank = (BankListEntity) parent.getAdapter().getItem(position);
                EventBus.getDefault().post(new EventBusEntity(3000, bank));
                break;
        }

        finish();
    }


    /**
     * Renders each row's single text field, and keeps its own copy of the type so it knows which
     * entity class to cast each item to.
     */
    private static class CityChoiceAdapter extends Adapter {

        private int type;

        public CityChoiceAdapter(BaseActivity activity, List list, int type) {
            super(activity, list, R.layout.city_item_layout);
            this.type = type;
        }

        @Override
        public void getview(ViewHolder vh, int position, Object item) {
            // Any failure here, such as an item of a different class than the type expects, is
            // logged and leaves the row text unset instead of ending the app.
            try {
                TextView capitalText = (TextView) vh.getView(R.id.capitalText);
                switch (type) {
                    case PROVINCE:
                        CapitalEntity capital = (CapitalEntity) item;
                        capitalText.setText(capital.getName());
                        break;
                    case CITY:
                        CityEntity city = (CityEntity) item;
                        capitalText.setText(city.getName());
                        break;
                    case RECHARGE:
                        BankListEntity bank = (BankListEntity) item;
                        capitalText.setText(bank.getBankname());
                        break;
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }
        }
    }
}
