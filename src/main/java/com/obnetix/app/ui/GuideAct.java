/*
 * Shows a three-page image guide in a ViewPager with a circle indicator and a button that opens
 * the main screen. initView inflates the layout and binds the views. setView wires the adapter,
 * the indicator and this activity as page listener, and setListener hooks the button. The page
 * callbacks show the button only on the last page and hide the indicator there.
 */
package com.obnetix.app.ui;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.R;
import com.obnetix.app.ui.adapter.GuidPagerAdapter;
import com.obnetix.app.ui.widget.CircleIndicator;
import com.obnetix.common.base.BaseActivity;

public class GuideAct extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @BindView(R.id.vp_guide_content)
    ViewPager mvp_pager;
    @BindView(R.id.cd_guide_indicator)
    CircleIndicator mIndicator;
    @BindView(R.id.tv_guide_button)
    TextView mtv_button;
    /**
     * Drawable ids, one per page in this order; the array's length decides which page shows the
     * button.
     */
    private final int[] mImages = new int[]{R.drawable.ic_guide_img1, R.drawable.ic_guide_img2, R.drawable.ic_guide_img3};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(GuideAct.class.getSimpleName());
        setIs_theme(false);
        GuidPagerAdapter adapter = new GuidPagerAdapter(mImages);
        mvp_pager.setAdapter(adapter);
        mIndicator.setViewPager(mvp_pager);
        mvp_pager.addOnPageChangeListener(this);
    }

    @Override
    protected void setListener() {
        mtv_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_guide_button) {
            startIntent(MainAct.class);
            // Finishing removes the guide, so Back from the main screen does not return here.
            this.finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so with three images the button shows only at index 2.
        if ((position + 1) == mImages.length) {
            mtv_button.setVisibility(View.VISIBLE);
        } else {
            mtv_button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Index 2 is the third page, the last of the three images. The check runs again on every
        // scroll-state change, so the indicator is hidden whenever the pager is on that page.
        if (mvp_pager.getCurrentItem() == 2) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is reported as handled without calling super, so the default Back
        // handling does not close the guide and the button is the way out.
        return true;
    }
}
