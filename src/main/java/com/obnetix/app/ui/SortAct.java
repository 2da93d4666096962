/*
 * Search screen: it shows past searches in a list, hot keywords as tags, and a floating
 * promotional image that slides partly out of view and back. Typing, tapping a tag and tapping a
 * history row all search through SortPresenter.onSearch. The presenter answers through
 * showSearchHistory, hideSearchHistory, startAct and the dialog callbacks. The image setup and the
 * keywords come from stored settings read in setView. Two translate animations move the image, and
 * their end listeners shift its end margin: hidButton slides it out, and showButton schedules its
 * return two seconds later.
 */
package com.obnetix.app.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.SortContract;
import com.obnetix.app.presenter.SortPresenter;
import com.obnetix.app.ui.adapter.SortAdapter;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortAct extends BaseActivity implements SortContract.View, View.OnClickListener {
    @BindView(R.id.iv_sort_back)
    ImageView       ivSortBack;
    @BindView(R.id.et_sort)
    ClearableEditText etSort;
    @BindView(R.id.tv_sort_search)
    TextView        tvSortSearch;
    @BindView(R.id.tv_sort_cancel)
    TextView        tvSortCancel;
    @BindView(R.id.lv_sort)
    ListView        lvSort;
    @BindView(R.id.flow_layout_sort)
    TagFlowLayout   flowLayoutSort;
    @BindView(R.id.iv_sort_delete_history)
    ImageView       ivSortDeleteHistory;
    @BindView(R.id.rl_sort_history)
    RelativeLayout  rlSortHistory;

    /**
     * Keywords for the tag layout; this list is filled once in setHot, and tag clicks index into
     * it by position.
     */
    private  ArrayList<String> mHotList;          //热搜词汇
    /**
     * The same list object is handed to SortAdapter, so the history methods change it in place and
     * then notify the adapter.
     */
    private  ArrayList<String> mList;             //历史搜索list
    private  SortAdapter mAdapter;             //历史搜索adapter
    private SortPresenter mPresenter;
    /**
     * Last clipboard text that raised the tips flag; comparing against it stops the same text from
     * triggering the flag again on the next resume.
     */
    private String mLastSearchText = "";


    //活动图标动画相关
    @BindView(R.id.iv_activity)
    ImageView mIvActivity;
    /**
     * Set to false when the slide-out starts and back to true when the slide-in ends, so it tells
     * whether the image is fully shown.
     */
    private boolean isShow      = true;
    private Animation in;
    private Animation out;
    /**
     * Lets a pending return fire only if hidButton has not cleared it in the meantime.
     */
    private boolean isTimer = true;
    /**
     * Slide distance in pixels, set in setButton.
     */
    private int mOffset;
    /**
     * Resting end margin, set in setButton; updateParams keeps the margin between mMargin -
     * mOffset and mMargin.
     */
    private int mMargin;
    private CountDownTimer mTimer;


    /**
     * The lists and presenter are created here, so they exist before initView or setView runs.
     */
    public SortAct() {
        mHotList = new ArrayList<>();
        mList = new ArrayList<>();
        mPresenter = new SortPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sort);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        //检查剪切板内是否存在搜索商品的口令，防止重复提醒
        String clipText = CommonUtils.getClipboardText();
        // The check runs before super.onResume, so the flag is already updated when the base
        // class's onResume runs. The comparison ignores case.
        if (!TextUtils.isEmpty(clipText) && CommonUtils.isTaoKeyAvailable(clipText) && !clipText.equalsIgnoreCase(mLastSearchText)) {
            mLastSearchText = clipText;
            isShowTips = true;
        }
        super.onResume();
    }

    @Override
    protected void setView() {
        setActivityName(SortAct.class.getSimpleName());
        // The adapter must exist before getSearchHistory runs, because the presenter may call
        // showSearchHistory right away and that method uses mAdapter.
        mAdapter = new SortAdapter(this, mList);
        lvSort.setAdapter(mAdapter);
        //查询搜索历史
        mPresenter.getSearchHistory();
        //设置默认搜索内容
        setHot();
        //设置按钮
        setButton();
    }

    /**
     * 点击跳转广告按钮
     */
    private void setButton() {
        // Without stored "button_home" JSON, nothing below runs: the image is never made visible
        // and the in and out animations stay null.
        final String buttonJson = AppApplication.get("button_home", null);
        if (!TextUtils.isEmpty(buttonJson)) {
            int width = CommonUtils.dip2px(100);
            mMargin = CommonUtils.dip2px(0);
            // This reduces to mMargin + width / 2. Example: with width 300 px and mMargin 0,
            // mOffset is 150, so the image slides by half its width.
            mOffset = AppApplication.getDisplayWidth() - (AppApplication.getDisplayWidth() - mMargin - width / 2);
            in = new TranslateAnimation(0, -mOffset, 0, 0);
            in.setDuration(500);
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When a TranslateAnimation ends, the view jumps back to its layout position.
                    // The view is therefore hidden here, and updateParams then shows it at the new
                    // margin, here moved back by width / 2 + mMargin.
                    isShow = true;
                    mIvActivity.setVisibility(View.INVISIBLE);
                    mIvActivity.setAlpha(1.0f);
                    updateParams(width/2 + mMargin);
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
                    mIvActivity.setVisibility(View.INVISIBLE);
                    mIvActivity.setAlpha(0.5f);
                    // Moves the margin by the same distance the animation travelled, so the image
                    // stays half off-screen. showButton then starts the two-second return timer
                    // because isShow is already false.
                    updateParams(-(width/2 + mMargin));
                    showButton();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // org.json optString returns an empty string for a missing key. A missing "img"
            // therefore skips loading, and a missing text or url is passed on empty.
            try {
                JSONObject object = new JSONObject(buttonJson);
                String img = object.optString("img");
                final String text = object.optString("text");
                final String url = object.optString("url");
                if (!TextUtils.isEmpty(img)) {
                    Picasso.with(this)
                            .load(img)
                            .fit()
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image)
                            .into(mIvActivity);
                }

                mIvActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", text);
                        bundle.putString("url", url);
                        startIntent(WebAct.class, bundle);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs even when parsing fails. In that case the image is shown without a loaded
            // picture and without a click handler.
            mIvActivity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies dx to the end margin only if the result stays within [mMargin - mOffset, mMargin].
     * Example: with mMargin 0 and mOffset 150, a move from 0 by -150 is allowed, but a second -150
     * to -300 is refused. The new params are applied 10 ms later, and the view is shown again at
     * that point.
     */
    private synchronized void updateParams(int dx){
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvActivity.getLayoutParams();
        if (params.getMarginEnd() + dx <=mMargin && params.getMarginEnd()+dx >= mMargin - mOffset){
            params.setMarginEnd(params.getMarginEnd() + dx);
        }
        mIvActivity.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvActivity.setLayoutParams(params);
                mIvActivity.setVisibility(View.VISIBLE);
            }
        }, 10);
    }

    /**
     * Only when the image is hidden, this starts a two-second countdown that slides it back with
     * the in animation. A new timer replaces any earlier one in mTimer.
     */
    public void showButton() {
        if (!isShow) {
            isTimer = true;
            mTimer = new CountDownTimer(2 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Skips the slide-in if hidButton has run since the timer started or the view
                    // field has been cleared.
                    if (isTimer
                            && mIvActivity != null
                            && ((RelativeLayout.LayoutParams)mIvActivity.getLayoutParams()).getMarginEnd() - mOffset < mMargin) {
                        isTimer = false;
                        mIvActivity.startAnimation(in);
                    }
                }
            };
            mTimer.start();
        }
    }

    /**
     * Clears isTimer so a pending return cannot fire. If a timer exists, it is cancelled and
     * showButton is called again: while the image is hidden, that restarts the two-second return
     * with isTimer set true, so repeated calls keep pushing the return back. The image slides out
     * only if it is fully shown and the out animation exists.
     */
    public void hidButton() {
        isTimer = false;
        if(mTimer != null){
            mTimer.cancel();
            showButton();
        }
        if (isShow && out != null) {
            isShow = false;
            mIvActivity.startAnimation(out);
        }
    }


    @Override
    protected void setListener() {
        ivSortBack.setOnClickListener(this);
        tvSortSearch.setOnClickListener(this);
        tvSortCancel.setOnClickListener(this);
        ivSortDeleteHistory.setOnClickListener(this);
        etSort.addTextChangedListener(mTextWatcher);
        lvSort.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 设置热搜
     */
    private void setHot() {
        //默认热搜
        String defaultJson = "[\"手机\", \"连衣裙\", \"妈妈装\", \"时尚女包\", \"新款毛衣\", \"新款风衣\", \"iphone\", \"时尚单鞋\", \"墙纸\", \"女鞋\", \"毛呢外套\", \"平板电脑\", \"牛仔裤\", \"手表\"]";
        // Uses the built-in keyword array when nothing is stored. If the stored value is not a
        // valid JSON array, the constructor throws, nothing is added, and the tag layout stays
        // empty.
        String hotJson = AppApplication.get("search_keyword", defaultJson);
        try {
            JSONArray array = new JSONArray(hotJson);
            for (int i = 0; i < array.length(); i++) {
                mHotList.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        flowLayoutSort.setAdapter(new TagAdapter<String>(mHotList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(SortAct.this).inflate(R.layout.view_item_search_keyword, flowLayoutSort, false);
                tv.setText(s);
                return tv;
            }
        });
        //设置点击事件
        flowLayoutSort.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Setting the text also runs mTextWatcher, which swaps in the search button,
                // before the search starts.
                String keyword = mHotList.get(position);
                etSort.setText(keyword);
                mPresenter.onSearch(keyword);
                return false;
            }
        });
    }

    @Override
    public void onStartAnim() {
        createDlg();
    }

    @Override
    public void onStopAnim() {
        closeDlg();
    }

    @Override
    public void showSearchHistory(ArrayList<String> strings) {
        // Replaces the contents of the list the adapter holds, rather than swapping in a new list,
        // so notifyDataSetChanged shows the new rows.
        mList.clear();
        mList.addAll(strings);
        mAdapter.notifyDataSetChanged();
        rlSortHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchHistory() {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        rlSortHistory.setVisibility(View.GONE);
    }

    @Override
    public void startAct(Class<?> cla, Bundle bundle) {
        startIntent(cla, bundle);
    }


    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View view) {
        // The back icon and the cancel text both close the screen.
        switch (view.getId()) {
            //返回
            case R.id.iv_sort_back:
            case R.id.tv_sort_cancel:
                finish();
                break;
            //搜索
            case R.id.tv_sort_search:
                // Trimmed first, so input that is only spaces counts as empty and shows the prompt
                // toast instead of searching.
                String keyword = etSort.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    Notification.showToastMsg("请输入搜索商品");
                } else {
                    mPresenter.onSearch(keyword);
                }
                break;
            //清除搜索历史
            case R.id.iv_sort_delete_history:
                mPresenter.onClearHistory();
                break;
        }
    }


    /**
     * 输入框输入
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Shows cancel when the trimmed text is empty and search otherwise, so the two buttons
            // are never visible together.
            String s = etSort.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                tvSortCancel.setVisibility(View.VISIBLE);
                tvSortSearch.setVisibility(View.GONE);
            } else {
                tvSortCancel.setVisibility(View.GONE);
                tvSortSearch.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * 点击历史搜索
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?>parent, View view, int position, long id) {
            // Expects SortAdapter.getItem to return the history string; any other type would make
            // this cast fail.
            String keyword = (String) parent.getAdapter().getItem(position);
            etSort.setText(keyword);
            mPresenter.onSearch(keyword);
        }
    };
}
