/*
 * Bottom-sheet guide that shows an image chosen by a type string and, on a button tap, opens a
 * matching app by package or a web page. setType must come after initView because it writes into
 * the bound ImageView and stores the type. onClick later reads that stored type together with the
 * url from setUrl. Tapping the image closes the dialog.
 */
package com.obnetix.app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.ui.WebAct;
import com.obnetix.common.dialog.BaseDialog;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;

public class GuideDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Type keys, compared case-insensitively in both setType and onClick.
     */
    private static final String TYPE_TAOBAO = "taobao";
    private static final String TYPE_TAOBAO_V2 = "taobao_v2";
    private static final String TYPE_TAOBAO_TITLE = "taobao_title";
    private static final String TYPE_TMALL_TITLE = "tmall_title";
    private static final String TYPE_TMALL = "tmall";
    private static final String TYPE_TMALL_V2 = "tmall_v2";
    private static final String TYPE_JD_TITLE_APP = "jingdong_title_app";
    private static final String TYPE_JD_TITLE_URL = "jingdong_title_url";

    private ImageView mImg_guide;
    private String mType;
    private String mUrl;

    public GuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth(AppApplication.getDisplayWidth());
        setContentView(R.layout.view_dialog_guide);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
    }

    @Override
    public void initView() {
        mImg_guide = mDialog.findViewById(R.id.img_guide_dialog);
    }

    @Override
    public void setListener() {
        mImg_guide.setOnClickListener(this);
    }

    /**
     * Returns without storing the type when the view is not bound, so a call before initView is
     * lost entirely. Unknown types are stored but leave the image unchanged. Both v2 types and
     * TYPE_TAOBAO share one drawable, and TYPE_TMALL_TITLE uses the taobao-title drawable.
     */
    public void setType(String type){
        if (null == mImg_guide){
            return;
        }
        mType = type;
        if (TYPE_TMALL_V2.equalsIgnoreCase(type) || TYPE_TAOBAO_V2.equalsIgnoreCase(type)){
            mImg_guide.setImageResource(R.drawable.ic_taobao_guide_img);
        }else if (TYPE_TAOBAO.equalsIgnoreCase(type)){
            mImg_guide.setImageResource(R.drawable.ic_taobao_guide_img);
        }else if (TYPE_TMALL.equalsIgnoreCase(type)){
            mImg_guide.setImageResource(R.drawable.ic_tmall_guide_img);
        }else if (TYPE_TAOBAO_TITLE.equalsIgnoreCase(type)){
            mImg_guide.setImageResource(R.drawable.ic_taobao_title_guide_img);
        }else if (TYPE_TMALL_TITLE.equalsIgnoreCase(type)){
            mImg_guide.setImageResource(R.drawable.ic_taobao_title_guide_img);
        }else if (TYPE_JD_TITLE_APP.equalsIgnoreCase(type)){
            mImg_guide.setImageResource(R.drawable.ic_jd_title_guide_img);
        }else if (TYPE_JD_TITLE_URL.equalsIgnoreCase(type)){
            mImg_guide.setImageResource(R.drawable.ic_jd_title_guide_img);
        }
    }

    public void setUrl(String url){
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_open_taobao_guide_dialog:{
                // When CommonUtils.launchApp returns true, the matching toast string is shown and
                // the handler returns. When it returns false, control goes on to the later type
                // checks, which do not match the same type.
                if (TYPE_TAOBAO.equalsIgnoreCase(mType) || TYPE_TAOBAO_TITLE.equalsIgnoreCase(mType)){
                    if (CommonUtils.launchApp("com.taobao.taobao")){
                        Notification.showToastMsg(R.string.taobao_uninstalled);
                        return;
                    }
                }
                if (TYPE_TMALL.equalsIgnoreCase(mType) || TYPE_TMALL_TITLE.equalsIgnoreCase(mType)){
                    if (CommonUtils.launchApp("com.tmall.wireless")){
                        Notification.showToastMsg(R.string.tmall_uninstalled);
                        return;
                    }
                }
                if (TYPE_JD_TITLE_APP.equalsIgnoreCase(mType)){
                    if (CommonUtils.launchApp("com.jingdong.app.mall")){
                        Notification.showToastMsg(R.string.jd_uninstalled);
                        return;
                    }
                }
                // Only TYPE_JD_TITLE_URL with a non-empty url opens WebAct; the stored url is
                // appended to a fixed base and passed under the "url" extra. Example: mUrl
                // "item/1" yields the base followed by "item/1".
                if (TYPE_JD_TITLE_URL.equalsIgnoreCase(mType) && !TextUtils.isEmpty(mUrl)){
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://www.app.example/" + mUrl);
                    Intent intent = new Intent(mContext, WebAct.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                break;
            }
            // Tapping the guide image is how this dialog closes itself.
            case R.id.img_guide_dialog:{
                dismissDialog();
                break;
            }
        }
    }
}
