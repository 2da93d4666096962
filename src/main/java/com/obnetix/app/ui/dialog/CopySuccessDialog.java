/*
 * Shows a centered dialog holding a copied key text, with a cancel action and a paste action, at
 * 90% of the display width. setText stores the key and shows it. The paste action puts that stored
 * key on the clipboard and asks CommonUtils to launch the WeChat package, and a toast may follow
 * depending on that call's result. Either button dismisses the dialog.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;

public class CopySuccessDialog extends BaseDialog implements View.OnClickListener {
    private String mTaoKey;
    private TextView mtv_content;
    private TextView mtv_cancel;
    private TextView mtv_paste;

    /**
     * The constructor is package-private, so only classes in this dialog package can create the
     * dialog.
     */
    CopySuccessDialog(Context context) {
        super(context);
    }

    public void setText(String text) {
        // The key is kept in mTaoKey because the paste click copies this field, not the view's
        // text; initDialog must already have looked up the views.
        mTaoKey = text;
        mtv_content.setText(mTaoKey);
    }

    @Override
    protected void initDialog() {
        setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
        setContentView(R.layout.view_dialog_copy_success);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);

        initView();
        setListener();
    }

    @Override
    public void initView() {
        mtv_content = mDialog.findViewById(R.id.tv_copy_success_content);
        mtv_cancel = mDialog.findViewById(R.id.tv_copy_success_cancel);
        mtv_paste = mDialog.findViewById(R.id.tv_copy_success_paste);
    }

    @Override
    public void setListener() {
        mtv_cancel.setOnClickListener(this);
        mtv_paste.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_copy_success_cancel) {
            // Close
        } else if (id == R.id.tv_copy_success_paste) {
            CommonUtils.setClipboardText(mTaoKey);
            if (CommonUtils.launchApp("com.tencent.mm")) {
                Notification.showToastMsg(R.string.wechat_uninstalled);
            }
        }
        dismissDialog();
    }
}
