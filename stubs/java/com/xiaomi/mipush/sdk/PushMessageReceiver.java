/*
 * Stand-in for the Xiaomi push SDK's receiver: onReceive turns the broadcast into a MiPushMessage
 * (extras "content", "message_type" int, "notify_id" int) and hands it to the callback named by
 * the extra "action": "arrived", "clicked" or "passthrough". Other actions are ignored.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(intent.getStringExtra("content"));
        message.setMessageType(intent.getIntExtra("message_type", 0));
        message.setNotifyId(intent.getIntExtra("notify_id", 0));
        String action = intent.getStringExtra("action");
        if ("arrived".equals(action)) {
            onNotificationMessageArrived(context, message);
        } else if ("clicked".equals(action)) {
            onNotificationMessageClicked(context, message);
        } else if ("passthrough".equals(action)) {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
