/*
 * Hosts the app's bottom-tab shell. initTabHost builds up to five tabs from parallel arrays, and
 * the tab-change listener refreshes whichever fragment became visible, then broadcasts the new tag
 * through setRebate. Push data can come from the launch intent, onNewIntent, a stored "push_type"
 * preference or MessageReceiver; all of it passes through onPush into doPushByType, which picks a
 * tab and may open WebAct after a delay. A floating button configured from the "button_home"
 * preference slides half out and back in through two TranslateAnimations, coordinated by isShow,
 * isTimer and mTimer. The activity lifecycle drives MainPresenter through onResume, onPause and
 * onDestroy.
 */
package com.obnetix.app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.MainContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.model.RebateModel;
import com.obnetix.app.presenter.MainPresenter;
import com.obnetix.app.presenter.WebViewPresenter;
import com.obnetix.app.ui.dialog.NotificationHintDialog;
import com.obnetix.app.ui.view.FindFragment;
import com.obnetix.app.ui.view.MyFragment;
import com.obnetix.app.ui.view.MyOrdersFragment;
import com.obnetix.app.ui.view.NewHomeFragment;
import com.obnetix.app.ui.view.SuperCouponFragment;
import com.obnetix.app.ui.widget.TabFragmentHost;
import com.obnetix.app.ui.widget.TabView;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.json.JSONObject;

public class MainAct extends BaseActivity implements View.OnClickListener, MainContract.View {

    /**
     * Tab tags. The same strings key the tab specs and are compared in the tab listener, in push
     * routing and in findFragmentByTag, so a tag must be changed only here.
     */
    public static final String HOME_INDEX = "a";
    public static final String COUPON_INDEX = "b";
    public static final String FIND_INDEX = "c";
    public static final String ORDER_INDEX = "d";
    public static final String CENTER_INDEX = "e";
    /**
     * The three arrays are parallel by index: entry i of tags, icons and fragment classes forms
     * one tab. initTabHost indexes them directly with 0 to 4, so reordering one means reordering
     * all three.
     */
    private final String[] mTextTabs = new String[]{HOME_INDEX, COUPON_INDEX, FIND_INDEX, ORDER_INDEX, CENTER_INDEX};
    private final int[] mImageArray = new int[]{
        R.drawable.selector_tab_home, R.drawable.selector_tab_coupon, R.drawable.selector_tab_find,
        R.drawable.selector_tab_order, R.drawable.selector_tab_my};
    private final Class[] mFragmentArray = new Class[]{
        NewHomeFragment.class, SuperCouponFragment.class, FindFragment.class, MyOrdersFragment.class, MyFragment.class
    };
    @BindView(android.R.id.tabhost)
    TabFragmentHost      mTabHost;
    @BindView(R.id.tv_text_find_tips)
    TextView mtv_find_tips;
    @BindView(R.id.iv_img_find_tips)
    ImageView    miv_find_tips;
    @BindView(R.id.iv_activity)
    ImageView    mIvActivity;
    private TextView  mtv_point;
    private final MainPresenter mPresenter = new MainPresenter(this);
    /**
     * Time of the last back press. Starting at 0 makes the first press always show the exit toast.
     */
    private long     mExitTime = 0;
    private MessageReceiver mReceiveBroadCast;
    private CountDownTimer  mTimer;
    private Animation       inAnimation;
    private Animation       outAnimation;
    /**
     * Resting end margin of the floating button. setButton sets it, and updateParams keeps the
     * margin within [mMargin - mOffset, mMargin].
     */
    private int     mMargin;
    /**
     * Slide distance of both button animations, in pixels.
     */
    private int     mOffset;
    /**
     * True while the floating button is fully shown. hidButton clears it when the out-animation
     * starts, and the in-animation sets it again when it ends.
     */
    private boolean isShow    = true;
    /**
     * Lets a pending auto-return timer act. hidButton clears it so a manual tap wins over a
     * running timer.
     */
    private boolean isTimer   = true;
    /**
     * Current discovery tip. Once the FIND tab opens it is saved as "last_discovery_tip", so
     * setView will not show it again.
     */
    private String mstr_find_tips;
    private final TabHost.OnTabChangeListener mOnTabChange = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // Every fragment the manager holds is scanned with instanceof, so only the matching
            // fragment type receives each refresh call.
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (HOME_INDEX.equalsIgnoreCase(tabId)) {
                for (Fragment fr : list) {
                    if (fr instanceof NewHomeFragment) {
                        ((NewHomeFragment) fr).onShowHistory(new RebateModel().onGetHistory());
                    }
                }
            }

