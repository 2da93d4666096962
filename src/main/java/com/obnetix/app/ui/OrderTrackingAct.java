/*
 * Shows a screen with a back arrow, a title and a two-tab pager whose pages are an AutoFragment
 * and a ManualFragment. initView inflates the layout and binds the views. setView then uses those
 * views to style the tab strip, build the tab list and attach it to the pager, and setListener
 * wires the back arrow. The list of tab entries is the shared state: each setTabFragment call
 * appends one, and the order of the calls sets the page order.
 */
package com.obnetix.app.ui;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.TabStripEntity;
import com.obnetix.app.ui.adapter.OrderViewPageAdapter;
import com.obnetix.app.ui.view.AutoFragment;
import com.obnetix.app.ui.view.ManualFragment;
import com.obnetix.app.ui.widget.PagerSlidingTabStrip;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.utils.CommonUtils;

import java.util.ArrayList;

public class OrderTrackingAct extends BaseActivity implements View.OnClickListener  {
    @BindView(R.id.tab_tracking_orders)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.iv_actionbar_back)
    ImageView miv_back;
    @BindView(R.id.tv_actionbar_title)
    TextView mtv_title;
    @BindView(R.id.vp_tracking_orders)
    ViewPager mvp_content;
    /**
     * Tab entries in page order, filled by setTabFragment and handed to the pager adapter.
     */
    private ArrayList<TabStripEntity> mlist = new ArrayList<TabStripEntity>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_tracking);
        // Fills the @BindView fields; setView and setListener read them, so they stay null until
        // this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        mtv_title.setText(AppApplication.string(R.string.tracking_order_title));
        setTabMenu();
        addFragment();
    }

    @SuppressLint("ResourceAsColor")
    private void setTabMenu() {
        // Sizes passed through dip2px scale with screen density, while setUnderlineHeight and
        // setTextSize below take plain numbers.
        mTabStrip.setTabPaddingLeftRight(CommonUtils.dip2px(10));
        mTabStrip.setIndicatorColorResource(R.color.orange_light);
        mTabStrip.setIndicatorHeight(CommonUtils.dip2px(3));
        mTabStrip.setUnderlineColorResource(R.color.gray_line);
        mTabStrip.setUnderlineHeight(2);
        mTabStrip.setDividerColorResource(R.color.gray_line);
        mTabStrip.setDividerPadding(CommonUtils.dip2px(5));
        mTabStrip.setTextColorResource(R.color.black_text);
        mTabStrip.setTabTextSelectColorResource(R.color.orange_light);
        mTabStrip.setTabBackground(R.color.white_transparent);
        mTabStrip.setShouldExpand(true);
        mTabStrip.setTextAlignment(false);
        mTabStrip.setTextSize(14);
        mTabStrip.setTypeface(null, Typeface.NORMAL);
        mTabStrip.setTabTopPadding(CommonUtils.dip2px(6));
    }

    private void addFragment() {
        AutoFragment autoFragment = new AutoFragment();
        // Only the auto tab receives the launching Intent's extras, so whatever the caller put
        // there reaches that fragment as its arguments.
        autoFragment.setArguments(getIntent().getExtras());
        // The auto tab is added first, so it becomes page 0 and the page shown at start; the
        // manual tab is page 1.
        setTabFragment(autoFragment, AppApplication.string(R.string.tracking_auto_title));
        setTabFragment(new ManualFragment(), AppApplication.string(R.string.tracking_manual_title));
        OrderViewPageAdapter adapter = new OrderViewPageAdapter(getSupportFragmentManager(), mlist);
        mvp_content.setAdapter(adapter);
        // A ViewPager keeps this many pages alive on each side of the current one; with only two
        // pages, a limit of 3 means neither fragment is torn down when switching tabs.
        mvp_content.setOffscreenPageLimit(3);
        adapter.notifyDataSetChanged();
        // The strip is linked only after the adapter is attached, so the pages it builds tabs for
        // are already in place.
        mTabStrip.setViewPager(mvp_content);
    }

    /**
     * Wraps a fragment and its tab title in a TabStripEntity and appends it to mlist.
     */
    private void setTabFragment(BaseFragment fragment, String strTitle) {
        TabStripEntity entity = new TabStripEntity();
        entity.fragment = fragment;
        entity.strTitle = strTitle;
        mlist.add(entity);
    }

    @Override
    protected void setListener() {
       miv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }
}
