/*
 * Shows one notice's title, content and time. initViews picks the source once: either the strings
 * passed in the intent, or a server lookup by id that fills the same views when it answers.
 */
package com.raltalor.activity.mine;

import android.text.TextUtils;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.mine.NoticeEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告详情
 * From the notice list with extras "title", "content", "ts"; from a push with only "id", then the
 * notice is loaded by SysInfo_QueryByID(id).
 */
public class NoticeDetailActivity extends BaseActivity {

    private TextView titleText;
    private TextView contentText;
    private TextView timeText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initViews() {
        initTitleIcon("公告详情", 1, 0);
        titleText = (TextView) findViewById(R.id.titleText);
        contentText = (TextView) findViewById(R.id.contentText);
        timeText = (TextView) findViewById(R.id.timeText);
        String id = getIntent().getStringExtra("id");
        // An empty id counts as absent, so a missing or blank id uses the extras; any absent extra
        // shows as empty text.
        if (TextUtils.isEmpty(id)) {
            setNotice(getIntent().getStringExtra("title"), getIntent().getStringExtra("content"), getIntent().getStringExtra("ts"));
        } else {
            getNotice(id);
        }
    }

    /**
     * Both sources go through this method, so the three views are always filled the same way.
     */
    private void setNotice(String title, String content, String ts) {
        titleText.setText(title);
        contentText.setText(content);
        timeText.setText(ts);
    }

    private void getNotice(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        NetWorkUtils.sysInfo_QueryByID(map, new OnHttpObjectCallBack<NoticeEntity>(self) {
            @Override
            public void onSuccess(NoticeEntity T, int Code) {
                setNotice(T.getTitle(), T.getContent(), T.getTs());
            }
        });
    }
}
