/*
 * Supplies a ViewPager with fragments from a list of TabStripEntity records that the adapter holds
 * by reference. Titles come from strTitle, or from the string resource in title when strTitle is
 * empty. destroyItem keeps a page alive while the list still holds the same fragment at that
 * position. POSITION_NONE makes every page be looked up again on each data change.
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

public class TabStripAdapter extends FragmentStatePagerAdapter {

    /**
     * Shared with the caller, so edits to it take effect after notifyDataSetChanged.
     */
    private final ArrayList<TabStripEntity> mlist;

    public TabStripAdapter(FragmentManager fm, ArrayList<TabStripEntity> mlist) {
        super(fm);
        this.mlist = mlist;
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are kept alive; only a page the list no longer holds at its position is destroyed
        if (position >= mlist.size() || object != mlist.get(position).fragment) {
            // With three tabs, page 1 is removed only when the list has shrunk to one entry or
            // fewer, or index 1 now holds a different fragment instance.
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
