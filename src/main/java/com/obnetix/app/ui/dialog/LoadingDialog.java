/*
 * Themed, centered loading dialog that closes itself as soon as its window loses focus.
 */
package com.obnetix.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.obnetix.app.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context){
        this(context, R.style.Dialog_Loading);
    }

    private LoadingDialog(Context context, int theme){
        super(context, theme);
        initView();
    }

    private void initView(){
        // With no window there is nothing to lay out, so the content view is skipped.
        if (null == getWindow()){
            return;
        }
        setContentView(R.layout.view_dialog_loading);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any focus loss, such as another window coming on top, dismisses it.
        if (!hasFocus){
            dismiss();
        }
    }
}
