/*
 * A numeric stepper, built from an inflated layout that has a text field between add and minus
 * buttons, and driven by a Mode. Clicks go through onClick to add or minus, which work out the
 * next value from the text (BOTH_ENDS) or from currentPosition (ANY_VALUE), write it through df
 * and notify the listener. The TextWatcher caps numbers typed into the field. Any setText from
 * these paths also re-enters onTextChanged. getValue turns the shown text back into a number and
 * maps the default text to the lowest value.
 */
package com.raltalor.widget.snappingstepper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.raltalor.R;
import com.raltalor.utils.StringUtil;

import java.text.DecimalFormat;

public class SnappingStepperView extends RelativeLayout implements View.OnClickListener, TextWatcher {

    private EditText valueEdit;

    private View addView;

    private View minusView;

    private Mode mode;

    private OnNumberChangeLister mOnNumberChangeLister;

    public SnappingStepperView(Context context) {
        this(context, null);
    }

    public SnappingStepperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnappingStepperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from the constructor, when no mode has been set yet, so checkMode installs a BOTH_ENDS
     * mode. The watcher and df are set up before the first setText, because that call already
     * fires onTextChanged.
     */
    private void init() {
        checkMode();

        LayoutInflater.from(getContext()).inflate(R.layout.view_snappingstepper, this, true);
        valueEdit = (EditText) findViewById(R.id.valueEdit);
        addView = findViewById(R.id.addView);
        minusView = findViewById(R.id.minusView);

        // The index into range for ANY_VALUE. setMode puts it back to 0 with the default text.
        currentPosition = 0;
        addView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        valueEdit.addTextChangedListener(this);

        df = new DecimalFormat("0.##");

        valueEdit.setText(mode.getDefaultValue());
    }

    public void setOnNumberChangeLister(@NonNull OnNumberChangeLister mOnNumberChangeLister) {
        this.mOnNumberChangeLister = mOnNumberChangeLister;
    }

    /**
     * Replaces the mode after construction, and the field's focusability follows canCouldInput of
     * the new mode; the setText here fires onTextChanged as well.
     */
    public void setMode(@NonNull Mode mode) {
        this.mode = mode;
        currentPosition = 0;
        if(valueEdit != null) {
            valueEdit.setText(mode.getDefaultValue());
            valueEdit.setFocusable(mode.canCouldInput());
        }
    }

    private int currentPosition;

    /**
     * The pattern "0.##" drops trailing zeros and keeps at most two decimals, so 10.0 shows as
     * "10" and 2.5 shows as "2.5".
     */
    private DecimalFormat df;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minusView://减
                minus();
                break;
            case R.id.addView://加
                add();
                break;

            default:
                break;
        }
    }

    private void add() {
        double value;
        if (mode.getType() == Mode.ANY_VALUE) {
            double[] range = mode.getRange();
            currentPosition++;
            // The index is clamped to the last entry; for example, with range {1, 2, 5} at index
            // 2, another click stays at 2 and shows "5".
            currentPosition = currentPosition >= range.length ? range.length - 1 : currentPosition;
            value = range[currentPosition];
        } else {
            String str = valueEdit.getText().toString();
            double currentValue = 0;
            // Text that is empty or that isNum rejects counts as 0 rather than minValue. In the
            // default mode, "10" becomes 20, and 50 would become 60, which is clamped to 50.
            if (!TextUtils.isEmpty(str) && StringUtil.isNum(str)) {
                currentValue = Double.parseDouble(str);
            }
            currentValue += mode.getStepLength();
            if (currentValue > mode.getMaxValue()) currentValue = mode.getMaxValue();
            value = currentValue;
        }
        // setText also triggers onTextChanged, which notifies the listener for numeric text, so
        // the listener can be called twice for one click.
        valueEdit.setText(df.format(value));
        if (mOnNumberChangeLister != null) {
            mOnNumberChangeLister.onNumberChange(valueEdit);
        }
    }

    private void minus() {
        if (mode.getType() == Mode.ANY_VALUE) {
            double[] range = mode.getRange();
            currentPosition--;
            // Position 0 shows the default text instead of range[0], and getValue maps that text
            // back to range[0].
            currentPosition = currentPosition < 0 ? 0 : currentPosition;
            valueEdit.setText(
                    currentPosition == 0 ? mode.getDefaultValue() : df.format(range[currentPosition])
            );
        } else {
            String str = valueEdit.getText().toString();
            double currentValue = 0;
            if (!TextUtils.isEmpty(str) && StringUtil.isNum(str)) {
                currentValue = Double.parseDouble(str);
            }
            currentValue -= mode.getStepLength();
            if (currentValue < mode.getMinValue()) {
                currentValue = mode.getMinValue();
            }
            // The clamp sets the value to exactly minValue, so the == test holds there; in the
            // default mode, 10 minus 10 gives 0, which is shown as the default text.
            valueEdit.setText(currentValue == mode.getMinValue() ? mode.getDefaultValue() : df.format(currentValue));
        }
        if (mOnNumberChangeLister != null) {
            mOnNumberChangeLister.onNumberChange(valueEdit);
        }
    }

    private void checkMode() {
        if (mode == null) {
            // Fallback used at construction: maximum 50, minimum 0, step 10.
            mode = new Mode(50, 0, 10,"无");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The cap is the last range entry in ANY_VALUE mode; otherwise it is maxValue.
        double maxValue;
        if (mode.getType() == Mode.ANY_VALUE) {
            double[] range = mode.getRange();
            maxValue = range[range.length - 1];
        } else {
            maxValue = mode.getMaxValue();
        }

        // start is the offset of the edit, so setText calls (which start at 0) and edits at
        // offsets 0 or 1 skip the cap; the check is also skipped when the cap is exactly -1.
        if (start > 1 && maxValue != -1) {
            try {
                // Only whole numbers parse. With a cap of 50, typing "100" becomes "50", and "12."
                // fails to parse and also becomes "50" in the catch. The replacing setText starts
                // at 0, so it does not re-enter this branch.
                int num = Integer.parseInt(s.toString());
                if (num > maxValue) {//控制最大值为 maxValue
                    valueEdit.setText(df.format(maxValue));
                    Editable etext = valueEdit.getText();
                    // Moves the cursor to the end of the replaced text, so typing continues after
                    // it.
                    Selection.setSelection(etext, etext.length());
                }
                if (mOnNumberChangeLister != null)
                    mOnNumberChangeLister.onNumberChange(valueEdit);
            } catch (Exception e) {
                valueEdit.setText(df.format(maxValue));
                Editable etext = valueEdit.getText();
                Selection.setSelection(etext, etext.length());
                if (mOnNumberChangeLister != null)
                    mOnNumberChangeLister.onNumberChange(valueEdit);
            }

        } else if (mOnNumberChangeLister != null
                && !TextUtils.isEmpty(s) && StringUtil.isNum(s.toString())) {
            mOnNumberChangeLister.onNumberChange(valueEdit);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns 0 before the text field exists. Any text that is neither the default text nor
     * parseable by Double.parseDouble, such as an empty field, throws NumberFormatException.
     */
    public double getValue() {
        if (valueEdit == null) return 0;
        String str = valueEdit.getText().toString();
        // The default text maps to range[0] in ANY_VALUE mode and to the minimum in BOTH_ENDS
        // mode, where minus shows it at the minimum; any other text is parsed as a double.
        return str.equals(mode.getDefaultValue()) ?
                (mode.getType() == Mode.ANY_VALUE ? mode.getRange()[0] : mode.getMinValue()) :
                Double.parseDouble(str);
    }
}
