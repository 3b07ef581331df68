package com.midanor.hzmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.hzmetro.config.ServerSetting;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app as Android would under Robolectric, against the stub server the setting names
 * (surefire sets hzmetro.server to a local port; the server is started on it here).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static {
        String base = System.getProperty(ServerSetting.PROPERTY);
        StubServer.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
    }

    /**
     * Each test runs in a new Application, as after a process restart; the repositories and the
     * view-model factory keep the application they were first built with, so they start again
     * too, and ButterKnife's click guard, re-armed by a main-looper task that the end of the last
     * test dropped, is armed again.
     */
    @org.junit.Before
    public void newProcess() throws Exception {
        java.lang.reflect.Field armed = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        armed.setAccessible(true);
        armed.setBoolean(null, true);
        java.lang.reflect.Field factory = android.arch.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        com.midanor.hzmetro.data.repos.UserRepo.destroryInstance();
        com.midanor.hzmetro.data.repos.MetroRepo.destroryInstance();
        com.midanor.hzmetro.data.source.local.LocalUserDataSource.destoryInstance();
        com.midanor.hzmetro.data.source.local.LocalMetroDataSource.destoryInstance();
    }

    /**
     * The verification code the stub server sent to a phone (read from its admin path).
     */
    protected static String verificationCode(String phone) throws Exception {
        java.net.URL url = new java.net.URL(System.getProperty(ServerSetting.PROPERTY) + "/_admin/code?phone=" + phone);
        java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
        String json = in.hasNext() ? in.next() : "";
        in.close();
        return new org.json.JSONObject(json).getString("code");
    }

    /**
     * Registers the phone on the stub server (once) and logs in through the app's own UserRepo,
     * which stores the token as the "userid" pref the screens read. Returns the token.
     */
    protected static String signIn(String phone) throws Exception {
        com.midanor.hzmetro.data.repos.UserRepo repo = com.midanor.hzmetro.data.repos.UserRepo.getInstance(
                com.midanor.hzmetro.data.source.local.LocalUserDataSource.getInstance(RuntimeEnvironment.getApplication()),
                com.midanor.hzmetro.data.source.remote.RemoteUserDataSource.getInstance());
        String password = com.midanor.hzmetro.util.Tools.SHA512Raw("secret1");
        try {
            return repo.login(phone, password).blockingFirst();
        } catch (RuntimeException notRegistered) {
            repo.sendRegVerifyCode(phone).blockingAwait();
            repo.register(phone, password, verificationCode(phone)).blockingFirst();
            return repo.login(phone, password).blockingFirst();
        }
    }

    /**
     * Starts the manifest's launcher activity the way the launcher does.
     */
    protected static Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return start(intent);
    }

    /**
     * Starts the activity an intent names, as the system does after startActivity.
     */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The activity this one started last, now running.
     */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper and the network run until the condition holds (10 s at most).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * The text of the latest toast, plain or with a custom view (CustomToast); null when none.
     */
    protected static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return t.getView() != null ? String.join("", texts(t.getView())) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Texts of the visible text views under a view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
