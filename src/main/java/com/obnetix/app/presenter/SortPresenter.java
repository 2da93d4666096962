/*
 * Connects a search-history screen to SearchHistoryModel. getSearchHistory shows or hides the
 * stored keys. onSearch records a key, refreshes the list and opens SearchAct with the key under
 * "taokey". onClearHistory empties both the store and the view. start, onStop and setType do
 * nothing.
 */
package com.obnetix.app.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.obnetix.app.contract.SortContract;
import com.obnetix.app.model.SearchHistoryModel;
import com.obnetix.app.ui.SearchAct;

import java.util.ArrayList;

public class SortPresenter implements SortContract.Presenter {

	private SortContract.View mView;
	private SearchHistoryModel mHistoryModel;

	public SortPresenter(SortContract.View view){
		mView = view;
		mHistoryModel = new SearchHistoryModel();
	}

	@Override
	public void getSearchHistory() {
		ArrayList<String> taokeys = mHistoryModel.getSearchHistory();
		// An empty history hides the section instead of showing an empty list.
		if (taokeys.size() > 0){
			mView.showSearchHistory(taokeys);
		} else {
			mView.hideSearchHistory();
		}
	}

	@Override
	public void onSearch(String taokey) {
		// A null or empty key records nothing and opens no screen.
		if (!TextUtils.isEmpty(taokey)){
			ArrayList<String> history = mHistoryModel.addSearchHistory(taokey);
			mView.showSearchHistory(history);
			Bundle bundle = new Bundle();
			bundle.putString("taokey", taokey);
			mView.startAct(SearchAct.class, bundle);
		}
	}

	@Override
	public void onClearHistory() {
		mHistoryModel.clearSearchHistory();
		mView.hideSearchHistory();
	}

	@Override
	public void start() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void setType(int type) {

	}
}
