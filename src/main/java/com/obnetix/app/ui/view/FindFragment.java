/*
 * Shows a list of FindEntity items loaded through a presenter, surrounded by a loading animation,
 * an empty-data prompt and a tap-to-retry panel. The fragment implements the contract's view
 * callbacks (onStartAnim, onLoadList, onNoData, onFailure and others), which switch the visibility
 * of these panels and the list's pull mode. setView starts the first load, and both
 * pull-to-refresh and the retry panel send the user back to the presenter. On resume, and through
 * updateSignButton, the is_sign flag of list items whose type is "3" is rewritten and the list is
 * redrawn.
 */
package com.obnetix.app.ui.view;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.FindContract;
import com.obnetix.app.entity.FindEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.presenter.FindPresenter;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.adapter.FindAdpter;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.xlistview.Mode;
import com.obnetix.common.xlistview.OnRefreshListener;
import com.obnetix.common.xlistview.XListView;

import java.util.ArrayList;

public class FindFragment extends BaseFragment implements FindContract.View<FindEntity>, OnRefreshListener, View.OnClickListener {

    @BindView(R.id.lv_base_listview)
    XListView mListView;

    @BindView(R.id.iv_content_animation)
    SimpleDraweeView mSimpleDraweeView;

    @BindView(R.id.ll_content_animation)
    LinearLayout mll_animation;

    @BindView(R.id.ll_content_promt)
    LinearLayout mll_promt;

    @BindView(R.id.tv_content_promt)
    TextView mtv_promt;

    @BindView(R.id.ll_content_refresh)
    LinearLayout mll_refresh;

    @BindView(R.id.iv_content_message)
    ImageView miv_message;

    /**
     * Created in setView, so it is null until the view is set up; onResume and the sign helpers
     * check for that.
     */
    private FindAdpter mAdapter;

    /**
     * Built once, the first time the loading animation is shown, and reused on later loads.
     */
    private DraweeController mDraweeController;

    /**
     * The adapter is constructed over this same list instance; onLoadList refills it in place so
     * that this instance always holds the current data.
     */
    private final ArrayList<FindEntity> mlist = new ArrayList<>();

