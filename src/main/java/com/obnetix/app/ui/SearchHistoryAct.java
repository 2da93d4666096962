/*
 * Shows the saved search history as a list with a no-data label, and lets the user rerun or delete
 * single entries or clear them all. RebateModel supplies and clears the entries.
 * SearchHistoryPresenter handles reruns and single deletions and reports back through
 * onShowHistory, onLoading, onComplete and startAct. The list is reloaded from the model on every
 * resume, so setView must have built mModel before onResume runs.
 */
package com.obnetix.app.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.contract.SearchHistoryContract;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.presenter.SearchHistoryPresenter;
import com.obnetix.app.ui.adapter.SearchHistoryAdapter;
import com.obnetix.app.ui.dialog.HistoryDeleteDialog;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.xlistview.Mode;
import com.obnetix.common.xlistview.XListView;

import java.util.ArrayList;

/**
 * 搜索历史界面
 *
 */
public class SearchHistoryAct extends BaseActivity implements SearchHistoryContract.View, View.OnClickListener,
        HomeContract.onHistoryChangeListener {

    @BindView(R.id.lv_search_history_list)
    XListView mlv_history;
    @BindView(R.id.iv_actionbar_back)
    ImageView miv_back;
    @BindView(R.id.tv_actionbar_right)
    TextView mtv_clear;
    @BindView(R.id.tv_actionbar_title)
    TextView mtv_title;
    @BindView(R.id.tv_search_history_no_data)
    TextView mtv_no_data;
    private ArrayList<TaoKeyEntity> mlist = new ArrayList<>();

    private SearchHistoryPresenter mPresenter;
    private SearchHistoryAdapter mAdapter;
    private HistoryDeleteDialog mDialog;

    private RebateModel mModel;

    @Override
    protected void onResume() {
        super.onResume();
        onShowHistory(mModel.onGetHistory());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search_history);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(SearchHistoryAct.class.getSimpleName());
        mtv_title.setText(AppApplication.string(R.string.str_home_search_history));
        mtv_clear.setText(AppApplication.string(R.string.str_clear));
        mtv_clear.setTextColor(ContextCompat.getColor(this, R.color.black));
        mlv_history.setMode(Mode.DISABLED);
        // The presenter gets this activity both as its view and as its context. The adapter shares
        // mlist, so refilling mlist and notifying the adapter updates the rows.
        mPresenter = new SearchHistoryPresenter(SearchHistoryAct.this);
        mPresenter.setContext(SearchHistoryAct.this);
        mAdapter = new SearchHistoryAdapter(SearchHistoryAct.this, mlist);
        // Row taps and row deletions come back through onHistorySearch and onHistoryDelete.
        mAdapter.setOnHistoryListener(this);
        mlv_history.setAdapter(mAdapter);
        mModel = new RebateModel();
    }

    @Override
    protected void setListener() {
        miv_back.setOnClickListener(this);
        mtv_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_actionbar_right:
                // Clearing an empty history does nothing. The dialog is built once and reused, and
                // its message is set each time it is shown.
                if(mModel.onGetHistory().size() <= 0) {
                    return;
                }
                if (mDialog == null) {
                    mDialog = new HistoryDeleteDialog(SearchHistoryAct.this);
                    mDialog.setOnButtonClickChangeListenr(mButtonListener);
                }
                mDialog.showDialog();
                mDialog.setContent(AppApplication.string(R.string.str_history_delete_tips));
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }

    private BaseDialog.OnButtonClickChangeListener mButtonListener = new BaseDialog.OnButtonClickChangeListener() {
        @Override
        public void onClickSure() {
            // Confirming clears the model and reloads from it, which brings up the no-data label.
            mModel.onClear();
            onShowHistory(mModel.onGetHistory());
        }

        @Override
        public void onClickCancel() {

        }

        @Override
        public void onClickCopy() {

        }
    };

    @Override
    public void onHistorySearch(TaoKeyEntity entity) {
        // Reruns the entry through the presenter using only its item_id, with 0 as the second
        // argument.
        mPresenter.onSearchForId(entity.item_id, 0);
    }

    @Override
    public void onHistoryDelete(String description) {
        // Passes the string reported by the adapter straight to the presenter, which performs the
        // deletion.
        mPresenter.onHistoryDelete(description);
    }

    @Override
    public void onShowHistory(ArrayList<TaoKeyEntity> list) {
        // A non-empty list replaces mlist and refreshes the rows. An empty one only swaps in the
        // no-data label, so the adapter keeps its old rows behind the hidden list.
        if (list.size() > 0) {
            mtv_no_data.setVisibility(View.GONE);
            mlv_history.setVisibility(View.VISIBLE);
            mlist.clear();
            mlist.addAll(list);
            mAdapter.notifyDataSetChanged();
        } else {
            mtv_no_data.setVisibility(View.VISIBLE);
            mlv_history.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoading() {
        // Presenter progress callbacks map to the base class's createDlg and closeDlg, and
        // startAct opens the given screen with its extras through startIntent.
        createDlg();
    }

    @Override
    public void onComplete() {
        closeDlg();
    }

    @Override
    public void startAct(Class<?> clazz, Bundle bundle) {
        startIntent(clazz, bundle);
    }
}
