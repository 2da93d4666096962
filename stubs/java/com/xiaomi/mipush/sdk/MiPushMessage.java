/*
 * Stand-in for the Xiaomi push SDK: one push message (its content, type and notification id).
 */
package com.xiaomi.mipush.sdk;

/**
 * Only three fields here; the SDK's class also carries message id, title, description and extras.
 */
public class MiPushMessage {

    private String mContent;
    private int mMessageType;
    private int mNotifyId;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public void setMessageType(int messageType) {
        mMessageType = messageType;
    }

    public int getNotifyId() {
        return mNotifyId;
    }

    public void setNotifyId(int notifyId) {
        mNotifyId = notifyId;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageType=" + mMessageType + ", notifyId=" + mNotifyId
                + ", content=" + mContent + "}";
    }
}
