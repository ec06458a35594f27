/*
 * Callback that the stepper calls with its text field after its value changes.
 */
package com.raltalor.widget.snappingstepper;

import android.widget.EditText;

public interface OnNumberChangeLister {
    void onNumberChange(EditText countSelector);
}
