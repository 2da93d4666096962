/*
 * Centered update prompt that fills its text from a JSON string and reports an update-now tap to
 * an OnUpdateListener. setContent parses the JSON into UpdateEntity and keeps upgradeUrl. For
 * forced updates it removes every way out except the update button. update() separately starts
 * DownloadService with the stored url, while the click handler only calls the listener.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.UpdateEntity;
import com.obnetix.app.service.DownloadService;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.utils.CommonUtils;

/**
 * 更新提示弹窗
 *
 */
public class NewUpdateDialog extends BaseDialog implements View.OnClickListener{

    private TextView mtv_update;
    private TextView mtv_cancel;
    private TextView mtv_content;
    private ImageView miv_close;
    /**
     * Set by setContent; stays null until a parse succeeds, which suppresses the update callback.
     */
    private String mUrl;
    private OnUpdateListener mListener;

    public NewUpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        // Example: a 1080 px display gives (int)(1080 * 0.8) = 864 px.
        setWidth((int)(AppApplication.getDisplayWidth() * 0.8));
        setContentView(R.layout.view_dialog_update_new);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        mtv_content = mDialog.findViewById(R.id.tv_update_new_content);
        mtv_update = mDialog.findViewById(R.id.tv_update_new_now);
        mtv_cancel = mDialog.findViewById(R.id.tv_update_new_cancel);
        miv_close = mDialog.findViewById(R.id.iv_update_new_close);
    }

    @Override
    public void setListener() {
        mtv_update.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
        miv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_update_new_now:{
                // The listener is told only when an upgrade url exists; either way the dialog
                // closes.
                if (!TextUtils.isEmpty(mUrl)){
                    if (mListener != null){
                        mListener.onUpdateClick();
                    }
                }
                dismissDialog();
                break;
            }
            case R.id.iv_update_new_close:
            case R.id.tv_update_new_cancel:{
                dismissDialog();
                break;
            }
        }
    }

    /**
     * Needs the views bound first. Any parse or view exception is printed and swallowed, so fields
     * can end up partly updated, for example mUrl set while the text is unchanged.
     */
    public void setContent(String content){
        try {
            UpdateEntity updateEntity = new UpdateEntity();
            updateEntity.fromJson(content);
            mUrl = updateEntity.upgradeUrl;
            mtv_content.setText(CommonUtils.StringFilter(updateEntity.updateContent));
            // Only the value 1 forces the update; any other value keeps cancel and close visible.
            if (updateEntity.isForceUpdate == 1){
                mtv_cancel.setVisibility(View.GONE);
                miv_close.setVisibility(View.GONE);
                mtv_update.setBackgroundResource(R.drawable.selector_dialog_button_bottom_white);
                // Returning true consumes the back key so back cannot close a forced prompt. With
                // outside taps already disabled, the update button is the only exit.
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void update(){
        // The url travels under the "url" extra; a null mUrl is sent as null.
        Intent intent = new Intent(mContext, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", mUrl);
        intent.putExtras(bundle);
        mContext.startService(intent);
    }

    public void setUpdateListener(OnUpdateListener listener){
        this.mListener = listener;
    }

    public interface OnUpdateListener{
        void onUpdateClick();
    }
}
