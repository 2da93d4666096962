/*
 * Shows a centered update prompt filled from a JSON description of a new release, and can start a
 * download service for the release link it parsed. setContent must run after initDialog has bound
 * the views, because it writes straight into them. It also stores the link that the update button
 * and update() both rely on. Tapping the update button only notifies the listener and dismisses
 * the dialog; the download begins only when someone calls update().
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.UpdateEntity;
import com.obnetix.app.service.DownloadService;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.utils.CommonUtils;

import org.json.JSONException;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Link taken from the parsed release data. It stays null until setContent parses successfully,
     * and while it is empty the update button does nothing.
     */
    private String mUrl;
    private OnUpdateListener mListener;
    private ImageView miv_close;
    private TextView mtv_version;
    private TextView mtv_content;
    private TextView mbt_update;

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        // The dialog spans 80% of the display width, e.g. 864 px on a 1080 px wide screen.
        setWidth((int) (0.8 * AppApplication.getDisplayWidth()));
        setContentView(R.layout.view_dialog_update);
        setGravity(Gravity.CENTER);
        // Taps outside the dialog do not close it.
        mDialog.setCanceledOnTouchOutside(false);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        mtv_version = mDialog.findViewById(R.id.tv_update_version);
        mtv_content = mDialog.findViewById(R.id.tv_update_content);
        mbt_update = mDialog.findViewById(R.id.bt_update_update);
        miv_close = mDialog.findViewById(R.id.iv_update_close);
    }

    @Override
    public void setListener() {
        miv_close.setOnClickListener(this);
        mbt_update.setOnClickListener(this);
    }

    public void setContent(String content) {
        try {
            UpdateEntity entity = new UpdateEntity();
            entity.fromJson(content);
            mUrl = entity.upgradeUrl;
            String version = AppApplication.string(R.string.app_capital_v) + entity.version;
            mtv_version.setText(version);
            mtv_content.setText(CommonUtils.StringFilter(entity.updateContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_update_close:
                dismissDialog();
                break;
            case R.id.bt_update_update:
                // Without a parsed link the tap is ignored and the dialog stays open.
                if (TextUtils.isEmpty(mUrl)) { return; }
                if (mListener != null) { mListener.onUpdateClick(); }
                dismissDialog();
                break;
        }
    }

    public boolean isDialogShow() {
        return mDialog.isShowing();
    }

    /**
     * Passes the stored link to the download service under the "url" key, unchanged, even when it
     * is null.
     */
    public void update() {
        Intent intent = new Intent(mContext, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", mUrl);
        intent.putExtras(bundle);
        mContext.startService(intent);
    }

    public void setUpdateListener(OnUpdateListener mListener) {
        this.mListener = mListener;
    }

    public interface OnUpdateListener {
        void onUpdateClick();
    }
}
