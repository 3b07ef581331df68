/*
 * Tests the settings reached from the Mine tab: the language choice and its restart, the privacy
 * and permission screens, and push service registration. chooseLanguage opens the language dialog,
 * taps an option and checks that the dialog closed. A restart follows only when the option differs
 * from the language in use. The @After method puts the app back to Simplified Chinese, so a test
 * that switched to English leaves no state for the next one.
 */
package com.midanor.hzmetro.home;

import static com.midanor.hzmetro.home.HomeViews.started;
import static com.midanor.hzmetro.home.HomeViews.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.MyWebActicvty;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.home.MainActivity;
import com.midanor.hzmetro.feature.privacy.PermissionSettingActivity;
import com.midanor.hzmetro.feature.privacy.PrivacySettingActivity;
import com.midanor.hzmetro.privacy.LangDialog;
import com.midanor.hzmetro.push.MetroPushService;
import com.midanor.hzmetro.push.PushMessageService;
import com.midanor.hzmetro.util.LocaleUtil;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class SettingsTest extends AppTestCase {

    @After
    public void backToChinese() {
        // Runs even when a test fails, so later tests that expect Chinese labels still get them.
        LocaleUtil.updateLocale(RuntimeEnvironment.getApplication(), Locale.SIMPLIFIED_CHINESE);
    }


    private static Activity chooseLanguage(Activity main, int option) throws Exception {
        main.findViewById(R.id.lay_lang_setting).performClick();
        // getLatestDialog returns the most recently created dialog, which must be the LangDialog
        // this click showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LangDialog && dialog.isShowing());
        dialog.findViewById(option).performClick();
        // Every option closes the dialog, whatever happens next.
        assertFalse(dialog.isShowing());
        return main;
    }

    @Test
    public void choosingEnglishRestartsTheAppInEnglishAndChineseBringsItBack() throws Exception {
        Activity main = chooseLanguage(MineTabTest.openMine(), R.id.tv_en_lang);
        // Switching language finishes the current main activity and starts a new one.
        assertTrue(main.isFinishing());
        Intent restart = started(main);
        assertEquals(MainActivity.class.getName(), target(restart));
        // The two flags clear the old task, so no screen in the old language stays on the back
        // stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        assertEquals("Home", text(start(restart), R.id.tv_one));

        // After a restart (a new process, in the system's language) the saved choice holds.
        android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Resets the resources and the default locale to Chinese and reruns the application's
        // onCreate, as a fresh process would. launch() then shows whether the saved English choice
        // is applied again.
        Configuration system = new Configuration(resources.getConfiguration());
        system.setLocale(Locale.SIMPLIFIED_CHINESE);
        resources.updateConfiguration(system, resources.getDisplayMetrics());
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        RuntimeEnvironment.getApplication().onCreate();
        Activity english = launch();
        assertEquals("Home", text(english, R.id.tv_one));
        english.findViewById(R.id.tv_three).performClick();
        idle();
        // The language row's first child holds its label.
        assertEquals("Language", text(english, R.id.lay_lang_setting, 0));

        // Choosing Chinese from English also restarts; the started intent is launched to check the
        // labels.
        Activity chinese = start(started(chooseLanguage(english, R.id.tv_zh_lang)));
        assertEquals("首页", text(chinese, R.id.tv_one));
    }

    @Test
    public void choosingTheLanguageInUseOnlyClosesTheDialog() throws Exception {
        Activity main = chooseLanguage(MineTabTest.openMine(), R.id.tv_zh_lang);
        // Picking the language already in use neither finishes the activity nor starts another
        // one.
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void privacySettingsShowThePolicyAndEachPermissionsGrantState() throws Exception {
        Activity main = MineTabTest.openMine();
        main.findViewById(R.id.layout_ysxy).performClick();
        Activity privacy = next(main);
        assertEquals(PrivacySettingActivity.class, privacy.getClass());
        assertEquals("隐私设置", text(privacy, R.id.tv_title));

        privacy.findViewById(R.id.rl_privacy).performClick();
        Activity policy = next(privacy);
        assertEquals(MyWebActicvty.class, policy.getClass());
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ServerSetting.url("https://oss.metro-app.example/h5/privacy.html"), shadowOf(page).getLastLoadedUrl());

        // Location is granted and camera is not, so the screen must show one of each state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        privacy.findViewById(R.id.ll_permission).performClick();
        Activity permissions = next(privacy);
        assertEquals(PermissionSettingActivity.class, permissions.getClass());
        assertEquals("授权管理", text(permissions, R.id.tv_title));
        assertEquals("已授权", text(permissions, R.id.tv_location_status));
        assertEquals("未授权", text(permissions, R.id.tv_camera_status));
        // Granted is shown in the grey colour, not granted in the blue one.
        int grey = permissions.getResources().getColor(R.color.permission_text_grey);
        int blue = permissions.getResources().getColor(R.color.permission_text_blue);
        assertEquals(grey, ((TextView) permissions.findViewById(R.id.tv_location_status)).getCurrentTextColor());
        assertEquals(blue, ((TextView) permissions.findViewById(R.id.tv_camera_status)).getCurrentTextColor());

        // Tapping an ungranted permission opens the system's app details page for this package.
        permissions.findViewById(R.id.rl_camera_permission).performClick();
        Intent system = started(permissions);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:com.midanor.hzmetro", system.getDataString());
    }

    @Test
    public void pushServicesAreRegisteredAndTheClientIdIsKeptWhereTheRideCodeReadsIt() throws Exception {
        launch();
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // getServiceInfo throws NameNotFoundException if the service is not declared, so these two
        // calls are the registration check.
        pm.getServiceInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), MetroPushService.class), 0);
        pm.getServiceInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), PushMessageService.class), 0);
        String clientId = MySharedPreference.get("clientid", "");
        // The id kept under clientid must equal the one in the push library's own preferences
        // file, and it must be 32 characters long.
        assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("getui_stand_in", 0).getString("cid", null), clientId);
        assertEquals(32, clientId.length());
    }

    /**
     * Reads the label at a given position inside a row.
     */
    private static String text(Activity a, int group, int child) {
        return ((TextView) ((ViewGroup) a.findViewById(group)).getChildAt(child)).getText().toString();
    }
}
