/*
 * Stand-in for the Alibaba member SDK: the stand-in starts no Taobao screen, so there is no
 * activity result to take.
 */
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
