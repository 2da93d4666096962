/*
 * Fills search result rows for a list, one GoodsEntity per row. Each row shows an image, a store
 * badge before the title, shop name, sales, a rebate amount, and either a plain price or a coupon
 * block. getRealView takes the entity at the requested position from the base class data list,
 * prepares a ViewHolder bound to the row's views, and sets text and visibility from the entity.
 * setTitleDrawable builds the badge title. The badge drawables are loaded and sized once in the
 * constructor and shared by all rows.
 */
package com.obnetix.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnetix.app.R;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.common.base.BaseListAdapter;
import com.obnetix.common.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 搜索的Adapter
 */

public class SearchAdapter extends BaseListAdapter<GoodsEntity> {
    /**
     * Store badges shared by every row's title. Their bounds are set in the constructor because an
     * ImageSpan draws its drawable at the drawable's bounds.
     */
    private Drawable mTaobaoDrawable;
    private Drawable mTmallDrawable;
    private Drawable mJDDrawable;
    private Drawable mCouponDrawable;

    public SearchAdapter(Context context, ArrayList<GoodsEntity> mDatas) {
        super(context, mDatas);
        // Badge side length is 15 dp converted to pixels, so the three store icons render as equal
        // squares whatever their source size.
        int badgeSize = CommonUtils.dip2px(15);
        mTaobaoDrawable = ContextCompat.getDrawable(context, R.drawable.ic_taobao);
        mTaobaoDrawable.setBounds(0, 0, badgeSize, badgeSize);
        mTmallDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tmall);
        mTmallDrawable.setBounds(0, 0, badgeSize, badgeSize);
        mJDDrawable = ContextCompat.getDrawable(context, R.drawable.ic_jd);
        mJDDrawable.setBounds(0, 0, badgeSize, badgeSize);
        mCouponDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_goods_coupon2);
        // Keeps the icon's aspect ratio at half its intrinsic minimum size, and the int cast
        // truncates. For a 61x40 px minimum, the bounds become 30x20.
        mCouponDrawable.setBounds(0, 0, (int) (mCouponDrawable.getMinimumWidth() * 0.5), (int) (mCouponDrawable.getMinimumHeight() * 0.5));
    }

    /**
     * Row view references, filled by ButterKnife through the matching binding class.
     */
    static class ViewHolder {
        @BindView(R.id.iv_search_src)
        ImageView iv_src;
        @BindView(R.id.tv_search_title)
        TextView tv_title;
        @BindView(R.id.tv_search_coupon)
        TextView tv_coupon;
        @BindView(R.id.tv_search_shop)
        TextView tv_shop;
        @BindView(R.id.tv_search_sales)
        TextView tv_sales;
        @BindView(R.id.tv_search_coupon_price)
        TextView tv_coupon_price;
        @BindView(R.id.tv_search_rebate)
        TextView tv_rebate;
        @BindView(R.id.tv_search_current_title)
        TextView tvSearchCurrentTitle;
        @BindView(R.id.tv_coupon_current)
        TextView tvCouponCurrent;
        @BindView(R.id.tv_search_return)
        TextView tvSearchReturn;

        ViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A passed-in view is reused only when it carries a tag, which is then taken as its
        // ViewHolder. Otherwise a new row is inflated and bound.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // attachToRoot is false so the list adds the row itself, while passing the parent
            // still applies its layout params.
            convertView = getLayoutInflater().inflate(R.layout.listview_search_item, parent, false);
            holder = new ViewHolder(convertView);
        }
        GoodsEntity entity = mDatas.get(position);
        setTitleDrawable(holder.tv_title, entity); // 设置标题
        setText(holder.tv_shop, entity.shop_name); // 设置店铺
        setText(holder.tv_sales, entity.sales_volume); // 设置销量
        // INVISIBLE keeps the rebate views' space in the layout. The coupon branches below set
        // these visibilities again, so with an empty fan_money and no coupon, tv_rebate ends
        // VISIBLE and tvSearchReturn INVISIBLE.
        if (TextUtils.isEmpty(entity.fan_money)) {
            holder.tv_rebate.setVisibility(View.INVISIBLE);
            holder.tvSearchReturn.setVisibility(View.INVISIBLE);
        } else {
            setText(holder.tv_rebate, entity.fan_money); // 设置返利
            setText(holder.tvSearchReturn, entity.fan_money); // 设置返利
        }
        // 没有返利
        if (entity.img.equalsIgnoreCase(String.valueOf(R.drawable.ic_no_rebate))) {
            // Reached when img holds the decimal string of the ic_no_rebate resource id. That
            // string is parsed back to the id so Picasso loads the resource instead of a URL.
            Picasso.with(mContext).load(Integer.valueOf(entity.img)).fit().into(holder.iv_src);
            holder.tv_coupon_price.setText(entity.coupon_price);
            // Plain setText replaces the badge title that setTitleDrawable wrote above.
            holder.tv_title.setText(entity.item_title);
            holder.tv_coupon_price.setTextColor(ContextCompat.getColor(mContext, R.color.orange_light));
            // setTextSize with one argument uses sp units, so this is 12 sp.
            holder.tv_coupon_price.setTextSize(12);
        } else {
            //添加图片
            if (!TextUtils.isEmpty(entity.img)) {
                // fit() resizes to the ImageView's measured size, deferring the request until
                // layout. The same default image is shown while loading and on failure.
                Picasso.with(mContext).load(entity.img).fit()
                        .priority(Picasso.Priority.NORMAL)   //Picasso加载图片的优先级
                        .placeholder(R.drawable.ic_default_image)
                        .error(R.drawable.ic_default_image)
                        .centerInside()
                        .into(holder.iv_src);
            }

            //判断是否有优惠券
            if (TextUtils.isEmpty(entity.coupon_price)) { //没有优惠券
                // entity.price must have at least one character, because the span covers index 0
                // to 1. For "¥19.9", only the first character is drawn at 12 dp converted to
                // pixels.
                Spannable span = new SpannableString(entity.price);
                span.setSpan(new AbsoluteSizeSpan(CommonUtils.dip2px(12)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //小字体
                holder.tv_coupon_price.setText(span);
                holder.tv_coupon.setVisibility(View.GONE);
                holder.tv_coupon_price.setVisibility(View.VISIBLE);
                holder.tv_coupon_price.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                holder.tv_coupon_price.setVisibility(View.VISIBLE);
                // The return text keeps its space, and tv_rebate is shown here even if the rebate
                // check above hid it.
                holder.tvSearchReturn.setVisibility(View.INVISIBLE);
                holder.tv_rebate.setVisibility(View.VISIBLE);
                holder.tvSearchCurrentTitle.setVisibility(View.GONE);
            } else {  //有优惠券
                // With a coupon, the coupon price moves to tvCouponCurrent, and the coupon block
                // replaces the plain price and tv_rebate, which are removed from the layout.
                setText(holder.tvCouponCurrent, entity.coupon_price);
                setText(holder.tv_coupon, entity.coupon);
                holder.tv_coupon.setVisibility(View.VISIBLE);
                holder.tvSearchReturn.setVisibility(View.VISIBLE);
                holder.tvSearchCurrentTitle.setVisibility(View.VISIBLE);
                holder.tv_coupon_price.setVisibility(View.GONE);
                holder.tv_rebate.setVisibility(View.GONE);
            }

        }
        return convertView;
    }


    /**
     * Builds a one-character SpannableString whose character is drawn as the store badge, then
     * appends item_title. For item_type "TMALL" and title "Shoes", the view shows the tmall icon
     * followed by "Shoes". An empty title returns before the view is touched.
     */
    private void setTitleDrawable(TextView tv, GoodsEntity entity) {
        if (TextUtils.isEmpty(entity.item_title)) {
            return;
        }
        if (!TextUtils.isEmpty(entity.item_type)) {
            // equalsIgnoreCase lets "Taobao" or "TAOBAO" match as well.
            if (entity.item_type.equalsIgnoreCase("taobao")) {
                ImageSpan span = new ImageSpan(mTaobaoDrawable);
                SpannableString ss = new SpannableString("淘");
                // With SPAN_INCLUSIVE_EXCLUSIVE, text appended after the character is outside the
                // span, so the badge stays exactly one character wide.
                ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(ss);
            } else if (entity.item_type.equalsIgnoreCase("tmall")) {
                ImageSpan span = new ImageSpan(mTmallDrawable);
                SpannableString ss = new SpannableString("天");
                ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(ss);
            } else if (entity.item_type.equalsIgnoreCase("jd")) {
                ImageSpan span = new ImageSpan(mJDDrawable);
                SpannableString ss = new SpannableString("京");
                ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(ss);
            }
        }
        tv.append(entity.item_title);
    }
}
