/*
 * Handles push messages from the MiPush SDK. Arrival and pass-through callbacks only log the
 * content. A clicked notification's JSON content is read for a "type", which is stored in
 * AppApplication and then routed. In the foreground, target refreshes MainAct's message receiver,
 * closes the other activities and broadcasts the type. Otherwise, and when parsing or routing
 * fails, emptyOperation clears the notification and starts MainAct if the app is not showing.
 */
package com.obnetix.app.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnetix.app.ActivityTaskManager;
import com.obnetix.app.AppApplication;
import com.obnetix.app.ui.MainAct;
import com.obnetix.common.utils.CommonUtils;
import com.obnetix.common.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

/**
 * 小米推送服务
 */
public class AppPushMessageReceiver extends PushMessageReceiver {


    /**
     * Overwritten by each message callback with the latest content, and read only for logging.
     */
    private String mMessage;

    /**
     * 接收透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        LogUtils.d("onReceivePassThroughMessage()：" + mMessage);

    }

    /**
     * 点击通知栏消息时触发此方法
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        message.getMessageType();
        String messageContent = message.getContent();
        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            String push_type = jsonObject.optString("type", "");
            // A missing or empty "type" skips routing, and emptyOperation then runs with an empty
            // type.
            if (TextUtils.isEmpty(push_type)) {
                emptyOperation(context, message, push_type);
                return;
            }

            // Type "12", compared ignoring case, carries a link under "bcurl" and a title under
            // "bctitle". Both are stored in AppApplication, as null when they are absent.
            if (push_type.equalsIgnoreCase("12")) {//该类型附带链接和标题
                String url = jsonObject.optString("bcurl", null);
                String bctitle = jsonObject.optString("bctitle", null);
                AppApplication.set("bcurl", url);
                AppApplication.set("bctitle", bctitle);
            }

            // Stored before target runs, so both routes see it. For example, content {"type":"3"}
            // stores "3" and then calls target with it.
            AppApplication.set("push_type", push_type);
            target(push_type, context, message);
        } catch (Exception e) {
            emptyOperation(context, message, "");
            e.printStackTrace();
        }
    }

    public void target(String push_type, Context context, MiPushMessage message) {
        try {
            // When the app is not in the foreground, routing is left to emptyOperation.
            if (!CommonUtils.isRunningForeground(context)) {
                emptyOperation(context, message, push_type);
                return;
            }
            //刷新界面
            Activity activity = ActivityTaskManager.getInstance().getActivity(MainAct.class.getSimpleName());
            // If MainAct is not in the task list, only the close and broadcast steps run.
            if (activity != null) {
                ((MainAct) activity).registerMessageRecevier();
            }

            //销毁所有Activity，留下MainAct
            ActivityTaskManager.getInstance().closeAllActivityExceptOne(MainAct.class.getSimpleName());

            // The "com.message" broadcast carries the type in a "push_type" extra, and it is sent
            // only after the other activities are closed.
            Intent intent = new Intent();
            intent.setAction("com.message");
            Bundle bundle = new Bundle();
            bundle.putString("push_type", push_type);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            emptyOperation(context, message, push_type);
        }
    }

    public void emptyOperation(Context context, MiPushMessage message, String push_type) {

        //清除通知栏信息
        MiPushClient.clearNotification(context, message.getNotifyId());

        // MainAct is started only when the app is not already showing. FLAG_ACTIVITY_NEW_TASK is
        // needed because the context is not an Activity. On the empty-type path this is where
        // push_type gets stored, as "".
        if (!AppApplication.getInstance().ifAppear()) {
            Intent emptyIntent = new Intent();
            AppApplication.set("push_type", push_type);
            emptyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emptyIntent.setClass(context, MainAct.class);
            context.startActivity(emptyIntent);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        LogUtils.d("onNotificationMessageArrived():" + message + "   " + mMessage);
        message.getNotifyId();

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 marks a successful registration, and only then is the first
            // command argument logged as the unique identifier.
            if (message.getResultCode() == 0L) {
                LogUtils.d("唯一标识：" + cmdArg1);
            }
        }
    }
}
