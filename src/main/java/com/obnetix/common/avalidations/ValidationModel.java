/*
 * Pairs one EditText with the ValidationExecutor that checks its text; both are fixed at
 * construction, and EditTextValidator skips a model when either is null.
 */
package com.obnetix.common.avalidations;

import android.widget.EditText;

/**
 * One input field with the rule that checks its text.
 */
public class ValidationModel {
    private final EditText mEditText;
    private final ValidationExecutor mValidationExecutor;

    public ValidationModel(EditText editText, ValidationExecutor validationExecutor) {
        mEditText = editText;
        mValidationExecutor = validationExecutor;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public ValidationExecutor getValidationExecutor() {
        return mValidationExecutor;
    }
}
