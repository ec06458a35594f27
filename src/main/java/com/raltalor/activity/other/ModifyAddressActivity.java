/*
 * Form for adding or editing one delivery address. initViews fills the four fields from the passed
 * entity, and the title's right button validates them and posts them to the save-address endpoint.
 * On success the address the server returns is sent back to the caller with result code 2000 under
 * "entity", which is what PickUpGoodsActivity reads in onActivityResult. The isAdd flag decides
 * whether the request carries the entity's id or an empty id, so an edit must be started with a
 * non-null entity.
 */
package com.raltalor.activity.other;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.ohter.UserAddressEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改地址
 */
public class ModifyAddressActivity extends BaseActivity {


    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText detailsAddressEditText;
    private EditText postcodeEditText;

    private UserAddressEntity mUserAddressEntity;

    //是否是添加
    private boolean isAdd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_address_layout;
    }

    /**
     * 启动
     *
     * @param mActivity
     * @param mUserAddressEntity
     */
    public static void actionActivity(BaseActivity mActivity, UserAddressEntity mUserAddressEntity, boolean isAdd) {
        Intent intent = new Intent(mActivity, ModifyAddressActivity.class);
        intent.putExtra("entity", mUserAddressEntity);
        intent.putExtra("isAdd", isAdd);
        // Started for a result with request code 1 so the saved address can be returned; the
        // caller checks the result code, not the request code.
        mActivity.startActivityForResult(intent, 1);
    }

    @Override
    protected void initViews() {
        // Null when adding an address; the form then starts empty.
        mUserAddressEntity = getIntent().getParcelableExtra("entity");
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        initTitleBackgroud(R.color.white);
        initTitleIcon("收货地址", 0, 0);
        // The title bar is set to white, so its title and both side texts are set dark to stay
        // readable.
        title_text.setTextColor(ContextCompat.getColor(self, R.color.black_ligh));
        initTitleText("取消", "完成");
        title_left_text.setTextColor(ContextCompat.getColor(self, R.color.black_ligh));
        title_right_text.setTextColor(ContextCompat.getColor(self, R.color.black_ligh));
        // Both title sides are routed to onClick: the left one cancels and the right one submits.
        initViewsClickLinstener(title_left_layout, title_right_layout);

        nameEditText = (EditText) findViewById(R.id.nameEditText);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        detailsAddressEditText = (EditText) findViewById(R.id.detailsAddressEditText);
        postcodeEditText = (EditText) findViewById(R.id.postcodeEditText);

        if (mUserAddressEntity != null) {
            nameEditText.setText(mUserAddressEntity.getReceivingName());
            phoneEditText.setText(mUserAddressEntity.getReceivingMobile());
            detailsAddressEditText.setText(mUserAddressEntity.getReceivingAddress());
            postcodeEditText.setText(mUserAddressEntity.getPostCode());
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel finishes without setting a result, so the caller gets no 2000 result and keeps
        // its current address.
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.title_right_layout:
                submit();
                break;
        }
    }

    /**
     * 提交信息
     */
    private void submit() {
        // Fields are trimmed and checked in screen order. The first empty one stops the save with
        // its own toast, so a name made only of spaces counts as empty.
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("请输入收货人姓名...");
            return;
        }
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入联系电话");
            return;
        }
        String detailsAddress = detailsAddressEditText.getText().toString().trim();
        if (TextUtils.isEmpty(detailsAddress)) {
            toast("请输入详细地址...");
            return;
        }
        String postcode = postcodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(postcode)) {
            toast("请输入邮政编码...");
            return;
        }

        // The request carries the user token held in ApplicationData plus the four trimmed values.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mWlscUserEntity.getToken());
        map.put("receivingname", name);
        map.put("receivingmobile", phone);
        map.put("receivingaddress", detailsAddress);
        map.put("postcode", postcode);
        // An edit sends the entity's id; an add sends an empty id, which makes a new address.
        if (!isAdd) {
            map.put("id", mUserAddressEntity.getId());
        } else {
            map.put("id", "");
        }

        NetWorkUtils.post(map, Contants.Wlsc_Ha_Address_SaveAddress, new OnHttpObjectCallBack<UserAddressEntity>(self) {
            @Override
            public void onSuccess(UserAddressEntity T, int Code) {
                // The returned entity, not the typed values, is handed back, so the caller shows
                // what the server stored.
                toast("修改成功");
                Intent intent = new Intent();
                intent.putExtra("entity", T);
                setResult(2000, intent);
                finish();
            }
        });


    }
}
