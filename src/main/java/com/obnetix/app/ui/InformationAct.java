/*
 * Hosts personal-information pages in a ViewPager, optionally under a two-tab header. setView
 * reads the launch extra "type" and fills mlist through setTabFragment, and addFragment then hands
 * that list to the adapter, so page indices follow the order of the setTabFragment calls. The page
 * listener and onClick keep the left/right tab selection and the pager position in step, and
 * onDestroy detaches the listener. Activity results are forwarded to the social SDK.
 */
package com.obnetix.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.TabStripEntity;
import com.obnetix.app.ui.adapter.TabStripAdapter;
import com.obnetix.app.ui.view.InformationFragment;
import com.obnetix.app.ui.view.ModifyPasswordFragment;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseFragment;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class InformationAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_actionbar_theme_back)
    ImageView miv_back;
    @BindView(R.id.tv_actionbar_theme_title)
    TextView mtv_title;
    @BindView(R.id.tv_actionbar_theme_right)
    TextView mtv_information_right;
    @BindView(R.id.tv_actionbar_theme_left)
    TextView mtv_information_left;
    @BindView(R.id.ll_actionbar_theme_tab)
    LinearLayout mll_tab;
    @BindView(R.id.vp_infomation_content)
    ViewPager mvp_content;

    /**
     * Pages in display order. The list is filled before the adapter is created and is not changed
     * afterwards in this class.
     */
    private final ArrayList<TabStripEntity> mlist = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_information);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(InformationAct.class.getSimpleName());
        Bundle bundle = getIntent().getExtras();
        // Without a "type" extra no page is added, so the pager gets an empty list. With it, the
        // information page is always index 0. Type 1 adds the password page as index 1 and shows
        // the tabs, and any other value leaves a single page under a plain title.
        if (bundle != null && bundle.containsKey("type")) {
            int type = bundle.getInt("type");
            setTabFragment(new InformationFragment(), R.string.personal_information);
            if (1 == type) {
                mll_tab.setVisibility(View.VISIBLE);
                mtv_information_left.setSelected(true);
                mtv_information_left.setText(R.string.personal_information);
                mtv_information_right.setText(R.string.modify_password);
                setTabFragment(new ModifyPasswordFragment(), R.string.modify_password);
            } else {//个人信息
                mtv_title.setVisibility(View.VISIBLE);
                mll_tab.setVisibility(View.GONE);
                setText(mtv_title, AppApplication.string(R.string.my_info));
            }
        }
        addFragment();
        isShowTips = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that addFragment registered, which is why that
        // instance is kept in a final field.
        mvp_content.removeOnPageChangeListener(mOnPageChangeListener);
    }

    private void addFragment() {
        TabStripAdapter adapter = new TabStripAdapter(getSupportFragmentManager(), mlist);
        mvp_content.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mvp_content.addOnPageChangeListener(mOnPageChangeListener);
    }

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Page 0 selects the left tab and any other index selects the right one, which covers
            // the two-page layout of type 1.
            if (position == 0) {
                mtv_information_left.setSelected(true);
                mtv_information_right.setSelected(false);
            } else {
                mtv_information_left.setSelected(false);
                mtv_information_right.setSelected(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    /**
     * Appends one page. The call order sets its index, and onClick's setCurrentItem(0) and
     * setCurrentItem(1) rely on that order.
     */
    private void setTabFragment(BaseFragment fragment, int title) {
        TabStripEntity entity = new TabStripEntity();
        entity.fragment = fragment;
        entity.title = title;
        mlist.add(entity);
    }

    @Override
    protected void setListener() {
        mtv_information_left.setOnClickListener(this);
        mtv_information_right.setOnClickListener(this);
        miv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_actionbar_theme_left:
                mvp_content.setCurrentItem(0);
                break;
            case R.id.tv_actionbar_theme_right:
                mvp_content.setCurrentItem(1);
                break;
            case R.id.iv_actionbar_theme_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so the Umeng share SDK can process them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
