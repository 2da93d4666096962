/*
 * Fills coupon list rows: each entity's image, title, prices and source icon are set on a recycled
 * or newly inflated row through a ViewHolder kept in the row's tag. The two source icons are
 * loaded and sized once in the constructor and shared by every row. Because rows are reused, each
 * branch below also resets whatever an earlier item may have left behind.
 */
package com.obnetix.app.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.R;
import com.obnetix.app.entity.CouponEntity;
import com.obnetix.common.base.BaseListAdapter;
import com.obnetix.common.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CouponAdapter extends BaseListAdapter<CouponEntity> {

    private Drawable mTaobaoDrawable;
    private Drawable mTmallDrawable;

    public CouponAdapter(Context context, ArrayList<CouponEntity> list) {
        super(context, list);

        mTaobaoDrawable = ContextCompat.getDrawable(context, R.drawable.ic_taobao);
        // Bounds must be set because setCompoundDrawables draws a drawable at its own bounds; both
        // icons become 14dp squares.
        int size = CommonUtils.dip2px(14);
        mTaobaoDrawable.setBounds(0, 0, size, size);

        mTmallDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tmall);
        mTmallDrawable.setBounds(0, 0, size, size);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            // Inflating against the parent without attaching it keeps the layout's own row
            // parameters.
            convertView = getLayoutInflater().inflate(R.layout.listview_coupon_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponEntity item = getItem(position);
        // With an empty image URL no load is started for this row, and a recycled row is cleared
        // of the earlier item's picture or pending load.
        if (!TextUtils.isEmpty(item.img)) {
            // The fixed tag groups these loads so they can be paused, resumed or cancelled
            // together by that tag; fit with centerInside scales the picture to the view's size.
            Picasso.with(mContext)
                    .load(item.img)
                    .fit()
                    .priority(Picasso.Priority.NORMAL)
                    .tag("key_super_tag")
                    .placeholder(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_image)
                    .centerInside()
                    .into(holder.mImage);
        } else {
            Picasso.with(mContext).cancelRequest(holder.mImage);
            holder.mImage.setImageDrawable(null);
        }

        setText(holder.mTitle,item.title.trim());

        // setFlags replaces all paint flags, leaving only strike-through and anti-aliasing on the
        // original price.
        holder.mOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        setText(holder.mOriginal,item.preprice);
        setText(holder.mReturn,item.fprice);

        // The source comparison ignores case; any other source clears the icon of a recycled row.
        if ("tmall".equalsIgnoreCase(item.source)) {
            // The shared drawable keeps the 14dp bounds set in the constructor, so it can be
            // placed on many rows directly.
            holder.mTitle.setCompoundDrawables(mTmallDrawable, null, null, null);
        } else if ("taobao".equalsIgnoreCase(item.source)) {
            holder.mTitle.setCompoundDrawables(mTaobaoDrawable, null, null, null);
        } else {
            holder.mTitle.setCompoundDrawables(null, null, null, null);
        }

        // 缩小首个字符
        SpannableString ss;
        ss = new SpannableString(item.price);
        // The span runs from index 0 to 1, so only the first character shrinks: for "¥25", just
        // "¥" is drawn at 12dp converted to pixels, and the digits keep the view's size.
        ss.setSpan(new AbsoluteSizeSpan(CommonUtils.dip2px(12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mCurrent.setText(ss);

        // The coupon value gets the same first-character shrink as the current price.
        ss = new SpannableString(item.uprice);
        ss.setSpan(new AbsoluteSizeSpan(CommonUtils.dip2px(12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mCoupon.setText(ss);

        return convertView;
    }

    static class ViewHolder {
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

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
