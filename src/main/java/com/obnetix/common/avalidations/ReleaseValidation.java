/*
 * Checks release content: null or empty text shows the please_enter_release_content toast and
 * returns false, and non-empty text returns true.
 */
package com.obnetix.common.avalidations;

import android.text.TextUtils;

import com.obnetix.app.R;
import com.obnetix.common.notification.Notification;

public class ReleaseValidation extends ValidationExecutor {

    @Override
    public boolean doValidate(String text) {
        if (TextUtils.isEmpty(text)) {
            Notification.showToastMsg(R.string.please_enter_release_content);
            return false;
        }

        if (text.length() < 1) {
            Notification.showToastMsg(R.string.enter_content_promt);
            return false;
        }

        return true;
    }

}
