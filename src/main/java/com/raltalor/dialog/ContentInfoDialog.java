/*
 * Shows a dialog with an optional title, message and up to two buttons. The texts are stored in
 * fields by the constructors, setters or show overloads, and setContent copies them onto the
 * views. Any text equal to "" hides its view. Because the views only exist after onCreate, values
 * set before the first show are applied when onCreate calls setContent. Either button runs its
 * optional listener and then cancels the dialog.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.zhy.autolayout.utils.AutoUtils;

public class ContentInfoDialog extends Dialog
{
    /**
     * Optional callbacks run before the dialog cancels itself. Either one may be null.
     */
    private android.view.View.OnClickListener mOnLeftClickListener, mOnRightClickListener;
    /**
     * An empty string in any of these hides the matching view.
     */
    private String                            title, content, leftBtnStr, rightBtnStr;
    private TextView                          contentText, leftBtn, rightBtn, titleText;
    private View                              line, line1;

    public ContentInfoDialog(BaseActivity context)
    {
        // Every text is "", so the views stay hidden until a show overload or the setters supply
        // text.
        this(context, "", "", "", "");
    }

    public ContentInfoDialog(BaseActivity context, String content)
    {
        this(context, "", content, "", "");
    }

    public ContentInfoDialog(BaseActivity context, String title,
            String content)
    {
        this(context, title, content, "", "");
    }

    public ContentInfoDialog(BaseActivity context, String title,
            String content, String leftBtn)
    {
        this(context, title, content, leftBtn, "");
    }

    public ContentInfoDialog(BaseActivity context, String title,
            String content, String leftBtn, String rightBtn)
    {
        super(context, R.style.dialog);
        this.title = title;
        this.content = content;
        this.leftBtnStr = leftBtn;
        this.rightBtnStr = rightBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent; AutoUtils.auto then scales the view tree before it becomes
        // the content.
        View mContentView = getLayoutInflater().inflate(R.layout.content_info_dialog, null);
        AutoUtils.auto(mContentView);
        setContentView(mContentView);

        titleText = (TextView) findViewById(R.id.titleText);
        contentText = (TextView) findViewById(R.id.contentText);
        leftBtn = (TextView) findViewById(R.id.leftBtn);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        line =  findViewById(R.id.line);
        line1 =  findViewById(R.id.line1);
        // Must follow the findViewById calls, since setContent does nothing while any of the four
        // text views is null.
        setContent();
        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mOnLeftClickListener != null)
                    mOnLeftClickListener.onClick(v);
                // Cancels after the caller's listener, so the listener still runs while the dialog
                // is showing.
                cancel();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mOnRightClickListener != null)
                    mOnRightClickListener.onClick(v);
                cancel();
            }
        });
    }

    public void show(String content)
    {
        show("", content, "", "");
        this.setContent();
    }

    public void show(String title, String content)
    {
        show(title, content, "", "");
        this.setContent();
    }

    public void show(String title, String content, String leftBtn)
    {
        show(title, content, leftBtn, "");
        this.setContent();
    }

    /**
     * Stores all four texts before showing. On the first call the views do not exist yet, so the
     * setContent here does nothing and onCreate, triggered by show(), applies the values instead.
     */
    public void show(String title, String content, String leftBtn, String rightBtn)
    {
        this.title = title;
        this.content = content;
        this.leftBtnStr = leftBtn;
        this.rightBtnStr = rightBtn;
        this.setContent();
        this.show();
    }

    /**
     * Applies the stored texts to the views and chooses the visibility, button backgrounds and
     * cancel behaviour.
     */
    private ContentInfoDialog setContent()
    {
        // Skips all work before onCreate, when the views are still null. line and line1 are not
        // part of this check.
        if (titleText != null && contentText != null && leftBtn != null
                && rightBtn != null)
        {
            // Only the exact empty string hides a view. A null title fails "".equals, so the title
            // view is shown with null text.
            if ("".equals(title))
            {
                titleText.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            else
            {
                titleText.setText(title);
                titleText.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            if ("".equals(content))
            {
                contentText.setVisibility(View.GONE);
            }
            else
            {
                contentText.setText(content);
                contentText.setVisibility(View.VISIBLE);
            }
            if ("".equals(leftBtnStr))
            {
                leftBtn.setVisibility(View.GONE);
                // With no left button, the right button takes the background drawable used when it
                // stands alone.
                rightBtn.setBackgroundResource(R.drawable.shape_dialog_btn_left_right_bottom);
            }
            else
            {
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setText(leftBtnStr);
                rightBtn.setBackgroundResource(R.drawable.shape_dialog_btn_right_bottom);
            }
            if ("".equals(rightBtnStr))
            {
                rightBtn.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
            else
            {
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(rightBtnStr);
                line1.setVisibility(View.VISIBLE);
            }
            // A dialog with no buttons can be dismissed with back or an outside touch. If either
            // button is shown, only the buttons close it.
            if ("".equals(rightBtnStr) && "".equals(leftBtnStr))
            {
                setCancelable(true);
                setCanceledOnTouchOutside(true);
            }
            else
            {
                setCancelable(false);
                setCanceledOnTouchOutside(false);
            }
        }
        return this;
    }

    public ContentInfoDialog setOnLeftClickListener(
            android.view.View.OnClickListener mOnLeftClickListener)
    {
        this.mOnLeftClickListener = mOnLeftClickListener;
        return this;
    }

    public ContentInfoDialog setOnRightClickListener(
            android.view.View.OnClickListener mOnRightClickListener)
    {
        this.mOnRightClickListener = mOnRightClickListener;
        return this;
    }

    /**
     * These setters only store the value. The views change on the next setContent, which a show
     * overload or the first onCreate runs.
     */
    public ContentInfoDialog setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public ContentInfoDialog setContent(String content)
    {
        this.content = content;
        return this;
    }

    public ContentInfoDialog setLeftBtnStr(String leftBtnStr)
    {
        this.leftBtnStr = leftBtnStr;
        return this;
    }

    public ContentInfoDialog setRightBtnStr(String rightBtnStr)
    {
        this.rightBtnStr = rightBtnStr;
        return this;
    }

}
