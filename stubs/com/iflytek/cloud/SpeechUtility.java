// Stand-in for iFlytek's speech SDK entry (com.iflytek.cloud.SpeechUtility): a plain stand-in, no engine.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /** params e.g. "appid=..." */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
