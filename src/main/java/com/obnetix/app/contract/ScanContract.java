/*
 * Defines a scan screen. The presenter receives activity results, a scanned result string or a
 * photo selection. The view shows loading and finishes with the result string.
 */
package com.obnetix.app.contract;

import android.content.Context;
import android.content.Intent;

public interface ScanContract {

    interface Presenter {

        void setContext(Context context);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onResult(String result);

        void onSelectPhoto();

        void click(int position);
    }

    interface View {
        void onResultFinish(String result);

        void onLoading();

        void onComplete();

        void onReommend();

    }
}
