/*
 * Turns the system's close-system-dialogs broadcast into one callback: when the broadcast's reason
 * extra is exactly the home-key or recent-apps value, the listener given at construction gets
 * onHomeClicked.
 */
package com.tencent.txccm.appsdk.base.receviers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeKeyReceiver extends BroadcastReceiver {

       /**
        * The extra key and the reason values must match the broadcast's strings exactly, because
        * the comparison is a case-sensitive equals.
        */
       final String SYSTEM_DIALOG_REASON_KEY    = "reason";
       final String SYSTEM_DIALOG_REASON_RECENT_APPS ="recentapps";
       final String SYSTEM_DIALOG_REASON_HOME_KEY= "homekey";

    private OnHomeClickListener mListener;
    /**
     * A null listener is allowed, and matching broadcasts are then dropped.
     */
    public HomeKeyReceiver(OnHomeClickListener listener){
        mListener =listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action= intent.getAction();
        if( Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals( action )){
            String reason =intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if(reason !=null){
                if(reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)){
                    if(mListener !=null){
                        mListener.onHomeClicked();
                    }else{
                        return;
                    }
                }
                // Recent apps fires the same callback as the home key, so the listener cannot tell
                // the two apart.
                if(reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)){
                    if(mListener !=null){
                        mListener.onHomeClicked();
                    }else{
                        return ;
                    }
                }
            }
        }
    }

    public interface OnHomeClickListener{

        void onHomeClicked();


    }
}
