/*
 * Shows a RecyclerView list of CouponEntity rows, each in one of two modes chosen by title_mini.
 * With no title_mini the row is a price row: a struck-through preprice, fprice, a platform icon
 * before the title, price and uprice with a smaller first character, and a row click passed to the
 * listener given to setListener. With title_mini the price views are hidden, title_mini and uprice
 * are shown, and both the button and the row open WebAct with the entity's url and title_mini.
 * Rows are recycled, so each mode resets the visibility, icon and paint flags that the other mode
 * sets.
 */
package com.obnetix.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.R;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.entity.CouponEntity;
import com.obnetix.app.ui.WebAct;
import com.obnetix.common.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read the caller's list
     * directly, so the caller must notify the adapter after changing it.
     */
    private ArrayList<CouponEntity> mDatas;
    /**
     * Both icons are loaded once in the constructor and given bounds there, because
     * setCompoundDrawables draws a drawable only at the bounds it already has.
     */
    private Drawable mTaobaoDrawable;
    private Drawable mTmallDrawable;
    /**
     * Null until setListener is called; until then a click on a price row does nothing.
     */
    private HomeContract.onItemClickListener mListener;
    private LayoutInflater mInflater;

    public HomeGoodsAdapter(Context context, ArrayList<CouponEntity> datas) {
        mContext = context;
        mDatas = datas;
        mTaobaoDrawable = ContextCompat.getDrawable(context, R.drawable.ic_taobao);
        // Both icons share this one size, so the title is indented the same for either platform.
        int iconSize = CommonUtils.dip2px(14);
        mTaobaoDrawable.setBounds(0, 0, iconSize, iconSize);
        mTmallDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tmall);
        mTmallDrawable.setBounds(0, 0, iconSize, iconSize);
    }

    /**
     * The inflater is fetched from mContext on first use and then reused for every row.
     */
    private LayoutInflater getLayoutInflater() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are built for it.
        View view = getLayoutInflater().inflate(R.layout.listview_coupon_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's ViewHolder is filled; any other holder type is left as it is.
        if (holder instanceof ViewHolder) {
            final CouponEntity entity = mDatas.get(position);
            if (!TextUtils.isEmpty(entity.img)) {
                // fit() waits until the image view is measured. The tag lets every request from
                // this adapter be paused, resumed or cancelled together by that name. Placeholder
                // and error both show the default image.
                Picasso
                        .with(mContext)
                        .load(entity.img)
                        .fit()
                        .priority(Picasso.Priority.NORMAL)
                        .tag("key_super_tag")
                        .placeholder(R.drawable.ic_default_image)
                        .error(R.drawable.ic_default_image)
                        .centerInside()
                        .into(((ViewHolder) holder).mImage);
            } else {
                // Like a new row, a recycled one shows no picture: not the earlier item's, nor a
                // load still pending for it.
                Picasso.with(mContext).cancelRequest(((ViewHolder) holder).mImage);
                ((ViewHolder) holder).mImage.setImageDrawable(null);
            }
            ViewHolder hol = (ViewHolder) holder;
            // An empty title leaves the earlier text in place, because setText skips empty
            // strings. A null title is not checked before trim.
            setText(hol.mTitle, entity.title.trim());
            // Empty or null title_mini selects the price row, and any text selects the button row.
            // Each branch sets all five views that it toggles, so a recycled row from the other
            // mode shows correctly.
            if (TextUtils.isEmpty(entity.title_mini)) {
                hol.tvCouponButton.setVisibility(View.GONE);
                hol.mCurrent.setVisibility(View.VISIBLE);
                hol.mReturn.setVisibility(View.VISIBLE);
                hol.tvCouponCurrentTitle.setVisibility(View.VISIBLE);
                hol.mCoupon.setVisibility(View.VISIBLE);
                // setFlags replaces every paint flag with exactly these two, which turns the
                // strike-through back on for a row that the button branch cleared.
                hol.mOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                setText(hol.mOriginal, entity.preprice);
                setText(hol.mReturn, entity.fprice);

                // source is compared ignoring case, so "TMALL" and "tmall" get the same icon. Any
                // other source clears an icon left from a recycled row.
                if ("tmall".equalsIgnoreCase(entity.source)) {
                    hol.mTitle.setCompoundDrawables(mTmallDrawable, null, null, null);
                } else if ("taobao".equalsIgnoreCase(entity.source)) {
                    hol.mTitle.setCompoundDrawables(mTaobaoDrawable, null, null, null);
                } else {
                    hol.mTitle.setCompoundDrawables(null, null, null, null);
                }
                // The span covers only the first character. For a price of "$9.90", only "$" is
                // drawn at the dip2px(12) size and "9.90" keeps the view's own size. The uprice
                // line below does the same.
                Spannable current = new SpannableString(entity.price);
                current.setSpan(new AbsoluteSizeSpan(CommonUtils.dip2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hol.mCurrent.setText(current);
                Spannable coupon = new SpannableString(entity.uprice);
                coupon.setSpan(new AbsoluteSizeSpan(CommonUtils.dip2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hol.mCoupon.setText(coupon);

                // The handler is replaced on every bind, so the click reports this row's current
                // entity. Anything the listener throws is caught and printed, so the click does
                // not crash.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            try {
                                mListener.onItemClick(entity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // INVISIBLE hides the price views but keeps their space, so a button row keeps the
                // same layout as a price row.
                hol.tvCouponButton.setVisibility(View.VISIBLE);
                hol.mCurrent.setVisibility(View.INVISIBLE);
                hol.mReturn.setVisibility(View.INVISIBLE);
                hol.tvCouponCurrentTitle.setVisibility(View.INVISIBLE);
                hol.mCoupon.setVisibility(View.INVISIBLE);
                // Clears a platform icon and the strike-through left from a recycled price row.
                hol.mTitle.setCompoundDrawables(null, null, null, null);
                // Only the strike-through bit is removed; the other paint flags are kept.
                hol.mOriginal.setPaintFlags(hol.mOriginal.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                // In this mode mOriginal shows title_mini instead of a price, and the button shows
                // uprice.
                setText(hol.mOriginal, entity.title_mini);
                setText(hol.tvCouponButton, entity.uprice);
                // The button and the whole row start the same WebAct screen, passing url and
                // title_mini under the extras "url" and "title".
                hol.tvCouponButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", entity.url);
                        bundle.putString("title", entity.title_mini);
                        Intent intent = new Intent(mContext, WebAct.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", entity.url);
                        bundle.putString("title", entity.title_mini);
                        Intent intent = new Intent(mContext, WebAct.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size, so every position handed to onBindViewHolder is a valid
        // index for mDatas.get.
        return mDatas.size();
    }

    /**
     * The two-argument form never hides the view; it only skips empty text.
     */
    protected void setText(TextView view, String string) {
        setText(view, string, false);
    }

    /**
     * Empty or null text leaves the view's current text in place. The view is hidden only when
     * hideIfEmpty is true.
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
        @BindView(R.id.iv_coupon_image)
        ImageView mImage;
        @BindView(R.id.tv_coupon_title)
        TextView mTitle;
        @BindView(R.id.tv_coupon_original)
        TextView mOriginal;
        @BindView(R.id.tv_coupon_current)
        TextView mCurrent;
        @BindView(R.id.tv_coupon_return)
        TextView mReturn;
        @BindView(R.id.tv_coupon_coupon)
        TextView mCoupon;
        @BindView(R.id.tv_coupon_current_title)
        TextView tvCouponCurrentTitle;
        @BindView(R.id.tv_coupon_button)
        TextView tvCouponButton;

        /**
         * Binding runs once per holder, here in its constructor, so every field is set before the
         * first onBindViewHolder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Click handlers read mListener when they are clicked, not when they are bound, so a new
     * listener applies to rows that are already shown.
     */
    public void setListener(HomeContract.onItemClickListener listener) {
        mListener = listener;
    }
}
