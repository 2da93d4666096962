/*
 * Fills the discovery list with two row layouts, chosen by each entity's numeric type text: type 3
 * gets an image-and-button row, and any other value gets the standard row with title, text, image
 * and label. getItemViewType and getRealView parse the type the same way, so a recycled row always
 * matches its holder. Standard rows open a web page or a goods page on click, and type 1 rows
 * first require login. A type-3 row's button opens a sign-in dialog and is kept in mSignBtn, and
 * onSignClick clicks it again later when a stored flag asks for it.
 */
package com.obnetix.app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.FindEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.ui.LoginOverAct;
import com.obnetix.app.ui.WebAct;
import com.obnetix.app.ui.dialog.WebAlertDialog;
import com.obnetix.common.base.BaseActivity;
import com.obnetix.common.base.BaseListAdapter;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 发现页面的数据适配器，需要根据 type 来更新不同的布局
 */

public class FindAdpter extends BaseListAdapter<FindEntity> {

    /**
     * The context must be a BaseActivity, or this cast throws in the constructor; the sign-in
     * dialog is built on it.
     */
    private BaseActivity mActivity;
    /**
     * Button of the most recently bound type-3 row that has three image URLs. It stays null until
     * such a row is shown, and it is what onSignClick clicks.
     */
    private ImageView mSignBtn;

    public FindAdpter(Activity context, ArrayList<FindEntity> list) {
        super(context, list);
        mActivity = (BaseActivity) context;
    }

