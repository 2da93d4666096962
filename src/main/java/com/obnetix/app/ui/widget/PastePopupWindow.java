/*
 * A fixed 200 by 200 pixel popup whose content is one image. Taps on that image go to the listener
 * the caller supplies, and taps outside the popup can close it.
 */
package com.obnetix.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obnetix.app.R;

public class PastePopupWindow extends PopupWindow {
  public PastePopupWindow(Context context, View.OnClickListener listener) {
    super(context);
    // Inflated with no parent, so the size in the layout's root is ignored; the explicit width and
    // height set below size the popup.
    View paste = LayoutInflater.from(context).inflate(R.layout.popup_window_paste, null);
    ImageView iv_src = paste.findViewById(R.id.iv_paste_src);
    iv_src.setOnClickListener(listener);

    this.setContentView(paste);
    // 设置弹出窗体的高
    this.setHeight(200);
    // 设置弹出窗体的宽
    this.setWidth(200);
    // 设置弹出窗体外部可点击
    this.setOutsideTouchable(true);

    // The transparent background drawable set after this lets outside touches close the window on
    // older Android versions, which ignore outside touches without a background.
    this.setAnimationStyle(R.style.AnimTools);
    // 实例化一个ColorDrawable透明颜色
    ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
    // 设置弹出窗体的背景
    this.setBackgroundDrawable(background);
  }
}
