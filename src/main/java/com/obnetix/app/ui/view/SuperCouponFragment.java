/*
 * Shows coupon categories as swipeable tabs: addFragment reads a JSON category list and turns each
 * entry into a CouponFragment page in a ViewPager, and the PagerSlidingTabStrip follows that
 * pager. The same mCateList feeds a CateDialog opened from the more icon. A tapped dialog row
 * selects the page with the same index, so the list order and the page order must stay aligned.
 * The groom label jumps to page 0 and is orange only while page 0 is selected. selectTab and
 * backTop let callers move to a category by its numeric id or pass a back-to-top request to the
 * visible page.
 */
package com.obnetix.app.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.CateEntity;
import com.obnetix.app.entity.TabStripEntity;
import com.obnetix.app.ui.adapter.SuperViewPageAdapter;
import com.obnetix.app.ui.dialog.CateDialog;
import com.obnetix.app.ui.widget.PagerSlidingTabStrip;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 优惠券
 */
public class SuperCouponFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	@BindView(R.id.tv_actionbar_title) TextView mtv_title;
	@BindView(R.id.ps_coupon_tab) PagerSlidingTabStrip mTabStrip;
	@BindView(R.id.tv_coupon_groom) TextView mtv_groom;
	@BindView(R.id.vp_coupon_content) ViewPager mvp_content;
	@BindView(R.id.iv_coupon_more) ImageView miv_more;
	/**
	 * One entry per page, in the order the pages appear; addFragment replaces it with a fresh list
	 * and hands it to the adapter.
	 */
	private ArrayList<TabStripEntity> mList = new ArrayList<>();
	/**
	 * Parsed categories, kept index-aligned with mList; null until addFragment runs.
	 */
	private ArrayList<CateEntity> mCateList;
	/**
	 * Created on the first tap of the more icon and reused after that.
	 */
	private CateDialog mDialog;

	@Override public void onPause() {
		super.onPause();
		// Dismisses the category dialog so it is not left showing over a paused fragment.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismissDialog();
		}
	}

	@Override protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_super_coupon, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * Depends on the views bound in initView; the styling runs before the pages are added.
	 */
	@Override protected void setView() {
		setTabMenu();
		addFragment();
	}

	@Override protected void setListener() {
		miv_more.setOnClickListener(this);
		mtv_groom.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor") private void setTabMenu() {
		// PagerSlidingTabStrip的属性
		mTabStrip.setTabPaddingLeftRight(CommonUtils.dip2px(10));// tab左右间距
		mTabStrip.setIndicatorColorResource(R.color.orange_light);// 底部游标颜色
		mTabStrip.setIndicatorHeight(CommonUtils.dip2px(3));// 底部游标高度
		mTabStrip.setUnderlineColorResource(R.color.white);// 全局底部线条颜色
		// Passed as a raw value, unlike the neighbouring sizes, which go through dip2px.
		mTabStrip.setUnderlineHeight(2);// 全局底部线条高度
		mTabStrip.setDividerColorResource(R.color.white);// 中间分隔线
		mTabStrip.setDividerPadding(CommonUtils.dip2px(5));// 中间分隔线距离顶部的距离
		mTabStrip.setTextColorResource(R.color.black_text);// 字体颜色
		mTabStrip.setTabTextSelectColorResource(R.color.orange_light);// 选中标签时的字体变色
		mTabStrip.setTabBackground(R.color.white_transparent);// tab背景色
		mTabStrip.setTextAlignment(true);// 文字的对齐方式
		mTabStrip.setTextSize(14);// 字体大小
		mTabStrip.setTypeface(null, Typeface.NORMAL);
		mTabStrip.setTabTopPadding(CommonUtils.dip2px(6));
		// The groom label starts orange because page 0 is selected first, and ViewPager does not
		// call onPageSelected for that initial page.
		mtv_groom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mtv_groom.setTextColor(getResources().getColor(R.color.orange_light));
	}

	private void addFragment() {
		mList = new ArrayList<>();
		// Falls back to the built-in JSON array when the stored value is empty; each element must
		// be an object with id and title.
		String cate = AppApplication.get("cate", "");
		mCateList = new ArrayList<>();
		if (TextUtils.isEmpty(cate)) {
			cate =
					"[{\"id\":\"0\",\"title\":\"推荐\"},{\"id\":\"2\",\"title\":\"男装 \"},{\"id\":\"3\",\"title\":\"数码家电\"},{\"id\":\"4\",\"title\":\"运动\"},{\"id\":\"5\",\"title\":\"鞋品\"},{\"id\":\"6\",\"title\":\"美食\"},{\"id\":\"7\",\"title\":\"居家\"},{\"id\":\"8\",\"title\":\"女装\"},{\"id\":\"9\",\"title\":\"配饰\"},{\"id\":\"10\",\"title\":\"内衣 \"},{\"id\":\"11\",\"title\":\"美妆\"},{\"id\":\"12\",\"title\":\"儿童\"}]";
		}
		// A malformed element stops parsing, but categories read before it are kept; an array that
		// cannot be parsed at all leaves no tabs.
		try {
			JSONArray jsonArray = new JSONArray(cate);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				CateEntity entity = new CateEntity();
				entity.fromJson(jsonArray.getString(i));
				mCateList.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every category becomes a CouponFragment with its id, so every fragment in mList is a
		// CouponFragment, which backTop relies on.
		for (CateEntity entity : mCateList) {
			setTabFragment(CouponFragment.newInstance(0, entity.id), entity.title);
		}
		SuperViewPageAdapter adapter = new SuperViewPageAdapter(getChildFragmentManager(), mList);
		mvp_content.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mTabStrip.setViewPager(mvp_content);
		mvp_content.addOnPageChangeListener(this);
	}

	private void setTabFragment(BaseFragment fragment, String strTitle) {
		TabStripEntity entity = new TabStripEntity();
		entity.fragment = fragment;
		entity.strTitle = strTitle;
		mList.add(entity);
	}

	@Override public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@TargetApi(Build.VERSION_CODES.M) @Override public void onPageSelected(int position) {
		// Only the first page turns the groom label orange; with the default list, that page is
		// the category with id 0.
		if (position == 0) {
			mtv_groom.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_light));
		} else {
			mtv_groom.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
		}
	}

	@Override public void onPageScrollStateChanged(int state) {

	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_coupon_more:
			// Built once with mCateList; the current page index is pushed before each show so the
			// dialog can mark it.
			if (mDialog == null) {
				mDialog = new CateDialog(getContext());
				mDialog.setList(mCateList);
				mDialog.setmOnItemClickListener(this);
			}
			mDialog.setCurrent(mvp_content.getCurrentItem());
			mDialog.showDialog();
			break;
		case R.id.tv_coupon_groom:
			mvp_content.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog rows come from mCateList, so the row position is used directly as the page index.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mDialog.dismissDialog();
		mvp_content.setCurrentItem(position);
	}

	/**
	 * Moves to the page whose category id parses to the given number; ids that are not integers
	 * are skipped by the catch. The loop does not stop at a match, so with duplicate ids the last
	 * one wins. Example: with the default list, id 4 gives index 3. Call this only after
	 * addFragment has run, because mCateList is null before it.
	 */
	public void selectTab(int id) {
		int size = mCateList.size();
		for (int i = 0; i < size; i++) {
			try {
				int cateId = Integer.valueOf(mCateList.get(i).id);
				if (id == cateId && mvp_content != null) {
					mvp_content.setCurrentItem(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the request to the CouponFragment of the visible page; the cast holds because
	 * addFragment adds only CouponFragment pages.
	 */
	public void backTop() {
		int position = mvp_content.getCurrentItem();
		CouponFragment couponFragment = (CouponFragment) mList.get(position).fragment;
		couponFragment.backTop();
	}
}
