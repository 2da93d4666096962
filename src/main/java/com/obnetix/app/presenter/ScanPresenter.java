/*
 * Lets the user pick a gallery image, turns the returned Uri into a file path, decodes that file
 * as a QR code with ZXing and passes the text to the view. setContext must be called before click
 * or onSelectPhoto, because both use the stored context, and onSelectPhoto casts it to an
 * Activity. The host Activity has to forward its onActivityResult here so the picked image reaches
 * getFilePathFromUri and then onResult. Failures end in a toast rather than a call to the view.
 */
package com.obnetix.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.ScanContract;
import com.obnetix.app.ui.WebAct;
import com.obnetix.common.notification.Notification;
import com.mining.app.zxing.RGBLuminanceSource;

import java.io.File;
import java.util.Hashtable;

/**
 * Description: <ScanPresenter>
 */
public class ScanPresenter implements ScanContract.Presenter{

    private ScanContract.View mView;
    private Context mContext;
    /**
     * Request code that links the pick started in onSelectPhoto to its result in onActivityResult.
     */
    private static final int TAKE_PHOTO_SELECT = 2;

    public ScanPresenter(ScanContract.View view) {
        this.mView = view;
    }

    @Override
    public void click(int id) {
        // Id 0 opens the gallery, 1 opens the QR guide in WebAct with the address under the "url"
        // extra, and 2 calls the view's recommend callback; any other id does nothing.
        switch (id) {
            case 0:{
                onSelectPhoto();
            }break;
            case 1:{
                Intent intent = new Intent(mContext, WebAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", AppApplication.string(R.string.url_qrcode_guide));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }break;
            case 2:{
                mView.onReommend();
            }break;
        }
    }

    /**
     * 跳转到相册函数
     *
     */
    @Override
    public void onSelectPhoto() {
        Intent intent = null;
        // 访问本地相册
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//API 版本在4.4以前的执行该方法
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else //4.4以后的版本执行该方法
        {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        ((Activity)mContext).startActivityForResult(intent, TAKE_PHOTO_SELECT);
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * 相册选择
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns silently, with no toast.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case TAKE_PHOTO_SELECT:
                if (data != null) {
                    Uri uri = data.getData();

                    if (uri != null) {
                        String path = getFilePathFromUri(uri);
                        // A path that cannot be resolved comes back as "" after a toast has
                        // already been shown, and onResult then stops at its empty check.
                        onResult(path);
                    }
                }
                break;
        }

    }


    /**
     * 解析扫描链接
     *
     * @param url String
     */
    @Override
    public void onResult(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Result result = parseQRcodeBitmap(url);
        // This branch is reached both when decode returned null and when it threw, and in the
        // second case parse_image_error has already been shown.
        if (result != null && !TextUtils.isEmpty(result.getText())) {
            mView.onResultFinish(result.getText());
        } else {
            Notification.showToastMsg(R.string.get_image_failed);
        }
    }

    /**
     * 解析二维码图片
     *
     * @param picPath
     * @return
     */
    private Result parseQRcodeBitmap(String picPath) {
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        // The character set hint makes byte-mode QR content decode as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        //解码的参数
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; // 只解析图片边沿，获取宽高
        BitmapFactory.decodeFile(picPath, opts);
        // The first pass only reads the size, and this ratio scales the height toward about 400
        // px. For example, 3000 / 400 = 7, which the decoder may round down to a power of two, so
        // it acts as 4.
        opts.inSampleSize = opts.outHeight / 400;
        // Images under 400 px tall give 0. So does a file that fails to decode, since its
        // outHeight of -1 divides to 0. In both cases the ratio is forced to 1, which means full
        // size.
        if (opts.inSampleSize <= 0) {
            opts.inSampleSize = 1;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(picPath, opts);

        // 获得待解析的图片
        RGBLuminanceSource source = null;
        try {
            // Any exception from building the luminance source is only logged, and source stays
            // null for the binarizer below.
            source = new RGBLuminanceSource(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                source));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        // QRCodeReader throws when it finds no code. Here that is caught, shown as a toast and
        // returned as a null result.
        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (Exception e) {
            e.printStackTrace();
            Notification.showToastMsg(R.string.parse_image_error);
        }
        return result;
    }

    /**
     * 获取图片的路径
     *
     * @param uri
     * @return
     */
    @SuppressWarnings("deprecation")
    private String getFilePathFromUri(Uri uri) {
        // The application context's resolver is used, so the query does not depend on mContext
        // having been set.
        Cursor cursor = AppApplication.sContext.getContentResolver()
                .query(uri, null, null, null, null);
        String file_path;
        if (cursor != null) {
            // Only the first row's DATA column is read. No row, no such column and a literal
            // "null" string are all treated as a missing path.
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                file_path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            } finally {
                cursor.close();
            }
            if (file_path == null || file_path.equals("null")) {
                Notification.showToastMsg(R.string.toast_no_picture);
                return "";
            }
        } else {
            // A null cursor is handled as a plain file Uri, and its path is used directly if the
            // file exists.
            File file = new File(uri.getPath());
            if (!file.exists()) {
                Notification.showToastMsg(R.string.toast_no_picture);
                return "";
            }
            file_path = file.getAbsolutePath();
        }
        return file_path;
    }
}
