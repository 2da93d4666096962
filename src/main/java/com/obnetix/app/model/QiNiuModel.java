/*
 * Uploads a compressed copy of a local file through UploadManager and reports its public address.
 * onUpload compresses the file, fetches an upload token and base url from the server, chooses the
 * object key, and puts the file with mUploadManager. On status 200 it hands url plus the returned
 * key to the listener. The manager is built once per instance, with a zone whose host comes from
 * the stored "api_url", and each failure path ends in onQiNiuFailure, several with a toast.
 */
package com.obnetix.app.model;

import android.net.Uri;
import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.AppConfig;
import com.obnetix.app.R;
import com.obnetix.app.contract.QiNiuContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;
import com.obnetix.common.utils.DateUtils;
import com.obnetix.common.utils.ImageCompressKits;
import com.obnetix.common.utils.LogUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuModel implements QiNiuContract.Model{
    /**
     * Built in the constructor and reused for each upload from this instance.
     */
    private UploadManager mUploadManager;
    /**
     * Only the token request carries this tag, so that request is the one cancelRequest addresses.
     */
    private final String TAG            = "QINIU_TAG" ;
    /**
     * Shared upload options: CRC checking on and a progress handler that ignores updates, with no
     * extra params, mime type or cancellation signal.
     */
    private UploadOptions mOptions      = new UploadOptions(null, null, true, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
        }
    }, null);

    /**
     * Files above 512 KB go up in 256 KB chunks, so a 1 MB file takes four chunks and a 400 KB
     * file a single put. api_url is read once here; when it is unset, Uri.parse("") has no
     * authority and the zone gets a null host.
     */
    public QiNiuModel() {
        /** 上传到七牛的配置 */
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分块上传时，每块的大小
                .putThreshhold(512 * 1024)  // 启用分块上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .zone(new FixedZone(new String[]{Uri.parse(AppApplication.get("api_url", "")).getEncodedAuthority()})) // 上传到api_url的主机
                .build();
        mUploadManager = new UploadManager(config);
    }

    @Override
    public void onUpload(String filePath, final String key, final QiNiuContract.onQiNiuChangeListener listener) {
        // The path from compressImage at quality 70, not filePath, is what gets uploaded, and it
        // is computed before the token request starts.
        final String tempPath = ImageCompressKits.compressImage(filePath, AppConfig.APP_DEFAULT_IAMGE_AVATAR, 70);
        RequestApi.getUploadToken(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    String jsonString = response.data;
                    if (TextUtils.isEmpty(jsonString)) {
                        listener.onQiNiuFailure();
                        return;
                    }
                    JSONObject object = new JSONObject(jsonString);
                    String token = object.optString("token");
                    final String url = object.optString("url");
                    String imagePathKey = null;
                    // Keys ending in .mp3 are kept as given; other keys get a generated name,
                    // falling back to the key itself when getImageFileName returns null because
                    // the key has no dot.
                    if (!key.endsWith(".mp3")) {
                        imagePathKey = getImageFileName(key);
                    }
                    if (TextUtils.isEmpty(imagePathKey)) {
                        imagePathKey = key;
                    }
                    LogUtils.e("filePath:" + tempPath + "  " + key);
                    File file = new File(tempPath);
                    // The callback's key parameter shadows the outer key and is the name the
                    // service reports back.
                    mUploadManager.put(file, imagePathKey, token, new UpCompletionHandler() {
                        @Override
                        public void complete(final String key, ResponseInfo info, JSONObject response) {
                            // Any status other than 200 fails, with the SDK's error text as the
                            // toast.
                            if (info.statusCode != 200) {
                                Notification.showToastMsg(info.error);
                                LogUtils.e("code:" + info.statusCode);
                                listener.onQiNiuFailure();
                                return;
                            }
                            LogUtils.e("七牛上传结果 key:" + key);
                            StringBuilder builder = new StringBuilder();
                            // The address is url followed directly by the key with no separator
                            // added: url "u/" and key "a.jpg" give "u/a.jpg".
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
                                builder.append(url).append(key);
                                listener.onQiNiuSuccess(builder.toString());
                            } else {
                                Notification.showToastMsg(R.string.qiniu_url_error);
                                listener.onQiNiuFailure();
                            }
                        }
                    }, mOptions);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Notification.showToastMsg(R.string.json_error);
                    listener.onQiNiuFailure();
                }
            }

            @Override
            public void onFailure() {
                // The base handler's own failure handling runs before the listener is told.
                super.onFailure();
                listener.onQiNiuFailure();
            }

            @Override
            public void onError(HttpResponse response) {
                Notification.showToastMsg(response.status.errorDesc);
                listener.onQiNiuFailure();
            }
        }, TAG);
    }

    /**
     * Builds "IM", the current uid, "_", the client time, "_", a random number from 0 to 9999,
     * then everything from the last dot, dot included; for example "a.b.png" keeps ".png". Returns
     * null when there is no dot.
     */
    private String getImageFileName(String filePath) {
        int dotIndex = filePath.lastIndexOf(".");
        // 没有后缀名时使用原文件名
        if (dotIndex < 0) {
            return null;
        }
        String suffix = filePath.substring(dotIndex, filePath.length());
        if (TextUtils.isEmpty(suffix)) {
            return null;
        }
        StringBuilder fileName = new StringBuilder();
        fileName.append("IM").append(UserEntity.getCurUser().uid).append("_")
                .append(DateUtils.getClientTime()).append("_")
                .append((int) (Math.random() * 10000)).append(suffix);
        return fileName.toString();
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }

    /**
     * Returns filePath unchanged for files under 800 KB as measured by available(); larger files
     * go through Compressor and the new file's path is returned, and an IOException falls back to
     * the original path.
     */
    private String compressToFile(String filePath) {
        long length = 0;
        try {
            FileInputStream fis = new FileInputStream(new File(filePath));
            length = fis.available();
            // Bytes become KB here: 819200 bytes is 800.0, which is not below 800, so that file is
            // compressed.
            double imageLength = (double) length / 1024;
            if (imageLength < 800.0) {
                return filePath;
            }
            return new Compressor(AppApplication.sContext)
                    .compressToFile(new File(filePath)).getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

}
