/*
 * Drives the profile screen: picking and uploading a new head image, binding a QQ, WEIXIN or SINA
 * account, and opening web pages for the other edits. A head image comes from the camera or the
 * gallery, goes through updateHead to the upload model, and the returned URL is then saved through
 * the information model. On success the view is redrawn from UserEntity.getCurUser(). Binding runs
 * as a chain of listeners: the share SDK's auth result becomes a SyncEntity, UserInfoUtil fetches
 * its profile, and the sync model binds it, with mType and mNickname carried between these steps.
 * setContext must be called before onClick or showPhotoDialog, since both use mContext, which is
 * cast to Activity for auth.
 */
package com.obnetix.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.contract.InformationContract;
import com.obnetix.app.contract.QiNiuContract;
import com.obnetix.app.contract.SyncContract;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.interf.OnPhotosSelectDialogConfirmListener;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.app.interf.OnSyncUserInfoListener;
import com.obnetix.app.model.InformationModel;
import com.obnetix.app.model.QiNiuModel;
import com.obnetix.app.model.SyncModel;
import com.obnetix.app.ui.dialog.PhotosSelectDialog;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.UserInfoUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

/**
 * @Desc 设置Presenter
 */
public class InformationPresenter implements InformationContract.Presenter {

    private final InformationContract.View mView;
    private final QiNiuModel mModel_qiniu;
    private final InformationContract.Model mModel_information;

    /**
     * Created on the first showPhotoDialog and reused after that, so its confirm listener is
     * attached only once.
     */
    private PhotosSelectDialog mDialog_photo;
    /**
     * Path of the camera output file, set by startCamera. It is also stored in app storage under
     * "filepath" so onActivityResult can read it back when this field is empty.
     */
    private String mFilePath = "";
    private Context mContext;

    private UMShareAPI mShareAPI;

    /**
     * Which account was bound, passed to onSetBindNickname: 0 for qq, 1 for wechat, 2 for sina. An
     * entity type outside these three keeps the previous value, which is -1 at first.
     */
    private int mType = -1;
    private String mNickname;

    private SyncContract.Model<String> mModel_sync;

