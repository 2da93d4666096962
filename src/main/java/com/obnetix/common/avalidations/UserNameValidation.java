/*
 * Rejects a null or empty account name by showing the please_enter_account toast and returning
 * false; any other text passes.
 */
package com.obnetix.common.avalidations;

import android.text.TextUtils;

import com.obnetix.app.R;
import com.obnetix.common.notification.Notification;

public class UserNameValidation extends ValidationExecutor {

    @Override
    public boolean doValidate(String text) {
        if (TextUtils.isEmpty(text)) {
            Notification.showToastMsg(R.string.please_enter_account);
            return false;
        }

        return true;
    }

}
