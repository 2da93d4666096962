/*
 * Settings screen that shows the app version, a message switch, cache and update rows, and a
 * logout button, and hands each user action to SetPresenter. The presenter reports back through
 * the SetContract.View methods here: it opens or closes a progress dialog, sets the cache text,
 * starts an intent or closes the screen. Updating needs write-storage permission.
 * requestPermission asks for it, and onRequestPermissionsResult then starts the update or shows a
 * toast.
 */
package com.obnetix.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.SetContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.presenter.SetPresenter;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.DeviceUtils;

/**
 * 设置界面
 */
public class SetAct extends BaseActivity implements SetContract.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.iv_actionbar_back)
    ImageView      miv_back;
    @BindView(R.id.tv_actionbar_title)
    TextView       mtv_title;
    @BindView(R.id.rl_set_cache)
    RelativeLayout mrl_cache;
    @BindView(R.id.rl_set_update)
    RelativeLayout mrl_update;
    @BindView(R.id.tv_set_cache)
    TextView       mtv_cache;
    @BindView(R.id.cb_set_comments)
    CheckBox       mcb_comment;
    @BindView(R.id.rl_set_score)
    RelativeLayout mrl_score;
    @BindView(R.id.bt_set_exit)
    TextView       mbt_logout;
    @BindView(R.id.tv_set_version)
    TextView       mtv_version;

    /**
     * Created with the activity, so it exists before any lifecycle callback; setView later also
     * passes this activity to it as its context.
     */
    private final SetPresenter mPresenter = new SetPresenter(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only the first time, so whatever the presenter
        // does here repeats each time.
        mPresenter.onResume();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(SetAct.class.getSimpleName());
        mPresenter.setContext(this);
        //标题
        setText(mtv_title, AppApplication.string(R.string.set_up));
        //版本
        String version = String.format(AppApplication.string(R.string.app_version_number), DeviceUtils.getVersion());
        setText(mtv_version, version);
        //注销
        if (!UserEntity.isLogin()) {
            mbt_logout.setVisibility(View.GONE);
        }
        //消息开关
        boolean isMessage = AppApplication.get("is_message", true);
        // If the change listener were already attached, this setChecked would fire
        // onCheckedChanged and send the stored value back to the presenter as if the user had
        // changed it.
        mcb_comment.setChecked(isMessage);

        isShowTips = true;
    }

    @Override
    protected void setListener() {
        miv_back.setOnClickListener(this);
        mrl_cache.setOnClickListener(this);
        mrl_score.setOnClickListener(this);
        mbt_logout.setOnClickListener(this);
        mrl_update.setOnClickListener(this);
        mcb_comment.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row maps to a fixed action code for the presenter: 0 score, 1 logout, 2 cache, 3
        // update check. These numbers must match what SetPresenter.onClick expects.
        switch (view.getId()) {
            //返回
            case R.id.iv_actionbar_back:
                finish();
                break;
            //评分
            case R.id.rl_set_score:
                mPresenter.onClick(0);
                break;
            //注销
            case R.id.bt_set_exit:
                mPresenter.onClick(1);
                break;
            //缓存
            case R.id.rl_set_cache:
                mPresenter.onClick(2);
                break;
            //检测更新
            case R.id.rl_set_update:
                mPresenter.onClick(3);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        mPresenter.onCheck(isChecked);
    }

    @Override
    public void onStartAnim() {
        createDlg();
    }

    @Override
    public void onStopAnim() {
        closeDlg();
    }

    @Override
    public void onCache(String string) {
        mtv_cache.setText(string);
    }

    @Override
    public void onScore(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onFinish() {
        // Closes the screen 300 ms later on the main looper, so finish runs on the UI thread
        // whichever thread the presenter calls from.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }


    @Override
    public boolean requestPermission() {
        // Returns true only when storage permission is already granted. Otherwise it shows the
        // system prompt under request code 0 and returns false, and the work continues in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {//弹出对话框
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the request code used in requestPermission. When permission is granted the
        // presenter goes on with the update; when it is denied only a toast is shown.
        switch (requestCode) {
            //存储权限请求
            case 0:
                if (CommonUtils.checkGrantResults(grantResults)) {
                    mPresenter.onUpdate();
                } else {
                    Notification.showToastMsg(R.string.str_update_permission_request_cancel);
                }
                break;
            default:
                break;
        }
    }
}
