package com.midanor.hzmetro.push;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.midanor.hzmetro.util.MySharedPreference;

/**
 * 个推的消息接收服务: keeps the client id the push service hands out under "clientid", where the
 * ride-code registration reads it.
 */
public class PushMessageService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        MySharedPreference.save("clientid", clientid, context);
    }
}
