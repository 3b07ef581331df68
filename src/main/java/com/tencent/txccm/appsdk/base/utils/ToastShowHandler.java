/*
 * Shows toasts through one shared instance that keeps a single Toast, so a new message replaces
 * the text of the current one instead of queueing another. Each call posts its work to the
 * main-thread handler from UIUtils, so it may be called from any thread, while the Toast is only
 * built and changed on the main thread.
 */
package com.tencent.txccm.appsdk.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastShowHandler {

	public static final int AIRPLAY_MESSAGE_HIDE_TOAST = 1;
	private static ToastShowHandler _singleInstance = null;
	private Toast mToast;

	private ToastShowHandler() {
	}

	public static ToastShowHandler getInstance() {
		if (_singleInstance == null) {
			_singleInstance = new ToastShowHandler();
		}
		return _singleInstance;
	}

	public void showToast(final Context context, int stringId) {
		showToast(context, stringId, Toast.LENGTH_SHORT);
	}

	public void showToast(final Context context, int stringId, int duration) {
		String message = context.getString(stringId);
		showToast(context, message, duration);
	}

	public void showToast(final Context context, final String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public void showToast(final Context context, final String message, final int duration) {
		UIUtils.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					// The application context keeps the long-lived Toast from holding an Activity;
					// the real duration is applied just below.
					mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(message);
				}
				mToast.setDuration(duration);
				mToast.show();
			}
		});
	}
}
