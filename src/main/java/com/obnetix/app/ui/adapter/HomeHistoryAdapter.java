/*
 * Shows search-history rows of TaoKeyEntity in a RecyclerView, with text, a formatted price, a
 * rebate amount, a coupon marker and an image. A row click passes the entity to the history
 * listener's onHistorySearch. The delete button removes the entry from the shared list, redraws
 * the list, then passes the entity's item_id to onHistoryDelete. The plain text fields keep their
 * earlier text when the entity's value is empty. The price, coupon marker and image are reset
 * explicitly for recycled rows.
 */
package com.obnetix.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.entity.TaoKeyEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied: the delete handler removes entries from it, so the caller's
     * list shrinks too.
     */
    private ArrayList<TaoKeyEntity> mDatas;
    /**
     * Set by setOnHistoryListener and read when a row is clicked, so it must be set before the
     * user taps a row.
     */
    private HomeContract.onHistoryChangeListener mListener;
    private Context mContext;
    private LayoutInflater mInflater;

    public HomeHistoryAdapter(Context context, ArrayList<TaoKeyEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnHistoryListener(HomeContract.onHistoryChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private LayoutInflater getLayoutInflater() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        View view = getLayoutInflater().inflate(R.layout.listview_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof ViewHolder) {
            final TaoKeyEntity entity = mDatas.get(position);
            ViewHolder hol = (ViewHolder) holder;
            // Empty item_title or now_time leaves the text from the row's previous item.
            setText(hol.tv_content, entity.item_title);
            setText(hol.tv_date, entity.now_time);
            // Price is formatted into str_reference_price only when it is non-empty. Otherwise the
            // view is emptied, so a recycled row shows no earlier item's price.
            if (!TextUtils.isEmpty(entity.price)) {
                hol.tv_price.setText(String.format(AppApplication.string(R.string.str_reference_price), entity.price));
            } else {
                hol.tv_price.setText("");
            }
            // fan_money is parsed and formatted into str_about_return. If parsing fails, the raw
            // string is shown instead: "3.5" is formatted, while "abc" throws
            // NumberFormatException and appears as "abc". A null throws NullPointerException and,
            // through setText, leaves the old text.
            try {
                double fanMoney = Double.valueOf(entity.fan_money);
                hol.tv_rebate.setText(String.format(AppApplication.string(R.string.str_about_return), fanMoney));
            } catch (Exception e) {
                e.printStackTrace();
                setText(hol.tv_rebate, entity.fan_money);
            }

            // The coupon icon shows only for an item with a coupon; a recycled row hides it again.
            if (!TextUtils.isEmpty(entity.coupon)) {
                hol.iv_coupon.setVisibility(View.VISIBLE);
            } else {
                hol.iv_coupon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(entity.img)) {
                Picasso.with(mContext)
                        .load(entity.img)
                        .fit()
                        .priority(Picasso.Priority.NORMAL)
                        .placeholder(R.drawable.ic_default_image)
                        .error(R.drawable.ic_default_image)
                        .centerInside()
                        .into(hol.iv_image);
            } else {
                // Like a new row, a recycled one shows no picture: not the earlier item's, nor a
                // load still pending for it.
                Picasso.with(mContext).cancelRequest(hol.iv_image);
                hol.iv_image.setImageDrawable(null);
            }
            ((ViewHolder) holder).rl_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onHistorySearch(entity);
                }
            });
            ((ViewHolder) holder).tv_delete.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View view) {
                    try {
                        mDatas.remove(position);
                        notifyDataSetChanged();
                        mListener.onHistoryDelete(entity.item_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Empty or null text leaves the view unchanged, and the view is never hidden.
     */
    protected void setText(TextView view, String string) {
        setText(view, string, false);
    }

    /**
     * Setting non-empty text does not make a hidden view visible again; only the caller can do
     * that.
     */
    protected void setText(TextView view, String string, boolean hideIfEmpty) {
        if (TextUtils.isEmpty(string)) {
            if (hideIfEmpty) {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setText(string);
        }
    }

    /**
     * ButterKnife.bind fills these fields by the R.id id on each annotation.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_search_history_img)
        ImageView iv_image;
        @BindView(R.id.iv_search_history_coupon)
        ImageView iv_coupon;
        @BindView(R.id.tv_search_history_content)
        TextView tv_content;
        @BindView(R.id.tv_search_history_date)
        TextView tv_date;
        @BindView(R.id.tv_search_history_price)
        TextView tv_price;
        @BindView(R.id.tv_search_history_rebate)
        TextView tv_rebate;
        @BindView(R.id.rl_history_container)
        RelativeLayout rl_container;
        @BindView(R.id.tv_history_delete)
        TextView tv_delete;

        /**
         * Each holder binds its fields once, here, before the first onBindViewHolder uses them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
