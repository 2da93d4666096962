/*
 * Shows the signed-in user's profile screen (avatar, nickname, phone, real name, Alipay,
 * QQ/WeChat/Sina bindings, invite code) and forwards row taps to InformationPresenter as numeric
 * codes. On every onResume the presenter is asked to refresh, and it answers through onMainView,
 * which fills only non-empty fields and locks those rows. Loading dialogs, web pages, activity
 * results and the storage/camera permission flow are relayed between the host BaseActivity and the
 * presenter. The main-thread handler is shared by the dialog callbacks and is cleared and nulled
 * in onDestroy, after which onStopAnim does nothing.
 */
package com.obnetix.app.ui.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.InformationContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.presenter.InformationPresenter;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.widget.CircleImageView;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseFragment;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;

public class InformationFragment extends BaseFragment implements InformationContract.View,View.OnClickListener {

    @BindView(R.id.rl_information_head) RelativeLayout mrl_head;
    @BindView(R.id.rl_information_alipay) RelativeLayout mrl_alipay;
    @BindView(R.id.rl_information_phone) RelativeLayout mrl_phone;
    @BindView(R.id.rl_information_nickname) RelativeLayout mrl_nickname;
    @BindView(R.id.iv_information_head) CircleImageView mcv_head;
    @BindView(R.id.tv_information_nickname) TextView mtv_nickname;
    @BindView(R.id.tv_information_phone) TextView mtv_phone;
    @BindView(R.id.rl_information_realname) RelativeLayout mrl_realname;
    @BindView(R.id.tv_information_realname) TextView mtv_realname;
    @BindView(R.id.tv_information_alipay) TextView mtv_alipay;
    @BindView(R.id.tv_information_qq) TextView mtv_qq;
    @BindView(R.id.rl_information_bind_qq) RelativeLayout mrl_qq;
    @BindView(R.id.tv_information_sina) TextView mtv_sina;
    @BindView(R.id.rl_information_bind_sina) RelativeLayout mrl_sina;
    @BindView(R.id.tv_information_wechat) TextView mtv_wechat;
    @BindView(R.id.rl_information_bind_wechat) RelativeLayout mrl_wechat;
    @BindView(R.id.iv_information_msg3) ImageView miv_msg3;
    @BindView(R.id.iv_information_msg4) ImageView miv_msg4;
    @BindView(R.id.iv_information_msg5) ImageView miv_msg5;
    @BindView(R.id.iv_information_msg6) ImageView miv_msg6;
    @BindView(R.id.iv_information_msg7) ImageView miv_msg7;
    @BindView(R.id.iv_information_msg8) ImageView miv_msg8;
    @BindView(R.id.rl_information_invite) RelativeLayout mrl_invite;
    @BindView(R.id.tv_information_invite) TextView mtv_invite;
    @BindView(R.id.iv_information_msg9) ImageView miv_msg9;

