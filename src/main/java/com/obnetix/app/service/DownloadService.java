/*
 * Downloads the file named by the start intent's "url" extra and shows its progress in a custom
 * notification with id 0. onStartCommand first builds the RemoteViews through setRemoteViews, then
 * calls startDownload. startDownload posts the notification and starts a FileDownloader task,
 * whose listener edits those same shared views and re-posts the notification. When the download
 * completes, the file is opened with a package installer intent. On completion or error the
 * service stops itself. setRemoteViews must run before startDownload, because the notification and
 * the listener use mRemoteViews.
 */
package com.obnetix.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.obnetix.app.AppApplication;
import com.obnetix.app.AppConfig;
import com.obnetix.app.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 下载服务
 */
public class DownloadService extends Service {

    private Notification mNotification = null;
    private NotificationManager mNotificationManager = null;
    private RemoteViews mRemoteViews = null;
    //点击通知栏动作
    private PendingIntent mPendingIntent;

    /**
     * With no extras, nothing is shown or downloaded. The result is Service's default start mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent != null ? intent.getExtras() : null;//粘性重启时intent为null
        if (bundle != null) {
            String url = bundle.getString("url");
            //创建通知栏
            setRemoteViews(0, AppApplication.string(R.string.app_update_down));
            //开启下载
            startDownload(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建通知栏提示
     *
     * @param progress 进度
     * @param text     提示语
     */
    private void setRemoteViews(int progress, String text) {
        // The views are created once and reused, so later calls only update the progress and the
        // text. The title is set only at creation.
        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.view_upload_notification);//通知栏
            mRemoteViews.setTextViewText(R.id.tv_notification_title, AppApplication.string(R.string.app_update_title));
        }
        mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.VISIBLE);
        // The maximum is fixed at 100, so progress is a percentage, not bytes.
        mRemoteViews.setProgressBar(R.id.pb_notification_progress, 100, progress, false);
        mRemoteViews.setTextViewText(R.id.tv_notification_progress, text);
    }

    /**
     * 开始下载
     *
     * @param url 下载地址
     */
    private void startDownload(String url) {
        //创建Notification
        mNotification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)//设置小图标
                .setTicker(AppApplication.string(R.string.app_update_title))//显示在第一次出现
                .setOngoing(false)//false设置此标志表示用户选择清除可以取消通知,true设置此标志表明通知提供正在进行的服务,如音乐，变焦或薄出现在列表的顶部
                .setContent(mRemoteViews)
                .build();
        // Replaces all flags with FLAG_AUTO_CANCEL, so a tap dismisses the notification.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        //获取通知服务
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //显示通知栏 id = 0;
        mNotificationManager.notify(0, mNotification);

        //创建下载文件目录
        File file = new File(AppConfig.DEFAULT_DOWNLOAD_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        //删除原文件
        new File(AppConfig.DEFAULT_DOWNLOAD_PATH).delete();
        //开启下载
        FileDownloader
                .getImpl()
                .create(url)
                .setPath(AppConfig.DEFAULT_DOWNLOAD_PATH)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        //下载中...
                        int progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : -1;//长度未知时为-1
                        // For example, 512 of 2048 bytes gives 25 and shows the bar. An unknown
                        // total (-1) or 100 hides the bar and shows only the downloading text. The
                        // 100L keeps soFarBytes*100 from overflowing int once more than about 21
                        // MB has arrived.
                        if (progress < 0 || progress >= 100) {
                            mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.GONE);
                            mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppApplication.string(R.string.app_update_down));
                        } else {
                            //loading！
                            mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.VISIBLE);
                            setRemoteViews(progress, AppApplication.string(R.string.app_update_down));
                        }
                        // Edits to RemoteViews appear only after the notification is posted again
                        // under the same id.
                        mNotificationManager.notify(0, mNotification);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        //下载完成
                        mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.GONE);
                        mRemoteViews.setTextViewText(R.id.tv_notification_title, AppApplication.string(R.string.app_name));
                        mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppApplication.string(R.string.app_update_complete));

                        //点击通知栏结果
                        File file = new File(AppConfig.DEFAULT_DOWNLOAD_PATH);
                        // If the file is missing, the notification shows completion with no tap
                        // action, and no installer is started.
                        if (file.exists()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            //判断是否是AndroidN以及更高的版本
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // The same intent becomes the notification's tap action, so tapping
                            // reopens the installer. FLAG_UPDATE_CURRENT refreshes any existing
                            // PendingIntent with request code 0.
                            mPendingIntent = PendingIntent.getActivity(DownloadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            mNotification.contentIntent = mPendingIntent;
                        }
                        mNotificationManager.notify(0, mNotification);
                        stopSelf();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Only the text changes here, and the progress bar keeps its last state.
                        mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppApplication.string(R.string.app_update_failure));
                        mNotificationManager.notify(0, mNotification);
                        stopSelf();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only, so binding returns null.
        return null;
    }
}
