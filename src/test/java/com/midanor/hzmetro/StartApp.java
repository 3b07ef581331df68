package com.midanor.hzmetro;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;

/**
 * The host's part of the README's start command (not a test: surefire runs it only when named):
 * the stub server is up (AppTestCase), Robolectric has created MetroApplication from the manifest,
 * this starts the launcher activity and prints what its screen shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        System.out.println("== " + activity.getClass().getName());
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                System.out.println("== open tab: " + fragment.getClass().getSimpleName());
            }
        }
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println(text);
            }
        }
    }
}
