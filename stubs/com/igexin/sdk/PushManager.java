// Stand-in for the Getui push SDK's PushManager (com.igexin, not served): no push network. It
// keeps a client id made once on this device and, once initialised and given an intent
// service, hands that id to the service's onReceiveClientId on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private Class<? extends GTIntentService> intentService;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** pushService is the app's PushService; with no push connection it is not started. */
    public synchronized void initialize(Context context, Class<? extends Service> pushService) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        clientId = prefs.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", clientId).apply();
        }
        deliverClientId();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        this.context = context.getApplicationContext();
        this.intentService = intentService;
        deliverClientId();
    }

    private void deliverClientId() {
        if (clientId == null || intentService == null) {
            return;
        }
        final Class<? extends GTIntentService> target = intentService;
        final String cid = clientId;
        final Context appContext = context;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                target.newInstance().receiveClientId(appContext, cid);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + target.getName(), e);
            }
        });
    }
}
