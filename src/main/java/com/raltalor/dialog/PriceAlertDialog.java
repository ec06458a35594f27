/*
 * Shows a dialog with the given text in its content view and a confirm button that closes it.
 */
package com.raltalor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 价格提醒
 * Shown on the top screen when a price alert push arrives; info is the push text.
 */
public class PriceAlertDialog extends Dialog {

    private String info;

    public PriceAlertDialog(Activity activity, String info) {
        super(activity, R.style.dialog);
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; AutoUtils.auto then adapts the view's sizes before the view
        // becomes the content.
        View view = getLayoutInflater().inflate(R.layout.dialog_price_alert, null);
        AutoUtils.auto(view);
        setContentView(view);
        ((TextView) view.findViewById(R.id.contentText)).setText(info);
        // The confirm button only dismisses the dialog; nothing is reported back to the caller.
        view.findViewById(R.id.confirmView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
