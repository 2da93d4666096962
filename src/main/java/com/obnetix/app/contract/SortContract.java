/*
 * Declares the contract for a keyword-history screen. The presenter loads and clears history, runs
 * a keyword search and takes an int type. The View shows or hides the history list and starts
 * activities with a Bundle.
 */
package com.obnetix.app.contract;

import android.os.Bundle;

import com.obnetix.common.base.BasePresenter;
import com.obnetix.common.base.BaseView;

import java.util.ArrayList;

public interface SortContract {

    interface View extends BaseView {

        void hideSearchHistory();

        void showSearchHistory(ArrayList<String> objs);

        void startAct(Class<?> cls, Bundle bundle);
    }

    interface Presenter extends BasePresenter {

        void getSearchHistory();

        void onClearHistory();

        void onSearch(String keyword);

        void setType(int type);
    }
}
