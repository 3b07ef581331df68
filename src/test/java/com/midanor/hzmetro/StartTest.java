/*
 * Starts the app from its launcher intent and checks the home screen. MainActivity must open with
 * IndexFragment shown, each bottom tab must switch to its own fragment and mark itself selected,
 * and two quick back presses must finish the activity.
 */
package com.midanor.hzmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.fragment.FindFragment;
import com.midanor.hzmetro.fragment.IndexFragment;
import com.midanor.hzmetro.fragment.MineFragment;
import com.midanor.hzmetro.fragment.TransferFragment;

import org.junit.Test;

public class StartTest extends AppTestCase {

    /**
     * When several fragments are visible, the last one in the manager's list is returned; it
     * returns null when none is visible.
     */
    private static Class<?> openTab(Activity activity) {
        Class<?> open = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                open = f.getClass();
            }
        }
        return open;
    }

    @Test
    public void launcherStartsMainActivityAndEachTabOpensItsFragment() throws Exception {
        Activity main = launch();
        assertTrue(MetroApplication.getInstance() != null);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(IndexFragment.class, openTab(main));

        // The two arrays pair up by index. Ending on tv_one checks that the first tab can be
        // opened again after the others.
        int[] tabs = {R.id.tv_two, R.id.tv_three, R.id.tv_find, R.id.tv_one};
        Class<?>[] fragments = {TransferFragment.class, MineFragment.class, FindFragment.class, IndexFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Runs main-looper work queued by the click before the visible fragment is read.
            idle();
            assertEquals(fragments[i], openTab(main));
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void secondBackPressWithinTwoSecondsFinishes() throws Exception {
        Activity main = launch();
        // The same ACTION_DOWN event is sent twice. The first press only arms the exit; the second
        // is sent at once, so it falls inside the two-second window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        // MainActivity ends the process with System.exit after finish(): the test JVM refuses it
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
        } catch (SecurityException exitBlocked) {
            assertEquals("exit 0", exitBlocked.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // finish() ran before the refused exit, so the activity is finishing even though the JVM
        // kept running.
        assertTrue(main.isFinishing());
    }
}
