/*
 * Feeds a list of categories into an AdapterView as fixed-height title rows and colours one chosen
 * row differently. setCurrent records the index and redraws the rows, and getView compares each
 * position against that index.
 */
package com.obnetix.app.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.R;
import com.obnetix.app.entity.CateEntity;
import com.obnetix.common.utils.CommonUtils;

import java.util.ArrayList;

public class CateAdapter extends BaseAdapter {

    private ArrayList<CateEntity> mList;
    private Context mContext;
    private AbsListView.LayoutParams mParams;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until
     * setCurrent is called.
     */
    private int mCurrent;

    public CateAdapter(Context context, ArrayList<CateEntity> list) {
        this.mList = list;
        this.mContext = context;

        // Every row shares this one set of 50dp-high, full-width parameters, built once here.
        int height = CommonUtils.dip2px(50);
        mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
    }

    public void setCurrent(int index) {
        mCurrent = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        @BindView(R.id.tv_cate_title)
        TextView mTitle;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row without a holder tag is treated as new and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            // Inflating with no parent drops the layout's own root parameters, which is why the
            // fixed parameters are applied below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_cate_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTitle.setText(mList.get(position).title);

        // Both branches set a colour because a recycled row may carry the other one; e.g. after
        // setCurrent(2), only row 2 is orange and the rest are black.
        if (mCurrent == position) {
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.orange_light));
        } else {
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }

        convertView.setLayoutParams(mParams);
        return convertView;
    }
}
