/*
 * Loads the discovery list and gates the sign-in dialog for a view. The presenter is itself the
 * model's list listener: start() and onRefresh() both call FindModel.onFind with this, and every
 * page that arrives goes to the view through onLoadList. Sign-in clicks reach the view only after
 * a list has loaded.
 */
package com.obnetix.app.presenter;

import com.obnetix.app.contract.FindContract;
import com.obnetix.app.entity.FindEntity;
import com.obnetix.app.interf.BaseListChangeListener;
import com.obnetix.app.model.FindModel;
import com.obnetix.common.https.entity.HttpResponse;

import java.util.ArrayList;

public class FindPresenter implements FindContract.Presenter,
        BaseListChangeListener<FindEntity> {

    private final FindContract.View<FindEntity> mView;
    private FindContract.Model<FindEntity> mModel;
    private boolean mDilagShow = false; // set once a list, with its sign-in row, has loaded

    public FindPresenter(final FindContract.View<FindEntity> view) {
        mView = view;
        mModel = new FindModel();
    }

    @Override
    public void start() {
        mView.onStartAnim();
        mModel.onFind(this);
    }

    @Override
    public void onRefresh() {
        mModel.onFind(this);
    }

    @Override
    public void onDialogShow() {
        // Before any page has loaded this does nothing, so a sign-in row that is not there yet
        // cannot be clicked.
        if (mDilagShow) mView.onSignClick();
    }

    @Override
    public void onRefresh(final ArrayList<FindEntity> list,
                          final int maxLoad) {
        mDilagShow = true;
        mView.onStopAnim();
        mView.onLoadList(list);
    }

    @Override
    public void onLoad(final ArrayList<FindEntity> list) {
        mDilagShow = true;
        mView.onStopAnim();
        mView.onLoadList(list);
    }

    @Override
    public void onFailure() {
        mView.onStopAnim();
        mView.onFailure();
    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onError(final HttpResponse response) {
        mView.onStopAnim();
    }
}
