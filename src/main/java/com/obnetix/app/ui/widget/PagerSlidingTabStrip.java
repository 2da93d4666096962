/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and scrolls that row
 * to follow the pager. setViewPager must come first: it registers the page listener and builds the
 * tabs. The listener stores the current position and scroll fraction, which onDraw reads to place
 * the indicator and scrollToChild uses to keep the tab in view. Setters for drawn values only
 * invalidate, setters for text style or colour restyle the tabs already built, and setShouldExpand
 * rebuilds them.
 */
package com.obnetix.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of text tabs over a ViewPager, one per page, titled by the adapter's
 * getPageTitle. Draws an underline along the bottom, dividers between tabs and an indicator under
 * the current tab that follows the pager's scrolling. A tap on a tab selects its page. The strip
 * adds its own page listener, so the caller's listeners stay in place.
 * Style it with the setters before setViewPager; the tabs are built there.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private int mTabCount;
    /**
     * Last page position and fraction reported by onPageScrolled; onDraw reads both to place the
     * indicator, and buildTabs resets them.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    private int mIndicatorColor = Color.BLACK;
    private int mUnderlineColor = Color.TRANSPARENT;
    private int mDividerColor = Color.TRANSPARENT;
    private int mTextColor = Color.BLACK;
    private int mSelectedTextColor = Color.BLACK;
    /**
     * Heights, widths and paddings below are in px, taken from the screen density in the
     * constructor; mTextSize is in sp.
     */
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mDividerPadding;
    private final int mDividerWidth;
    private int mTabPadding;
    private int mTabTopPadding;
    /**
     * 0 means the tabs keep their default background.
     */
    private int mTabBackgroundResId;
    private int mTextSize = 12;
    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.NORMAL;
    private boolean mShouldExpand;
    private boolean mTextCenter = true;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tab row at least as wide as the strip, so weighted tabs from setShouldExpand
        // spread across the whole width.
        setFillViewport(true);
        // Needed so onDraw runs and the underline, indicator and dividers are painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this gives a 6px indicator, a 2px underline, and 24px divider and tab
        // padding.
        mIndicatorHeight = (int) (3 * density);
        mUnderlineHeight = (int) density;
        // Keeps dividers at least 1px wide; at density 0.75, (int) 0.75 is 0.
        mDividerWidth = Math.max(1, (int) density);
        mDividerPadding = (int) (12 * density);
        mTabPadding = (int) (12 * density);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Added with addOnPageChangeListener, so other listeners on the pager keep working.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentPositionOffset = positionOffset;
                // Scrolls the row on every frame of a swipe, and invalidate redraws the indicator
                // at the new fraction.
                scrollToChild(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Text colours change only when a page is selected, not during the swipe.
                updateTabColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When the scroll settles, snaps the row to the current page with no leftover
                    // fraction.
                    scrollToChild(mPager.getCurrentItem(), 0);
                }
            }
        });
        buildTabs();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    private void buildTabs() {
        mTabsContainer.removeAllViews();
        // A pager without an adapter gives an empty strip; onDraw then draws nothing.
        mTabCount = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
        for (int i = 0; i < mTabCount; i++) {
            // Each click listener keeps its own copy of the page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mPager.getAdapter().getPageTitle(i));
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row equally among tabs; otherwise each tab wraps
            // its title.
            mTabsContainer.addView(tab, mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts the indicator under the pager's current page, with no fraction from an earlier
        // swipe.
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        // New TextViews carry none of the strip's styling, so styles and colours are applied again
        // after every rebuild.
        updateTabStyles();
        updateTabColors();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            if (mTabBackgroundResId != 0) {
                tab.setBackgroundResource(mTabBackgroundResId);
            }
            tab.setPadding(mTabPadding, mTabTopPadding, mTabPadding, 0);
            // The top-aligned case relies on mTabTopPadding to place the text.
            tab.setGravity(mTextCenter ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setTypeface(mTypeface, mTypefaceStyle);
        }
    }

    private void updateTabColors() {
        // Before setViewPager no page is current, so -1 matches no tab and every tab gets
        // mTextColor.
        int selected = mPager == null ? -1 : mPager.getCurrentItem();
        for (int i = 0; i < mTabCount; i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == selected ? mSelectedTextColor : mTextColor);
        }
    }

    /**
     * Scrolls so the given tab sits a little in from the left edge, keeping its neighbour in view.
     */
    private void scrollToChild(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Example: a tab at left 300, 200 wide, with offset 0.5 gives 400; on an 800px strip,
        // subtracting a quarter gives 200.
        int scrollX = tab.getLeft() + (int) (offset * tab.getWidth());
        // Only the first tab at rest skips the quarter shift, so it sits flush at the left edge.
        if (position > 0 || offset > 0) {
            scrollX -= getWidth() / 4;
        }
        scrollTo(scrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout preview and a strip with no tabs draw only what HorizontalScrollView draws.
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        int height = getHeight();

        mPaint.setColor(mUnderlineColor);
        // The underline spans the whole tab row, which can be wider than the visible strip.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

        // The indicator slides from the current tab towards the next as the pager scrolls.
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        // A stored position beyond the built tabs leaves the indicator and dividers undrawn.
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mCurrentPositionOffset > 0f && next != null) {
            // Example: current tab 0 to 100, next tab 100 to 250, offset 0.4 gives left 40 and
            // right 160.
            left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
        }
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);

        mPaint.setColor(mDividerColor);
        // One divider after each tab except the last, so 3 tabs get 2 dividers.
        for (int i = 0; i < mTabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            // The divider runs from the tab's right edge, inset mDividerPadding from both the top
            // and the bottom.
            canvas.drawRect(tab.getRight(), mDividerPadding, tab.getRight() + mDividerWidth, height - mDividerPadding, mPaint);
        }
    }

    public void setIndicatorColorResource(int resId) {
        // The colour resource is resolved once here; onDraw uses the stored int.
        mIndicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        mIndicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        mUnderlineColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        mUnderlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        mDividerColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    /**
     * Space kept above and below each divider, in px.
     */
    public void setDividerPadding(int dividerPaddingPx) {
        mDividerPadding = dividerPaddingPx;
        invalidate();
    }

    public void setTextColorResource(int resId) {
        mTextColor = ContextCompat.getColor(getContext(), resId);
        // Recolours the tabs already built; buildTabs applies the colour again to new ones.
        updateTabColors();
    }

    /**
     * Text colour of the tab of the current page.
     */
    public void setTabTextSelectColorResource(int resId) {
        mSelectedTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabColors();
    }

    public void setTabBackground(int resId) {
        mTabBackgroundResId = resId;
        // A later 0 leaves the backgrounds already set in place, because updateTabStyles skips 0.
        updateTabStyles();
    }

    /**
     * true: tabs share the strip's width equally; false: each tab is as wide as its text.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        if (mPager != null) {
            // Layout params are fixed when a tab is created, so the tabs are rebuilt; before
            // setViewPager the flag simply waits for the first build.
            buildTabs();
        }
    }

    /**
     * true: tab text centred in the tab; false: centred horizontally, at the top padding.
     */
    public void setTextAlignment(boolean center) {
        mTextCenter = center;
        updateTabStyles();
    }

    /**
     * Tab text size in sp.
     */
    public void setTextSize(int textSizeSp) {
        mTextSize = textSizeSp;
        // Affects only tabs already built; buildTabs reapplies it to later ones.
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }

    /**
     * Left and right padding of each tab, in px.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        mTabPadding = paddingPx;
        updateTabStyles();
    }

    /**
     * Top padding of each tab, in px.
     */
    public void setTabTopPadding(int paddingPx) {
        mTabTopPadding = paddingPx;
        updateTabStyles();
    }
}
