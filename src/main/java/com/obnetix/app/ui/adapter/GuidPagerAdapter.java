/*
 * Pager adapter that builds each guide page on demand as a centre-cropped, full-size ImageView of
 * the matching drawable id. The view itself serves as the page key, which keeps isViewFromObject
 * and destroyItem trivial.
 */
package com.obnetix.app.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Guide pages: one full-page image per drawable id, in array order.
 */
public class GuidPagerAdapter extends PagerAdapter {

    private final int[] mImages;

    public GuidPagerAdapter(int[] images) {
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mImages[position]);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned, which is why the cast holds.
        container.removeView((View) object);
    }
}
