/*
 * Shows a centered confirmation dialog with a prompt and two buttons, at 90% of the display width,
 * that touching outside does not close. initDialog inflates the layout, then looks up the views
 * and wires both buttons to onClick, which passes the choice to the optional button callback
 * before dismissing. setContent can replace the prompt afterwards.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.common.dialog.BaseDialog;

public class AppExitDialog extends BaseDialog implements View.OnClickListener {

    private TextView mtv_content;
    private TextView mtv_cancel;
    private TextView mtv_sure;

    public AppExitDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        // The product is truncated to int, so a 1080 px wide display gives a 972 px dialog.
        setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
        setContentView(R.layout.view_dialog_exit);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);

        initView();
        setListener();
    }

    @Override
    public void initView() {
        mtv_content = mDialog.findViewById(R.id.tv_exit_promt);
        mtv_cancel = mDialog.findViewById(R.id.tv_exit_cancel);
        mtv_sure = mDialog.findViewById(R.id.tv_exit_sure);
    }

    @Override
    public void setListener() {
        mtv_cancel.setOnClickListener(this);
        mtv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_exit_cancel) {
            // The callback runs before dismissDialog, so it still sees the dialog open; with a
            // null callback the button just closes it.
            if (mOnButtonClick != null) mOnButtonClick.onClickCancel();
            dismissDialog();
        } else if (id == R.id.tv_exit_sure) {
            if (mOnButtonClick != null) mOnButtonClick.onClickSure();
            dismissDialog();
        }
    }

    public void setContent(String content) {
        // Null or empty text leaves the prompt from the layout unchanged.
        if (!TextUtils.isEmpty(content)) mtv_content.setText(content);
    }
}
