/*
 * Shows a dialog of contact entries, where each entry tries to open a QQ chat with a fixed number.
 * A single onClick, which the dialog itself implements, handles the close view and all six entries
 * by id. Touching outside the dialog does not close it; the close view or a successful chat launch
 * does.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.Utils;
import com.zhy.autolayout.utils.AutoUtils;

/** 联系方式选择弹窗 */

public class CustomerServicesDialog extends Dialog implements View.OnClickListener
{

    /**
     * Used both to start the chat activity and to show a toast when QQ is missing.
     */
    private BaseActivity mActivity;

    public CustomerServicesDialog(BaseActivity activity)
    {
        super(activity, R.style.dialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.dialog_customer_services, null);
        AutoUtils.auto(view);
        setContentView(view);
        // The dialog itself becomes the click listener for the close view and the six entries.
        initSelfClick(view, R.id.closeView, R.id.clickView1, R.id.clickView2, R.id.clickView3, R.id.clickView4, R.id.clickView5, R.id.clickView6);
        setCanceledOnTouchOutside(false);
    }

    private void initSelfClick(View view, int... ids)
    {
        for (int id : ids)
        {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each entry id maps to one fixed number. Any other id is ignored.
        switch (v.getId())
        {
            case R.id.closeView:
                this.dismiss();
                break;

            case R.id.clickView1:
                callQQ("100000001");
                break;

            case R.id.clickView2:
                callQQ("100000002");
                break;

            case R.id.clickView3:
                callQQ("100000003");
                break;

            case R.id.clickView4:
                callQQ("100000004");
                break;

            case R.id.clickView5:
                callQQ("100000005");
                break;

            case R.id.clickView6:
                callQQ("100000006");
                break;

            default:
                break;
        }
    }

    /**
     * Opens a chat with the QQ number num.
     */
    private void callQQ(String num)
    {
        try
        {
            // Builds a QQ chat URI with the number as the uin query value.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + num + "&version=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Checks that some app can handle the intent before launching it, so a missing QQ
            // leads to a toast rather than a failed start.
            if (Utils.isIntentAvailable(mActivity, intent))
            {
                mActivity.startActivity(intent);
                // Dismisses only after a successful launch. The dialog stays open when QQ is
                // absent.
                this.dismiss();
            }
            else
            {
                mActivity.toast("您尚未安装腾讯QQ，请先下载安装！");
            }
        }
        catch (Exception e)
        {
            LogUtil.showError(e);
        }
    }

}
