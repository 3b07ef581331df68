/*
 * Tests the update prompt shown at launch when the installed version is older than the latest one,
 * 3.6.0. updateFrom does the shared setup: it asks for the check, mounts external storage and
 * rewrites the package's versionName. It then accepts the dialog and returns UpdateActivity. One
 * test carries on from there to the download, the other to the back key. The static isCheckUpdate
 * flag outlives a single test, so the @After hook sets it again.
 */
package com.midanor.hzmetro.user;

import static com.midanor.hzmetro.user.LoginTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.feature.user.UpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

public class UpdateTest extends AppTestCase {

    /** The app, installed at an older version, starts on a device with an SD card; its update dialog accepted. */
    private static Activity updateFrom(String installedVersion) throws Exception {
        // The static flag asks for an update check on this launch.
        MetroApplication.isCheckUpdate = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app reads the installed version from the package info, so rewriting versionName in
        // Robolectric's package manager is enough to make it look older.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = installedVersion;
        Activity main = launch();
        // The dialog comes after an asynchronous check, hence the wait rather than a direct
        // lookup.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("发现新版本"));
        dialog.findViewById(R.id.dialog_yes).performClick();
        Activity update = next(main);
        assertEquals(UpdateActivity.class, update.getClass());
        assertEquals("您当前版本为" + installedVersion, text(update, R.id.tv_oldversion));
        assertEquals("最新版本3.6.0", text(update, R.id.tv_newversion));
        return update;
    }

    @After
    public void checkAgainNextStart() {
        // Resetting the static flag keeps state left by one test out of the next.
        MetroApplication.isCheckUpdate = true;
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Activity update = updateFrom("3.5.0");
        update.findViewById(R.id.btn_download).performClick();
        // the user allows storage
        ShadowActivity.PermissionsRequest asked = shadowOf(update).getLastRequestedPermission();
        update.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The test treats ll_after becoming visible as the end of the download.
        waitFor(() -> update.findViewById(R.id.ll_after).getVisibility() == View.VISIBLE);
        assertEquals("您当前有最新版本 3.6.0", text(update, R.id.tv_bestNewVersion));
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk goes to the installer as a content URI from the app's file provider, not as a
        // file path.
        assertEquals("content://com.midanor.hzmetro.new.ApkFileProvider/external/HZPubTrans/HZPubTrans.apk",
                install.getData().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "HZPubTrans/HZPubTrans.apk");
        // The saved file is read back as a zip whose version.txt must name 3.6.0, which shows that
        // the served package was written to external storage.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("Android 3.6.0\n", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(),
                    StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aForcedUpdateCannotBeLeftWithBack() throws Exception {
        // An installed 2.9.0 gets the forced update, where back leaves the screen open and only
        // shows the press-again toast.
        Activity update = updateFrom("2.9.0");
        update.onBackPressed();
        assertFalse(update.isFinishing());
        assertEquals("再次点击返回键退出", toast());
    }
}