            if (FIND_INDEX.equalsIgnoreCase(tabId)) {
                for (Fragment fr : list) {
                    if (fr instanceof FindFragment) {
                        ((FindFragment) fr).checkSginButton();
                    }
                }

                // Hides the tip views and records the tip as seen only when a non-empty tip
                // exists. The comparison in setView then keeps the tip hidden on the next start.
                if (null != mtv_find_tips && null != miv_find_tips && !TextUtils.isEmpty(mstr_find_tips)) {
                    mtv_find_tips.setVisibility(View.GONE);
                    miv_find_tips.setVisibility(View.GONE);
                    AppApplication.set("last_discovery_tip", mstr_find_tips);
                }
            }
            if (CENTER_INDEX.equalsIgnoreCase(tabId)) {
                mPresenter.onUserRefresh();
            }
            // Runs for every tab, including tabs with no special handling, so listeners always
            // learn the current tag.
            setRebate(tabId);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A push type still in the preferences is copied into the intent extras, so onPush routes
        // it. doPushByType removes the stored key, so it is used once.
        String push_type = AppApplication.get("push_type", null);
        if (!TextUtils.isEmpty(push_type)) {
            Bundle bundle = new Bundle();
            bundle.putString("push_type", push_type);
            intent.putExtras(bundle);
        }
        onPush(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        String tabCur = mTabHost.getCurrentTabTag();
        mPresenter.onResume();
        // On the FIND tab, user data is refreshed unless a web dialog is showing. On the other
        // tabs the current user is only re-notified to its listeners.
        if (FIND_INDEX.equalsIgnoreCase(tabCur)) {
            if (!getWebDialogIsShow()) {
                mPresenter.onUserRefresh();
            }
        } else {
            UserEntity.notifyChanged(UserEntity.getCurUser());
        }
        setRebate(tabCur);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onStop();
        // Clearing "button_home" means the floating button is not set up on the next creation
        // unless the value is stored again.
        AppApplication.remove("button_home");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double-press exit. Example: presses at 10000 ms and 11500 ms differ by 1500, which
            // is not over 2000, so the second press finishes the activity. Returning true consumes
            // BACK, so the default finish never runs on the first press.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Notification.showToastMsg(R.string.app_toast_exit);
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the bound views are looked up in the content layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(MainAct.class.getSimpleName());
        // Must come before onPush and doPushByType, which read the current tab tag and switch
        // tabs.
        initTabHost();
        mPresenter.setActivity(this);
        mPresenter.start();
        // Reset on each setup. Only the URL push branch in doPushByType sets it to true.
        AppApplication.set("KEY_IS_OPEN_WEB_URL", false);

        onPush(getIntent());

        // When the launch intent carried a non-empty push_type, doPushByType has already removed
        // the stored key, so this read finds nothing and the push is not routed twice.
        String push_type = AppApplication.get("push_type", null);
        doPushByType(push_type);
        isShowTips = true;
        String last_find_tips = AppApplication.get("last_discovery_tip", null);
        mstr_find_tips = AppApplication.get("discovery_tip", null);//获取发现小红点提示信息
        // Shown only when a tip exists and differs, ignoring case, from the last tip the user saw.
        if (!TextUtils.isEmpty(mstr_find_tips) && !mstr_find_tips.equalsIgnoreCase(last_find_tips)) {
            mtv_find_tips.setText(mstr_find_tips);
            mtv_find_tips.setVisibility(View.VISIBLE);
            miv_find_tips.setVisibility(View.VISIBLE);
        }
        setButton();
        checkNotification();
    }

