/*
 * Shows a search box with a flow of suggested keywords and opens CouponSearchListAct for the
 * chosen keyword. The keywords come from a JSON array stored in AppApplication under
 * "search_keyword", with a built-in list as the fallback. Tapping a tag fills the box and searches
 * at once. The search button, the keyboard's search action and the tags all end in startSearch,
 * which passes the keyword as a "keyword" extra. setView and setListener use the views bound in
 * initView, so initView must run first.
 */
package com.obnetix.app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.ui.widget.ClearableEditText;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.KeyboardUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 隐藏搜索界面
 */
public class CouponSearchAct extends BaseActivity implements ClearableEditText.OnTextChangeListener, View.OnClickListener, TextView.OnEditorActionListener {

    //搜索关键词
    @BindView(R.id.tl_coupon_flowLayout)
    TagFlowLayout mfl_keyword;
    @BindView(R.id.et_coupon_search)
    ClearableEditText met_search;
    //搜索
    @BindView(R.id.tv_coupon_search)
    TextView mtv_search;
    //返回
    @BindView(R.id.iv_coupon_back)
    ImageView iv_back;
    //取消
    @BindView(R.id.tv_coupon_cancel)
    TextView mtv_cancel;

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever this screen is paused.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coupon_search);
        //view注入
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(CouponSearchAct.class.getSimpleName());

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_search2);
        // The icon is scaled to 40% of its minimum size, so a 50×50 px icon gets 20×20 bounds.
        // setCompoundDrawables uses these bounds as given.
        int w = (int) (drawable.getMinimumWidth() * 0.4);
        int h = (int) (drawable.getMinimumHeight() * 0.4);
        drawable.setBounds(0, 0, w, h);
        int drawablePadding = CommonUtils.dip2px(7);
        met_search.setCompoundDrawablePadding(drawablePadding);
        met_search.setCompoundDrawables(drawable, null, null, null);
        //弹出软件盘
        KeyboardUtils.toggleSoftInput();

        initFlowLayout();
        isShowTips = true;
    }

    @Override
    protected void setListener() {
        met_search.setOnTextChangeListener(this);
        iv_back.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
        mtv_search.setOnClickListener(this);
        met_search.setOnEditorActionListener(this);
    }

    /**
     * 设置搜索关键词
     */
    private void initFlowLayout() {
        // Final so the tag click listener can look up the tapped keyword by position.
        final List<String> list = new ArrayList<>();
        String key_string = AppApplication.get("search_keyword", "[\"手机\", \"连衣裙\", \"妈妈装\", \"时尚女包\", \"新款毛衣\", \"新款风衣\", \"iphone\", \"时尚单鞋\", \"墙纸\", \"女鞋\", \"毛呢外套\", \"平板电脑\", \"牛仔裤\", \"手表\"]");
        // A stored empty string is replaced by the same built-in keyword list.
        if (TextUtils.isEmpty(key_string)) {
            key_string = "[\"手机\",\"连衣裙\",\"妈妈装\",\"时尚女包\",\"新款毛衣\",\"新款风衣\",\"iphone\",\"时尚单鞋\",\"墙纸\",\"女鞋\",\"毛呢外套\",\"平板电脑\",\"牛仔裤\",\"手表\"]";
        }

        // On a malformed array, list keeps only the entries read before the failure, possibly
        // none, and the layout shows just those.
        try {
            JSONArray jsonArray = new JSONArray(key_string);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final LayoutInflater mInflater = LayoutInflater.from(CouponSearchAct.this);
        mfl_keyword.setAdapter(new TagAdapter<String>(list) {

            @Override
            public View getView(FlowLayout flowLayout, int i, String s) {

                // Inflated without attaching, so the flow layout adds the view itself while the
                // layout's params are still applied.
                TextView tv = (TextView) mInflater.inflate(R.layout.view_search_keyword_textview, mfl_keyword, false);
                tv.setText(s);
                return tv;
            }
        });

        //点击事件,重新搜索
        mfl_keyword.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                search(list.get(position));
                return false;
            }
        });
    }

    private void search(String keyword) {
        met_search.setText(keyword);
        // Puts the cursor at the end of the filled-in keyword.
        met_search.setSelection(keyword.length());
        startSearch(keyword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty, so cancel is shown instead of search. This matches
        // the trimmed checks in onClick and onEditorAction.
        if (TextUtils.isEmpty(met_search.getText().toString().trim())) {
            mtv_cancel.setVisibility(View.VISIBLE);
            mtv_search.setVisibility(View.GONE);
        } else {
            mtv_cancel.setVisibility(View.GONE);
            mtv_search.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_coupon_back:
            case R.id.tv_coupon_cancel:
                KeyboardUtils.hideSoftInput(this);
                finish();
                break;
            case R.id.tv_coupon_search:
                //搜索
                String keyword = met_search.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    startSearch(keyword);
                }
                break;
            default:
        }
    }

    private void startSearch(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        startIntent(CouponSearchListAct.class, bundle);
    }

    /**
     * 软件键盘搜索按钮
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false below leaves the action unconsumed, so the editor can still apply its
        // default handling.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            //EditorInfo.IME_ACTION_SEARCH
            String keyword = met_search.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                startSearch(keyword);
            }
        }
        return false;
    }
}
