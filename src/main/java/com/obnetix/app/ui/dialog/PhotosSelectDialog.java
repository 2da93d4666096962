/*
 * Bottom sheet with take-photo, pick-photo and cancel buttons that forwards the first two to an
 * OnPhotosSelectDialogConfirmListener and then closes. initDialog binds the views and clicks
 * itself. The listener is read at click time, so it can be set any time before a tap.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.interf.OnPhotosSelectDialogConfirmListener;
import com.obnetix.common.dialog.BaseDialog;

public class PhotosSelectDialog extends BaseDialog implements View.OnClickListener{

    public static final int TAKE_PHOTO_SELECT = 0x02;

    private Button mbt_take;
    private Button mbt_select;
    private Button mbt_cancel;

    private OnPhotosSelectDialogConfirmListener mListener;

    public static final int TAKE_PICTURE = 0x01;

    public PhotosSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        // Full display width, anchored at the bottom with the slide-up animation; outside taps
        // cancel it.
        setWidth(AppApplication.getDisplayWidth());
        setContentView(R.layout.view_dialog_photos);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
        mDialog.setCanceledOnTouchOutside(true);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        mbt_take = mDialog.findViewById(R.id.bt_dialog_photos_take);
        mbt_select = mDialog.findViewById(R.id.bt_dialog_photos_select);
        mbt_cancel = mDialog.findViewById(R.id.bt_dialog_photos_cancel);
    }

    @Override
    public void setListener() {
        mbt_take.setOnClickListener(this);
        mbt_select.setOnClickListener(this);
        mbt_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_dialog_photos_take:{
                // The listener runs before dismissal; with no listener the tap only closes the
                // sheet.
                if (mListener != null){
                    mListener.onTakePicture();
                }
                dismissDialog();
                break;
            }
            case R.id.bt_dialog_photos_select:{
                if (mListener != null){
                    mListener.onSelectPhoto();
                }
                dismissDialog();
                break;
            }
            // Cancel closes without any callback.
            case R.id.bt_dialog_photos_cancel:{
                dismissDialog();
                break;
            }
        }
    }

    /**
     * May be null, because onClick checks it before each call.
     */
    public void setOnPhotosSelectDialogConfirmListener(OnPhotosSelectDialogConfirmListener listener){
        this.mListener = listener;
    }
}