    /**
     * Created with this fragment as its view when the fragment object is constructed, before any
     * view exists.
     */
    private FindContract.Presenter mPresenter = new FindPresenter(this);

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false so that the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // Fills the annotated fields as soon as the view exists, before any of them is touched.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setView() {
        mAdapter = new FindAdpter(getActivity(), mlist);
        mListView.setAdapter(mAdapter);
        // Pull-to-refresh stays off until data or the empty prompt is shown; notifyData and
        // onNoLoad turn it on.
        mListView.setMode(Mode.DISABLED);
        mListView.setDividerHeight(0);
        // Starting the presenter last ensures the adapter and its list are in place before any
        // results arrive.
        mPresenter.start();
    }

    @Override
    protected void setListener() {
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(mOnScrollListener);
        mll_refresh.setOnClickListener(this);
    }

    @Override
    public void onStartAnim() {
        // When items are already shown, the full-screen animation is skipped so that a reload does
        // not cover existing content.
        if (mlist.size() > 0) {
            mll_animation.setVisibility(View.GONE);
            return;
        }
        if (mDraweeController == null) {
            mDraweeController =
                    Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(Uri.parse(AppApplication.string(R.string.str_loading_uri)))
                            .build();
        }
        mSimpleDraweeView.setController(mDraweeController);
        // Hide the empty prompt and the retry panel so that only the animation is visible while
        // loading.
        mll_promt.setVisibility(View.GONE);
        mll_refresh.setVisibility(View.GONE);
        mll_animation.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopAnim() {
        mll_animation.setVisibility(View.GONE);
    }

    @Override
    public void onLoadList(ArrayList<FindEntity> list) {
        mListView.setVisibility(View.VISIBLE);
        // Clear then addAll keeps the same list object that the adapter was given.
        mlist.clear();
        mlist.addAll(list);
        notifyData();
    }

    @Override
    public void onRefreshList(ArrayList<FindEntity> list) {

    }

    @Override
    public void onNoLoad() {
        // Re-enables pull-to-refresh without touching the list contents.
        mListView.setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void onNoData() {
        // Refresh is turned off here; a later notifyData turns it back on, because the prompt is
        // then visible.
        mListView.setMode(Mode.DISABLED);
        mll_promt.setVisibility(View.VISIBLE);
        mtv_promt.setText(AppApplication.string(R.string.the_cate_no_data));
        miv_message.setImageResource(R.drawable.ic_no_rebate_goods);
    }

    /**
     * Ends any running refresh and redraws, then picks the mode from the list size and the
     * prompt's visibility. Example: zero items with the prompt GONE disables refresh and shows the
     * retry panel; zero items after onNoData made the prompt VISIBLE, or any non-empty list,
     * enables pull-from-start and hides the retry panel.
     */
    private void notifyData() {
        mListView.onRefreshComplete();
        mAdapter.notifyDataSetChanged();
        int size = mlist.size();
        int visibility = mll_promt.getVisibility();
        if (size > 0 || View.GONE != visibility) {
            mListView.setMode(Mode.PULL_FROM_START);
            mll_refresh.setVisibility(View.GONE);
        } else {
            mListView.setMode(Mode.DISABLED);
            mll_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure() {
        // The refresh indicator is stopped even though the list is then hidden, leaving only the
        // retry panel for the user.
        mListView.onRefreshComplete();
        mAdapter.notifyDataSetChanged();
        mListView.setVisibility(View.GONE);
        mListView.setMode(Mode.DISABLED);
        mll_refresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSignClick() {
        mAdapter.onSignClick();
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View view) {
        // Only the retry panel is handled; a tap restarts the whole load through the presenter.
        switch (view.getId()) {
            case R.id.ll_content_refresh:
                mPresenter.start();
                break;
        }
    }

    /**
     * Any scroll state change asks the host activity to hide its button; the cast requires the
     * fragment to be hosted by MainAct.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            ((MainAct) getActivity()).hidButton();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Logged in: resync the sign flags, but only if setView has already created the adapter.
        // Logged out: store "0" under the is_show_sign_dilog key through AppApplication.
        if (UserEntity.isLogin()) {
            if (mAdapter != null) {
                checkSginButton();
                mAdapter.onSignClick();
            }
        } else {
            AppApplication.set("is_show_sign_dilog", "0");
        }
    }

    //检测用户签到信息,
    public void checkSginButton(){
        // Sets the is_sign flag of every item with type "3" to whether the logged-in user's
        // is_sign is "1"; a logged-out user yields false. Items of other types are left unchanged.
        boolean is_login = UserEntity.isLogin();
        boolean is_sign_button = false;
        if (is_login) {
            UserEntity curUser = UserEntity.getCurUser();
            is_sign_button = "1".equals(curUser.is_sign);
        }
        // Iterates by index through getItem, with the size read once when the loop starts.
        if (mAdapter != null && mAdapter.getData() != null) {
            for (int i = 0,size = mAdapter.getData().size(); i < size; i++) {
                String type = mAdapter.getItem(i).type;
                if ("3".equals(type)) {
                    mAdapter.getItem(i).is_sign = is_sign_button;
                }
            }
            // Redraws once, after all flags have changed, rather than once per item.
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Unlike checkSginButton, marks every type "3" item as signed without consulting the current
     * user.
     */
    public void updateSignButton(){
        boolean is_sign_button = true;
        if (mAdapter != null && mAdapter.getData() != null) {
            for (int i = 0,size = mAdapter.getData().size(); i < size; i++) {
                String type = mAdapter.getItem(i).type;
                if ("3".equals(type)) {
                    mAdapter.getItem(i).is_sign = is_sign_button;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
