/*
 * The presenter takes an item id, a key and clicks by position, and the view only starts
 * activities with extras.
 */
package com.obnetix.app.contract;

import android.os.Bundle;

public interface LoginOverContract {

    interface View {

        void startActivity(Class<?> tragetClass, Bundle extras);
    }

    interface Presenter {

        void setItemId(String itemId);

        void click(int position);

        void setTaokey(String taokey);
    }

}
