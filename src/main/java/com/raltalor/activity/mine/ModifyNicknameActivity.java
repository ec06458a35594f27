/*
 * Lets the user change their nickname: the field shows the current nickname as a hint, and
 * submitting sends the new nickname to the user update call together with the stored mobile and
 * photo. On success the shared user entity in ApplicationData is updated and handed to
 * UserUtil.wtbLogin before the screen closes. Screens that reread that entity, such as the
 * settings page in onResume, then show the new name.
 */
package com.raltalor.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.user.UserUtil;
import com.raltalor.widget.SubmitButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称
 */

public class ModifyNicknameActivity extends BaseActivity {

    private EditText nicknameEdit;
    private SubmitButton submitView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initViews() {
        initTitleIcon("修改昵称", 1, 0);
        nicknameEdit = (EditText) findViewById(R.id.nicknameEdit);
        submitView = (SubmitButton) findViewById(R.id.submitView);
        // The current name is only a hint, so the field starts empty and an untouched field fails
        // the empty check in submit.
        nicknameEdit.setHint(ApplicationData.getInstance().mWtbUserEntity.getNickname());
    }

    @Override
    protected void initListener() {
        super.initListener();
        initViewsClickLinstener(submitView);
        submitView.setRelationView(nicknameEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submitView:
                submit();
                break;
        }
    }

    private void submit() {
        final String nick = nicknameEdit.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            toast("请输入昵称");
            return;
        }
        final WtbUserEntity userEntity = ApplicationData.getInstance().mWtbUserEntity;
        Map<String, String> map = new HashMap<>();
        // The update call takes the whole profile, so the unchanged mobile and photo are resent
        // from the current entity along with the new nickname.
        map.put("mobile", userEntity.getMobile());
        map.put("userPhoto", userEntity.getUserPhoto());
        map.put("nickname", nick);
        NetWorkUtils.UserInfo_UpdateUser(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                showPrompt("昵称修改成功", 1);
                // The local copy changes only after the server accepts, so a failed request leaves
                // the old nickname in place.
                ApplicationData.getInstance().mWtbUserEntity.setNickname(nick);
                UserUtil.wtbLogin(ApplicationData.getInstance().mWtbUserEntity);
                finish();
            }

            @Override
            public void onFailure(String Message, int Code) {
                showPrompt(Message, -1);
            }

            @Override
            public void onError(Exception e) {
                showPrompt("昵称修改失败", -1);
            }
        });
    }
}
