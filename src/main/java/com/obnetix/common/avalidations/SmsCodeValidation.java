/*
 * Rejects a null or empty SMS code by showing the input_sms_code toast and returning false; any
 * other text passes.
 */
package com.obnetix.common.avalidations;

import android.text.TextUtils;

import com.obnetix.app.R;
import com.obnetix.common.notification.Notification;

public class SmsCodeValidation extends ValidationExecutor {
    @Override
    public boolean doValidate(String text) {
        if (TextUtils.isEmpty(text)) {
            Notification.showToastMsg(R.string.input_sms_code);
            return false;
        }

        return true;
    }
}
