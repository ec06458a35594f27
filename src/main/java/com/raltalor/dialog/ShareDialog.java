/*
 * Builds one share text from text and url and offers it through several routes, chosen by button
 * id. Each app button sends an ACTION_SEND plain-text Intent limited to one package, and SMS uses
 * an smsto: Intent. Copy writes the text to the clipboard, and more opens the system chooser.
 * Routes started through start are checked first and replaced by a toast when nothing can handle
 * them, and every click ends by dismissing the dialog.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.Utils;
import com.raltalor.utils.image.ImageUtil;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 分享App
 * A text share of "text + url": to WeChat, QQ, SMS, the clipboard, or any app through the system
 * chooser. The header shows the app icon (iconUrl) and name (title).
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private BaseActivity mActivity;
    private String title;
    private String text;
    private String iconUrl;
    private String url;

    public ShareDialog(BaseActivity activity, String title, String text, String iconUrl, String url) {
        super(activity, R.style.dialog);
        this.mActivity = activity;
        this.title = title;
        this.text = text;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.dialog_share, null);
        AutoUtils.auto(view);
        setContentView(view);
        // 底部全宽显示
        getWindow().setGravity(Gravity.BOTTOM);
        // Window layout is set after setContentView, so the dialog spans the screen width and
        // sizes to its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageUtil.getInstance().setImage((ImageView) view.findViewById(R.id.iconImage), iconUrl);
        ((TextView) view.findViewById(R.id.titleText)).setText(title);
        // cancelView has no case in onClick, so it only dismisses.
        int[] ids = {R.id.wechatView, R.id.qqView, R.id.smsView, R.id.copyView, R.id.moreView, R.id.cancelView};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechatView:
                share("com.tencent.mm");
                break;
            case R.id.qqView:
                share("com.tencent.mobileqq");
                break;
            case R.id.smsView:
                // smsto: with no number opens a new message, with the text passed in the sms_body
                // extra.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                sms.putExtra("sms_body", getShareText());
                start(sms);
                break;
            case R.id.copyView:
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(title, getShareText()));
                mActivity.toast("链接已复制");
                break;
            case R.id.moreView:
                // The chooser goes straight to startActivity, without the availability check used
                // by start.
                mActivity.startActivity(Intent.createChooser(getSendIntent(), "分享到"));
                break;
        }
        dismiss();
    }

    private String getShareText() {
        // Example: text "Hi" and url "abc" give "Hi abc". A null part becomes "null" through
        // string concatenation.
        return text + " " + url;
    }

    private Intent getSendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        return intent;
    }

    private void share(String packageName) {
        Intent intent = getSendIntent();
        // setPackage limits the Intent to that one app.
        intent.setPackage(packageName);
        start(intent);
    }

    private void start(Intent intent) {
        // Utils.isIntentAvailable decides; when it refuses, a toast replaces the launch.
        if (Utils.isIntentAvailable(mActivity, intent)) {
            mActivity.startActivity(intent);
        } else {
            mActivity.toast("未安装相应应用");
        }
    }
}
