/*
 * Hosts the order list page: a tab strip over a pager with four OrderFragment pages, a login
 * prompt and an order-tracking row. setView builds the tabs and pages and adds a code-built login
 * button to mll_promt, and checkLogin shows either the tabs or the login button on start and on
 * each resume. Each page gets mCallback, through which header data shows the tracking row, sets
 * its title and stores a script value in the app store. MyFragment chooses a page from outside
 * with selectTab.
 */
package com.obnetix.app.ui.view;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.TabStripEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.OrderTrackingAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.adapter.NoScrollViewPager;
import com.obnetix.app.ui.adapter.OrderViewPageAdapter;
import com.obnetix.app.ui.widget.PagerSlidingTabStrip;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.https.entity.Header;
import com.obnetix.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tab_my_orders)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.pager_my_orders)
    NoScrollViewPager mViewPager;
    @BindView(R.id.ll_content_promt)
    LinearLayout mll_promt;
    @BindView(R.id.rl_order_tracking)
    RelativeLayout mrl_order_tracking;
    @BindView(R.id.tv_order_missing)
    TextView mtv_missing;
    @BindView(R.id.tv_order_tracking_title)
    TextView mtv_title;
    private TextView mLoginBtn;
    /**
     * Tab titles, paired by index with mSort_array; the two arrays must have the same length,
     * because addFragment walks this one and indexes the other with the same i.
     */
    public String[] mTabs_array = {"全部订单", "即将到账", "已到账", "已无效"};
    /**
     * Each entry is passed to OrderFragment.newInstance for the page at the same index.
     */
    public String[] mSort_array = {"", "no_account", "account", "fail"};
    private List<TabStripEntity> mlist = new ArrayList<>();

    /**
     * Filled only by mCallback, at the same moment the tracking row is made visible, and sent to
     * OrderTrackingAct when that row is tapped.
     */
    private String mUrl;

    private Callback mCallback = new Callback() {
        @Override
        public void setUrl(Header header) {
            // A null header is ignored, and each empty field below leaves its current value in
            // place.
            if (header == null) {
                return;
            }
            if (!TextUtils.isEmpty(header.url)) {
                mUrl = header.url;
                mrl_order_tracking.setVisibility(View.VISIBLE);
            }
            // mtv_title is null-checked here, unlike mrl_order_tracking above, so a title arriving
            // while views are unbound is skipped.
            if (mtv_title != null && !TextUtils.isEmpty(header.title)) {
                mtv_title.setText(header.title);
            }
            if (!TextUtils.isEmpty(header.trade_js)) {
                // Stored app-wide under the "trade_js" key, so it outlives this fragment.
                AppApplication.set("trade_js", header.trade_js);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks login on each resume, so returning from LoginOverAct swaps the login button
        // for the tabs.
        checkLogin();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.fragment_my_orders, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void setView() {
        // initView must run before checkLogin, because checkLogin reads mLoginBtn, which is
        // created only in initView.
        initView();
        checkLogin();
    }

    private void initView() {
        setTabMenu();
        // The pages are created before the login button, so the tab strip is wired to a pager
        // whose adapter is set.
        addFragment();
        int horizontal = CommonUtils.dip2px(8);
        int vertical = CommonUtils.dip2px(5);
        mLoginBtn = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoginBtn.setLayoutParams(params);
        // The button is added to the prompt layout in code, so its id is set below so that onClick
        // can tell it apart from the other controls.
        mll_promt.addView(mLoginBtn);
        ColorStateList csl = AppApplication.sResource.getColorStateList(R.color.white);
        mLoginBtn.setPadding(horizontal, vertical, horizontal, vertical);
        mLoginBtn.setTextColor(csl);
        mLoginBtn.setText(R.string.login);
        mLoginBtn.setGravity(Gravity.CENTER);
        mLoginBtn.setId(R.id.tv_order_login);
        mLoginBtn.setTextSize(14);
        mLoginBtn.setBackgroundResource(R.drawable.selector_button_login);
        mLoginBtn.setOnClickListener(this);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_textview_missing);
        // setCompoundDrawables draws nothing until bounds are set, so an 18 by 19 dp box is set
        // first.
        drawable.setBounds(0, 0, CommonUtils.dip2px(18), CommonUtils.dip2px(19));
        mtv_missing.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void setListener() {
        mtv_missing.setOnClickListener(this);
        mrl_order_tracking.setOnClickListener(this);
    }

    @SuppressLint("ResourceAsColor")
    private void setTabMenu() {
        mTabStrip.setTabPaddingLeftRight(CommonUtils.dip2px(10));
        mTabStrip.setIndicatorColorResource(R.color.orange_light);
        mTabStrip.setIndicatorHeight(CommonUtils.dip2px(3));
        mTabStrip.setUnderlineColorResource(R.color.white);
        mTabStrip.setUnderlineHeight(2);
        mTabStrip.setDividerColorResource(R.color.white);
        mTabStrip.setDividerPadding(CommonUtils.dip2px(5));
        mTabStrip.setTextColorResource(R.color.black_text);
        mTabStrip.setTabTextSelectColorResource(R.color.orange_light);
        mTabStrip.setTabBackground(R.color.white_transparent);
        mTabStrip.setShouldExpand(true);
        mTabStrip.setTextAlignment(true);
        mTabStrip.setTextSize(14);
        mTabStrip.setTypeface(null, Typeface.NORMAL);
        mTabStrip.setTabTopPadding(CommonUtils.dip2px(6));
    }

    private void addFragment() {
        // A fresh list each call means pages from an earlier call are not kept.
        mlist = new ArrayList<>();
        for (int i = 0; i < mTabs_array.length; i++) {
            OrderFragment fragment = OrderFragment.newInstance(mSort_array[i]);
            fragment.setCallback(mCallback);
            setTabFragment(fragment, mTabs_array[i]);
        }
        OrderViewPageAdapter adapter = new OrderViewPageAdapter(getChildFragmentManager(), mlist);
        mViewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(3);
        adapter.notifyDataSetChanged();
        // Connected last, once the pager has its adapter, so the strip can read the pages.
        mTabStrip.setViewPager(mViewPager);
    }

    private void setTabFragment(BaseFragment fragment, String strTitle) {
        // Pairs one page with its title; the adapter reads mlist in insertion order, so list index
        // equals page index.
        TabStripEntity entity = new TabStripEntity();
        entity.fragment = fragment;
        entity.strTitle = strTitle;
        mlist.add(entity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_login:
                startIntent(LoginOverAct.class);
                break;
            case R.id.tv_order_missing:
                Bundle bundle = new Bundle();
                // The missing-order link opens the tracking page only when logged in; otherwise it
                // sends the user to LoginOverAct instead.
                if (UserEntity.isLogin()) {
                    bundle.putString("url", AppApplication.string(R.string.url_track));
                    startIntent(WebAct.class, bundle);
                } else {
                    startIntent(LoginOverAct.class);
                }
                break;
            case R.id.rl_order_tracking:
                Bundle trackingBundle = new Bundle();
                // mUrl is null if no header with a URL has arrived, but in that case the row stays
                // hidden.
                trackingBundle.putString(AutoFragment.ORDER_TRACKING_URL, mUrl);
                startIntent(OrderTrackingAct.class, trackingBundle);
                break;
        }
    }

    public void selectTab(int position) {
        // Valid positions are 0 to 3, matching the four pages; for example, 5 or -1 becomes 0,
        // while 2 shows the third page.
        if (position < 0 || position > 3) {
            position = 0;
        }
        mViewPager.setCurrentItem(position);
    }

    private void checkLogin() {
        // Only hides the tracking row when logged out; it is never shown here, only by mCallback
        // once a URL arrives.
        if (UserEntity.isLogin()) {
            mTabStrip.setVisibility(View.VISIBLE);
            mLoginBtn.setVisibility(View.GONE);
        } else {
            mTabStrip.setVisibility(View.GONE);
            mLoginBtn.setVisibility(View.VISIBLE);
            mrl_order_tracking.setVisibility(View.GONE);
        }
    }

    /**
     * Package-private so OrderFragment pages in this package can report header data back to this
     * fragment.
     */
    interface Callback {
        void setUrl(Header header);
    }
}
