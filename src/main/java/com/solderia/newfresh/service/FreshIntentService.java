/*
 * Handles callbacks from the push SDK's intent service by overriding its callback methods. Only
 * the client id, the id of a transmitted message and the online state are written to the error
 * log. The remaining callbacks have empty bodies.
 */
package com.solderia.newfresh.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class FreshIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {

        Log.e("GTIntentService","onReceiveClientId -> " + "clientid = " + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

        // Only the message id is logged here; the message payload is not read.
        Log.e("获取个推信息", gtTransmitMessage.getMessageId());

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

        // Concatenating with an empty string turns the boolean into "true" or "false" for the log.
        Log.e("获取个推在线状态u", online + "");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }
}
