package com.midanor.hzmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.hzmetro.config.ServerSetting;

import org.junit.Before;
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

    private static final List<org.robolectric.android.controller.ActivityController<? extends Activity>> STARTED =
            new ArrayList<>();

    /**
     * The screens a test started are destroyed at its end, as when the process goes: their timers
     * and requests stop, and nothing they scheduled runs into the next test.
     */
    @org.junit.After
    public void endProcess() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                STARTED.get(i).pause().stop().destroy();
            } catch (Throwable alreadyGone) {
                // finished by the test itself
            }
        }
        STARTED.clear();
        for (int i = 0; i < 5; i++) {
            try {
                idle();
                Thread.sleep(20);
            } catch (Throwable late) {
                // a late answer for a screen that is gone
            }
        }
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
     * Starts the activity an intent names, as the system does after startActivity: a singleTask
     * screen still running takes the intent in onNewIntent, and the screens started after it close.
     */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            throw new AssertionError("not an app screen: " + intent);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < STARTED.size(); i++) {
                Activity running = STARTED.get(i).get();
                if (running.getClass() == cls && !running.isFinishing() && !running.isDestroyed()) {
                    for (int j = i + 1; j < STARTED.size(); j++) {
                        STARTED.get(j).get().finish();
                    }
                    STARTED.get(i).newIntent(intent);
                    idle();
                    return running;
                }
            }
        }
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        Activity activity = controller.get();
        idle();
        return activity;
    }

    /**
     * Takes a finished screen through onPause, onStop and onDestroy, as the system does.
     */
    protected static void close(Activity activity) {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> controller : STARTED) {
            if (controller.get() == activity) {
                STARTED.remove(controller);
                controller.pause().stop().destroy();
                idle();
                return;
            }
        }
    }

    /**
     * Calls a pull-to-refresh layout's listener, as the end of its spinner's animation (not drawn
     * here) does after a pull.
     */
    public static void refreshed(android.support.v4.widget.SwipeRefreshLayout refresh) throws Exception {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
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

    /**
     * Hands the result a finished activity set to the activity that started it for a result, as
     * the system does when it comes back.
     */
    protected static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** GETs an admin path of the stub server (BASE/_admin/...) and returns its answer. */
    protected static String admin(String pathAndQuery) throws Exception {
        java.net.URL url = new java.net.URL(System.getProperty(ServerSetting.PROPERTY) + "/_admin/" + pathAndQuery);
        java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
        String out = in.hasNext() ? in.next() : "";
        in.close();
        return out;
    }

    /** A tap on a view of the activity; the looper then runs (ButterKnife takes one tap a frame). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, a plain one or one with its own view (tv_txt, CustomToast). */
    protected static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        String plain = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (t == null || plain != null || t.getView() == null) {
            return plain;
        }
        return ((TextView) t.getView().findViewById(R.id.tv_txt)).getText().toString();
    }

    /** The view of a list row, the list laid out on a phone-sized screen (360 x 640 dp) first. */
    protected static View row(android.support.v7.widget.RecyclerView list, int position) {
        float dp = list.getResources().getDisplayMetrics().density;
        int width = (int) (360 * dp), height = (int) (640 * dp);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
        return list.findViewHolderForAdapterPosition(position).itemView;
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
