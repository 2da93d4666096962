/*
 * Hosts a search screen with three tabbed result lists on a pager, plus an image button, built
 * from a stored config, that opens a web page. A search key can come from the launching intent,
 * the search field, the keyboard search action or the clipboard. getTaoKey and onSearch store the
 * raw key under "search_taoKey" and its derived display text under "search_text_taoKey", then show
 * the display text in the field. onPageSelected later maps that field text back to the stored key,
 * so the two stored values must be kept in step. Tab positions 0, 1 and 2 are fixed by the order
 * in which addFragment registers the fragments. setView must call getTaoKey before addFragment,
 * because the first list is built with the key and the item type.
 */
package com.obnetix.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.TabStripEntity;
import com.obnetix.app.ui.adapter.NoScrollViewPager;
import com.obnetix.app.ui.adapter.TabStripAdapter;
import com.obnetix.app.ui.view.SearchListFragment;
import com.obnetix.app.ui.view.SearchListFragment2;
import com.obnetix.app.ui.view.SearchListFragment3;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.obnetix.app.ui.widget.PagerSlidingTabStrip;
import com.obnetix.app.ui.widget.PastePopupWindow;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseApplication;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.KeyboardUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页搜索页面
 *
 */
public class SearchAct extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /***TAB选项卡*/
    @BindView(R.id.ps_search_tab)
    PagerSlidingTabStrip mTabStrip;
    /***搜索输入框*/
    @BindView(R.id.et_search_search)
    ClearableEditText met_search;
    /***搜索＊或者淘口令*/
    @BindView(R.id.btn_search_search)
    Button mbtn_search;
    /***返回按钮*/
    @BindView(R.id.tv_search_back)
    ImageView mtv_back;
    /***分页容器*/
    @BindView(R.id.vp_search_content)
    NoScrollViewPager mvp_content;
    /***搜索框提示语*/
    private String mSearch_text;
    /***畅销榜Fragment*/
    private SearchListFragment mSaleFragment;
    /***最高佣金Fragment*/
    private SearchListFragment2 mProfitFragment;
    /***最低价格Fragment*/
    private SearchListFragment3 mPriceFragment;
    /***Tab选项卡数据*/
    private ArrayList<TabStripEntity> mList = new ArrayList<>();
    /***最后搜索内容*/
    private String mLastSetSearchText = "";
    /***最后搜索淘口令*/
    private String mLastSearchTaoKey = "";

    private PastePopupWindow mPopupWindow;

    @BindView(R.id.iv_activity)
    ImageView mIvActivity;
    /**
     * Horizontal slide distance in pixels for the image button; setButton sets it to margin +
     * width / 2, since the two display-width terms cancel out.
     */
    private int mOffset;
    /**
     * Margin end, in pixels, of the button when it is fully shown; updateParams keeps the margin
     * between mMargin - mOffset and mMargin.
     */
    private int mMargin;
    /**
     * Slide-in (leftward by mOffset) and slide-out (rightward) animations; both stay null when no
     * button config is stored, and hidButton checks for that.
     */
    private Animation in;
    private Animation out;
    private CountDownTimer mTimer;
    /**
     * True while the button is fully shown: set false when the slide-out starts and true again
     * when the slide-in ends, so showButton does nothing while the button is shown.
     */
    private boolean isShow = true;
    /**
     * Lets a pending countdown slide the button back in; cleared by hidButton and when the
     * slide-in starts, so a timer that fires late cannot replay it.
     */
    private boolean isTimer = true;

    /**
     * Item type from the launching extras, handed to every fragment built in addFragment; stays
     * null unless some extras carried "taokey".
     */
    private String mItem_type;

    /***设置淘口令*/
    public void setLastSearchTaoKey(String lastSearchTaoKey) {
        mLastSearchTaoKey = lastSearchTaoKey;
    }

    @Override
    protected void onResume() {
        // Reads the clipboard each time the screen returns. A valid key that differs from the last
        // key, ignoring case, replaces it and raises isShowTips. Nothing changes while no key has
        // been recorded, because an empty mLastSearchTaoKey skips the comparison.
        String str_paste = CommonUtils.getClipboardText();
        if (!TextUtils.isEmpty(str_paste)) {
            boolean isContains = CommonUtils.isTaoKeyAvailable(str_paste);

            if (isContains) {
                if (!TextUtils.isEmpty(mLastSearchTaoKey)) {
                    if (!str_paste.equalsIgnoreCase(mLastSearchTaoKey)) {
                        mLastSearchTaoKey = str_paste;
                        isShowTips = true;
                    }
                }
            }
        }
        // Runs after the clipboard check, so isShowTips is already set when the base class's
        // resume runs.
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getTaoKey ignores null extras and keeps the previous key. On tab 0 the sale list
        // searches directly. On another tab, switching to 0 fires onPageSelected, which finds the
        // field text equal to the stored display name and sends the stored key.
        getTaoKey(intent.getExtras());
        if (mvp_content.getCurrentItem() == 0) {
            mSaleFragment.onSearch(mLastSearchTaoKey);
        } else {
            mvp_content.setCurrentItem(0);
        }
        isShowTips = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hideSoftInput(this);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(SearchAct.class.getSimpleName());
        // Keeps two pages alive on each side, so all three tab fragments stay attached while tabs
        // are switched.
        mvp_content.setOffscreenPageLimit(2);
        Drawable drawable = ContextCompat.getDrawable(SearchAct.this, R.drawable.ic_search2);
        // Draws the search icon at half its minimum size, so a 48 x 48 px drawable becomes 24 x
        // 24; the int cast cuts off fractions.
        drawable.setBounds(0, 0, (int)(drawable.getMinimumWidth() * 0.5), (int)(drawable.getMinimumHeight() * 0.5));
        int drawablePadding = CommonUtils.dip2px(5);
        met_search.setCompoundDrawablePadding(drawablePadding);
        met_search.setCompoundDrawables(drawable, null, null, null);
        // A stored hint replaces the field's hint. Otherwise the field keeps its layout hint and
        // mSearch_text falls back to a string resource. Either way, mSearch_text becomes the toast
        // shown for an empty search.
        mSearch_text = BaseApplication.get("search_text", null);
        if (!TextUtils.isEmpty(mSearch_text)) {
            met_search.setHint(mSearch_text);
        } else {
            mSearch_text = AppApplication.string(R.string.str_home_search_hint);
        }
        // Must run before addFragment, which hands mLastSearchTaoKey and mItem_type to a newly
        // built sale list.
        getTaoKey(getIntent().getExtras());
        setTabMenu();
        addFragment();
        setButton();
    }

    private void setButton() {
        // Only a non-empty "button_home" config builds the animations and shows the image; without
        // one, the animation fields stay null.
        String str_buttonCfg = AppApplication.get("button_home", null);
        if (!TextUtils.isEmpty(str_buttonCfg)) {
            int margin = CommonUtils.dip2px(0);
            int width = CommonUtils.dip2px(100);
            mMargin = margin;
            // Reduces to margin + width / 2. With margin 0 px and width 300 px, mOffset is 150 px,
            // so the button slides by half its width.
            mOffset = AppApplication.getDisplayWidth() - (AppApplication.getDisplayWidth() - margin - width / 2);

            in = new TranslateAnimation(0, -mOffset, 0, 0);
            in.setDuration(500);
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // width / 2 + mMargin equals mOffset, so the slide-in's end moves the margin
                    // end back up by exactly the slide distance and marks the button shown and
                    // opaque.
                    isShow = true;
                    // The translation is dropped when the animation ends; hiding the view until
                    // updateParams applies the new margin keeps it from showing at its old spot in
                    // between.
                    mIvActivity.setVisibility(View.INVISIBLE);
                    mIvActivity.setAlpha(1.0f);
                    updateParams(width / 2 + mMargin);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            out = new TranslateAnimation(0, mOffset, 0, 0);
            out.setDuration(500);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the slide-out, the button stays half transparent and its margin end
                    // drops by mOffset (for example from 0 to -150 px). showButton then starts the
                    // countdown to bring it back.
                    mIvActivity.setVisibility(View.INVISIBLE);
                    mIvActivity.setAlpha(0.5f);
                    updateParams(-(width / 2 + mMargin));
                    showButton();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            try {
                // optString gives "" for a missing key, so a config without "img" leaves the
                // current drawable. If parsing fails, the trace is printed and the image is still
                // made visible, without the click handler set here.
                JSONObject jsonObject = new JSONObject(str_buttonCfg);
                String img = jsonObject.optString("img");
                final String text = jsonObject.optString("text");
                final String url = jsonObject.optString("url");
                if (!TextUtils.isEmpty(img)) {
                    // Scales the image to the view's size and shows the default image while
                    // loading and on error.
                    Picasso.with(this).load(img).fit().placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image).into(mIvActivity);
                }
                mIvActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens WebAct, with the config's text as the title and its url.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", text);
                        bundle.putString("url", url);
                        startIntent(WebAct.class, bundle);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIvActivity.setVisibility(View.VISIBLE);
        }
    }

    synchronized private void updateParams(final int offset) {
        // Applies the offset only when the new margin end stays within [mMargin - mOffset,
        // mMargin]. For example, with mMargin 0 and mOffset 150, an offset of -150 moves 0 to
        // -150, and a second -150 is refused because -300 is out of range. The params are
        // reapplied either way.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvActivity.getLayoutParams();
        if (params.getMarginEnd() + offset <= mMargin &&
                params.getMarginEnd() + offset >= mMargin - mOffset) {
            params.setMarginEnd(params.getMarginEnd() + offset);
        }
        // Posted 10 ms later on the view's queue; only then is the view made visible again.
        mIvActivity.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvActivity.setLayoutParams(params);
                mIvActivity.setVisibility(View.VISIBLE);
            }
        }, 10);
    }

    public void showButton() {
        // Starts no timer while the button is shown. Otherwise it starts a 2-second countdown, and
        // each call builds a new timer and re-arms isTimer.
        if (isShow) return;
        isTimer = true;
        mTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Checks whether the view is still bound. At the hidden position the margin end
                // minus mOffset is mMargin - 2 * mOffset, which is below mMargin for any positive
                // offset, so the slide-in plays and clearing isTimer blocks a repeat.
                if (isTimer && mIvActivity != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvActivity.getLayoutParams();
                    if (params.getMarginEnd() - mOffset < mMargin) {
                        isTimer = false;
                        mIvActivity.startAnimation(in);
                    }
                }
            }
        };
        mTimer.start();
    }

    public void hidButton() {
        // Cancels any pending slide-in. If the button is already hidden, showButton restarts the
        // 2-second delay, so repeated calls keep it out. If it is shown, it is marked hidden and
        // slides out, and the slide-out's end starts the countdown.
        isTimer = false;
        if (mTimer != null) {
            mTimer.cancel();
            showButton();
        }
        if (!isShow || out == null) {
            return;
        }
        isShow = false;
        mIvActivity.startAnimation(out);
    }

    private void getTaoKey(Bundle bundle) {
        // Only extras carrying "taokey" change anything. The trimmed key is stored even when
        // empty. A non-empty key also stores its derived display text, which fills the field with
        // the cursor placed at the end.
        if (bundle != null && bundle.containsKey("taokey")) {
            mLastSearchTaoKey = bundle.getString("taokey", null);
            mItem_type = bundle.getString("item_type");

            mLastSearchTaoKey = mLastSearchTaoKey.trim();
            AppApplication.set("search_taoKey", mLastSearchTaoKey);
            if (!TextUtils.isEmpty(mLastSearchTaoKey)) {
                mLastSetSearchText = CommonUtils.getNamefromTaokey(mLastSearchTaoKey,
                        AppApplication.getInstance().getCurUser().pattern_array);
                AppApplication.set("search_text_taoKey", mLastSetSearchText);
                met_search.setText(mLastSetSearchText);
                met_search.setSelection(mLastSetSearchText.length());
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void setTabMenu() {
        // Only styles the strip; addFragment attaches the pager to it later.
        mTabStrip.setIndicatorColorResource(R.color.white);
        mTabStrip.setIndicatorHeight(6);
        mTabStrip.setUnderlineColorResource(R.color.white);
        mTabStrip.setUnderlineHeight(2);
        mTabStrip.setDividerColorResource(R.color.gray_line);
        mTabStrip.setTextColorResource(R.color.black_text);
        mTabStrip.setTabTextSelectColorResource(R.color.orange_light);
        mTabStrip.setTabBackground(R.color.white_transparent);
        mTabStrip.setShouldExpand(true);
        mTabStrip.setTextAlignment(true);
        mTabStrip.setTextSize(14);
        mTabStrip.setTypeface(null, Typeface.NORMAL);
        mTabStrip.setTabTopPadding(5);
    }

    /**
     * 添加Fragment
     */
    private void addFragment() {
        // After the activity is recreated, the fragment manager already holds the restored
        // fragments in tab order. Those are reused by position and only the missing ones are
        // built, so with two restored lists, sale and profit are reused and a new price list is
        // created. Only a newly built sale list receives the current key; the other new lists
        // start with "".
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            switch (list.size()) {
                case 1:
                    mSaleFragment = (SearchListFragment) list.get(0);
                    mProfitFragment = (SearchListFragment2) SearchListFragment2.newInstance("profit",
                            "", mItem_type);
                    mPriceFragment = (SearchListFragment3) SearchListFragment3.newInstance("price",
                            "", mItem_type);
                    break;
                case 2:
                    mSaleFragment = (SearchListFragment) list.get(0);
                    mProfitFragment = (SearchListFragment2) list.get(1);
                    mPriceFragment = (SearchListFragment3) SearchListFragment3.newInstance("price",
                            "", mItem_type);
                    break;
                case 3:
                    mSaleFragment = (SearchListFragment) list.get(0);
                    mProfitFragment = (SearchListFragment2) list.get(1);
                    mPriceFragment = (SearchListFragment3) list.get(2);
                    break;
            }
        } else {
            mSaleFragment = (SearchListFragment) SearchListFragment.newInstance("sale",
                    mLastSearchTaoKey, mItem_type);
            mProfitFragment = (SearchListFragment2) SearchListFragment2.newInstance("profit",
                    "", mItem_type);
            mPriceFragment = (SearchListFragment3) SearchListFragment3.newInstance("price",
                    "", mItem_type);
        }

        // The order of these calls fixes tab positions 0, 1 and 2, which onPageSelected relies on
        // when it casts.
        setTabFragment(mSaleFragment, R.string.sale);
        setTabFragment(mProfitFragment, R.string.profit);
        setTabFragment(mPriceFragment, R.string.price);
        TabStripAdapter adapter = new TabStripAdapter(getSupportFragmentManager(), mList);
        mvp_content.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mTabStrip.setViewPager(mvp_content);
        // The pager attaches its fragments in its first layout, and a fragment drops results that
        // arrive before that, so the first search is sent once the pager is laid out.
        mvp_content.post(new Runnable() {
            @Override
            public void run() {
                mSaleFragment.onSearch(mLastSearchTaoKey);
            }
        });
    }

    /**
     * 设置TabFragment
     */
    private void setTabFragment(BaseFragment fragment, int name) {
        // Each call appends one entry to mList, so the entry becomes the tab at the next position.
        TabStripEntity entity = new TabStripEntity();
        entity.fragment = fragment;
        entity.title = name;
        mList.add(entity);
    }

    @Override
    protected void setListener() {
        // Keyboard search actions go through mOnEditorActionListener; taps on back and search go
        // through onClick.
        mtv_back.setOnClickListener(this);
        mbtn_search.setOnClickListener(this);
        mvp_content.addOnPageChangeListener(this);
        met_search.setOnEditorActionListener(mOnEditorActionListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_back:
                // 关闭返回按钮
                KeyboardUtils.hideSoftInput(this);
                finish();
                break;
            case R.id.btn_search_search:
                KeyboardUtils.hideSoftInput(this);
                // Returns without searching when the trimmed text equals the stored display name,
                // ignoring case, as when the field still shows the name derived from the current
                // key. Otherwise both stored values are overwritten before the empty check. Empty
                // text then shows mSearch_text as a toast, and text that differs from the last
                // display name starts onSearch.
                String searchtext = met_search.getText().toString().trim();
                if (AppApplication.get("search_text_taoKey", "").equalsIgnoreCase(searchtext)) {
                    return;
                }
                String item_name = CommonUtils.getNamefromTaokey(searchtext,
                        AppApplication.getInstance().getCurUser().pattern_array);
                AppApplication.set("search_text_taoKey", item_name);
                AppApplication.set("search_taoKey", searchtext);
                if (TextUtils.isEmpty(searchtext)) {
                    Notification.showToastMsg(mSearch_text);
                } else if (!mLastSetSearchText.equalsIgnoreCase(searchtext)) {
                    onSearch(searchtext);
                }
                break;
            case R.id.iv_paste_src:
                // Closes the paste popup and searches with the untrimmed clipboard text; an empty
                // clipboard does nothing more.
                mPopupWindow.dismiss();
                String str_paste = CommonUtils.getClipboardText();
                if (!TextUtils.isEmpty(str_paste)) {
                    onSearch(str_paste);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page switch re-searches with the field text. If that text matches the stored
        // display name, ignoring case, the stored key it was derived from is sent instead.
        mLastSearchTaoKey = met_search.getText().toString().trim();
        String storedKey = "";
        if (AppApplication.get("search_text_taoKey", "").equalsIgnoreCase(mLastSearchTaoKey)) {
            storedKey = mLastSearchTaoKey = AppApplication.get("search_taoKey", "");
        }
        // mList positions follow the registration order in addFragment, so each case casts to the
        // class registered at that position.
        BaseFragment fragment = mList.get(position).fragment;
        if (fragment != null) {
            switch (position) {
                case 0:
                    ((SearchListFragment) fragment).onSearch(TextUtils.isEmpty(storedKey) ? mLastSearchTaoKey : storedKey);
                    break;
                case 1:
                    ((SearchListFragment2) fragment).onSearch(TextUtils.isEmpty(storedKey) ? mLastSearchTaoKey : storedKey);
                    break;
                case 2:
                    ((SearchListFragment3) fragment).onSearch(TextUtils.isEmpty(storedKey) ? mLastSearchTaoKey : storedKey);
                    break;
            }
        }
    }

    private void onSearch(String searchTaoKey) {
        // Stores the raw key and its display text as the values onPageSelected reads back, and
        // shows the display text rather than the key. On tab 0, setCurrentItem(0) would not fire
        // onPageSelected, so the sale list is called directly.
        mLastSearchTaoKey = searchTaoKey;
        mLastSetSearchText = CommonUtils.getNamefromTaokey(mLastSearchTaoKey,
                AppApplication.getInstance().getCurUser().pattern_array);
        AppApplication.set("search_text_taoKey", mLastSetSearchText);
        AppApplication.set("search_taoKey", mLastSearchTaoKey);
        met_search.setText(mLastSetSearchText);
        if (mvp_content.getCurrentItem() == 0) {
            mSaleFragment.onSearch(mLastSearchTaoKey);
        } else {
            mvp_content.setCurrentItem(0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /***搜索键盘监听动作*/
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is consumed (true); other actions return false so
            // the default handling runs. The text is passed untrimmed, unlike the search button's
            // text.
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                onSearch(v.getText().toString());
                // 隐藏软键盘
                KeyboardUtils.hideSoftInput(SearchAct.this);
                return true;
            }
            return false;
        }
    };
}