    public InformationPresenter(InformationContract.View view) {
        mView = view;
        mModel_qiniu = new QiNiuModel();
        mModel_information = new InformationModel();
        mModel_sync = new SyncModel();
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onUpdateView() {
        mView.onMainView(UserEntity.getCurUser());
    }

    /**
     * type selects the action: 0 changes the head image, 1, 2, 3, 7 and 8 open a web page, and 4,
     * 5 and 6 start QQ, WEIXIN and SINA auth. For 4 to 6 the share API is created lazily and the
     * busy animation starts before the switch, so every exit of the auth chain must call
     * onStopAnim.
     */
    @Override
    public void onClick(int type) {
        if (type == 4 || type == 5 || type == 6) {
            if (mShareAPI == null) {
                mShareAPI = UMShareAPI.get(mContext);
            }
            mView.onStartAnim();
        }
        switch (type) {
            case 0:
                // Up to Android 5.1 there are no runtime permissions, so the dialog opens at once.
                // On later versions it opens only when requestPermission returns true.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    showPhotoDialog();
                } else {
                    if (mView.requestPermission()) {
                        showPhotoDialog();
                    }
                }
                break;
            case 1:
                mView.startWebAct(AppApplication.string(R.string.url_update_alipay));
                break;
            case 2:
                mView.startWebAct(AppApplication.string(R.string.url_update_real_name));
                break;
            case 3:
                mView.startWebAct(AppApplication.string(R.string.url_update_nickname));
                break;
            case 4:
                mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.QQ, mUMAuthListener);
                break;
            case 5:
                mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.WEIXIN, mUMAuthListener);
                break;
            case 6:
                if (CommonUtils.isNetworkAvailable()) {
                    mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.SINA, mUMAuthListener);
                } else {
                    // No auth is started here, so no auth callback will stop the animation begun
                    // above; it is stopped directly.
                    mView.onStopAnim();
                    Notification.showToastMsg(R.string.no_network);
                }
                break;
            case 7:
                mView.startWebAct(AppApplication.string(R.string.url_bind_phone));
                break;
            case 8:
                mView.startWebAct(AppApplication.string(R.string.url_fill_invite));
                break;
        }
    }

    @Override
    public void showPhotoDialog() {
        if (mDialog_photo == null) {
            mDialog_photo = new PhotosSelectDialog(mContext);
            mDialog_photo.setOnPhotosSelectDialogConfirmListener(mPhotosSelectListener);
        }
        mDialog_photo.showDialog();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or picker does nothing. TAKE_PICTURE
     * uploads the file the camera wrote, and TAKE_PHOTO_SELECT resolves the picked URI to a path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotosSelectDialog.TAKE_PICTURE) {
                // mFilePath is empty when this instance did not run startCamera, so the path saved
                // there is read back. If that is missing too, updateHead ignores the null.
                if (TextUtils.isEmpty(mFilePath)) {
                    mFilePath = AppApplication.get("filepath", null);
                }
                updateHead(mFilePath);
            } else if (requestCode == PhotosSelectDialog.TAKE_PHOTO_SELECT) {
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri != null) {
                    sendPicByUri(uri);
                }
            }
        }
    }

    private OnPhotosSelectDialogConfirmListener mPhotosSelectListener = new OnPhotosSelectDialogConfirmListener() {
        @Override
        public void onTakePicture() {
            startCamera();
        }

        @Override
        public void onSelectPhoto() {
            Intent intent;
            // Before KitKat a generic image content request is used; from KitKat on, the
            // MediaStore image picker is used. Both return through TAKE_PHOTO_SELECT.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            mView.startIntentActivityForResult(intent, PhotosSelectDialog.TAKE_PHOTO_SELECT);
        }
    };

    /**
     * Needs external storage, or it only shows a toast. The file name carries the current time in
     * milliseconds, for example the cache directory plus "uid_123.jpg", so each shot gets a new
     * file. Any exception while preparing or launching ends in the no-camera-rights toast.
     */
    private void startCamera() {
        if (!CommonUtils.sdCardExist()) {
            Notification.showToastMsg(R.string.no_sd_card);
            return;
        }
        try {
            mFilePath = CommonUtils.getHeadCachePath() + "uid_" + System.currentTimeMillis() + ".jpg";
            AppApplication.set("filepath", mFilePath);
            final File imageFile = new File(mFilePath);
            // The parent directory is created before launch so the file given as EXTRA_OUTPUT has
            // somewhere to be written.
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getFileUri(imageFile));
            mView.startIntentActivityForResult(camera_intent, PhotosSelectDialog.TAKE_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
            Notification.showToastMsg(R.string.no_camera_rights);
        }
    }

    /**
     * Resolves a picked URI to a file path. When the resolver returns a cursor, the path comes
     * from its DATA column. Otherwise the URI's own path is used, and that file must exist.
     */
    private void sendPicByUri(Uri selectedImage) {
        final Cursor cursor = AppApplication.sContext.getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            final String picturePath;
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                picturePath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            } finally {
                // Closed in finally so that an exception while reading the row does not leave the
                // cursor open.
                cursor.close();
            }
            // No row, no such column and the literal string "null" count as a missing path.
            if (picturePath != null && !picturePath.equals("null")) {
                updateHead(picturePath);
            } else {
                Notification.showToastMsg(R.string.toast_no_picture);
            }
        } else {
            // No cursor came back, so the URI path is tried directly as a file on disk.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Notification.showToastMsg(R.string.toast_no_picture);
                return;
            }
            updateHead(file.getAbsolutePath());
        }
    }

    /**
     * A null or empty path is ignored and no animation starts. The upload key is the text after
     * the last slash: "/a/b/uid_123.jpg" gives "uid_123.jpg". With no slash, lastIndexOf returns
     * -1, so the key is the whole path.
     */
    private void updateHead(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            mView.onStartAnim();
            String key = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            mModel_qiniu.onUpload(filePath, key, mQiNiuListener);
        }
    }

    private UMAuthListener mUMAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The animation keeps running through the profile fetch and the bind request that
            // follows; their listeners stop it.
            SyncEntity entity = CommonUtils.getSyncEntity(platform, data);
            new UserInfoUtil(entity, mSyncUserInfoListener).startGetSysnInfo();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mView.onStopAnim();
            // A message containing "2008" shows the app-uninstalled toast, and any other error
            // shows the general auth failure.
            if (t.getMessage().contains("2008")) {
                Notification.showToastMsg(R.string.app_uninstalled);
            } else {
                Notification.showToastMsg(R.string.auth_failure);
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mView.onStopAnim();

        }
    };

    private OnSyncUserInfoListener<SyncEntity> mSyncUserInfoListener = new OnSyncUserInfoListener<SyncEntity>() {

        @Override
        public void onUserInfoSuccess(SyncEntity entity) {
            // Nickname and type are kept in fields because the bind callback receives only a
            // String and needs both for onSetBindNickname.
            mNickname = entity.nickname;
            if (entity.type.equals("wechat")) {
                mType = 1;
            } else if (entity.type.equals("qq")) {
                mType = 0;
            } else if (entity.type.equals("sina")) {
                mType = 2;
            }
            mModel_sync.syscBind(entity, mSyscBindListener);
        }

        @Override
        public void onUserInfoError() {
            Notification.showToastMsg(R.string.get_sync_info_error);
            mView.onStopAnim();
        }
    };

    private OnRequestChangeListener<String> mSyscBindListener = new OnRequestChangeListener<String>() {
        @Override
        public void onSuccess(String success) {
            mView.onSetBindNickname(mType, mNickname);
            Notification.showToastMsg(R.string.bind_success);
            mView.onStopAnim();
        }

        @Override
        public void onFailure() {
            mView.onStopAnim();
        }

        @Override
        public void onError() {
            mView.onStopAnim();
        }
    };

    /**
     * Upload success yields the image URL, which is then saved to the profile. The view refreshes
     * only after that second request succeeds.
     */
    private QiNiuContract.onQiNiuChangeListener mQiNiuListener = new QiNiuContract.onQiNiuChangeListener() {
        @Override
        public void onQiNiuSuccess(String url) {
            mModel_information.onUpload(url, mUploadHeadListener);
        }

        @Override
        public void onQiNiuFailure() {
            mView.onStopAnim();
        }
    };

    private InformationContract.onInformationChangeListener mUploadHeadListener = new InformationContract.onInformationChangeListener() {

        @Override
        public void onInformationSuccess() {
            // Redraws from the current user object rather than from the uploaded URL.
            mView.onMainView(UserEntity.getCurUser());
            mView.onStopAnim();
            Notification.showToastMsg(R.string.update_head_success);
        }

        @Override
        public void onInformationFailure() {
            mView.onStopAnim();
        }
    };
}
