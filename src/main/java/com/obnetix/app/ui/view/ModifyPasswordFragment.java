package com.obnetix.app.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnetix.app.R;
import com.obnetix.common.base.BaseFragment;

/**
 * "Modify password" page of InformationAct (type 1). The server offers no password action and the
 * app signs in with SMS codes, so the page only says so.
 */
public class ModifyPasswordFragment extends BaseFragment {
    private TextView mtv_promt;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_modify_password, container, false);
        mtv_promt = view.findViewById(R.id.tv_modify_password_promt);
        return view;
    }

    @Override
    protected void setView() {
        mtv_promt.setText(R.string.modify_password_promt);
    }

    @Override
    protected void setListener() {
    }
}
