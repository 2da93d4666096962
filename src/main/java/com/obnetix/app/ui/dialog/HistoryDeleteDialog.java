/*
 * Centered confirm dialog at 90% of the display width that reuses the exit layout. It forwards
 * cancel and sure taps to the inherited mOnButtonClick callback, then closes, and setContent
 * replaces the prompt text.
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

public class HistoryDeleteDialog extends BaseDialog implements View.OnClickListener {

    private TextView mtv_cancel;
    private TextView mtv_content;
    private TextView mtv_sure;

    public HistoryDeleteDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        // Example: a 1080 px display gives (int)(1080 * 0.9) = 972 px.
        setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
        setContentView(R.layout.view_dialog_exit);
        setGravity(Gravity.CENTER);
        // Outside taps are ignored, so only the two buttons close it.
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
        switch (v.getId()){
            case R.id.tv_exit_cancel:{
                // The callback runs before dismissal; with a null callback the dialog still
                // closes.
                if (mOnButtonClick != null){
                    mOnButtonClick.onClickCancel();
                }
                dismissDialog();
                break;
            }
            case R.id.tv_exit_sure:{
                if (mOnButtonClick != null){
                    mOnButtonClick.onClickSure();
                }
                dismissDialog();
                break;
            }
        }
    }

    /**
     * Null or empty text, or a call before initView, leaves the layout's prompt unchanged.
     */
    public void setContent(String content){
        if (!TextUtils.isEmpty(content) && null != mtv_content){
            mtv_content.setText(content);
        }
    }
}
