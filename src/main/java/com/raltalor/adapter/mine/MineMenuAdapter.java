/*
 * Builds the fixed "mine" menu: seven rows whose icons and titles come from two parallel arrays
 * indexed by position, not from the adapter's data list. getView gets a holder for the row layout
 * and hands it to getview, which fills the icon, the title and the optional phone line. getview
 * then attaches a click handler that switches on the same position to open a screen, a web page,
 * the dialer, the app store or a share dialog. Because position drives all of this, the order of
 * icons, titles, the position 3 check and the switch cases must stay in step.
 */
package com.raltalor.adapter.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.WebActivity;
import com.raltalor.activity.mine.ClassroomActivity;
import com.raltalor.activity.mine.NoticeActivity;
import com.raltalor.base.Adapter;
import com.raltalor.base.BaseActivity;
import com.raltalor.dialog.ShareDialog;
import com.raltalor.utils.LogUtil;

import java.util.ArrayList;

public class MineMenuAdapter extends Adapter<Integer> {

    /**
     * icons and titles are paired by index and both hold seven entries; getCount uses
     * icons.length, so a new row needs an entry in both arrays and a matching switch case.
     */
    private int[] icons = {R.mipmap.mine_notice_icon, R.mipmap.classroom_icon, R.mipmap.mine_info_icon, R.mipmap.mine_service_icon, R.mipmap.about_icon, R.mipmap.grading_icon, R.mipmap.share_icon};
    private String[] titles = new String[]{"交易公告", "新手学堂", "一分钟了解微投宝", "客服热线", "关于我们", "给我们评分", "分享App"};

    public MineMenuAdapter(BaseActivity context) {
        // The base gets an empty list because rows are served from icons through the overridden
        // getCount and getItem.
        super(context, new ArrayList<>(), 0);
    }

    @Override
    public int getCount() {
        return icons != null ? icons.length : 0;
    }

    @Override
    public Integer getItem(int position) {
        return icons != null ? icons[position] : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parantView) {
        ViewHolder view = ViewHolder.get(mactivity, convertView, parantView, R.layout.adapter_mine_menu_layou, position);
        getview(view, position, icons[position]);
        getview(parantView, view, position, icons[position]);
        return view.getConvertView();
    }

    @Override
    public void getview(ViewHolder vh, final int position, Integer integer) {
        ImageView iconImageView = vh.getView(R.id.iconImageView);
        iconImageView.setImageResource(integer);
        vh.setText(titles[position], R.id.titleTextView);
        TextView infoTextView = vh.getView(R.id.infoTextView);
        // only the hotline entry shows the phone number
        if (position == 3) {
            infoTextView.setText("4000000000");
            infoTextView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the info text on every other row matters because a row view may come back as
            // convertView from position 3 and would otherwise keep the number.
            infoTextView.setVisibility(View.GONE);
        }

        // The listener captures position, so it is set again on every getview call to match the
        // row now shown.
        vh.getConvertView().setOnClickListener(v -> {
            switch (position) {
                case 0:
                    mactivity.startActivity(NoticeActivity.class);
                    break;
                case 1:
                    mactivity.startActivity(ClassroomActivity.class);
                    break;
                case 2:
                    WebActivity.actionActivity(mactivity, "http://admin.example/web/WtbWeb/Understand");
                    break;
                case 3:
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and leaves
                        // placing the call to the user; if no app handles it, startActivity throws
                        // and the catch logs it instead of crashing.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:4000000000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mactivity.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.showError(e);
                    }
                    break;
                case 4:
                    WebActivity.actionActivity(mactivity, "http://admin.example/web/WtbWeb/AboutUs");
                    break;
                case 5:
                    try {
                        // The market URI targets the store page for this app's own package name;
                        // with no app to open it, the exception is only logged.
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + mactivity.getPackageName()));
                        mactivity.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.showError(e);
                    }
                    break;
                case 6:
                    // The dialog gets the app name string as title, a promotional text, an image
                    // address and a download page address.
                    new ShareDialog(mactivity, mactivity.getString(R.string.app_name), "“微投宝”您的贴身投资理财神器，注册送8元，每天获取10%收益！",
                            "http://admin.example/web/public/images/wtb/ic_launcher.png",
                            "http://admin.example/web/WtbWeb/Download").show();
                    break;
            }
        });
    }
}
