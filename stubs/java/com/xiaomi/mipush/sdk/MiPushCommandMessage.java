/*
 * Stand-in for the Xiaomi push SDK: the result of a push command such as "register"
 * (result code 0 means success).
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

    private final String mCommand;
    private final List<String> mCommandArguments;
    private final long mResultCode;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        mCommand = command;
        mCommandArguments = commandArguments;
        mResultCode = resultCode;
    }

    public String getCommand() {
        return mCommand;
    }

    public List<String> getCommandArguments() {
        return mCommandArguments;
    }

    public long getResultCode() {
        return mResultCode;
    }
}
