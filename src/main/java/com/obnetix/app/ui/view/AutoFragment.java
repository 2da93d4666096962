/*
 * Shows a prompt with part of its text highlighted and a button that opens the goods screen in
 * order-tracking mode for a URL passed in the fragment arguments. ButterKnife binds the two text
 * views in initView; setView then styles the prompt and reads the URL, and the click handler
 * passes that URL on.
 */
package com.obnetix.app.ui.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.ui.TaoGoodsAct;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.utils.CommonUtils;

public class AutoFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tv_auto_promt)
    TextView mtv_promt;
    @BindView(R.id.tv_auto_auto)
    TextView mtv_auto;

    /**
     * Argument key under which callers supply the tracking URL.
     */
    public static final String ORDER_TRACKING_URL = "order_tracking_url";
    private String mUrl;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_auto, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setView() {
        // 初始化提示文字
        SpannableString spanText = new SpannableString(AppApplication.string(R.string.tracking_auto_promt));
        // Colors characters 2 through 9 of the prompt, since end index 10 is exclusive. A prompt
        // shorter than 10 characters makes setSpan throw.
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange_button_pressed)), 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mtv_promt.setText(spanText);

        Bundle bundle = getArguments();
        if (null != bundle && bundle.containsKey(ORDER_TRACKING_URL)) {
            // Without this argument mUrl stays null, and the click passes null on.
            mUrl = bundle.getString(ORDER_TRACKING_URL);
        }
    }

    @Override
    protected void setListener() {
        mtv_auto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_auto_auto:
                CommonUtils.openConGoodsAct(getActivity(), null, mUrl, TaoGoodsAct.VALUE_TYPE_ORDER_TRACKING, null, null, null, null, null, null, null, 0);
                break;
        }
    }
}
