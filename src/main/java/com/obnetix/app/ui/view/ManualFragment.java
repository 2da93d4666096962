package com.obnetix.app.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnetix.app.R;
import com.obnetix.common.base.BaseFragment;

/**
 * "Manual" tab of OrderTrackingAct, beside AutoFragment: tells the user how to track an order by
 * hand. It takes no arguments.
 */
public class ManualFragment extends BaseFragment {
    private TextView mtv_promt;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_manual, container, false);
        mtv_promt = view.findViewById(R.id.tv_manual_promt);
        return view;
    }

    @Override
    protected void setView() {
        mtv_promt.setText(R.string.tracking_manual_promt);
    }

    @Override
    protected void setListener() {
    }
}
