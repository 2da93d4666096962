/*
 * Fills rows of a search history list from TaoKeyEntity records, showing title, time, reference
 * price, rebate, a coupon marker and an image. getRealView binds one row and attaches two click
 * handlers. Tapping the row passes the entity to the history-change listener for a new search.
 * Tapping delete removes the entry from the adapter's list, refreshes the list, and reports the
 * removed item_id to the listener. The listener must be set through setOnHistoryListener before
 * either click happens.
 */
package com.obnetix.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.common.base.BaseListAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseListAdapter<TaoKeyEntity> {
    private HomeContract.onHistoryChangeListener mListener; // 历史记录改变监听

    public SearchHistoryAdapter(Context context, ArrayList<TaoKeyEntity> datas) {
        super(context, datas);
    }

    /**
     * Replaces any earlier listener. Both click handlers read the field at click time, so a later
     * call also affects rows already shown.
     */
    public void setOnHistoryListener(HomeContract.onHistoryChangeListener listener) {
        mListener = listener;
    }

    static class ViewHolder {
        @BindView(R.id.rl_history_container)
        RelativeLayout rl_container; // 搜索容器
        @BindView(R.id.iv_search_history_img)
        ImageView iv_image; // 图片
        @BindView(R.id.tv_search_history_content)
        TextView tv_content; // 搜索内容
        @BindView(R.id.tv_search_history_date)
        TextView tv_date; // 搜索的时间
        @BindView(R.id.tv_search_history_price)
        TextView tv_price; // 价格
        @BindView(R.id.tv_search_history_rebate)
        TextView tv_rebate; // 返利
        @BindView(R.id.tv_history_delete)
        TextView tv_delete; //删除
        @BindView(R.id.iv_search_history_coupon)
        ImageView iv_coupon;

        ViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A passed-in view is reused only when it carries a tag, taken as its ViewHolder.
        // Otherwise a fresh row is inflated and bound.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater().inflate(R.layout.listview_history_item, parent, false);
            holder = new ViewHolder(convertView);
        }
        final TaoKeyEntity entity = mDatas.get(position);
        //设置标题
        setText(holder.tv_content, entity.item_title);
        setText(holder.tv_date, entity.now_time);
        // The localized template is filled by String.format, so it needs one placeholder that
        // accepts the String price, such as %s.
        holder.tv_price.setText(String.format(AppApplication.string(R.string.str_reference_price), entity.price));
        setText(holder.tv_rebate, entity.fan_money);
        //设置商品优惠券
        if (TextUtils.isEmpty(entity.coupon)) {
            // Only whether a coupon exists is shown, as an icon; the coupon text itself is not
            // displayed.
            holder.iv_coupon.setVisibility(View.GONE);
        } else {
            holder.iv_coupon.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(entity.img)) {
            Picasso.with(mContext).load(entity.img).fit()
                    .priority(Picasso.Priority.NORMAL)   //Picasso加载图片的优先级
                    .placeholder(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_image)
                    .centerInside()
                    .into(holder.iv_image);
        }

        //历史记录搜索
        holder.rl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // entity is the final local captured when this row was bound, so the click reports
                // that entity.
                mListener.onHistorySearch(entity);
            }
        });

        //删除历史记录
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Ignores a position outside the current list; for example, position 5 in a list
                // of five entries does nothing.
                if (position >= 0 && position < mDatas.size()) {
                    try {
                        // The entry is removed from the shared data list and the list redrawn
                        // before the listener is told. Any exception here is printed, and the
                        // click otherwise has no effect.
                        mDatas.remove(position);
                        notifyDataSetChanged();
                        mListener.onHistoryDelete(entity.item_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return convertView;
    }
}
