/*
 * Shows a dialog for sending a question to the person whose id, name, info and avatar are passed
 * in. onCreate fills the header and wires cancel and submit. commit sends the question text, the
 * id as analystid and the current user's mobile through Interaction_Insert. The dialog closes only
 * when that request succeeds.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.image.ImageUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提问
 */
public class QuestionDialog extends Dialog {

    private BaseActivity mActivity;

    private EditText questionEditText;

    private String id;
    private String name;
    private String head;
    private String info;

    /**
     * Arguments arrive as id, name, info, head; info is shown in presentText and head is the
     * avatar image source.
     */
    public QuestionDialog(BaseActivity acrivity, String id, String name, String info, String head) {
        super(acrivity, R.style.dialog);
        this.mActivity = acrivity;
        this.id = id;
        this.name = name;
        this.head = head;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.dialog_question_layout, null);
        AutoUtils.auto(view);
        setContentView(view);

        questionEditText = view.findViewById(R.id.questionEditText);
        ImageView headImageView = view.findViewById(R.id.headImageView);
        TextView nameTextView = view.findViewById(R.id.nameTextView);
        TextView presentText = view.findViewById(R.id.presentText);

        ImageUtil.getInstance().setImageCricle(headImageView, head, R.mipmap.default_live_avatar, false);
        nameTextView.setText(name);
        presentText.setText(info);

        findViewById(R.id.cancleClickView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        findViewById(R.id.commitClickView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit(v);
            }
        });

        // Outside touches do not close it; back is not intercepted here, so it can still cancel
        // the dialog.
        setCanceledOnTouchOutside(false);
    }

    private void commit(final View v) {
        String question = questionEditText.getText().toString();
        // Only an empty field is rejected; text made only of spaces is sent as typed.
        if (TextUtils.isEmpty(question)) {
            mActivity.toast("问题不能为空...");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("question", question);
            map.put("analystid", id);
            // Requires the current mWtbUserEntity in ApplicationData, read at submit time.
            map.put("mobile", ApplicationData.getInstance().mWtbUserEntity.getMobile());
            mActivity.showProgressDialog("正在发送问题...");
            // The submit view stays disabled until one of the callbacks below runs, so a second
            // tap cannot send the question twice.
            v.setClickable(false);
            NetWorkUtils.Interaction_Insert(map, new OnHttpListener(mActivity) {
                @Override
                public void onSuccess(String Data, int Code) {
                    mActivity.toast("提问成功...");
                    mActivity.dismissProgressDialog();
                    v.setClickable(true);
                    dismiss();
                }

                @Override
                public void onFailure(String Message, int Code) {
                    // On failure or error the base listener handles the message, the progress
                    // dialog closes and submit is enabled again; the typed question stays in place
                    // for a retry.
                    super.onFailure(Message, Code);
                    mActivity.dismissProgressDialog();
                    v.setClickable(true);
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    mActivity.dismissProgressDialog();
                    v.setClickable(true);
                }
            });

        }
    }
}
