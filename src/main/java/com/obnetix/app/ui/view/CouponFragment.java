/*
 * Lists coupons for a category or a search, fed by a presenter that calls back into the view
 * methods below. The presenter is created in the constructor and receives cid, type and context in
 * setView. It first runs when the fragment becomes visible after its activity is created, and
 * again when onRefresh(cid) or the retry panel starts it. A refresh replaces the list and
 * load-more appends to it; each result calls notifyData, which chooses between the list and a
 * retry panel. The loading animation, the no-data prompt and the list's pull mode change with each
 * callback, and scrolling to the end loads more while auto load is on.
 */
package com.obnetix.app.ui.view;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.CouponContract;
import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.presenter.CouponPresenter;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.adapter.CouponAdapter;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.xlistview.Mode;
import com.obnetix.common.xlistview.OnRefreshListener;
import com.obnetix.common.xlistview.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CouponFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, CouponContract.View<CouponEntity> {
    @BindView(R.id.lv_base_listview)
    XListView mlistView;
    @BindView(R.id.ll_content_animation)
    LinearLayout mll_animation;
    @BindView(R.id.iv_content_animation)
    SimpleDraweeView mSimpleDraweeView;
    @BindView(R.id.ll_content_refresh)
    LinearLayout mll_refresh;
    @BindView(R.id.tv_content_promt)
    TextView mtv_promt;
    @BindView(R.id.iv_content_message)
    ImageView miv_message;
    @BindView(R.id.ll_content_promt)
    LinearLayout mll_promt;
    /**
     * Backing list shared with the adapter. It is changed in place and the adapter notified; it is
     * never reassigned.
     */
    private ArrayList<CouponEntity> mlist = new ArrayList<>();
    private DraweeController mDraweeController;

    private CouponAdapter mAdapter;
    private CouponContract.Presenter mPresenter;
    private Handler mHandler;
    private RelativeLayout mHeaderContent;
    /**
     * 0 means category mode: the search header appears on scroll and the category no-data text is
     * used. Any other value uses the search text.
     */
    private int mType;
    /**
     * Switched off by onNoMoreData and back on by onRefresh; it gates load-more triggered by
     * scrolling.
     */
    private boolean mIsAutoLoadMore = true;
    /**
     * Cleared once in onActivityCreated; until then setUserVisibleHint does not start loading.
     */
    public boolean canExcute = true;
    /**
     * Lets the first visible start happen only once.
     */
    public boolean isFirstExcute = true;

    /**
     * setView reads both values back, so the fragment needs these arguments.
     */
    public static BaseFragment newInstance(int type, String cid) {
        CouponFragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CouponFragment() {
        mPresenter = new CouponPresenter(this);
        // Posting to the main looper lets the delayed tasks below touch views.
        mHandler = new Handler(Looper.getMainLooper());
        mType = 0;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setView() {
        Bundle bundle = getArguments();
        String cid = bundle.getString("cid");
        mType = bundle.getInt("type");

        mPresenter.setCid(cid);
        mPresenter.setType(mType);

        // The header starts hidden; in category mode the first scroll state change shows it.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.view_coupon_search, null);
        mHeaderContent = header.findViewById(R.id.rl_header_content);
        mHeaderContent.setVisibility(View.GONE);
        mlistView.addHeaderView(header);
        mAdapter = new CouponAdapter(getActivity(), mlist);
        mlistView.setAdapter(mAdapter);
        // Pulling stays disabled until a refresh or refresh result sets both directions.
        mlistView.setMode(Mode.DISABLED);
        mlistView.setDividerHeight(1);
        mPresenter.setContext(getActivity());

        onStartAnim();
    }

    @Override
    protected void setListener() {
        mlistView.setXListViewListener(this);
        mll_refresh.setOnClickListener(this);
        mlistView.setOnItemClickListener(this);
        mlistView.setOnScrollListener(this);
        mHeaderContent.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        if (null != mPresenter) { mPresenter.onRefresh(); }
        mIsAutoLoadMore = true;
        // Re-enables both pull directions after a refresh.
        mlistView.setMode(Mode.BOTH);
    }

    @Override
    public void onLoadMore() {
        if (mPresenter != null) {
            try {
                // The load runs 300 ms later. The try only covers posting it, not onLoad itself.
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.onLoad();
                            }
                        },
                        300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartAnim() {
        // The views are null before binding, and the call then does nothing.
        if (null == mll_promt || null == mll_animation || null == mSimpleDraweeView) { return; }
        mll_promt.setVisibility(View.GONE);
        mll_animation.setVisibility(View.VISIBLE);
        if (null == mDraweeController) {
            // Built once and reused each time the animation starts again.
            mDraweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse(AppApplication.string(R.string.str_loading_uri))).build();
        }
        mSimpleDraweeView.setController(mDraweeController);
    }

    @Override
    public void onStopAnim() {
        if (null != mll_animation) { mll_animation.setVisibility(View.GONE); }
    }

    @Override
    public void onFailure() {
        notifyData();
    }

    @Override
    public void onError(HttpResponse response) {
        notifyData();
    }

    @Override
    public void onLoading() {
        // onLoading and onComplete both use a 100 ms delay, so a close posted after a show runs
        // after it. The null check covers a fragment that has since been detached from its
        // activity.
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        FragmentActivity activity = getActivity();
                        if (null != activity) { ((BaseActivity) activity).createDlg(); }
                    }
                },
                100);
    }

    @Override
    public void onComplete() {
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        FragmentActivity activity = getActivity();
                        if (null != activity) { ((BaseActivity) activity).closeDlg(); }
                    }
                },
                100);
    }

    @Override
    public void startActivity(Class<?> target, Bundle bundle) {
        startIntent(target, bundle);
    }

    @Override
    public void startActivity(Class<?> target) {
        startIntent(target);
    }

    @Override
    public void onNoMoreData() {
        // With no more pages only pull-to-refresh is left, and scrolling no longer triggers loads.
        mlistView.setMode(Mode.PULL_FROM_START);
        mIsAutoLoadMore = false;
    }

    public void notifyData() {
        try {
            mlistView.onRefreshComplete();
            if (null != mAdapter) { mAdapter.notifyDataSetChanged(); }

            int size = mlist.size();
            int visibility = mll_promt.getVisibility();
            // The retry panel appears only when the list is empty and the no-data prompt is
            // hidden. For example, an error on an empty list shows the panel, while the prompt
            // from onNoData suppresses it.
            if (size <= 0 && View.GONE == visibility) {
                mll_refresh.setVisibility(View.VISIBLE);
            } else {
                mlistView.setVisibility(View.VISIBLE);
                mll_refresh.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshList(ArrayList<CouponEntity> data) {
        // Refresh replaces the contents in place, so the adapter keeps the same list object.
        mlist.clear();
        mlist.addAll(data);
        notifyData();
        mlistView.setMode(Mode.BOTH);
    }

    @Override
    public void onLoadList(ArrayList<CouponEntity> list) {
        mlist.addAll(list);
        notifyData();
    }

    @Override
    public void onNoLoad() {
        mlistView.setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void onNoData() {
        mlistView.setMode(Mode.DISABLED);
        mll_promt.setVisibility(View.VISIBLE);
        // Type 0 shows the category text; any other type shows the search text.
        int promt = mType == 0 ? R.string.the_cate_no_data : R.string.no_search_data;
        mtv_promt.setText(promt);
        miv_message.setImageResource(R.drawable.ic_no_rebate_goods);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_content_refresh:
                // Retry hides the panel and starts loading again through the presenter.
                mll_refresh.setVisibility(View.GONE);
                mPresenter.start();
                break;
            case R.id.rl_header_content:
                mPresenter.onClick(0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 and negative positions are ignored. Other positions map to adapter index
        // position minus 2, so position 2 reads the first coupon.
        if (position == 1 || position < 0) { return; }

        try {
            if (null != mAdapter) {
                CouponEntity entity = (CouponEntity) mAdapter.getItem(position - 2);
                mPresenter.onSearch(entity.iid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // In category mode every scroll state change shows the search header.
        if (0 == mType) { mHeaderContent.setVisibility(View.VISIBLE); }

        Picasso picasso = Picasso.with(getContext());
        // Image loads tagged key_super_tag run while the list is idle or being dragged, and pause
        // during a fling.
        if (scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            picasso.resumeTag("key_super_tag");
        } else {
            picasso.pauseTag("key_super_tag");
        }

        // Loads more when the list comes to rest with its last row visible, e.g. getCount 21 and
        // last visible position 20.
        if (scrollState == SCROLL_STATE_IDLE && mIsAutoLoadMore && view.getLastVisiblePosition() == view.getCount() - 1) {
            onLoadMore();
        }

        FragmentActivity activity = getActivity();
        // The main screen hides its button on every scroll state change.
        if (activity instanceof MainAct) { ((MainAct) activity).hidButton(); }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public void onDestroyView() {
        // Exceptions from the base teardown are logged, not rethrown.
        try {
            super.onDestroyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to another category. The list stays hidden until notifyData shows it again for the
     * next result, and the presenter restarts with the new cid.
     */
    public void onRefresh(String cid) {
        if (null != mlistView) { mlistView.setVisibility(View.GONE); }

        if (null != mPresenter) {
            mPresenter.setCid(cid);
            mPresenter.start();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (canExcute) {
            canExcute = false;
            // Replays the current hint now that canExcute is false, so a fragment that is already
            // visible starts loading.
            setUserVisibleHint(getUserVisibleHint());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onActivityCreated are only stored by super.
        if (canExcute) { return; }

        if (isVisibleToUser && isFirstExcute) {
            isFirstExcute = false;
            mPresenter.start();
        }
    }

    public void backTop() {
        // Scrolls back to row 0, which is the header.
        if (null != mlistView) { mlistView.setSelection(0); }
    }
}