    /**
     * Built with this fragment as its view before any context exists; setView hands it the context
     * later.
     */
    private final InformationPresenter mPresenter = new InformationPresenter(this);
    /**
     * Main-looper handler that delays showing and hiding the host's loading dialog; it is nulled
     * in onDestroy.
     */
    private       Handler              mHandler   = new Handler(Looper.getMainLooper());

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so onMainView may be applied repeatedly to the
        // same views.
        mPresenter.onUpdateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending dialog runnables so none fire after destruction; the null then makes
        // onStopAnim return early.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_infomation, container, false);
        // ButterKnife.bind fills every @BindView field through InformationFragment_ViewBinding;
        // the fields stay null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setView() {
        mPresenter.setContext(getContext());
    }

    @Override
    protected void setListener() {
        // setOnClickListener also makes each row clickable; onMainView later turns clickability
        // off for rows whose data is already set.
        mrl_phone.setOnClickListener(this);
        mrl_nickname.setOnClickListener(this);
        mrl_head.setOnClickListener(this);
        mrl_qq.setOnClickListener(this);
        mrl_sina.setOnClickListener(this);
        mrl_wechat.setOnClickListener(this);
        mrl_invite.setOnClickListener(this);
        mrl_alipay.setOnClickListener(this);
        mrl_realname.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Codes sent to the presenter are head 0, Alipay 1, real name 2, nickname 3, QQ 4, WeChat
        // 5, Sina 6, phone 7, invite 8. Head, Alipay, real name and nickname always forward; the
        // rest forward only while unset.
        switch (v.getId()) {
            case R.id.rl_information_head:
                mPresenter.onClick(0);
                break;
            case R.id.rl_information_alipay:
                mPresenter.onClick(1);
                break;
            case R.id.rl_information_realname:
                mPresenter.onClick(2);
                break;
            case R.id.rl_information_nickname:
                mPresenter.onClick(3);
                break;
            case R.id.rl_information_bind_qq:
                // The label text serves as the binding state. It holds the not_related string
                // until onMainView or onSetBindNickname writes a nickname, and taps are ignored
                // after that.
                if (mtv_qq.getText().toString().equals(AppApplication.string(R.string.not_related))) {
                    mPresenter.onClick(4);
                }
                break;
            case R.id.rl_information_bind_wechat:
                if (mtv_wechat.getText().toString().equals(AppApplication.string(R.string.not_related))) {
                    mPresenter.onClick(5);
                }
                break;
            case R.id.rl_information_bind_sina:
                if (mtv_sina.getText().toString().equals(AppApplication.string(R.string.not_related))) {
                    mPresenter.onClick(6);
                }
                break;
            case R.id.rl_information_phone:
                // Checks the cached user instead of the label, so a mobile already set on
                // UserEntity blocks code 7 even before the view refreshes.
                if (TextUtils.isEmpty(UserEntity.getCurUser().mobile)) {
                    mPresenter.onClick(7);
                }
                break;
            case R.id.rl_information_invite:
                // Code 8 is sent only while the invite label still shows the no_fill_in string.
                if (mtv_invite.getText().toString().equals(AppApplication.string(R.string.no_fill_in))) {
                    mPresenter.onClick(8);
                }
                break;

        }
    }

    @Override
    public void onMainView(UserEntity user) {
        // An empty avatar leaves whatever the image view already shows; a failed load falls back
        // to the default head drawable.
        if (!TextUtils.isEmpty(user.avatar)) {
            Picasso.with(getContext()).load(user.avatar).fit().placeholder(R.drawable.ic_head_default).error(R.drawable.ic_head_default).into(mcv_head);
        }
        setText(mtv_nickname, user.nickname);

        // Each block below acts only on a non-empty value and never undoes itself, so a field that
        // later becomes empty keeps its filled-in look until the views are rebuilt.
        if (!TextUtils.isEmpty(user.mobile)) {
            setText(mtv_phone, user.mobile);
            miv_msg3.setVisibility(View.GONE);
            mrl_phone.setClickable(false);
        }
        if (!TextUtils.isEmpty(user.tbusername)) {
            miv_msg5.setVisibility(View.GONE);
            // The real-name row is made visible only here, when a real name exists.
            mrl_realname.setVisibility(View.VISIBLE);
            setText(mtv_realname, user.tbusername);
            mrl_realname.setClickable(false);
        }
        if (!TextUtils.isEmpty(user.alipay)) {
            miv_msg4.setVisibility(View.GONE);
            // Unlike the other rows, Alipay loses its listener as well as its clickability.
            mrl_alipay.setOnClickListener(null);
            setText(mtv_alipay, user.alipay);
            mrl_alipay.setClickable(false);
        }
        if (!TextUtils.isEmpty(user.is_sync_qq)) {
            // The server value replaces the not_related label that onClick tests, so the bind tap
            // stops forwarding.
            mtv_qq.setText(user.is_sync_qq);
            miv_msg6.setVisibility(View.GONE);
            mrl_qq.setClickable(false);
        }
        if (!TextUtils.isEmpty(user.is_sync_wechat)) {
            mtv_wechat.setText(user.is_sync_wechat);
            miv_msg8.setVisibility(View.GONE);
            mrl_wechat.setClickable(false);
        }
        if (!TextUtils.isEmpty(user.is_sync_sina)) {
            mtv_sina.setText(user.is_sync_sina);
            miv_msg7.setVisibility(View.GONE);
            mrl_sina.setClickable(false);
        }

        if (!TextUtils.isEmpty(user.invite_code)) {
            mtv_invite.setText(user.invite_code);
            miv_msg9.setVisibility(View.GONE);
            mrl_invite.setClickable(false);
        }
    }

    @Override
    public void onStartAnim() {
        // createDlg runs 100 ms later on the host, which must be a BaseActivity when the runnable
        // fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).createDlg();
            }
        }, 100);
    }

    @Override
    public void onStopAnim() {
        // After onDestroy the handler is null, so a late stop request is dropped without posting.
        if (mHandler==null){
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).closeDlg();
            }
        }, 100);
    }

    @Override
    public void startWebAct(String url) {
        Bundle bundle = new Bundle();
        // WebAct receives the address under the key "url".
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
    }

    @Override
    public void startIntentActivityForResult(Intent intent, int requestCode) {
        // Starting from the fragment routes the result back to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI and then to the presenter, whatever the request code, so
        // both see codes they did not start.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 0 is the only one requestPermission uses; any other code is ignored.
        switch (requestCode) {
            case 0:
                // The photo dialog is shown on grant; on refusal the only response is a toast.
                if (CommonUtils.checkGrantResults(grantResults)) {
                    mPresenter.showPhotoDialog();
                } else {
                    Notification.showToastMsg(R.string.update_head_permission_request_cancel);
                }
                break;
        }

    }


    /**
     * Returns true only when storage read and camera are both already granted. Otherwise it
     * requests just the missing ones under code 0 and returns false, and the answer arrives in
     * onRequestPermissionsResult. For example, with camera granted and storage denied, only
     * READ_EXTERNAL_STORAGE is requested and false is returned.
     */
    @Override
    public boolean requestPermission() {
        boolean requestRead = ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean requestCamera = ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        if (requestRead && requestCamera) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, 0);
        } else if (requestRead) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 0);
        } else if (requestCamera) {
            requestPermissions(new String[]{
                    Manifest.permission.CAMERA
            }, 0);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onSetBindNickname(int platformId, String nickname){
        // An empty nickname leaves the label and the cached user untouched, so the row stays
        // unbound and keeps forwarding taps.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        // These platform ids differ from the onClick codes: 0 is QQ (code 4), 1 is WeChat (5), 2
        // is Sina (6). Other ids are ignored. Each case updates both the label and the cached
        // current user.
        switch (platformId) {
            case 0:
                mtv_qq.setText(nickname);
                UserEntity.getCurUser().is_sync_qq = nickname;
                break;
            case 1:
                mtv_wechat.setText(nickname);
                UserEntity.getCurUser().is_sync_wechat = nickname;
                break;
            case 2:
                mtv_sina.setText(nickname);
                UserEntity.getCurUser().is_sync_sina = nickname;
                break;
        }
    }

}
