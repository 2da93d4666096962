/*
 * Centered two-button hint at 90% of the display width. Either button closes it, and only the sure
 * button first calls the inherited mOnButtonClick.onClickSure.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.common.dialog.BaseDialog;

public class NotificationHintDialog extends BaseDialog implements View.OnClickListener {
    private TextView mtv_cancel;
    private TextView mtv_sure;

    public NotificationHintDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        mtv_cancel = mDialog.findViewById(R.id.tv_notification_cancel);
        mtv_sure = mDialog.findViewById(R.id.tv_notification_sure);
    }

    @Override
    public void setListener() {
        mtv_cancel.setOnClickListener(this);
        mtv_sure.setOnClickListener(this);
    }

    @Override
    protected void initDialog() {
        setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
        setContentView(R.layout.view_dialog_notification);
        setGravity(Gravity.CENTER);
        // Outside taps do nothing, so a button must be used.
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The cancel button has no case, so it skips the callback and goes straight to dismissal
        // below; no onClickCancel is sent.
        switch (v.getId()){
            case R.id.tv_notification_sure:{
                if (mOnButtonClick != null){
                    mOnButtonClick.onClickSure();
                }
            }
        }
        // Runs for every click this listener receives, whatever the id.
        dismissDialog();
    }
}
