/*
 * Pages a ViewPager through fragments that are already built and stored in TabStripEntity items,
 * taking each page's title from the same item. Because getItemPosition returns POSITION_NONE, the
 * pager drops and rebuilds its pages on every data change, while destroyItem spares the fragment
 * still held first in the list.
 */
package com.obnetix.app.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.obnetix.app.AppApplication;
import com.obnetix.app.entity.TabStripEntity;
import com.obnetix.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderViewPageAdapter extends FragmentStatePagerAdapter {
    /**
     * The constructor replaces this with the caller's list; later changes to that list appear
     * after notifyDataSetChanged.
     */
    private List<TabStripEntity> mlist = new ArrayList<TabStripEntity>();

    public OrderViewPageAdapter(FragmentManager fm, List<TabStripEntity> list) {
        super(fm);
        mlist = list;
    }

    @Override
    public BaseFragment getItem(int position) {
        // Returns the stored fragment instead of creating one, so the pager gets the same instance
        // each time it asks for this position.
        return mlist.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-empty strTitle is used as the title; otherwise the title field is passed to
        // AppApplication.string.
        return TextUtils.isEmpty(mlist.get(position).strTitle) ? AppApplication.string(mlist.get(position).title) : mlist.get(position).strTitle;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    // The first page is never destroyed while the list still holds it there; once replaced, it
    // goes, so that the new first page is made.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position != 0 || mlist.isEmpty() || object != mlist.get(0).fragment) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return android.support.v4.view.PagerAdapter.POSITION_NONE;
    }

}
