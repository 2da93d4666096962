/*
 * Shows a list of plain strings, one per row, each placed in the history text view of an inflated
 * row layout.
 */
package com.obnetix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.R;
import com.obnetix.common.base.BaseListAdapter;

import java.util.ArrayList;

public class SortAdapter extends BaseListAdapter<String> {
    public SortAdapter(Context context, ArrayList<String> mDatas) {
        super(context, mDatas);
    }

    static class ViewHolder {
        @BindView(R.id.tv_search_history)
        TextView tv_history;

        ViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is stored as the row's tag on inflation, so a recycled row skips inflation
        // and binding and only receives new text.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater().inflate(R.layout.view_listview_history, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // An out-of-range position makes the list lookup throw.
        holder.tv_history.setText(mDatas.get(position));
        return convertView;
    }
}
