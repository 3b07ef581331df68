// Stand-in for the Getui push SDK's GTIntentService (com.igexin, not served): the app's receiver
// of push events. The stand-in has no push network, so only onReceiveClientId is ever called
// (by PushManager); the other events are here for a subclass to override.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public abstract void onReceiveClientId(Context context, String clientid);

    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Runs onReceiveClientId on an instance PushManager made, given the app's context. */
    final void receiveClientId(Context context, String clientId) {
        attachBaseContext(context);
        onReceiveClientId(context, clientId);
    }
}
