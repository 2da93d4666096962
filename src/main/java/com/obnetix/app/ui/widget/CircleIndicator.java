/*
 * Draws a centred row of page dots for a ViewPager. setViewPager stores the pager, reads its
 * current page and adds a listener that updates mCurrent and redraws. onMeasure sizes the view
 * from the adapter's page count, and onDraw paints one dot per page. Without a pager or adapter
 * the count is 0, so nothing is drawn.
 */
package com.obnetix.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.obnetix.app.R;

/**
 * One dot per page of a ViewPager, the current page's dot in orange. It adds its own page
 * listener, so the pager's other listeners are left alone.
 */
public class CircleIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private final int mSelectedColor;
    private final int mNormalColor;
    private ViewPager mViewPager;
    private int mCurrent;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A 4dp radius and a 10dp gap between dots, converted to pixels by density.
        mRadius = 4 * density;
        mGap = 10 * density;
        mSelectedColor = ContextCompat.getColor(context, R.color.orange_light);
        mNormalColor = ContextCompat.getColor(context, R.color.gray_line);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Starting from the pager's current item lights the right dot before any page change.
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        // The width depends on the page count, so a new layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example: 3 pages at density 2 give a radius of 8 and a gap of 20, so the width is 3*16 +
        // 2*20 = 88 px plus padding. resolveSize then applies the parent's limits.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The row of dots is centred in the view.
        float total = count * 2 * mRadius + (count - 1) * mGap;
        // x is the centre of the first dot: the left edge of the centred row plus one radius. A
        // view narrower than the row overflows equally on both sides.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? mSelectedColor : mNormalColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // Moves one diameter plus one gap to the next dot's centre.
            x += 2 * mRadius + mGap;
        }
    }
}
