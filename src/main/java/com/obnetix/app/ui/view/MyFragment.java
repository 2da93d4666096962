/*
 * Shows the account page (profile, money figures, hint badges and an activity banner) and turns
 * taps into numeric action codes for MyPresenter. initView inflates the layout and binds the
 * fields through ButterKnife, setListener routes every bound control to onClick, and setView
 * starts the presenter. The MyContract.View methods it implements are how the page is filled
 * (onLogin, onLoginOut) or left (startActivity, startWebAct, onSelectTab). onSelectTab and
 * onSelectOrderType reach into the host MainAct and its MyOrdersFragment, so the host activity
 * must be a MainAct. The presenter is stopped and dropped in onDestroy.
 */
package com.obnetix.app.ui.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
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
import com.obnetix.app.contract.MyContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.presenter.MyPresenter;
import com.obnetix.app.ui.MainAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.widget.CircleImageView;
import com.obnetix.common.base.BaseFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyFragment extends BaseFragment implements MyContract.View, View.OnClickListener {
    /**
     * Created together with the fragment and given this view, so it exists before any lifecycle
     * callback runs.
     */
    private MyPresenter mPresenter = new MyPresenter(this);
    @BindView(R.id.tv_my_nickname)
    TextView tv_nickname;
    @BindView(R.id.iv_my_head)
    CircleImageView cv_head;
    @BindView(R.id.iv_my_setting)
    ImageView iv_setting;
    @BindView(R.id.tv_my_money)
    TextView tv_money;
    @BindView(R.id.tv_my_balance)
    TextView tv_balance;
    @BindView(R.id.rl_my_order)
    RelativeLayout rl_order;
    @BindView(R.id.rl_my_order_all)
    RelativeLayout mrl_order_all;
    @BindView(R.id.rl_my_order_soon_arrive)
    RelativeLayout mrl_order_soon_arrive;
    @BindView(R.id.rl_my_order_arrived)
    RelativeLayout mrl_order_arrived;
    @BindView(R.id.rl_my_order_invalid)
    RelativeLayout mrl_order_invalid;
    @BindView(R.id.rl_my_info)
    RelativeLayout rl_info;
    @BindView(R.id.rl_my_expressive)
    RelativeLayout rl_expressive;
    @BindView(R.id.rl_my_money_detail)
    RelativeLayout rl_money_detail;
    @BindView(R.id.rl_my_message)
    RelativeLayout rl_message;
    @BindView(R.id.tv_my_message_point)
    TextView tv_message_point;
    @BindView(R.id.rl_my_friends)
    RelativeLayout rl_friends;
    @BindView(R.id.rl_my_red)
    RelativeLayout rl_red;
    @BindView(R.id.rl_my_question)
    RelativeLayout rl_question;
    @BindView(R.id.iv_my_activity)
    ImageView iv_activity;
    @BindView(R.id.tv_my_red_hint)
    TextView mtv_red_hint;
    @BindView(R.id.tv_my_friends_hint)
    TextView mtv_friends_hint;
    @BindView(R.id.rl_my_phone_money)
    RelativeLayout mrl_phone_money;
    @BindView(R.id.scroll_my)
    NestedScrollView scrollMy;
    /**
     * Any scroll of the page, in either direction, calls MainAct.hidButton; the cast throws
     * ClassCastException if the host is another activity.
     */
    private NestedScrollView.OnScrollChangeListener mOnScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            ((MainAct) getActivity()).hidButton();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check makes a second onDestroy a no-op, because the first call clears the field
        // after stopping the presenter.
        if (mPresenter != null) {
            mPresenter.onStop();
            mPresenter = null;
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.fragment_my, container, false);
        // Binding must happen before setListener or setView touch any @BindView field, or those
        // fields are still null.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void setView() {
        // Starting the presenter here means it is only started once the views are bound.
        mPresenter.start();
    }

    @Override
    protected void setListener() {
        rl_friends.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        rl_money_detail.setOnClickListener(this);
        rl_expressive.setOnClickListener(this);
        rl_info.setOnClickListener(this);
        rl_question.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_red.setOnClickListener(this);
        cv_head.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        iv_activity.setOnClickListener(this);
        mrl_order_all.setOnClickListener(this);
        mrl_order_soon_arrive.setOnClickListener(this);
        mrl_order_arrived.setOnClickListener(this);
        mrl_order_invalid.setOnClickListener(this);
        mrl_phone_money.setOnClickListener(this);
        // Every control above shares this fragment's onClick, so the view id alone picks the
        // action there.
        scrollMy.setOnScrollChangeListener(mOnScrollChangeListener);
    }

    @Override
    public void onClick(View v) {
        // When not logged in, every view except setting and question falls through to the default action
        int viewId = (v.getId() == R.id.iv_my_setting || v.getId() == R.id.rl_my_question || UserEntity.isLogin()) ? v.getId() : -100;
        // Example: a logged-out tap on rl_my_order gives viewId -100, which matches no case and
        // reaches default, calling onClick(9); a tap on iv_my_setting calls onClick(0) whether or
        // not the user is logged in.
        switch (viewId) {
            case R.id.rl_my_order:
                mPresenter.onClick(2);
                break;
            case R.id.rl_my_info:
                mPresenter.onClick(3);
                break;
            case R.id.iv_my_head:
                mPresenter.onClick(1);
                break;
            case R.id.tv_my_nickname:
                mPresenter.onClick(1);
                break;
            case R.id.rl_my_expressive:
                mPresenter.onClick(4);
                break;
            case R.id.rl_my_money_detail:
                mPresenter.onClick(5);
                break;
            case R.id.rl_my_message:
                mPresenter.onClick(6);
                break;
            case R.id.rl_my_friends:
                mPresenter.onClick(8);
                break;
            case R.id.rl_my_red:
                mPresenter.onClick(11);
                break;
            case R.id.iv_my_activity:
                mPresenter.onClick(12);
                break;
            case R.id.rl_my_question:
                mPresenter.onClick(10);
                break;
            case R.id.iv_my_setting:
                mPresenter.onClick(0);
                break;
            case R.id.rl_my_order_all:
                mPresenter.onClick(13);
                break;
            case R.id.rl_my_order_soon_arrive:
                mPresenter.onClick(14);
                break;
            case R.id.rl_my_order_arrived:
                mPresenter.onClick(15);
                break;
            case R.id.rl_my_order_invalid:
                mPresenter.onClick(16);
                break;
            case R.id.rl_my_phone_money:
                mPresenter.onClick(17);
                break;
            // Reached only by the -100 sentinel, because every listener set in setListener has its
            // own case above.
            default:
                mPresenter.onClick(9);
                break;
        }
    }

    /**
     * Delegates to the host activity; the flag is passed through unchanged.
     */
    @Override
    public void onSelectTab(String flag) {
        ((MainAct) getActivity()).selectTab(flag);
    }

    /**
     * Both startActivity overloads forward to BaseFragment.startIntent, the first without extras.
     */
    @Override
    public void startActivity(Class<?> cls) {
        startIntent(cls);
    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
    }

    /**
     * Each field is written only when it has content, so an empty avatar or total_money leaves
     * what the views already show.
     */
    @Override
    public void onLogin(UserEntity user) {
        if (!TextUtils.isEmpty(user.avatar)) {
            // fit() scales the image to cv_head's size, and the default head drawable is shown
            // while loading and if loading fails.
            Picasso.with(getContext()).load(user.avatar).fit().placeholder(R.drawable.ic_head_default).error(R.drawable.ic_head_default).into(cv_head);
        }
        setText(tv_nickname, user.nickname);
        setText(tv_money, user.money);
        if (!TextUtils.isEmpty(user.total_money)) {
            String cumulative = AppApplication.string(R.string.cumulative_rebate2);
            // String.replace swaps every occurrence of the balance_number text inside the
            // cumulative_rebate2 text for total_money; if that text does not occur, the template
            // is shown unchanged.
            cumulative = cumulative.replace(AppApplication.string(R.string.balance_number), user.total_money);
            setText(tv_balance, cumulative);
        }
        // A message count of 0 or below hides the dot.
        if (user.message > 0) {
            tv_message_point.setVisibility(View.VISIBLE);
        } else {
            tv_message_point.setVisibility(View.GONE);
        }
        // The two hint views are only ever shown here; with empty text they keep their previous
        // visibility, and only onLoginOut hides them.
        if (!TextUtils.isEmpty(user.red_text)) {
            mtv_red_hint.setVisibility(View.VISIBLE);
            setText(mtv_red_hint, user.red_text);
        }
        if (!TextUtils.isEmpty(user.invite_text)) {
            mtv_friends_hint.setVisibility(View.VISIBLE);
            setText(mtv_friends_hint, user.invite_text);
        }
        showActivityImage();
    }

    private void showActivityImage() {
        // The banner URL comes from the app-wide store under "activity_invitation_img", with "" as
        // the default when the key is absent.
        String imageUrl = AppApplication.get("activity_invitation_img", "");
        if (TextUtils.isEmpty(imageUrl)) {
            iv_activity.setVisibility(View.GONE);
        } else {
            Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.gv_course_default).error(R.drawable.gv_course_default).into(iv_activity, new Callback() {
                @Override
                public void onSuccess() {
                    // The banner only becomes visible once Picasso reports a successful load; an
                    // error hides it again.
                    iv_activity.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    iv_activity.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onLoginOut() {
        // Resets every field that onLogin fills to its logged-out value.
        setText(tv_nickname, AppApplication.string(R.string.no_login));
        cv_head.setImageResource(R.drawable.ic_head_default);
        // The money views get the balance_number text and the raw cumulative_rebate2 template,
        // with nothing substituted.
        setText(tv_money, AppApplication.string(R.string.balance_number));
        setText(tv_balance, AppApplication.string(R.string.cumulative_rebate2));
        tv_message_point.setVisibility(View.GONE);
        mtv_red_hint.setVisibility(View.GONE);
        mtv_friends_hint.setVisibility(View.GONE);
        // The banner does not depend on the user, so it is refreshed on logout as well.
        showActivityImage();
    }

    @Override
    public void startWebAct(String url) {
        // WebAct receives the address under the "url" extra key.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
    }

    @Override
    public void onSelectOrderType(final int type) {
        // Posted after the tab switch that MainAct.selectTab posts, which creates the orders tab
        // the first time it is shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Searches every fragment of the activity's support fragment manager, not only
                // this fragment's children.
                List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
                // A null or empty list does nothing, so the sub-tab is not changed.
                if (fragments != null && fragments.size() > 0) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof MyOrdersFragment) {
                            ((MyOrdersFragment) fragment).selectTab(type);
                        }
                    }
                }
            }
        });
    }
}