    /**
     * 检测通知栏是否打开，若首次启动且没有打开，则弹框提醒
     */
    private void checkNotification() {
        // "First-install" defaults to true, and nothing here clears it. "is_message" is rewritten
        // on every start with the current notification setting.
        boolean is_first = AppApplication.get("First-install", true);
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        AppApplication.set("is_message", notification.areNotificationsEnabled());
        if (is_first && !notification.areNotificationsEnabled()) {
            final NotificationHintDialog dialog = new NotificationHintDialog(this);
            dialog.setOnButtonClickChangeListenr(new BaseDialog.OnButtonClickChangeListener() {
                @Override
                public void onClickSure() {
                    // Only the confirm button acts. Cancel and copy leave the dialog's default
                    // behaviour.
                    CommonUtils.openNotification();
                }

                @Override
                public void onClickCancel() {
                }

                @Override
                public void onClickCopy() {
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * 显示首页小按钮
     */
    private void setButton() {
        // "button_home" holds a JSON object whose "img", "text" and "url" keys configure the
        // button. Without it, no animations are built and outAnimation stays null.
        String button = AppApplication.get("button_home", null);
        if (!TextUtils.isEmpty(button)) {
            final int width = CommonUtils.dip2px(100);
            mMargin = CommonUtils.dip2px(0);
            // This simplifies to mMargin + width / 2. With mMargin 0 and a 100 dp width, mOffset
            // is the pixel size of 50 dp, which is half the button.
            mOffset = AppApplication.getDisplayWidth() - (AppApplication.getDisplayWidth() - mMargin - width / 2);

            // Moves the view by -mOffset on x. It is used to bring the half-hidden button back.
            inAnimation = new TranslateAnimation(0, -mOffset, 0, 0);
            inAnimation.setDuration(500);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The translation does not persist. The view is hidden, its end margin is
                    // raised by mOffset, and updateParams shows it again once the new params
                    // apply, so the view stays where the animation left it.
                    isShow = true;
                    mIvActivity.setVisibility(View.INVISIBLE);
                    mIvActivity.setAlpha(1.0f);
                    updateParams(width / 2 + mMargin);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Moves the view by +mOffset on x. It is used to push the button half off its edge.
            outAnimation = new TranslateAnimation(0, mOffset, 0, 0);
            outAnimation.setDuration(500);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvActivity.setVisibility(View.INVISIBLE);
                    mIvActivity.setAlpha(0.5f);
                    // Lowers the end margin by mOffset to match the translated position.
                    // showButton then arms the timer that brings the button back: isShow is false
                    // at this point.
                    updateParams(-(width / 2 + mMargin));
                    showButton();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // If parsing fails, the stack trace is printed and the button is still made visible,
            // but with no image and no click handler. Missing keys give empty strings from
            // optString, so an empty "img" skips loading.
            try {
                JSONObject object = new JSONObject(button);
                String img = object.optString("img");
                final String text = object.optString("text");
                final String url = object.optString("url");
                if (!TextUtils.isEmpty(img)) {
                    Picasso.with(this).load(img).fit().placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image).into(mIvActivity);
                }
                mIvActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", text);
                        bundle.putString("url", url);
                        startIntent(WebAct.class, bundle);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIvActivity.setVisibility(View.VISIBLE);
        }
    }

    private synchronized void updateParams(int margin) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvActivity.getLayoutParams();
        // Clamps the change. Example: with mMargin 0 and mOffset 50, a margin of 0 plus -50 gives
        // -50, which is applied. A second -50 would give -100, which is out of range and ignored,
        // so repeated calls cannot push the button beyond one offset.
        if ((params.getMarginEnd() + margin) <= mMargin && ((params.getMarginEnd() + margin) >= (mMargin - mOffset))) {
            params.setMarginEnd(params.getMarginEnd() + margin);
        }
        // The params are applied and the view is shown 10 ms later. That keeps the view invisible
        // until the margin change takes effect.
        mIvActivity.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvActivity.setLayoutParams(params);
                mIvActivity.setVisibility(View.VISIBLE);
            }
        }, 10);
    }

    /**
     * 显示小按钮，2秒后无操作则收缩
     */
    public void showButton() {
        // The timer is only armed when the button has been slid out. After 2000 ms, if isTimer is
        // still set, the button slides back in. Example: with mMargin 0 and mOffset 50, the margin
        // after sliding out is -50, and -50 - 50 = -100 < 0, so inAnimation starts.
        if (!isShow) {
            isTimer = true;
            mTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (isTimer) {//延时后没有操作事件则获取伸缩状态
                        if (mIvActivity != null) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvActivity.getLayoutParams();
                            if (params.getMarginEnd() - mOffset < mMargin) {//处于伸缩状态，则收缩，否则不管其状态
                                isTimer = false;
                                mIvActivity.startAnimation(inAnimation);
                            }
                        }
                    }
                }
            };
            mTimer.start();
        }
    }

    /**
     * 手动点击时伸缩小首页按钮
     */
    public void hidButton() {
        // Clearing isTimer makes any running timer's onFinish do nothing. The cancelled timer is
        // replaced only if the button is currently slid out.
        isTimer = false;
        if (mTimer != null) {
            mTimer.cancel();
            showButton();
        }
        // outAnimation is null when setButton found no configuration, so taps do nothing in that
        // case.
        if (isShow && outAnimation != null) {
            isShow = false;
            mIvActivity.startAnimation(outAnimation);
        }
    }

    /**
     *  动态注册推送接收广播，回调onPush函数
     */
    public void registerMessageRecevier() {
        // The receiver instance is created once and reused, so unregistering targets the same
        // object that was registered.
        if (mReceiveBroadCast == null) {
            mReceiveBroadCast = new MessageReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(MessageReceiver.FLAG);
        filter.addAction(WebViewPresenter.ACTION);
        try {
            // The receiver listens for both MessageReceiver.FLAG and WebViewPresenter.ACTION.
            registerReceiver(mReceiveBroadCast, filter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     *  取消动态注册推送接收广播
     */
    public void unRegisterMessageRecevier() {
        if (mReceiveBroadCast != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught here. This lets onPush call the method on every push.
                unregisterReceiver(mReceiveBroadCast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void initTabHost() {
        String[] tab_names = getResources().getStringArray(R.array.tabs);
        // The center tab's TabView is built first so its badge view can be kept in mtv_point for
        // onMessagePoint.
        TabView tabView_c = new TabView(this, mImageArray[4], tab_names[4]);
        mtv_point = tabView_c.getPoint();

        FragmentManager fm = getSupportFragmentManager();
        mTabHost.setup(this, fm, R.id.fl_tabs_content);
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.addTab(mTabHost.newTabSpec(mTextTabs[0]).setIndicator(new
            TabView(this, mImageArray[0], tab_names[0]).getView()), mFragmentArray[0], null);
        // The coupon tab is added only when "is_show_super_coupons" (default true) allows it. When
        // it is omitted, the later tabs shift down one index, which changes what
        // getSelectedTabIndex returns.
        boolean is_show = AppApplication.get("is_show_super_coupons", true);
        View view = new TabView(this, mImageArray[1], tab_names[1]).getView();
        if (is_show) {
            mTabHost.addTab(mTabHost.newTabSpec(mTextTabs[1]).setIndicator(view), mFragmentArray[1], null);
        }
        // Setting this listener after addTab replaces the tab widget's own click handler on the
        // indicator, so onClick must switch to the coupon tab itself. When the tab is omitted, the
        // view is never shown.
        view.setOnClickListener(this);


        mTabHost.addTab(mTabHost.newTabSpec(mTextTabs[2]).setIndicator(new
            TabView(this, mImageArray[2], tab_names[2]).getView()), mFragmentArray[2], null);
        mTabHost.addTab(mTabHost.newTabSpec(mTextTabs[3]).setIndicator(new
            TabView(this, mImageArray[3], tab_names[3]).getView()), mFragmentArray[3], null);
        mTabHost.addTab(mTabHost.newTabSpec(mTextTabs[4]).setIndicator(tabView_c.getView()), mFragmentArray[4], null);
        mTabHost.setCurrentTabByTag(mTextTabs[0]);
    }

    @Override
    protected void setListener() {
        mTabHost.setOnTabChangedListener(mOnTabChange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        // The tag is read before switching. A tap while already on the coupon tab therefore
        // scrolls SuperCouponFragment back to the top, while a tap from another tab only switches.
        String curTabHost = mTabHost.getCurrentTabTag();
        mTabHost.setCurrentTabByTag("b");
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if ("b".equalsIgnoreCase(curTabHost)) {
            for (Fragment fr : list) {
                if (fr instanceof SuperCouponFragment) {
                    ((SuperCouponFragment) fr).backTop();
                }
            }
        }
    }

    /**
     * 点击消息按钮广播回调处理消息事件
     */
    private void onPush(Intent intent) {
        // Runs even for a null intent, so every push handled here leaves MessageReceiver
        // unregistered.
        unRegisterMessageRecevier();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // "push_type" takes precedence over "message". A message value of 9 selects the center
        // tab; any other value, including a missing int (read as 0), selects home.
        if (bundle != null && bundle.containsKey("push_type")) {
            String push_type = intent.getExtras().getString("push_type", "");
            doPushByType(push_type);
        } else if (bundle != null && bundle.containsKey("message")) {
            selectTab(bundle.getInt("message") == 9 ? CENTER_INDEX : HOME_INDEX);
        }
    }

    private void doPushByType(final String push_type) {
        if (TextUtils.isEmpty(push_type)) {
            return;
        }

        // 清除推送类型
        AppApplication.remove("push_type");

        // 处理url类型
        if (push_type.contains("php")) {
            String current_tab_tag = mTabHost.getCurrentTabTag();
            if (!TextUtils.isEmpty(current_tab_tag)) {
                if (current_tab_tag.equals(HOME_INDEX)) {
                    changeFlag();
                }
            }
            ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());
            AppApplication.set("KEY_IS_OPEN_WEB_URL", true);
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startWebAct("http://www.rebate.example/" + push_type);
                }
            }, 1000);
            return;
        } else {
            // 默认  0.首页 1.订单 2.抵用券 3.我的资产 4.明细 5.站内信
            try {
                // A non-numeric type throws NumberFormatException, which is caught below, so
                // unknown strings do nothing. Types 1, 2 and 6 go to orders. Types 3 and 4 go to
                // center plus a web page. Type 5 goes to center plus another page. Types 0 and 8
                // go home. Type 11 goes to FIND. -1 and unmatched values are ignored.
                int type = Integer.valueOf(push_type);
                if (type != -1) {
                    if (type == 6 || type == 1 || type == 2) {
                        selectTab(ORDER_INDEX);
                    } else if (type == 3 || type == 4) {
                        selectTab(CENTER_INDEX);
                        startWebAct(AppApplication.string(R.string.url_asset_detail));
                    } else if (type == 0) {
                        selectTab(HOME_INDEX);
                    } else if (type == 5) {
                        selectTab(CENTER_INDEX);
                        startWebAct(AppApplication.string(R.string.url_message));
                    } else if (type == 8) {
                        selectTab(HOME_INDEX);
                        Handler handler = new Handler(getMainLooper());
                        // The 1000 ms delay runs well after the tab switch posted by selectTab.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectSign();
                            }
                        }, 1000);
                    } else if (type >= 1000 && type <= 2000) {
                        // Example: type 1003 selects the coupon tab, then calls selectSuperType(3)
                        // one second later.
                        final int id = type - 1000;
                        selectTab(COUPON_INDEX);
                        Handler handler = new Handler(getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectSuperType(id);
                            }
                        }, 1000);
                    } else if (type == 11) {
                        ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());
                        selectTab(FIND_INDEX);
                    }else if (type == 12){
                        //跳转发现中的活动
                        String bctype = "type_com";
                        // Opens the stored activity only when "bcurl" is non-empty. The title may
                        // be null.
                        String url = AppApplication.get("bcurl", null);
                        String title = AppApplication.get("bctitle", null);
                        if (!TextUtils.isEmpty(url)) {
                            CommonUtils.openConGoodsAct(this, title, url, bctype, null, null, null, null, null, null, null, 0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void changeSginTitle(String title) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (null != list && list.size() > 0) {
            // Precondition: the first fragment the manager holds must be a NewHomeFragment, or
            // this cast throws ClassCastException.
            NewHomeFragment fr = (NewHomeFragment) list.get(0);
            if (null != fr) {
                fr.changeSignTitle(title);
            }
        }
    }

    /**
     * 跳转到超级券中对应type的tab
     */
    public void selectSuperType(int type) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (null != list && list.size() > 0) {
            // Looks the coupon fragment up by its tab tag. Before that tab has been created the
            // lookup returns null and nothing happens.
            SuperCouponFragment fr = (SuperCouponFragment) getSupportFragmentManager().findFragmentByTag(COUPON_INDEX);
            if (null != fr) {
                fr.selectTab(type);
            }
        }
    }

    public void selectSign() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (null != list && list.size() > 0) {
            // Same precondition as changeSginTitle: the first fragment must be the home fragment.
            NewHomeFragment fr = (NewHomeFragment) list.get(0);
            if (null != fr) {
                fr.onSign();
            }
        }
    }

    public void changeFlag() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (null != list && list.size() > 0) {
            // Same first-fragment precondition as changeSginTitle.
            NewHomeFragment fr = (NewHomeFragment) list.get(0);
            if (null != fr) {
                fr.changeFlag();
            }
        }
    }

    /**
     * 当前为首页时才进行处理
     */
    public void changeFlag2() {
        // A null or empty tag, which occurs before any tab exists, is skipped.
        String current_tab_tag = mTabHost.getCurrentTabTag();
        if (!TextUtils.isEmpty(current_tab_tag)) {
            if (current_tab_tag.equals(HOME_INDEX)) {
                changeFlag();
            }
        }
    }

    @Override
    public void onMessagePoint(int count) {
        // The badge is shown for a positive count and removed from layout for zero or negative
        // counts.
        if (count > 0) {
            mtv_point.setVisibility(View.VISIBLE);
        } else {
            mtv_point.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean requestPermission() {
        int requestCode = 0;
        // Returns true at once if the permission is granted. Otherwise it requests it with code 0
        // and returns false, and the outcome arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 0, the code requestPermission uses, triggers the presenter update or the
        // cancel toast.
        if (requestCode == 0) {
            if (CommonUtils.checkGrantResults(grantResults)) {
                mPresenter.onUpdate();
            } else {
                Notification.showToastMsg(R.string.str_update_permission_request_cancel);
            }
        }
    }

    private void setRebate(String tag) {
        Intent intent = new Intent();
        intent.setAction("com.app.Intent_ACTION_REBATE");
        intent.putExtra("key_tag", tag);
        // Sent on every tab change and resume, with the current tag under "key_tag".
        sendBroadcast(intent);
    }

    public void selectTab(final String tag) {
        Handler handler = new Handler(getMainLooper());
        // Posted to the main looper, so the switch happens after the current message finishes.
        // Callers that need the new tab's fragment wait longer with postDelayed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTabHost.setCurrentTabByTag(tag);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the Umeng share SDK so its callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void startWebAct(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // "canGoBack" is false for every page opened through this helper.
        bundle.putBoolean("canGoBack", false);
        startIntent(WebAct.class, bundle);
    }

    public int getSelectedTabIndex() {
        // The index counts only the tabs that were added, so it depends on whether the coupon tab
        // exists.
        return mTabHost.getCurrentTab();
    }

    /**
     * 动态注册消息广播接收
     */
    public class MessageReceiver extends BroadcastReceiver {
        public static final String FLAG = "com.message";

        @Override
        public void onReceive(Context context, Intent intent) {
            // onPush unregisters this receiver first, so each registration handles one broadcast.
            // abortBroadcast stops lower-priority receivers when the broadcast is ordered.
            onPush(intent);
            abortBroadcast();
        }
    }
}
