/*
 * Pages fragments from a list of TabStripEntity records in a ViewPager. getItem and getPageTitle
 * read the entry at the given position, and the title falls back to the string resource in title
 * when strTitle is empty. getItemPosition returns POSITION_NONE, so after notifyDataSetChanged
 * every page is treated as removed and requested again through getItem. destroyItem spares the
 * fragment at index 0.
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

public class SuperViewPageAdapter extends FragmentStatePagerAdapter {
    /**
     * The empty initial list is replaced by the constructor's list, held by reference, so changes
     * to it show after notifyDataSetChanged.
     */
    private ArrayList<TabStripEntity> mlist = new ArrayList<>();

    public SuperViewPageAdapter(FragmentManager fm, ArrayList<TabStripEntity> tabList) {
        super(fm);
        mlist = tabList;
    }

    @Override
    public BaseFragment getItem(int position) {
        return mlist.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TextUtils.isEmpty(mlist.get(position).strTitle) ?
                AppApplication.string(mlist.get(position).title) : mlist.get(position).strTitle;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // the first page is never destroyed while the list still holds it there
        if (position != 0 || mlist.isEmpty() || object != mlist.get(0).fragment) {
            // Skipping needs all three conditions: position 0, a non-empty list, and the same
            // fragment instance at index 0. Every other page goes through the normal state-saving
            // removal.
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
