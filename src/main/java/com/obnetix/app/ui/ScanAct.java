/*
 * Screen for picking a gallery picture whose QR code is decoded by ScanPresenter. Clicks map to
 * presenter codes: 0 runs the album flow once storage access is granted, and 1 shows help. The
 * gallery's answer arrives in onActivityResult and is passed straight to the presenter. The
 * remaining methods are this screen's side of ScanContract.View: a loading dialog, and a result
 * returned to the caller. setView creates the presenter, so clicks and results assume it has
 * already run.
 */
package com.obnetix.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.obnetix.app.R;
import com.obnetix.app.contract.ScanContract;
import com.obnetix.app.presenter.ScanPresenter;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;

/**
 * Reads a QR code from a gallery picture. The caller (the home tab, request code 1) receives the
 * decoded text as the "result" extra with RESULT_OK.
 */
public class ScanAct extends BaseActivity implements ScanContract.View, View.OnClickListener {
    private ScanContract.Presenter mPresenter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan);
    }

    @Override
    protected void setView() {
        setActivityName(ScanAct.class.getSimpleName());
        // Created here rather than in a field initializer, so it receives a live Activity.
        mPresenter = new ScanPresenter(this);
        // Must be an Activity: the presenter starts the gallery for a result from it.
        mPresenter.setContext(this);
        ((TextView) findViewById(R.id.tv_scan_album)).setText(R.string.scan_from_album);
        ((TextView) findViewById(R.id.tv_scan_help)).setText(R.string.scan_help);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_scan_back).setOnClickListener(this);
        findViewById(R.id.tv_scan_album).setOnClickListener(this);
        findViewById(R.id.tv_scan_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scan_back:
                finish();
                break;
            case R.id.tv_scan_album:
                // The picked picture is read from its file path, which needs storage access.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Code 0 is the album action; the permission callback below retries with the
                    // same code.
                    mPresenter.click(0);
                } else {
                    // Request code 0 ties the answer to onRequestPermissionsResult, which retries
                    // the album click on a grant.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
                break;
            case R.id.tv_scan_help:
                mPresenter.click(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 belongs to this screen. A grant retries the album flow as if clicked
        // again, and a refusal shows a toast instead.
        if (requestCode == 0) {
            if (CommonUtils.checkGrantResults(grantResults)) {
                mPresenter.click(0);
            } else {
                Notification.showToastMsg(R.string.str_album_permission_request_cancel);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded without filtering, so the presenter sees every request code and also cancelled
        // picks.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResultFinish(String result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        intent.putExtras(bundle);
        // setResult comes before finish so the caller's onActivityResult receives RESULT_OK and
        // the extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLoading() {
        // createDlg and closeDlg come from BaseActivity, so onLoading and onComplete are expected
        // to arrive in pairs.
        createDlg();
    }

    @Override
    public void onComplete() {
        closeDlg();
    }

    @Override
    public void onReommend() {
        // Nothing on this screen calls click(2), so there is nothing to show.
    }
}
