/*
 * Builds one tab from the view_tabs layout: the given text, with the image resource drawn above it
 * at half its minimum size. Callers place getView in their tab bar and reach the tv_tab_point text
 * view through getPoint.
 */
package com.obnetix.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.obnetix.app.R;

public class TabView {
  private final View mView;
  private final TextView mtv_point;
  private int mImage_height;

  public TabView(Context context, int imageResId, String text) {
    mView = View.inflate(context, R.layout.view_tabs, null);
    mtv_point = mView.findViewById(R.id.tv_tab_point);
    TextView tv_tab_text = mView.findViewById(R.id.tv_tab_text);
    tv_tab_text.setText(text);

    Drawable drawable = ContextCompat.getDrawable(context, imageResId);
    int width = 0;
    // On a fresh instance mImage_height is 0, so the first branch runs: a 96 by 80 drawable gets
    // bounds of 48 by 40.
    if (mImage_height == 0) {
      mImage_height = (int) (drawable.getMinimumHeight() * 0.5);
      width = (int) (drawable.getMinimumWidth() * 0.5);
    } else {
      width = mImage_height * drawable.getMinimumWidth() / drawable.getMinimumHeight();
    }

    // setCompoundDrawables draws with the drawable's own bounds, so these must be set first or the
    // image would have zero size.
    drawable.setBounds(0, 0, width, mImage_height);

    tv_tab_text.setCompoundDrawables(null, drawable, null, null);
  }

  public View getView() {
    return mView;
  }

  public TextView getPoint() {
    return mtv_point;
  }
}
