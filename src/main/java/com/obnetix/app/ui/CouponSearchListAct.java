/*
 * Shows coupon results inside a ViewPager holding one CouponFragment, created with the keyword
 * from the "keyword" extra. Later searches, from the button or the keyboard's search action, go
 * through onSearch. onSearch refreshes that same fragment rather than creating a new one, and only
 * when the trimmed keyword differs from the last one searched. mKeyword holds that last keyword
 * and starts as "" when no extra is given.
 */
package com.obnetix.app.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.R;
import com.obnetix.app.entity.TabStripEntity;
import com.obnetix.app.ui.adapter.SuperViewPageAdapter;
import com.obnetix.app.ui.view.CouponFragment;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.KeyboardUtils;

import java.util.ArrayList;

/**
 * 优惠券搜索结果页面
 */
public class CouponSearchListAct extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    //返回
    @BindView(R.id.iv_coupon_back)
    ImageView iv_back;
    //搜索框
    @BindView(R.id.et_coupon_search)
    ClearableEditText met_search;
    @BindView(R.id.tv_coupon_search)
    TextView mtv_search;
    //搜索框右侧取消
    @BindView(R.id.tv_coupon_cancel)
    TextView mtv_cancel;

    //内容页
    @BindView(R.id.vp_coupon_content)
    ViewPager mvp_content;

    //传递参数
    private String mKeyword = "";

    //页面列表
    private ArrayList<TabStripEntity> mlist = new ArrayList<>();

    private CouponFragment mCouponFragment;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coupon_search_list);
        //view注入
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(CouponSearchListAct.class.getSimpleName());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("keyword")) {
            mKeyword = bundle.getString("keyword");
            met_search.setText(mKeyword);
            met_search.setSelection(mKeyword.length());
        }
        mtv_cancel.setVisibility(View.GONE);
        mtv_search.setVisibility(View.VISIBLE);

        addFragment();

        mtv_search.setVisibility(View.VISIBLE);
        mtv_cancel.setVisibility(View.GONE);
        isShowTips = true;
    }

    private void addFragment() {
        // Recreated so the adapter gets exactly one page, with an empty title.
        mlist = new ArrayList<TabStripEntity>();
        mCouponFragment = (CouponFragment) CouponFragment.newInstance(1, mKeyword);
        setTabFragment(mCouponFragment, "");

        SuperViewPageAdapter adapter = new SuperViewPageAdapter(getSupportFragmentManager(), mlist);
        mvp_content.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setTabFragment(BaseFragment fragment, String strTitle) {
        TabStripEntity tabStripEntity = new TabStripEntity();
        tabStripEntity.fragment = fragment;
        tabStripEntity.strTitle = strTitle;
        mlist.add(tabStripEntity);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        mtv_search.setOnClickListener(this);
        met_search.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_coupon_back:
                //返回
                finish();
                break;
            case R.id.tv_coupon_search:
                //搜索
                onSearch();
                break;
            default:
        }
    }

    private void onSearch() {
        String keyword = met_search.getText().toString().trim();
        // Blank input shows a toast and keeps the current results.
        if (TextUtils.isEmpty(keyword)) {
            Notification.showToastMsg(R.string.str_please_input_search_goods);
            return;
        }

        // Resubmitting the same keyword does nothing, not even hide the keyboard. For example,
        // after "shoes", the input "shoes " trims to the same value and is ignored.
        if (!keyword.equals(mKeyword) && mCouponFragment != null) {
            KeyboardUtils.hideSoftInput(this);
            //刷新数据
            mCouponFragment.onRefresh(keyword);
            // Updated only after the refresh call, so later searches are compared against what the
            // fragment was last asked to load.
            mKeyword = keyword;
        }
    }

    /**
     * 软件键盘搜索按钮
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            //EditorInfo.IME_ACTION_SEARCH
            String keyword = met_search.getText().toString().trim();
            // onSearch checks for empty input too, so this check only keeps the toast off this
            // path.
            if (!TextUtils.isEmpty(keyword)) {
                onSearch();
            }
        }
        return false;
    }
}
