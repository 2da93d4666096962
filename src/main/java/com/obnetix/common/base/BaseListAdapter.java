package com.obnetix.common.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList; subclasses build rows in getRealView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<T> mDatas;
	private final LayoutInflater mInflater;

	public BaseListAdapter(Context context, ArrayList<T> datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRealView(position, convertView, parent);
	}

	protected abstract View getRealView(int position, View convertView, ViewGroup parent);

	protected LayoutInflater getLayoutInflater() {
		return mInflater;
	}

	public ArrayList<T> getData() {
		return mDatas;
	}

	/**
	 * Replaces the list reference; the caller calls notifyDataSetChanged.
	 */
	public void setData(ArrayList<T> datas) {
		mDatas = datas;
	}

	public void clear() {
		if (mDatas != null) {
			mDatas.clear();
		}
	}

	protected void setText(TextView tv, String content) {
		setText(tv, content, false);
	}

	/**
	 * Empty content sets the empty text and, with hide, hides the view. Since rows are recycled,
	 * a view that may be hidden is shown again whenever it gets content.
	 */
	protected void setText(TextView tv, String content, boolean hide) {
		if (tv == null) {
			return;
		}
		if (hide) {
			tv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
		}
		tv.setText(content);
	}
}
