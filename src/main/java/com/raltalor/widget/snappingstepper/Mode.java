/*
 * Holds the settings a SnappingStepperView reads: either a BOTH_ENDS stepper bounded by minValue
 * and maxValue and moved by stepLength, or an ANY_VALUE stepper that walks the entries of range.
 * The constructor chosen fixes the type, and the fields that belong to the other type keep their
 * Java defaults of 0 or null.
 */
package com.raltalor.widget.snappingstepper;

public class Mode {

    public static final int BOTH_ENDS = 1;

    public static final int ANY_VALUE = 2;

    /**
     * Set only in the constructors, so a Mode never switches type; the view checks it before each
     * step and in its text watcher.
     */
    private int type;

    /**
     * 最大值
     * BOTH_ENDS 下使用
     */
    private double maxValue;

    /**
     * 最小值
     * BOTH_ENDS 下使用
     */
    private double minValue;

    /**
     * BOTH_ENDS 下使用
     */
    private double stepLength;

    /**
     * ANY_VALUE 下使用
     */
    private double[] range;

    /**
     * When false, the view's setMode makes the text field not focusable, so the value changes only
     * through the add and minus buttons.
     */
    private boolean couldInput;
    private boolean couldLongClick;

    /**
     * This text is shown at the lowest position instead of a number, and getValue maps it back to
     * range[0], or to minValue in BOTH_ENDS.
     */
    private String defaultValue;

    /**
     * Takes the maximum before the minimum; for example, Mode(50, 0, 10, text) lets the view step
     * through 0, 10, 20 and so on up to 50.
     */
    public Mode(double maxValue, double minValue, double stepLength,String defaultValue) {

        this(maxValue, minValue, stepLength, false,defaultValue);
    }

    public Mode(double maxValue, double minValue, double stepLength, boolean couldInput, String defaultValue) {

        this(maxValue, minValue, stepLength, couldInput, false, defaultValue);
    }

    private Mode(double maxValue, double minValue, double stepLength, boolean couldInput, boolean couldLongClick, String defaultValue) {
        this.type = BOTH_ENDS;

        this.maxValue = maxValue;
        this.minValue = minValue;
        this.couldInput = couldInput;
        this.couldLongClick = couldLongClick;
        this.stepLength = stepLength;
        this.defaultValue = defaultValue;
    }

    /**
     * The array is kept as given, not copied, so later changes by the caller reach the view; the
     * view reads range[0] for the default text and uses the last entry as the limit for typed
     * input.
     */
    public Mode(double[] range, String defaultValue) {
        this(range, false, defaultValue);
    }

    public Mode(double[] range, boolean couldInput, String defaultValue) {
        this(range, couldInput, false, defaultValue);
    }

    private Mode(double[] range, boolean couldInput, boolean couldLongClick, String defaultValue) {
        this.type = ANY_VALUE;

        this.range = range;
        this.couldInput = couldInput;
        this.couldLongClick = couldLongClick;
        this.defaultValue = defaultValue;
    }

    public int getType() {
        return type;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public double[] getRange() {
        return range;
    }

    public boolean canCouldInput() {
        return couldInput;
    }

    public boolean canCouldLongClick() {
        return couldLongClick;
    }

    public double getStepLength() {
        return stepLength;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
