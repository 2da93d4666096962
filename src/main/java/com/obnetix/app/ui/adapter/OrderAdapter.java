/*
 * Feeds a list of OrderEntity rows to a list view in one of two layouts, chosen by each entity's
 * is_trace value. One is a full order row with price, rebate, status badge, share and buy-again
 * actions, and a swipe layout with a delete button. The other is a short row showing image, date,
 * title and info. getRealView inflates a row only when no recycled view is given, keeps that row's
 * views in a ButterKnife holder stored as the view's tag, and then rebinds the fields from the
 * current order. Taps are passed out by row position, either through the OnClickListener given to
 * the constructor or through three optional listeners set later.
 */
package com.obnetix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.R;
import com.obnetix.app.entity.OrderEntity;
import com.obnetix.common.base.BaseListAdapter;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.xlistview.SwipeListLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderAdapter extends BaseListAdapter<OrderEntity> {
    /**
     * Shared by the share, share-to-friends and buy-again views of every row; those views carry
     * their row position as an Integer tag for it.
     */
    private final OnClickListener mOnClickListener;
    /**
     * The three listeners below are optional and may stay null, since every row handler checks for
     * null before calling them.
     */
    private OnDeleteItemListener mListener;
    private OnItemClickListener mItemClickListener;
    private OnScollListener mScollListener;
    /**
     * A single drawable, loaded and sized once, is drawn to the left of every share text.
     */
    private Drawable mShareDrawable;

    public OrderAdapter(Context context, ArrayList<OrderEntity> mDatas, OnClickListener onClickListener) {
        super(context, mDatas);
        mOnClickListener = onClickListener;
        mShareDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_share);
        // Bounds must be set here because setCompoundDrawables draws with whatever bounds the
        // drawable already has. Example: a minimum size of 60 by 40 gives bounds of 18 by 12, as
        // the cast truncates 0.3 times each side.
        int width = mShareDrawable.getMinimumWidth();
        int height = mShareDrawable.getMinimumHeight();
        mShareDrawable.setBounds(0, 0, (int) (width * 0.3), (int) (height * 0.3));
    }

    @Override
    public void setData(ArrayList<OrderEntity> mDatas) {
        // Keeps the caller's list itself rather than a copy, and does not notify the list view of
        // the change.
        this.mDatas = mDatas;
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        // Type 0 picks the full order layout and type 1 the short one. Because getViewTypeCount
        // reports two types, the list view passes back a convertView of the same type only, so the
        // tag cast below matches.
        int type = this.getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = getLayoutInflater().inflate(R.layout.listview_order_item, parent, false);
                    // The holder is built once per inflated view, so a reused row skips the view
                    // lookups.
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = getLayoutInflater().inflate(R.layout.listview_order_item2, parent, false);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        final OrderEntity order = mDatas.get(position);
        switch (type) {
            case 0:
                setText(holder.tv_total, order.item_num);
                setText(holder.tv_number, order.trade_id);
                setText(holder.tv_content, order.order_title);
                setText(holder.tv_date, order.order_time);
                setText(holder.tv_rebate, order.rebate);
                setText(holder.tv_status, order.info);
                setText(holder.tv_money, order.share_return_info, true);
                // An empty or null price hides the price view. Priced orders make it visible
                // again, because the row may be reused.
                if (TextUtils.isEmpty(order.price)) {
                    holder.tv_price.setVisibility(View.GONE);
                } else {
                    holder.tv_price.setVisibility(View.VISIBLE);
                    setText(holder.tv_price, order.price);
                }

                GradientDrawable drawable2 = null;
                // When the status is empty or null, the rebate visibility and the status badge
                // stay as the row last had them.
                if (!TextUtils.isEmpty(order.status)) {
                    // Status "1" hides the rebate and paints a filled orange status badge. Any
                    // other non-empty status shows the rebate with an outline badge in the order's
                    // own color. Each badge is mutated, so recolouring it leaves the drawables of
                    // other rows made from the same resource as they are.
                    if (order.status.equalsIgnoreCase("1")) {

                        holder.tv_rebate.setVisibility(View.GONE);

                        holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.shape_rebate_bg_normal).mutate();
                        drawable.setColor(ContextCompat.getColor(mContext, R.color.orange_button_pressed));
                        drawable.setStroke(CommonUtils.dip2px(1f), ContextCompat.getColor(mContext, R.color.orange_button_pressed));
                        holder.tv_status.setBackground(drawable);
                    } else {
                        holder.tv_rebate.setVisibility(View.VISIBLE);
                        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.shape_rebate_bg_normal).mutate();
                        drawable.setColor(ContextCompat.getColor(mContext, R.color.white));

                        // Color.parseColor throws on a null or unknown color string. The catch
                        // then skips the rest of this block, so the rebate and status keep their
                        // earlier colors and background.
                        try {
                            drawable.setStroke(CommonUtils.dip2px(1f), Color.parseColor(order.color));
                            holder.tv_rebate.setTextColor(Color.parseColor(order.color));
                            holder.tv_status.setTextColor(Color.parseColor(order.color));
                            holder.tv_status.setBackground(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // share_color is used when it parses. When it is empty, or parseColor rejects it,
                // the text falls back to orange_light; for example "#FF0000" gives red, while
                // "bogus" gives orange_light.
                try {
                    if (!TextUtils.isEmpty(order.share_color)) {
                        holder.tv_money.setTextColor(Color.parseColor(order.share_color));
                    } else {
                        holder.tv_money.setTextColor(ContextCompat.getColor(mContext, R.color.orange_light));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tv_money.setTextColor(ContextCompat.getColor(mContext, R.color.orange_light));
                }

                // The position tag is rewritten on each bind, so the shared listener reads the row
                // this view shows now, not the row it was inflated for.
                holder.tv_share_to_friends.setTag(position);
                holder.tv_share_to_friends.setOnClickListener(mOnClickListener);
                holder.tv_buy_again.setTag(position);
                holder.tv_buy_again.setOnClickListener(mOnClickListener);

                // Without a share title the row shows the share-to-friends and buy-again buttons.
                // With one, it hides those two and shows the share text with its divider and
                // spacer instead.
                if (TextUtils.isEmpty(order.share_title)) {
                    // Shown again, as a recycled row may come from an order with a share title.
                    holder.tv_share_to_friends.setVisibility(View.VISIBLE);
                    holder.tv_buy_again.setVisibility(View.VISIBLE);
                    holder.vw_line.setVisibility(View.GONE);
                    holder.tv_share.setVisibility(View.GONE);
                    holder.vw_blank.setVisibility(View.GONE);

                    drawable2 = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.shape_rebate_bg_normal).mutate();
                    try {
                        drawable2.setColor(Color.parseColor(order.color));
                        drawable2.setStroke(CommonUtils.dip2px(1f), Color.parseColor(order.color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.tv_share_to_friends.setVisibility(View.GONE);
                    holder.tv_buy_again.setVisibility(View.GONE);
                    holder.vw_line.setVisibility(View.VISIBLE);
                    holder.tv_share.setVisibility(View.VISIBLE);
                    holder.vw_blank.setVisibility(View.VISIBLE);
                    setText(holder.tv_share, order.share_title);

                    drawable2 = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.shape_rebate_bg_share).mutate();
                    try {
                        drawable2.setColor(Color.parseColor(order.color));
                        drawable2.setStroke(CommonUtils.dip2px(1f), Color.parseColor(order.color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Puts the sized share icon before the text, with a 5dp gap.
                    setShareDrawable(holder.tv_share);

                    holder.tv_share.setTag(position);
                    holder.tv_share.setOnClickListener(mOnClickListener);
                }

                // The tag "key_order_tag" lets these Picasso requests be paused or cancelled as a
                // group. When src is empty no load starts, and iv_image is cleared of whatever it
                // last showed or was still loading.
                if (!TextUtils.isEmpty(order.src)) {
                    Picasso.with(mContext).load(order.src)
                            .fit().priority(Picasso.Priority.HIGH).tag("key_order_tag")
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image)
                            .centerInside()
                            .into(holder.iv_image);
                } else {
                    Picasso.with(mContext).cancelRequest(holder.iv_image);
                    holder.iv_image.setImageDrawable(null);
                }

                // Reset on every bind, because this swipe layout is reused for other orders.
                holder.ll_content.setOpen(false);
                // A new listener is made on each bind to capture this call's position; an earlier
                // listener would report the order the row held before.
                holder.ll_content.setOnScollListener(new SwipeListLayout.OnScollListener() {
                    @Override
                    public void onScoll() {
                        if (null != mScollListener) {
                            mScollListener.onScoll(position);
                        }
                    }
                });
                holder.rl_main.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mItemClickListener) {
                            mItemClickListener.onClickItem(position);
                        }
                    }
                });
                // This handler only reports the position; changing mDatas after a delete is left
                // to the listener.
                holder.tv_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            mListener.onDelete(position);
                        }
                    }
                });
                break;
            case 1:
                // The short row follows the same image rules as the full row: load when src is
                // set, otherwise cancel any pending load and clear the image.
                String url = order.src;
                if (!TextUtils.isEmpty(url)) {
                    Picasso.with(mContext).load(url)
                            .fit().priority(Picasso.Priority.HIGH).tag("key_order_tag")
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image)
                            .centerInside()
                            .into(holder2.iv_image);
                } else {
                    Picasso.with(mContext).cancelRequest(holder2.iv_image);
                    holder2.iv_image.setImageDrawable(null);
                }
                setText(holder2.tv_date, order.order_time);
                holder2.tv_content.setText(order.order_title);
                // In this layout tv_total shows order.info, not the item count that the full row
                // puts there.
                holder2.tv_total.setText(order.info);

                holder2.rl_main.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mItemClickListener) {
                            mItemClickListener.onClickItem(position);
                        }
                    }
                });
                holder2.tv_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            mListener.onDelete(position);
                        }
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * Every share view gets the same mShareDrawable instance, with the bounds set in the
     * constructor.
     */
    private void setShareDrawable(TextView textView) {
        textView.setCompoundDrawablePadding(CommonUtils.dip2px(5f));
        textView.setCompoundDrawables(mShareDrawable, null, null, null);
    }

    /**
     * Each of these three setters replaces any earlier listener; passing null stops that kind of
     * report, as the row handlers check for null.
     */
    public void setOnDeleteItemListener(OnDeleteItemListener itemListener) {
        this.mListener = itemListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOnScollListener(OnScollListener scollListener) {
        this.mScollListener = scollListener;
    }

    @Override
    public int getItemViewType(int position) {
        // is_trace is parsed as the view type: "1" gives 1 and "0" gives 0, while null or "x"
        // throws NumberFormatException, which is caught below and gives 0. The list view needs the
        // result to be below getViewTypeCount, so only 0 or 1.
        OrderEntity entity = getItem(position);
        String type = entity.is_trace;

        try {
            return Integer.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // One recycle pool per layout; this count must match the types that getItemViewType
        // returns.
        return 2;
    }

    /**
     * Each callback receives the position that was captured when the row was last bound.
     */
    public interface OnDeleteItemListener {
        void onDelete(int position);
    }

    public interface OnItemClickListener {
        void onClickItem(int position);
    }

    public interface OnScollListener {
        void onScoll(int position);
    }

    static class ViewHolder2 {
        @BindView(R.id.iv_order_src)
        ImageView iv_image;
        @BindView(R.id.tv_order_date)
        TextView tv_date;
        @BindView(R.id.tv_order_content)
        TextView tv_content;
        @BindView(R.id.tv_order_total)
        TextView tv_total;
        @BindView(R.id.rl_order_main)
        RelativeLayout rl_main;
        @BindView(R.id.tv_order_delete)
        TextView tv_delete;

        /**
         * ButterKnife.bind picks the binding for the object's runtime class, so a ViewHolder
         * passed up from its own constructor gets all its fields bound here.
         */
        ViewHolder2(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the full row. Several fields repeat ViewHolder2's names and ids and hide the
     * parent's fields, so code that uses a ViewHolder reference reads these.
     */
    static class ViewHolder extends ViewHolder2 {
        @BindView(R.id.tv_order_number)
        TextView tv_number;
        @BindView(R.id.iv_order_src)
        ImageView iv_image;
        @BindView(R.id.tv_order_content)
        TextView tv_content;
        @BindView(R.id.tv_order_date)
        TextView tv_date;
        @BindView(R.id.tv_order_total)
        TextView tv_total;
        @BindView(R.id.tv_order_price)
        TextView tv_price;
        @BindView(R.id.tv_order_rebate)
        TextView tv_rebate;
        @BindView(R.id.tv_order_sharemoney)
        TextView tv_money;
        @BindView(R.id.tv_order_status)
        TextView tv_status;
        @BindView(R.id.vw_order_line)
        View vw_line;
        @BindView(R.id.tv_order_share)
        TextView tv_share;
        @BindView(R.id.vw_order_blank)
        View vw_blank;
        @BindView(R.id.ll_order_content)
        SwipeListLayout ll_content;
        @BindView(R.id.rl_order_main)
        RelativeLayout rl_main;
        @BindView(R.id.tv_order_delete)
        TextView tv_delete;
        @BindView(R.id.tv_share_to_friends)
        TextView tv_share_to_friends;
        @BindView(R.id.tv_buy_again)
        TextView tv_buy_again;

        /**
         * Only calls super, where the whole holder is bound.
         */
        ViewHolder(View view) {
            super(view);
        }
    }
}
