// Stand-in for MaterialDesignLibrary (com.gc.materialdesign): a small replacement written from the app's calls (the library is not served).
package com.gc.materialdesign.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinning ProgressBar and the title text beside it; setTitle changes that text.
 */
public class ProgressDialog extends Dialog {
    private final LinearLayout layout;
    private TextView titleTextView;

    public ProgressDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        // Built on the application context: an AppCompat 23 activity's TintResources loads framework
        // drawable classes (the spinner's) with the system class loader, which fails under Robolectric.
        layout.addView(new ProgressBar(context.getApplicationContext()));
        titleTextView = new TextView(context);
        titleTextView.setPadding(pad, 0, 0, 0);
        titleTextView.setText(title);
        layout.addView(titleTextView);
        setContentView(layout);
    }

    /** The given TextView takes the place of the title, with the current title text. */
    public void setTitleTextView(TextView titleTextView) {
        titleTextView.setText(this.titleTextView.getText());
        titleTextView.setPadding(this.titleTextView.getPaddingLeft(), 0, 0, 0);
        layout.removeView(this.titleTextView);
        layout.addView(titleTextView);
        this.titleTextView = titleTextView;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }
}
