/*
 * A text view used as a button that is enabled and fully opaque only while every linked non-null
 * input holds non-blank text, and is disabled at half opacity otherwise. setRelationView stores
 * the inputs, attaches one shared watcher that re-runs the check after each edit, and runs the
 * check once at once.
 */
package com.raltalor.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 提交按钮:关联的输入框都填写后才可点击,否则变灰不可点击
 */
public class SubmitButton extends TextView {
    /**
     * Null until setRelationView runs; refreshState is reached only from that method and from its
     * watcher, so it always finds the array set.
     */
    private EditText[] relationViews;

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 关联输入框(为null的忽略)
     */
    public void setRelationView(EditText... views) {
        relationViews = views;
        // One watcher serves all inputs, so an edit to any of them re-checks every input, not just
        // the edited one.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshState();
            }
        };
        for (EditText view : views) {
            if (view != null)
                view.addTextChangedListener(watcher);
        }
        // Sets the starting state, so a form whose inputs are still empty begins disabled.
        refreshState();
    }

    private void refreshState() {
        boolean filled = true;
        for (EditText view : relationViews) {
            // Trimming makes whitespace-only input count as empty. Null entries are skipped, so
            // with no non-null inputs the button stays enabled.
            if (view != null && TextUtils.isEmpty(view.getText().toString().trim()))
                filled = false;
        }
        setEnabled(filled);
        setAlpha(filled ? 1f : 0.5f);
    }
}
