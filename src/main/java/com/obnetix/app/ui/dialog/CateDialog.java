/*
 * Presents a full-screen, top-anchored category grid on a transparent style that slides down into
 * view. The caller feeds it a list through setList, which builds the grid's adapter, and then may
 * mark a selected cell with setCurrent and supply the item click handler. The close icon, the
 * background view or an outside touch dismiss it. initView must have found the views before
 * setList, setmOnItemClickListener or setListener use them.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.CateEntity;
import com.obnetix.app.ui.adapter.CateAdapter;
import com.obnetix.common.dialog.BaseDialog;

import java.util.ArrayList;

/**
 * Category selection dialog
 */
public class CateDialog extends BaseDialog implements View.OnClickListener {

    private CateAdapter mCateAdapter;
    private GridView mGridView;
    private ImageView miv_close;
    private TextView tv_background;

    public CateDialog(Context context) {
        super(context, R.style.Dialog_Common_Transparent);
    }

    public void setCurrent(int position) {
        // mCateAdapter is only created in setList, so a non-empty list must have been set first.
        mCateAdapter.setCurrent(position);
    }

    public void setList(ArrayList<CateEntity> list) {
        // A null or empty list keeps any earlier adapter and grid contents.
        if (list != null && list.size() > 0) {
            mCateAdapter = new CateAdapter(mContext, list);
            mGridView.setAdapter(mCateAdapter);
        }
    }

    public void setmOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }

    @Override
    protected void initDialog() {
        setWidth(AppApplication.getDisplayWidth());
        setHeight(AppApplication.getDisplayHeight());
        setContentView(R.layout.view_dialog_cate);
        setGravity(Gravity.TOP);
        setAnimation(R.style.Dialog_Anim_Down);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        mGridView = mDialog.findViewById(R.id.gv_cate_list);
        miv_close = mDialog.findViewById(R.id.iv_cate_close);
        tv_background = mDialog.findViewById(R.id.tv_cata_background);
    }

    @Override
    public void setListener() {
        miv_close.setOnClickListener(this);
        tv_background.setOnClickListener(this);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The close icon and the background view both act as close buttons.
        if (id == R.id.iv_cate_close || id == R.id.tv_cata_background) {
            dismissDialog();
        }
    }
}
