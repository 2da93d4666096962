/*
 * Bridges JavaScript in a WebView to native actions. Each @JavascriptInterface method takes
 * arguments from the page and turns them into activity launches, broadcasts, clipboard copies,
 * share-dialog clicks, user-field updates or network lookups, mostly routed through the contract
 * view. Bridge calls arrive on a WebView background thread, so onLoading/onComplete and some view
 * work are posted to a main-looper Handler. Two chains share state through fields. bindwechat runs
 * WeChat OAuth, user-info sync and binding, then sets mIs_refresh so the next start() refreshes
 * the view once. open_tao_url looks up a tao key and keeps mTaoKey for the rebate dialog's copy
 * button. setContext must run before any method that uses mContext.
 */
package com.obnetix.app.presenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.contract.WebViewContract;
import com.obnetix.app.entity.ShareEntity;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnLoadingListener;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.interf.OnSyncUserInfoListener;
import com.obnetix.app.model.HomeModel;
import com.obnetix.app.model.SyncModel;
import com.obnetix.app.ui.LoginAct;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.RegisterAct;
import com.obnetix.app.ui.SearchAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.dialog.RebateDialog;
import com.obnetix.app.ui.dialog.RebateHintDialog;
import com.obnetix.app.ui.dialog.ShareDialog;
import com.obnetix.app.ui.view.FindFragment;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.UserInfoUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class WebViewPresenter implements WebViewContract.Presenter, OnLoadingListener {

    /**
     * Broadcast action sent by sendMessage; the int extra "message" is 9 from jumpUcenter and 1
     * from jumpIndex.
     */
    public static final String ACTION = "send.broadcast.action";
    private final WebViewContract.View mView;
    private BaseActivity mContext;
    /**
     * mPhone is kept for call(); mUrl and mItem_id are kept from open_tao_url for the goods screen
     * opened on a successful lookup; mTaoKey is the last looked-up key, copied by the rebate
     * dialog.
     */
    private String mPhone, mTaoKey, mUrl, mItem_id;
    private ShareDialog mShareDialog;
    /**
     * Bound to the main looper so that runnables posted from bridge threads touch views on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by bindwechat and reused by the bind listener, which passes it to openwechat once
     * binding succeeds.
     */
    private String mKeyword;
    /**
     * Raised after a successful WeChat bind and consumed by start(), so the view refreshes exactly
     * once.
     */
    private boolean mIs_refresh = false;
    private RebateDialog mDialog_r;
    private RebateHintDialog mDialog_h;
    /**
     * 登录
     */
    private UMAuthListener mUMAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {

            // First step of the bind chain: the OAuth result map becomes a SyncEntity, and
            // mSyncUserInfoListener receives the fetched user info.
            SyncEntity syncEntity = CommonUtils.getSyncEntity(share_media, map);

            new UserInfoUtil(syncEntity, mSyncUserInfoListener).startGetSysnInfo();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            // The loading indicator shown by bindwechat is hidden on both error and cancel,
            // because the chain ends here.
            WebViewPresenter.this.onComplete();
            // An error message containing "2008" shows the app-uninstalled toast; every other auth
            // error shows the generic failure toast.
            if (throwable.getMessage().contains("2008")) {
                Notification.showToastMsg(R.string.app_uninstalled);
            } else {
                Notification.showToastMsg(R.string.auth_failure);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            WebViewPresenter.this.onComplete();
        }
    };
    /**
     * 获取用户信息
     */
    private OnSyncUserInfoListener<SyncEntity> mSyncUserInfoListener = new OnSyncUserInfoListener<SyncEntity>() {

        @Override
        public void onUserInfoSuccess(SyncEntity sync) {

            // Second step: binding goes to the server, and mSyscBindListener hides the loading
            // indicator whatever the result.
            new SyncModel().syscBind(sync, mSyscBindListener);
        }

        @Override
        public void onUserInfoError() {
            Notification.showToastMsg(R.string.get_sync_info_error);
            onComplete();
        }
    };
    /**
     * 同步调用
     */
    private OnRequestChangeListener<String> mSyscBindListener = new OnRequestChangeListener<String>() {

        @Override
        public void onSuccess(String jsonObject) {
            onComplete();

            Notification.showToastMsg(R.string.bind_success);
            // Flags a refresh for the next start() and then copies the stored keyword and opens
            // WeChat. Note that openwechat URL-decodes the keyword that bindwechat stored raw.
            mIs_refresh = true;
            openwechat(mKeyword);
        }

        @Override
        public void onFailure() {
            onComplete();
        }

        @Override
        public void onError() {
            onComplete();
        }
    };
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Tells the page the share succeeded before the loading indicator that share_info
            // showed is hidden.
            mView.executeJs("javascript:share_success()");
            onComplete();
            Notification.showToastMsg("分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            onComplete();
            Notification.showToastMsg("分享失败啦" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            onComplete();
        }
    };
    private HomeContract.onSearchTaoKeyListener mSearchTaoListener = new HomeContract.onSearchTaoKeyListener() {
        @Override
        public void onTaoKeySuccess(TaoKeyEntity entity) {
            // Hides the indicator from open_tao_url and keeps the key for the rebate dialog's copy
            // button before branching.
            onComplete();
            mTaoKey = entity.tao_key;

            // Not logged in: the user is sent to LoginOverAct and no page is opened. Logged in:
            // is_open_jd and is_open_in_app pick among four targets.
            if (!UserEntity.isLogin()) {
                checkLogin();

            } else {
                //京东导购
                if (entity.is_open_jd == 1) {
                    // With is_open_in_app 0 the JD url goes to CommonUtils.openJD; any other value
                    // opens it in WebAct with the JD rebate title.
                    if (entity.is_open_in_app == 0) {
                        CommonUtils.openJD(entity.url);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", entity.url);
                        bundle.putString("title", AppApplication.string(R.string.str_jd_rebate));
                        mView.onStartAct(WebAct.class, bundle);
                        return;
                    }

                } else {


                    // With is_open_in_app 0 the rebate dialog is shown; otherwise the goods screen
                    // opens with the url and item id that open_tao_url stored.
                    if (entity.is_open_in_app == 0) {
                        showRebateDlg(entity);
                    } else {
                        CommonUtils.openConGoodsAct(mContext, null, mUrl, "type_tao", null, null, mItem_id, entity.share_show_title, entity.share_show_text, entity.share_show_text_info, entity.share_show_info, entity.is_open_native);
                    }
                }
            }
        }

        @Override
        public void onTaoKeyFailure(HttpResponse response) {
            onComplete();
            // A null response only hides the loading indicator.
            if (response == null)
                return;
            // Any open rebate dialog is dismissed before the error is shown, so it never stays on
            // screen over a failed lookup.
            if (mDialog_r != null && mDialog_r.isShowing())
                mDialog_r.dismissDialog();
            // Code 400 shows the server's errorDesc in a hint dialog, created lazily and reused;
            // code 500 sends a logged-out user to login. Other codes show nothing.
            if (response.status.errorCode == 400) {
                if (mDialog_h == null) {
                    mDialog_h = new RebateHintDialog(mContext);
                }
                mDialog_h.showDialog();

                mDialog_h.setView(response.status.errorDesc);
            } else if (response.status.errorCode == 500) {
                checkLogin();
            }
        }
    };
    public WebViewPresenter(WebViewContract.View view) {
        this.mView = view;
    }

    @Override
    public void start() {
        // Refreshes only after a WeChat bind set the flag, and clears the flag first so later
        // starts do nothing.
        if (mIs_refresh) {
            mIs_refresh = false;
            mView.onRefresh();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }

    @JavascriptInterface
    public void jumpUcenter() {
        sendMessage(9);
    }

    @JavascriptInterface
    public void jumpIndex() {
        sendMessage(1);
    }

    /**
     * The broadcast goes out before the other activities close, so MainAct is left to handle it.
     * Its receiver is registered first when MainAct is found in the task manager.
     */
    public void sendMessage(int item) {
        MainAct mainAct = (MainAct) ActivityTaskManager.getInstance().getActivity(MainAct.class.getSimpleName());
        if (null != mainAct) {
            mainAct.registerMessageRecevier();
        }
        Intent intent = new Intent();

        intent.setAction(ACTION);

        intent.putExtra("message", item);

        mContext.sendBroadcast(intent);
        //关闭除主页外的所有页面
        ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());
    }

    @JavascriptInterface
    public void openQq(String qq) {
        // If QQ is not installed a toast is shown instead of firing the chat intent.
        boolean isQQinstalled = CommonUtils.isAppInstalled("com.tencent.mobileqq");

        if (isQQinstalled) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;

            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Notification.showToastMsg(R.string.qq_uninstalled);
        }
    }

    @JavascriptInterface
    public void openPhone(String phone) {
        this.mPhone = phone;
        // Up to API 22 the call goes straight ahead. On newer versions it goes ahead only when
        // requestPermission reports permission already granted. mPhone is stored first so a later
        // call() through the contract uses the same number.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            call();
        } else {
            if (mView.requestPermission()) {
                call();
            }
        }
    }

    @Override
    public void call() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mPhone));
        // Returns silently when CALL_PHONE is not granted, so no dial screen appears.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            return;

        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void close(int code) {
        // The code argument is not used; the activity and then the dialog are closed.
        mView.closeActivity();
        mView.closeDialog();
    }

    @JavascriptInterface
    public void jumpWeb(String url) {
        mView.onReload(url);
    }

    @JavascriptInterface
    public void open_login(String text) {
        // Empty or null text opens LoginAct; any other text opens RegisterAct with type 3.
        if (TextUtils.isEmpty(text)) {
            mView.onStartAct(LoginAct.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            mView.onStartAct(RegisterAct.class, bundle);
        }
    }

    @Override
    public void setContext(BaseActivity context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void editNicknameSuccess(final String nickname) {
        // The current user is read, changed and saved through setCurUser on the main thread before
        // the page closes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UserEntity user = UserEntity.getCurUser();
                user.nickname = nickname;
                AppApplication.getInstance().setCurUser(user);
                mView.closeActivity();
            }
        });
    }


    @JavascriptInterface
    public void editNameSuccess(final String username) {
        // Sets tbusername on the object from getCurUser on the bridge thread; only the close is
        // posted to the main thread.
        UserEntity user = UserEntity.getCurUser();
        user.tbusername = username;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.closeActivity();
            }
        });
    }

    @JavascriptInterface
    public void editAlipaySuccess(final String alipay) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UserEntity user = UserEntity.getCurUser();
                user.alipay = alipay;
                AppApplication.getInstance().setCurUser(user);
                mView.closeActivity();
            }
        });
    }

    @JavascriptInterface
    public void share_info(String title, String desc, String link, String imgUrl, String type) {
        // Stops unless the view reports storage-read permission, which the share dialog needs for
        // images.
        if (!mView.requestReadSdKaPermission())
            return;

        // The dialog is built once with its loading and UMeng listeners; later calls only replace
        // its ShareEntity.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(mContext, R.style.Dialog_Background_Transparency);
            mShareDialog.setOnLoadingListener(this);
            mShareDialog.setUMShareListener(mUMShareListener);
        }

        ShareEntity shareEntity = new ShareEntity();
        shareEntity.content = desc;
        shareEntity.url = link;
        shareEntity.title = title;
        shareEntity.img = imgUrl;

        mShareDialog.setShareEntity(shareEntity);

        // "all" opens the chooser. A type matching QQ, QZONE, WEIXIN or SINA, case-insensitively,
        // clicks index 0, 1, 3 or 4 directly, and any other type clicks index 2. Each direct click
        // shows loading first, and mUMShareListener hides it.
        if (type.equalsIgnoreCase("all"))
            mShareDialog.showDialog();
        else if (type.equalsIgnoreCase(SHARE_MEDIA.QQ.toString())) {
            onLoading();
            mShareDialog.click(0);
        } else if (type.equalsIgnoreCase(SHARE_MEDIA.QZONE.toString())) {
            onLoading();
            mShareDialog.click(1);
        } else if (type.equalsIgnoreCase(SHARE_MEDIA.WEIXIN.toString())) {
            onLoading();
            mShareDialog.click(3);
        } else if (type.equalsIgnoreCase(SHARE_MEDIA.SINA.toString())) {
            onLoading();
            mShareDialog.click(4);
        } else {
            onLoading();
            mShareDialog.click(2);
        }
    }

    @JavascriptInterface
    public void share_info_new(String imgUrl, String type, String imgTitle) {

        // Same permission check, lazy dialog and type-to-index mapping as share_info, but the
        // entity carries only images and is marked type 1.
        if (!mView.requestReadSdKaPermission())
            return;
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(mContext, R.style.Dialog_Background_Transparency);
            mShareDialog.setOnLoadingListener(this);
            mShareDialog.setUMShareListener(mUMShareListener);
        }

        ShareEntity shareEntity = new ShareEntity();

        shareEntity.img_original = imgTitle;
        shareEntity.img = imgUrl;

        shareEntity.type = 1;

        mShareDialog.setShareEntity(shareEntity);

        if (type.equalsIgnoreCase("all"))
            mShareDialog.showDialog();
        else if (type.equalsIgnoreCase(SHARE_MEDIA.QQ.toString())) {
            onLoading();
            mShareDialog.click(0);
        } else if (type.equalsIgnoreCase(SHARE_MEDIA.QZONE.toString())) {
            onLoading();
            mShareDialog.click(1);
        } else if (type.equalsIgnoreCase(SHARE_MEDIA.WEIXIN.toString())) {
            onLoading();
            mShareDialog.click(3);
        } else if (type.equalsIgnoreCase(SHARE_MEDIA.SINA.toString())) {
            onLoading();
            mShareDialog.click(4);
        } else {
            onLoading();
            mShareDialog.click(2);
        }
    }


    @JavascriptInterface
    public void editPhoneSuccess(final String phone) {
        // Sets mobile on the object from getCurUser; nothing is saved or closed afterward.
        UserEntity user = UserEntity.getCurUser();
        user.mobile = phone;
    }


    @JavascriptInterface
    public void signsuccess(String sign) {

        // Does nothing if MainAct is not in the task manager. Otherwise its sign title is updated,
        // and each FindFragment among its fragments refreshes its button on the main thread.
        MainAct mainAct = (MainAct) ActivityTaskManager.getInstance().getActivity(MainAct.class.getSimpleName());
        if (null != mainAct) {
            mainAct.changeSginTitle(sign);
            FragmentManager fragmentManager = mainAct.getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            for (final Fragment fragment : fragments) {
                if (fragment instanceof FindFragment) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((FindFragment) fragment).updateSignButton();
                        }
                    });
                }
            }
        }
    }

    @JavascriptInterface
    public void app_copy(String taokey, String conversion_url, String shopid) {

        // An empty taokey skips the copy; the rest still runs.
        if (!TextUtils.isEmpty(taokey))
            CommonUtils.setClipboardText(taokey);

        // Only "1" goes on. A logged-in user gets Taobao launched, with Tmall tried only if that
        // call returns true. The toast appears only when both calls return true. A logged-out user
        // goes to LoginOverAct with shopid as itemId.
        if (conversion_url.equals("1")) {
            if (UserEntity.isLogin()) {
                if (CommonUtils.launchApp("com.taobao.taobao") && CommonUtils.launchApp("com.tmall.wireless"))
                    Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
            } else {
                Bundle args = new Bundle();
                args.putString("itemId", shopid);
                mView.onStartAct(LoginOverAct.class, args);
            }
        }
    }

    @JavascriptInterface
    public void fill_invite_code(String code) {
        // An empty code is ignored. Otherwise invite_code is set on the current user and the page
        // closes on the main thread.
        if (!TextUtils.isEmpty(code)) {
            UserEntity entity = UserEntity.getCurUser();
            entity.invite_code = code;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.closeActivity();
                }
            });
        }
    }

    @JavascriptInterface
    public void order_share_succcess(String url, String content) {
        // The url argument is not used. The toast shows, the order-refresh broadcast goes out, and
        // then the view closes itself.
        Notification.showToastMsg(content);
        Intent intent = new Intent();
        intent.setAction("com.obnetix.app.intent.action.REFRESH.ORDER");
        mContext.sendBroadcast(intent);
        mView.closeSelf();
    }

    @JavascriptInterface
    public void open_tao_url(String url, String itemId) {
        // Stored for mSearchTaoListener, which uses them if the lookup reports in-app opening.
        mUrl = url;
        mItem_id = itemId;
        onLoading();
        // The result arrives asynchronously in mSearchTaoListener, which hides the loading
        // indicator shown just above.
        new HomeModel().onSearchTaoKey(null, 2, itemId, mSearchTaoListener);
    }

    @JavascriptInterface
    public void openJD(String match_type, String match_url, String jd_url, String jd_title, String itemId) {
        // Both matching values are stored in application-wide storage before the JD page opens, so
        // they are already set when the page runs.
        AppApplication.set("jd_order_matching", match_type);
        AppApplication.set("jd_prefix", match_url);
        mView.onJDPage(jd_url, true, itemId, jd_title);
    }

    @JavascriptInterface
    public void bindwechat(String keyword) {
        mKeyword = keyword;
        onLoading();
        UMShareAPI.get(mContext).doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, mUMAuthListener);
    }

    @JavascriptInterface
    public void openwechat(String keyword) {
        try {
            // If decoding throws, the raw keyword is used, so the clipboard always receives
            // something.
            mKeyword = java.net.URLDecoder.decode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mKeyword = keyword;
        }
        CommonUtils.setClipboardText(mKeyword);

        // The wechat-uninstalled toast shows when launchApp returns true.
        if (CommonUtils.launchApp("com.tencent.mm"))
            Notification.showToastMsg(R.string.wechat_uninstalled);
    }

    @JavascriptInterface
    public void open_tb_trade(String url, String item_data) {
        // item_data is stored under "match_url" even when decoding the url fails; in that case the
        // view is not called.
        AppApplication.set("match_url", item_data);
        try {
            url = java.net.URLDecoder.decode(url, "utf-8");
            mView.onOrderTracking(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void open_tb_native(int type, String tao_key, String itemId, String url, String item) {
        // The type argument is not forwarded.
        mView.openTaoBaoNative(tao_key, itemId, url, item);
    }

    @JavascriptInterface
    public void search_tao_key_list(String search, String item) {
        // The page sends the search text Base64-encoded; the bytes become a String in the platform
        // default charset.
        String searchKey = new String(Base64.decode(search, Base64.DEFAULT));

        Bundle args = new Bundle();
        args.putString("taokey", searchKey);
        args.putString("item_type", item);
        mView.onStartAct(SearchAct.class, args);
    }

    @Override
    public void onLoading() {
        // Posted because the ShareDialog and the bridge methods may call this off the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.onLoading();
            }
        });
    }

    @Override
    public void onComplete() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.onComplete();
            }
        });
    }

    private void showRebateDlg(TaoKeyEntity entity) {
        // Records the item in search history each time the dialog is shown.
        new HomeModel().onSearchHistory(entity.item_id);
        // On first creation only, the button listener is attached and the activity's tips listener
        // is set, so a loading signal from the activity closes this dialog.
        if (mDialog_r == null) {
            mDialog_r = new RebateDialog(mContext);
            mDialog_r.setOnButtonClickChangeListenr(mButtonListener);
            mContext.setTipsListener(mOnLoadingListener);
        }

        // The dialog is shown first and then filled with the entity.
        mDialog_r.showDialog();

        mDialog_r.setView(entity);
    }

    /**
     * 检查登录
     */
    private void checkLogin() {
        // Does nothing when a user is logged in.
        if (!UserEntity.isLogin()) {
            mView.onStartAct(LoginOverAct.class);
        }
    }

    /**
     * 加载
     */
    private OnLoadingListener mOnLoadingListener = new OnLoadingListener() {
        @Override
        public void onLoading() {
            // Dismisses the rebate dialog when the activity signals loading.
            if (mDialog_r != null)
                mDialog_r.dismissDialog();
        }

        @Override
        public void onComplete() {

        }
    };

    private BaseDialog.OnButtonClickChangeListener mButtonListener = new BaseDialog.OnButtonClickChangeListener() {

        @Override
        public void onClickSure() {

        }

        @Override
        public void onClickCancel() {

        }

        @Override
        public void onClickCopy() {
            // Copies the tao key from the most recent successful lookup. A logged-in user then
            // gets the same Taobao/Tmall launch as app_copy; otherwise the user is sent to login.
            CommonUtils.setClipboardText(mTaoKey);
            if (UserEntity.isLogin()) {
                if (CommonUtils.launchApp("com.taobao.taobao") && CommonUtils.launchApp("com.tmall.wireless"))
                    Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);

            } else {//去登录
                checkLogin();
            }
        }
    };

}
