/*
 * Hosts the app's bottom tabs, switching four fragments inside one container, plus a code button
 * and an update check. Each tab view carries its fragment's class name as a tag. tabClick marks
 * the tab selected, finds the fragment by that tag or creates it by reflection, and then
 * addOrShowFragment hides the current fragment and adds or shows the next. The selected tab id is
 * saved when the activity is recreated and restored in onCreate. Back presses need a second press
 * within two seconds to exit, and an app-wide flag decides whether a version check runs.
 */
package com.midanor.hzmetro.feature.home;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.config.Config;
import com.midanor.hzmetro.data.bean.VersionBean;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.feature.user.UpdateActivity;
import com.midanor.hzmetro.fragment.FindFragment;
import com.midanor.hzmetro.fragment.IndexFragment;
import com.midanor.hzmetro.fragment.MineFragment;
import com.midanor.hzmetro.fragment.TransferFragment;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.MyToast;
import com.midanor.hzmetro.util.Tools;
import com.midanor.hzmetro.util.Utils;
import com.midanor.hzmetro.view.PromptDialog;
import com.midanor.hzmetro.view.PromptDialogOnClick;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

public class MainActivity extends AActivity {
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_two)
    TextView tvTwo;
    @BindView(R.id.tv_three)
    TextView tvThree;
    @BindView(R.id.tv_find)
    TextView tvFind;
    @BindView(R.id.tv_code)
    TextView tvCode;
    /**
     * Obtained through ViewModelProviders, so the same instance survives configuration changes of
     * this activity.
     */
    HomeViewModel mViewModel;
    /**
     * The fragment now shown in fl_root; it is null until the first tab is opened.
     */
    Fragment currentFragment;
    /**
     * The tab opened in onCreate. lastSelect is the tab shown now, and it is the one that gets
     * saved.
     */
    View select;
    /**
     * Subscription of the version check, disposed in onDestroy.
     */
    Disposable mDisposable;
    View lastSelect;

    /**
     * Time of the last back press that showed the exit hint.
     */
    private long mExitTime;
    private Context mContext;
    private PromptDialog updatePromptDialog;
    /**
     * True only during onCreate's first tab switch after recreation.
     */
    private boolean isRestart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isCanSlideClose = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        mContext = this;
        mViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        tvOne.setOnClickListener(tabClick);
        // The tag is used both to find the fragment by tag and to build it by reflection. It must
        // name a Fragment class with a public no-argument constructor.
        tvOne.setTag(IndexFragment.class.getCanonicalName());

        tvTwo.setOnClickListener(tabClick);
        tvTwo.setTag(TransferFragment.class.getCanonicalName());

        tvThree.setOnClickListener(tabClick);
        tvThree.setTag(MineFragment.class.getCanonicalName());

        tvFind.setOnClickListener(tabClick);
        tvFind.setTag(FindFragment.class.getCanonicalName());

        select = tvOne;
        // On recreation, existing fragments are cleared and the saved tab is reselected, falling
        // back to tv_one. isRestart then forces a fresh fragment instance for that tab instead of
        // reusing a tagged one.
        if (savedInstanceState != null) {
            Utils.clearAllFragments(this);
            select = findViewById(savedInstanceState.getInt("selectTabID", R.id.tv_one));
            isRestart = true;
        }

        tvCode.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                // Without a stored user id, "index" is set to "1" and the login screen opens.
                // Otherwise Tools.checkCrads is called.
                String usr = MySharedPreference.get("userid", "", mContext);
                if (usr.equals("")) {
                    MySharedPreference.save("index", "1", mContext);
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Tools.checkCrads(mContext);
                }

            }
        });

        // Opens the first tab through the same listener a click uses. isRestart is reset right
        // after, so later clicks reuse existing fragments.
        tabClick.onClick(select);
        isRestart = false;
        handleIsUpdate();
    }

    View.OnClickListener tabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first and third tabs call TransferFragment.getPopw() before switching.
            if (v.getId() == R.id.tv_one || v.getId() == R.id.tv_three) {
                TransferFragment.getPopw();
            }
            freshTab(v);
            addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                    getFragmentByTabView((String) v.getTag()));
        }
    };

    /**
     * Selects the given tab and deselects the previous one. Clicking the same tab twice leaves it
     * selected.
     */
    private void freshTab(View view) {
        view.setSelected(true);
        if (lastSelect != null && lastSelect != view) {
            lastSelect.setSelected(false);
        }
        lastSelect = view;
    }

    /**
     * Returns at once when the fragment is already current. The first fragment is simply added.
     * After that, the current fragment is hidden and the new one is added the first time, tagged
     * with its class name, and only shown on later visits. That tag is what lets
     * getFragmentByTabView find it again.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        if (currentFragment == fragment) {
            return;
        }
        if (currentFragment == null) {
            transaction.add(R.id.fl_root, fragment, fragment.getClass().getCanonicalName()).commit();
        } else {
            if (!fragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.fl_root,
                        fragment, fragment.getClass().getCanonicalName()).commit();
            } else {
                transaction.hide(currentFragment).show(fragment).commit();
            }
        }
        currentFragment = fragment;
    }

    private Fragment getFragmentByTabView(String name) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(name);
        // After recreation the old fragments were cleared, so a new instance is built even if a
        // tagged one is still found.
        if (f == null || isRestart) {
            try {
                f = (Fragment) Class.forName(name).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event is consumed, so the default back handling never runs. Only the first
        // key-down of a press reaches openQiutDialog; auto-repeats of a held key do not.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                openQiutDialog();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 打开APP的退出对话框
     */
    private void openQiutDialog() {
        // Two presses within 2000 ms exit. For example, a press at 10000 shows the hint and stores
        // 10000. A second press at 11500 gives 1500, so the activity finishes and the process
        // ends. A second press at 12500 would show the hint again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            MyToast.makeText(this, "再按一次退出程序", MyToast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    private void handleIsUpdate() {
        // The static flag is cleared once an optional update has been offered, so later
        // MainActivity instances skip the check.
        if (MetroApplication.isCheckUpdate) {
            checkUpdate();
        }
    }

    /**
     * 检查新版本是否需要更新
     */
    private void checkUpdate() {
        mDisposable = mViewModel.checkNewVersion(getVersion())
                .subscribeWith(new DisposableSubscriber<VersionBean>() {
                    @Override
                    public void onNext(VersionBean versionBean) {
                        // A version that matches the stored ignored one is not offered again.
                        String version = MySharedPreference.get(Config.IGNORE_VERSION, "", MetroApplication.getInstance());
                        if (!versionBean.getVersion().equals(version)) {
                            showUpdateDialog(versionBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.v("Metro", String.valueOf(t.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 展示新版本更新弹窗
     *
     * @param versionBean 新版本的版本信息
     */
    private void showUpdateDialog(final VersionBean versionBean) {
        // Mandatory updates pass 1 as the dialog type and optional ones pass -1.
        updatePromptDialog = new PromptDialog(this,
                versionBean.isMustUpdate() ? 1 : -1,
                getString(R.string.find_newVersion), versionBean.getDescription(), new PromptDialogOnClick() {
            @Override
            public void sureOnClick(View view) {
                // The download starts only when external storage is mounted; otherwise a message
                // is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    downloadNewVersion(versionBean);
                } else {
                    showToast(getString(R.string.no_sdcard));
                }
            }

            @Override
            public void cancleOnClick(View view) {
                // Cancelling a mandatory update closes the activity.
                if (versionBean.isMustUpdate()) {
                    finish();
                }
            }
        });
        if (versionBean.isMustUpdate()) {
            // A mandatory dialog consumes every key, and back closes the activity, so the dialog
            // cannot be dismissed.
            updatePromptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                    return true;
                }
            });
        } else {
            // An optional update is recorded as ignored as soon as it is shown, whatever the user
            // then chooses.
            MetroApplication.isCheckUpdate = false;
            MySharedPreference.save(Config.IGNORE_VERSION, versionBean.getVersion(), MetroApplication.getInstance());
        }
        updatePromptDialog.setCancelable(!versionBean.isMustUpdate());
        if (!updatePromptDialog.isShowing()) {
            updatePromptDialog.show();
        }
    }

    /**
     * 下载新的更新包
     *
     * @param versionBean 新版本的版本实体类
     */
    private void downloadNewVersion(VersionBean versionBean) {
        Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
        Bundle bundle = new Bundle();
        // The VersionBean travels to UpdateActivity as a Parcelable under the key "version".
        bundle.putParcelable("version", versionBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Falls back to tv_one when no tab has been shown yet.
        outState.putInt("selectTabID", lastSelect != null ? lastSelect.getId() : R.id.tv_one);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed along with the activity, and disposing the
        // subscription stops a pending check from calling back into a destroyed activity.
        if (updatePromptDialog != null && updatePromptDialog.isShowing()) {
            updatePromptDialog.dismiss();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