    /**
     * Two row layouts, so the list only hands back a recycled row of the same layout. The type is
     * parsed as getRealView parses it.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Only "3" maps to the second layout; "1", "2", null or unparseable text all map to 0,
            // e.g. "3" → 1 and "x" → 0.
            return Integer.valueOf(getItem(position).type) == 3 ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        final FindEntity discovery = getItem(position);
        // A type that fails to parse stays 0 and is shown with the standard layout, and so is a
        // type with no layout of its own (as getItemViewType counts it).
        int type = 0;
        try {
            type = Integer.valueOf(discovery.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parsed value other than 1 or 3 collapses to 0, so "2" is shown exactly like "0".
        if (type != 1 && type != 3) {
            type = 0;
        }

        // Captured by the click handler: only type 1 rows ask for login before opening.
        final boolean needsLogin = (type == 1);

        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        // 缓存复用
        if (convertView == null || convertView.getTag() == null) {
            // Types 0 and 1 share the standard layout; since the type is already limited to 0, 1
            // or 3, one of the two holders is always created.
            switch (type) {
                case 0:
                case 1:
                    convertView = getLayoutInflater().inflate(R.layout.listview_find_item, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case 3:
                    convertView = getLayoutInflater().inflate(R.layout.listview_find_item2, parent, false);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // The tag is cast to the holder for this row's type; getItemViewType makes the list
            // hand back only a recycled view of the same layout.
            switch (type) {
                case 0:
                case 1:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case 3:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case 0:
            case 1:
                // Both divider lines are hidden on every bind, so a recycled row never shows them.
                holder.tv_line2.setVisibility(View.GONE);
                holder.tv_line1.setVisibility(View.GONE);
                setText(holder.tv_title, discovery.title);
                setText(holder.tv_content, discovery.content);
                // Standard rows use the square default picture; type-3 rows below use the long
                // one.
                if (!TextUtils.isEmpty(discovery.img)) {
                    Picasso.with(mContext)
                            .load(discovery.img)
                            .fit()
                            .priority(Picasso.Priority.NORMAL)
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image)
                            .centerInside()
                            .into(holder.iv_img);
                } else {
                    // Like a new row, a recycled one shows no picture: not the earlier item's, nor
                    // a load still pending for it.
                    Picasso.with(mContext).cancelRequest(holder.iv_img);
                    holder.iv_img.setImageDrawable(null);
                }
                // With empty label text the label is hidden, so a recycled row loses the previous
                // item's label.
                String label = discovery.tip_title;
                if (!TextUtils.isEmpty(label)) {
                    holder.tv_type.setText(label);
                    // The label gets a fresh red shape before tip_color is applied, so a colour
                    // left over from an earlier item is replaced.
                    holder.tv_type.setBackgroundResource(R.drawable.shape_tabred_find_hot_bg);
                    // tip_color goes to Color.parseColor, e.g. "#FF0000". A bad value or a
                    // non-gradient background is caught, and the background keeps its colour.
                    // The background is mutated so that it alone takes the colour, not every
                    // label made from the same resource.
                    String color = discovery.tip_color;
                    if (!TextUtils.isEmpty(color)) {
                        try {
                            GradientDrawable drawable = (GradientDrawable) holder.tv_type
                                    .getBackground().mutate();
                            drawable.setColor(Color.parseColor(color));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    holder.tv_type.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_type.setVisibility(View.GONE);
                }

                // A new listener replaces the old one on every bind, capturing this row's entity
                // and its login rule.
                holder.ll_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A type-1 row with no logged-in user goes to the login screen and opens
                        // nothing else.
                        if (needsLogin && !UserEntity.isLogin()) {
                            mContext.startActivity(new Intent(mContext, LoginOverAct.class));
                        } else {
                            // An is_tao of "1", in any case, opens the goods page with the title
                            // and URL; any other value opens WebAct with "url" and "title" extras.
                            if (discovery.is_tao.equalsIgnoreCase("1")) {
                                CommonUtils.openConGoodsAct((Activity) mContext, discovery.title, discovery.url, "type_com", null, null,
                                        null, null, null, null, null, 0);
                            } else {
                                Intent intent = new Intent(mContext, WebAct.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", discovery.url);
                                bundle.putString("title", discovery.title);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
                break;
            case 3:
                // A recycled row keeps no earlier button image or handler: both are set again
                // below only when all three URLs are present.
                Picasso.with(mContext).cancelRequest(holder2.iv_button);
                holder2.iv_button.setImageDrawable(null);
                holder2.iv_button.setOnClickListener(null);
                if (!TextUtils.isEmpty(discovery.img)) {
                    // img holds comma-separated URLs: the first is the content picture, and the
                    // second and third are the button picture when not signed and when signed;
                    // e.g. "a,b,c" with is_sign true loads c into the button.
                    String[] urls = discovery.img.split(",");
                    if (urls.length > 0) {
                        Picasso.with(mContext)
                                .load(urls[0])
                                .fit()
                                .priority(Picasso.Priority.NORMAL)
                                .placeholder(R.drawable.ic_long_defalut)
                                .error(R.drawable.ic_long_defalut)
                                .centerInside()
                                .into(holder2.iv_content);
                    }

                    // With fewer than three URLs the button stays blank, has no handler and is not
                    // stored in mSignBtn.
                    if (urls.length >= 3) {
                        Picasso.with(mContext)
                                .load(discovery.is_sign ? urls[2] : urls[1])
                                .fit()
                                .priority(Picasso.Priority.NORMAL)
                                .centerInside()
                                .into(holder2.iv_button);

                        holder2.iv_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //如果网络不可用,则给出提示
                                if (!CommonUtils.isNetworkAvailable()) {
                                    Notification.showToastMsg(R.string.no_network);
                                    return;
                                }
                                // The dialog URL comes from an app-wide setting; when it is empty,
                                // a click does nothing beyond the network check.
                                String url = AppApplication.get("is_show_sign_url", "");
                                if (!TextUtils.isEmpty(url)) {
                                    WebAlertDialog dialog = new WebAlertDialog(mActivity);
                                    dialog.loadUrl(url);
                                    dialog.show();
                                    // For a user who is not logged in, the flag is set to "1" so
                                    // that onSignClick can later click this button again.
                                    if (!UserEntity.isLogin()) {
                                        AppApplication.set("is_show_sign_dilog", "1");
                                    }
                                }
                            }
                        });
                        // Each such bind overwrites mSignBtn, so the last type-3 row bound is the
                        // one kept.
                        mSignBtn = holder2.iv_button;
                    }
                } else {
                    // With no URLs, the content picture is cleared and any pending load for it is
                    // cancelled.
                    Picasso.with(mContext).cancelRequest(holder2.iv_content);
                    holder2.iv_content.setImageDrawable(null);
                }

                break;
        }

        return convertView;
    }

    /**
     * 如果标记了待弹出，则模拟点击签到按钮并清除标记
     */
    public void onSignClick() {
        // If no button has been stored yet, the flag stays "1", so a later call can still act on
        // it.
        if ("1".equalsIgnoreCase(AppApplication.get("is_show_sign_dilog", "0"))) {
            if (mSignBtn != null) {
                // performClick runs the button's handler, which may set the flag to "1" again; the
                // reset to "0" comes after it, so the flag always ends at "0".
                mSignBtn.performClick();
                AppApplication.set("is_show_sign_dilog", "0");
            }
        }
    }

    static class ViewHolder {
        @BindView(R.id.ll_find_click)
        LinearLayout ll_click;
        @BindView(R.id.iv_find_img)
        ImageView iv_img;
        @BindView(R.id.iv_find_red)
        ImageView iv_red;
        @BindView(R.id.tv_find_title)
        TextView tv_title;
        @BindView(R.id.tv_find_type)
        TextView tv_type;
        @BindView(R.id.tv_find_content)
        TextView tv_content;
        @BindView(R.id.tv_find_line1)
        TextView tv_line1;
        @BindView(R.id.tv_find_line2)
        TextView tv_line2;

        /**
         * Binding fails if the standard layout lacks any of these eight views.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ViewHolder2 {
        @BindView(R.id.iv_find_content)
        ImageView iv_content;
        @BindView(R.id.iv_find_button)
        ImageView iv_button;

        ViewHolder2(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
