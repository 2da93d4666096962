package com.obnetix.common.avalidations;

import android.view.View;

import java.util.ArrayList;

/**
 * Checks a form's fields in the order they were added.
 */
public class EditTextValidator {
    private final ArrayList<ValidationModel> mModels = new ArrayList<>();

    /**
     * The submit button is not touched: the screen manages its state itself.
     */
    public EditTextValidator(View button) {
    }

    public EditTextValidator add(ValidationModel model) {
        mModels.add(model);
        return this;
    }

    /**
     * Stops at the first field that fails; the failing rule shows its own message.
     */
    public boolean validate() {
        for (ValidationModel model : mModels) {
            if (model.getEditText() == null || model.getValidationExecutor() == null) {
                continue;
            }
            String text = model.getEditText().getText().toString();
            if (!model.getValidationExecutor().doValidate(text)) {
                return false;
            }
        }
        return true;
    }
}
