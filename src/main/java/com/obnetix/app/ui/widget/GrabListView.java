/*
 * A ListView that measures itself tall enough to show every row, instead of a scrolling window of
 * rows.
 */
package com.obnetix.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 重写listView，测量时展开全部高度
 */
public class GrabListView extends ListView {
	public GrabListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GrabListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrabListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is 536870911, small enough to fit in the size bits of a
		// MeasureSpec; with AT_MOST, the list sizes itself to the full height of all its rows.
		int newHeight = Integer.MAX_VALUE >> 2;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.AT_MOST));
	}
}
